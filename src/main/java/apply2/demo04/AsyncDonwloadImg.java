/*
 * Makes sure one image file is on disk and then shows it in an ImageView. The background step
 * checks for cancellation and network, then, holding the shared lock, downloads the file if it is
 * missing or if IsImageDownload finds that the database version differs. A failed download puts
 * the earlier copy back from a ".bak" file. On the UI thread, result 0 hides the progress bar,
 * sends an empty message to the handler and decodes and resizes the bitmap; any failure hides the
 * view. The optional callback runs last. Results: -2 cancelled, 0 show the file, -1 nothing to
 * show.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RFileOperater;

import timber.log.Timber;

/** イメージのダウンロード */
public class AsyncDonwloadImg extends AsyncTask<Integer, Integer, Integer> {

	Activity m_csActivity = null;
	DocImageInfo m_dImg = null;
	ImageView m_ivImg = null;
	/**
	 * Shared monitor: tasks given the same object run the check, rename and download section one
	 * at a time, so they don't touch the same file together.
	 */
	Object m_csLockObject = null;
	ProgressBar m_csProgress = null; 
	/**
	 * Receives one empty Message when the result is 0 and an ImageView is set, before decoding
	 * starts.
	 */
	Handler  m_hHandle=null; 
	/**
	 * Container hidden together with the ImageView when the bitmap can't be shown.
	 */
	RelativeLayout  m_Layout=null;
	
	//------------------------------------------------------------------------------
	/** コンストラクタ */
	public AsyncDonwloadImg(Activity csActivity,DocImageInfo dImage,ImageView ivImg,Object csLockObject,Handler hHandle,ProgressBar pbProgress,RelativeLayout _Layout) {
		// Only stores references; nothing is read or downloaded until the task is executed.
		super();
		m_csActivity = csActivity;
		m_dImg = dImage;
		m_ivImg = ivImg;
		m_csLockObject = csLockObject;
		m_csProgress = pbProgress;
		m_hHandle=hHandle;
		m_Layout=_Layout;
	}
	
