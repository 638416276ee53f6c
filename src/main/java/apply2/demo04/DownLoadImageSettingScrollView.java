/*
 * Refreshes the image files for a list of image records, then decodes them for a gallery scroll
 * view. doInBackground runs on a worker thread, downloading each image whose file is missing or
 * out of date and storing its new version in the database. onPostExecute runs on the main thread,
 * fills each record's bitmap and passes the list to the view. The records are changed in place.
 */
package apply2.demo04;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RFileOperater;

public class DownLoadImageSettingScrollView extends AsyncTask<Integer, Integer, Integer> {

	Context m_csContext;
	ArrayList<DocImageInfo> m_dImg;
	CustomGalleryScrollView m_customGalleryScrollView;
	/**
	 * Scratch slot for the bitmap being decoded; it is reset after each record.
	 */
	Bitmap bmp;
	
	public DownLoadImageSettingScrollView(Context csContext,
			ArrayList<DocImageInfo> dImage,CustomGalleryScrollView _customImageGalleryScrollView) {
		m_csContext = csContext;
		m_dImg = dImage;
		m_customGalleryScrollView = _customImageGalleryScrollView;
		bmp = null;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		
		// -2 means cancelled; 0 is set when the device is offline, a download succeeds, or a
		// failed download still leaves a file; otherwise -1 remains, for example when every record
		// is skipped.
		int nRt = -1;
		
		for(int i = 0 ; i < m_dImg.size(); i++){
			DocImageInfo dDocGallery = m_dImg.get(i);
		
			//イメージ情報のダウンロードが完了しているかチェックする
			dDocGallery.m_bIsDownload = AsyncDonwloadImg.IsImageDownload(m_csContext, dDocGallery);
	
			//キャンセルかしらべる
			if (this.isCancelled()) return -2;
	
			// インターネット接続可能か
			if (RDeviceManager.isNetWorkConnected(m_csContext)) {
	
				//キャンセルか調べる
				if (this.isCancelled()) return -2;
	
				File csFile;
				csFile = new File(RShopappFile.GetFilePathImage(m_csContext, dDocGallery.m_strImageFileName));
	
				//ファイルがすでに存在していて、ダウンロードも不要ならスキップ
				if (csFile.exists() && (AsyncDonwloadImg.IsImageDownload(m_csContext, dDocGallery) ==false)) continue;
	
				String strImgUrl = HttpRequest.GetDownloadImgURL(dDocGallery.m_strImageURLPath);
				
	    			// The old file is moved aside before downloading and put back if the download
	    			// fails. The failure branch checks for the file again.
	    			File csBackup = new File(csFile.getPath() + ".bak");
	    			if (csFile.exists()) {
	    				csBackup.delete();
	    				csFile.renameTo(csBackup);
	    			}
	
	    			//ダウンロードするメソッド用のインスタンス作成
	    			RFileOperater csRFile = new RFileOperater(m_csContext);
	    
	    			//ファイルのダウンロード処理
	    			boolean bRt = csRFile.CopyFileFromWeb(strImgUrl,
	    				RShopappFile.GetDirPathImage(m_csContext), dDocGallery.m_strImageFileName);
	    			// On success the backup is dropped; on failure the previous file, if one was
	    			// moved aside, replaces whatever partial file the copy left.
	    			if (bRt) {
	    				csBackup.delete();
	    			} else if (csBackup.exists()) {
	    				csFile.delete();
	    				csBackup.renameTo(csFile);
	    			}
    				
	    			//ダウンロードのキャンセルが調べる
				if (this.isCancelled()) return -2;
				
	    			if (bRt) {
					RDBShopapp csDB = new RDBShopapp();
					// The database is opened with the name and version shown here, then the
					// record's new image version is stored and its download flag cleared.
					csDB.OpenDB(m_csContext.getApplicationContext(), "shopapp2.db", 8);
					csDB.UpdateImageVersion(dDocGallery);
					dDocGallery.m_bIsDownload = false;
					nRt = 0;
				} else {
	
					//ダウンロード失敗したなら
					//アクセス失敗のInternetExceptionが発生しても
					//画像が存在したら切り替える
					if (csFile.exists()) {
						nRt = 0;
					}
				}
			} else {
	
				//インターネットに接続できなかったら nRt = 0 をセットする
				nRt = 0;
			}
		}
		return nRt;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The result code is not read, so every record's file is decoded even after a failed or
		// offline run and older files still show. A cancelled task never reaches this method, so
		// the view is not updated.
		for(int k = 0 ; k < m_dImg.size(); k++){
			DocImageInfo dDocGallery = m_dImg.get(k);
			
			RFileOperater csRFile = new RFileOperater(m_csContext);
			boolean bResult = true;
			FileInputStream is = null;
	
			String strFilePath = RShopappFile.GetFilePathImage(m_csContext, dDocGallery.m_strImageFileName);
			if (strFilePath.length() == 0) bResult = false;
	
			//ファイル読み込みストリーム開始
			if (bResult) {
				is = csRFile.GetInputStream(strFilePath);
	
				if (is == null) bResult = false;
			}
	
			//ファイル読み込み成功したら
			if (bResult) {
	
				//画像のbitmapを作成
				try {
					bmp = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					bmp = null;
					bResult = false;
					e.printStackTrace();
				}
	
				//bitmapが作成できなかったら
				if (bmp == null) bResult = false;
			}
	
			if (bResult) {
				//生成されたbitmapを画像情報へ設定
				dDocGallery.m_bmpTmp = bmp;
			} else {
				//ギャラリービューで読み込みに失敗したなら nullを扱う動作にする
				dDocGallery.m_bmpTmp = null;
			}
			bmp = null;
		}
		m_customGalleryScrollView.SetImage(this.m_dImg);
		m_customGalleryScrollView.SetImageView();

	}

}