	//------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() {
	}

	//------------------------------------------------------------------------------
	@Override
	protected Integer doInBackground(Integer... params) {
		// Stays -1 when neither a download nor an existing file gives something to show.
		int nRt = -1;
		
		// キャンセルチェック
		if(this.isCancelled()){
			// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so -2
			// never reaches the display code.
			return -2;
		}

		//-----------------------------------------
		// ネットワークに繋がっていなければダウンロードできない
		if( RDeviceManager.isNetWorkConnected(this.m_csActivity) == false ){
			// Offline returns 0, so onPostExecute still tries to show whatever file is already
			// stored.
			return 0;
		}
		
		// キャンセルチェック
		if(this.isCancelled()){
			return -2;
		}
		
		//-----------------------------------------
		synchronized (m_csLockObject) {
			File csFile = new File(RShopappFile.GetFilePathImage(m_csActivity, m_dImg.m_strImageFileName));
			
			// ファイルがなければダウンロード
			// ファイルがあった場合は、バージョンが新しいものに書き換わっているときのみダウンロード
			if( csFile.exists() == false || IsImageDownload(m_csActivity, m_dImg) == true ){
				String strImgUrl = HttpRequest.GetDownloadImgURL(m_dImg.m_strImageURLPath);
				// The old file is moved aside and put back if the download fails.
				File csBackup = new File(csFile.getPath() + ".bak");
				if(csFile.exists() == true){
					csBackup.delete();
					csFile.renameTo(csBackup);
				}
				RFileOperater csRFile = new RFileOperater(m_csActivity);
				boolean bRt = csRFile.CopyFileFromWeb(strImgUrl, RShopappFile.GetDirPathImage(this.m_csActivity), m_dImg.m_strImageFileName);

				// Returning here skips the version update, so a later run compares versions again.
				if(this.isCancelled()){
					return -2;
				}
				if( bRt == true){
					// The backup is dropped only after a successful copy; saving the new version
					// makes IsImageDownload return false for it next time.
					csBackup.delete();
					// DBのバージョン更新
					RDBShopapp csDB = new RDBShopapp();
					csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8);
					csDB.UpdateImageVersion(m_dImg);
					m_dImg.m_bIsDownload = false;
					csDB.CloseDB();
					nRt = 0;
				}
				else if(csFile.exists() == true){
					// Remove whatever the failed copy left.
					csFile.delete();
				}
				// The version is not updated, so the next run downloads again; until then the old
				// image is shown.
				if( bRt == false && csBackup.renameTo(csFile) ){
					// If there was no earlier file the backup rename fails and the result stays
					// -1.
					nRt = 0;
				}
			}
			else{
				// 既存ファイルをそのまま表示する
				if( csFile.exists() == true ){
					// No download needed: the stored file matches the recorded version.
					nRt = 0;
				}
			}
		}
		return nRt;
	}

	//------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Integer result) {
		// ダウンロードが完了したら
		//　ProgressBarを非表示にする
		if(m_csProgress != null){
			// Hidden for every result, including failures.
			m_csProgress.setVisibility(View.GONE);
		}

		// Only 0 leads to display; -1 leaves the ImageView as it is.
		if(result == 0){
			if(m_ivImg != null){
				RFileOperater csRFile = new RFileOperater(m_csActivity);
				if (m_hHandle != null) {
					Message message = new Message();
					m_hHandle.sendMessage(message);
				}
				m_ivImg.setVisibility(View.VISIBLE);
				// A width above 0 means the view is laid out, so the bitmap is scaled to it;
				// otherwise the display width is used instead.
				if(m_ivImg.getWidth() > 0){
					boolean bResult = true;
					FileInputStream is = null;
					Bitmap bmp = null;
					
					String strFilePath = RShopappFile.GetFilePathImage(m_csActivity, m_dImg.m_strImageFileName);

					Timber.tag(this.toString()).d("strFilePath : "+strFilePath);
					Timber.tag(this.toString()).d("m_dImg.m_strImageFileName"+m_dImg.m_strImageFileName);
					Timber.tag(this.toString()).d("m_dImg.m_strImageURLPath"+m_dImg.m_strImageURLPath);

					if(strFilePath.length() == 0){
						bResult = false;
					}
					
					if(bResult == true){
						is = csRFile.GetInputStream(strFilePath);
						if(is == null){
							bResult = false;
						}
					}
					
					if(bResult == true){
						// The stream is closed right after decoding; a null from decode or resize
						// marks failure.
						bmp = RDeviceManager.ResizeBmp(BitmapFactory.decodeStream(is), m_ivImg.getWidth());
						try { is.close(); } catch (IOException e) { }
						if(bmp == null){
							bResult = false;
						}
					}
					
					if(bResult == true){
						// The minimum size follows the scaled bitmap so the view is not shorter
						// than the image.
						m_ivImg.setMinimumWidth(bmp.getWidth());
						m_ivImg.setMinimumHeight(bmp.getHeight());
						m_ivImg.setImageBitmap(bmp);
					}
					
					// 正常に表示できなかったとき
					if(bResult == false){
						// On failure the layout and the image are both hidden, so no empty frame
						// stays on screen.
						if(m_Layout!=null){
							m_Layout.setVisibility(View.GONE);
						}
						m_ivImg.setVisibility(View.GONE);
					}
				}else{
					String strFilePath = RShopappFile.GetFilePathImage(m_csActivity, m_dImg.m_strImageFileName);
					FileInputStream isImg = csRFile.GetInputStream(strFilePath);
					// Scaled to the full display width because the view has no width yet.
					Bitmap bmp = RDeviceManager.ResizeBmp(BitmapFactory.decodeStream(isImg),RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
					if(isImg != null){
						try { isImg.close(); } catch (IOException e) { }
					}
					if(bmp == null){
						if(m_Layout!=null){
							m_Layout.setVisibility(View.GONE);
						}
						m_ivImg.setVisibility(View.GONE);
					}else{
						Timber.d("BMP W : " + bmp.getWidth() + " H : "+ bmp.getHeight());
						m_ivImg.setImageBitmap(bmp);
					}
				}
			}
		}
		// 非同期処理のコールバック
		// オブジェクト生成元で使用するコールバック
		if( m_iAsyncCallback != null )
			m_iAsyncCallback.onEndPostExecute();
	}
	
	//------------------------------------------------------------------------------
	/** イメージダウンロードフラグ */
	public static boolean IsImageDownload(Context csContext,DocImageInfo dImg){
		// Defaults to true: download when dImg is null or no stored row exists. Example: stored
		// version 3 and new version 4 gives true; 3 and 3 gives false.
		boolean bDownload = true;
		if(dImg != null){
			RDBShopapp csDB = new RDBShopapp();
			csDB.OpenDB(csContext.getApplicationContext(), "shopapp2.db", 8);
			// The stored row is looked up by item ID and file ID; the database is closed before
			// the comparison.
			DocImageInfo dOldImg = csDB.GetOneImageInfoTable(dImg.m_strItemID, dImg.m_strFileID);
			
			csDB.CloseDB();
			
			if( dOldImg != null ){
				if( dImg.m_nImageVersion == dOldImg.m_nImageVersion ){
					bDownload = false;
				}
				else{
					bDownload = true;
				}
			}
		}
		return bDownload;
	}
	
	//------------------------------------------------------------------------------
	/** コールバッククラス */
	interface AsyncTaskCallback {
		void onEndPostExecute();
	}
		
	/**
	 * Optional; set before execution so it is called at the end of onPostExecute.
	 */
	private AsyncTaskCallback	m_iAsyncCallback = null;	// コールバック関数
	
	//----------------------------------------------------------------
	public void setAsyncTaskCallback(AsyncTaskCallback callback){
		m_iAsyncCallback = callback;
	}
	
}
