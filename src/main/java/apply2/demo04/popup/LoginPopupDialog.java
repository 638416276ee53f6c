package apply2.demo04.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.web.WebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import timber.log.Timber;

/**
 * 서버의 API에서 팝업 데이터를 취득해, 이미지와 텍스트의 팝업을 화면에 표시한다
 * 이미지나 텍스트의 유무에 따라 배치를 조정한다
 */
public class LoginPopupDialog extends Dialog
{
	/**
	 * The window takes 85% of the screen in each direction, truncated to whole pixels. For
	 * example, 1080x1920 px gives 918x1632.
	 */
	private static final float SCALE_WIDTH  = 0.85f;     // 가로 세로 팝업 창 크기 (상대적 백분율)
	private static final float SCALE_HEIGHT = 0.85f;    // 가로 세로 팝업 창 크기 (상대적 백분율)
	/**
	 * When both views are shown they split the content height 5:8, so the image gets 5/13 and the
	 * text 8/13.
	 */
	private static final int WEIGHT_IMAGE_VIEW = 5;     // 이미지, 텍스트 그 표시 영역 사용 비율
	private static final int WEIGHT_TEXT_VIEW = 8;      // 이미지, 텍스트 그 표시 영역 사용 비율

	private static final String ARG_START  = "?";
	private static final String ARG_DELIM  = "&";
	private static final String ARG_MODID  = "modid=";
	private static final String ARG_APPID  = "appid=";

	private static final String PATH_API   = "api/";

	/**
	 * Stays 1 until LoadContent reads the display density. The dp-based margins and padding are
	 * multiplied by it, e.g. 8 dp at density 2.625 gives 21 px.
	 */
	private float m_fDP = 1;
	private DownloadAsyncTask m_asyncTask = null;

	/**
	 * 팝업 데이터를 취득해, 이미지와 텍스트의 팝업을 표시한다
	 *
	 * @param activity : 팝업을 표시하는 Activity
	 * @param doc      : POJO (module마다 정보) (DocMenuInfo 형식)
	 */
	public LoginPopupDialog(Activity activity, DocMenuInfo doc)
	{
		super(activity, R.style.Theme_CustomDialog);
		this.setContentView(R.layout.popup_login);
		SetViewSize(activity);

		// This only starts the background fetch. The dialog is shown from onPostExecute, and only
		// on success. With a null doc nothing is fetched and the dialog is never shown here.
		LoadContent(activity, doc);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 이미지 데이터 텍스트 데이터를 취득하는 과정
	 * @param activity : 팝업을 표시하는 Activity
	 * @param doc      : POJO (module마다 정보) (DocMenuInfo 형식)
	 */
	private void LoadContent(Activity activity, DocMenuInfo doc)
	{
		if(null == doc)
		{
			return;
		}

		// The app_id string resource must hold an integer, or the constructor throws
		// NumberFormatException.
		int appId = Integer.parseInt(activity.getString(R.string.app_id));
		DisplayMetrics dmMetrics = activity.getResources().getDisplayMetrics();
		// The density is set before the task starts, because LoadImage and LoadText read it on the
		// background thread.
		this.m_fDP = dmMetrics.density;

		// UI스레드와 별도의 스레드로 값을 요구한다
		m_asyncTask = new DownloadAsyncTask(activity, this);

		// 팝업 데이터를 요구하는 URI를 조립한다
		// 예: 서버 경로 + "api/category1.php?modid=#&appid=#"
		String strPopupDataUrl = ServerInfo.getServerPath()
							  + LoginPopupDialog.PATH_API
							  + doc.m_strCategoryID + ".php"
							  + LoginPopupDialog.ARG_START
							  + LoginPopupDialog.ARG_MODID
							  + doc.m_strModuleID
							  + LoginPopupDialog.ARG_DELIM
							  + LoginPopupDialog.ARG_APPID
							  + String.valueOf(appId);
		// For example, category "c1", module "7" and app id 3 give server path +
		// "api/c1.php?modid=7&appid=3".
		Timber.d(strPopupDataUrl);

		// 백그라운드에서 취득 실행
		m_asyncTask.execute(strPopupDataUrl);
	}

	/**
	 * 팝업 창의 가로 세로 크기를 화면에 비례 설정하는 메소드
	 * @param activity : 팝업을 표시하는 Activity
	 */
	private void SetViewSize(Activity activity)
	{
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int nWidth  = (int)(dm.widthPixels  * LoginPopupDialog.SCALE_WIDTH);
		int nHeight = (int)(dm.heightPixels * LoginPopupDialog.SCALE_HEIGHT);

		// 창의 레이아웃 파라미터에 계산한 크기를 설정한다
		WindowManager.LayoutParams lpLayoutParams = getWindow().getAttributes();
		lpLayoutParams.width  = nWidth;
		lpLayoutParams.height = nHeight;

		getWindow().setAttributes(lpLayoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * URI에서 이미지를 읽어 ImageView에 하는 메소드
	 * @param activity : 팝업을 표시하는 Activity
	 * @param loader   : 팝업 데이터 로더 (LoaderPopupInfo 형식)
	 * @return         : 취득 이미지       (ImageView 형식) ,null = 실패
	 */
	private ImageView LoadImage(Activity activity, LoaderPopupInfo loader)
	{
		ImageView ivPopupImage = null;
		String strFileName = loader.GetImageFileName();
		// Only the file name's presence is checked. The download URL is built from the resource
		// path plus the image path alone.
		if(null == strFileName)
		{
			return null;
		}

		try
		{
			URL urlImgPath = new URL(ServerInfo.getResourcePath() + loader.GetImageFilePath());
			InputStream isImage = urlImgPath.openStream();
			if(null == isImage)
			{
				return null;
			}

			Bitmap bmpImg;  // 원시 그림
			try
			{
				bmpImg = BitmapFactory.decodeStream(isImage);
			}
			finally
			{
				isImage.close();
			}
			if(null == bmpImg)
			{
				return null;
			}

			ivPopupImage = new ImageView(activity);
			ivPopupImage.setImageBitmap(bmpImg);
			ivPopupImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// 레이아웃 파라미터를 취득해 여백을 설정한다
			TableLayout.LayoutParams plm = (TableLayout.LayoutParams)ivPopupImage.getLayoutParams();
			if(null == plm)
			{	// 레이아웃 파라미터가 없으면 새로 만든다
				plm = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
												   LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			int nMarginLeft   = (int)( 8*m_fDP);
			int nMarginRight  = (int)( 8*m_fDP);
			int nMarginTop    = (int)( 8*m_fDP);
			int nMarginBottom = (int)( 8*m_fDP);

			plm.setMargins(nMarginLeft, nMarginTop, nMarginRight, nMarginBottom);
			ivPopupImage.setLayoutParams(plm);

			isImage.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return ivPopupImage;
	}

	/**
	 * 로더의 메시지를 TextView에 설정하는 메서드
	 * @param activity : 팝업을 표시하는 Activity
	 * @param loader   : 팝업 데이터 로더 (LoaderPopupInfo 형식)
	 * @return         : 취득한 텍스트 (TextView 형식), null = 메시지 없음
	 */
	private TextView LoadText(Activity activity, LoaderPopupInfo loader)
	{
		TextView tvPopupText = null;
		// A null or empty message yields no text view, which leaves the whole content area to the
		// image.
		if((null == loader.GetMessage()) || (loader.GetMessage().length() <= 0))
		{
			return null;
		}

		tvPopupText = new TextView(activity);
		tvPopupText.setText(loader.GetMessage());
		tvPopupText.setTextColor(Color.BLACK);

		// 레이아웃 파라미터를 취득해 여백을 설정한다
		TableLayout.LayoutParams plm = (TableLayout.LayoutParams)tvPopupText.getLayoutParams();
		if(null == plm)
		{	// 레이아웃 파라미터가 없으면 새로 만든다
			plm = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		int nMarginLeft   = (int)(20*m_fDP);
		int nMarginRight  = (int)(20*m_fDP);
		int nMarginTop    = (int)(10*m_fDP);
		int nMarginBottom = (int)(10*m_fDP);

		plm.setMargins(nMarginLeft, nMarginTop, nMarginRight, nMarginBottom);

		int nPaddingLeft   = (int)(5*m_fDP);
		int nPaddingRight  = (int)(5*m_fDP);
		int nPaddingTop    = (int)(10*m_fDP);
		int nPaddingBottom = (int)(10*m_fDP);
		tvPopupText.setPadding(nPaddingLeft, nPaddingTop, nPaddingRight, nPaddingBottom);
		tvPopupText.setLayoutParams(plm);

		return tvPopupText;
	}

	/**
	 * 상세 버튼을 설정하는 메소드
	 * 상세 URL이 있으면 클릭 시 WebActivity로 이동하고, 없으면 버튼을 숨긴다
	 * @param activity : 팝업을 표시하는 Activity
	 * @param loader   : 팝업 데이터 로더 (LoaderPopupInfo 형식)
	 * @param viewRoot : 팝업 창 루트 뷰 (ViewGroup 형식)
	 */
	private void SetDetailButton(Activity activity, LoaderPopupInfo loader, ViewGroup viewRoot)
	{
		String strWebUrl=loader.GetDetailURL();
		// Final copy so the click listener can capture the activity.
		final Activity delgActivity=activity;
		ImageView btnDetail=viewRoot.findViewById(R.id.popup_login_detail_button);

		if((null == strWebUrl) ||(strWebUrl.length() <= 0))
		{
			btnDetail.setVisibility(View.GONE);
		}
		else
		{
			btnDetail.setOnClickListener(v ->
			{
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.putExtra("WEB_URL",strWebUrl);
				intent.setClass(getContext(),WebActivity.class);

				delgActivity.startActivity(intent);
			});
		}
	}

	/**
	 * 이미지와 텍스트의 표시 비율을 조정해 콘텐츠 영역에 추가하는 메서드
	 * 한쪽만 있는 경우에는 그쪽을 전체 표시한다
	 * @param ivAppImage : 팝업 이미지 (ImageView 형식), null = 없음
	 * @param tvPopupText: 팝업 텍스트 (TextView 형식), null = 없음
	 * @param viewRoot   : 팝업 창 루트 뷰 (ViewGroup 형식)
	 */
	private void SetContentParams(ImageView ivAppImage, TextView tvPopupText, ViewGroup viewRoot)
	{
		ViewGroup viewContent=viewRoot.findViewById(R.id.popup_login_content);

		// Height 0 with weights makes the two views share the content height by weight instead of
		// by their own size.
		if((null != ivAppImage) && (null != tvPopupText))
		{
			TableLayout.LayoutParams paramIv = (TableLayout.LayoutParams)ivAppImage.getLayoutParams();
			paramIv.width  = TableLayout.LayoutParams.MATCH_PARENT;
			paramIv.height = 0;
			paramIv.weight = LoginPopupDialog.WEIGHT_IMAGE_VIEW;
			ivAppImage.setLayoutParams(paramIv);

			TableLayout.LayoutParams paramTv = (TableLayout.LayoutParams)tvPopupText.getLayoutParams();
			paramTv.width  = TableLayout.LayoutParams.MATCH_PARENT;
			paramTv.height = 0;
			paramTv.weight = LoginPopupDialog.WEIGHT_TEXT_VIEW;
			tvPopupText.setLayoutParams(paramTv);

			Timber.d("Image, Text");
		}
		else if(null != ivAppImage)
		{
			TableLayout.LayoutParams paramIv = (TableLayout.LayoutParams)ivAppImage.getLayoutParams();
			paramIv.width  = TableLayout.LayoutParams.MATCH_PARENT;
			paramIv.height = TableLayout.LayoutParams.MATCH_PARENT;
			ivAppImage.setLayoutParams(paramIv);

			Timber.d("Image");
		}
		else if(null != tvPopupText)
		{
			TableLayout.LayoutParams paramTv = (TableLayout.LayoutParams)tvPopupText.getLayoutParams();
			paramTv.width  = TableLayout.LayoutParams.MATCH_PARENT;
			paramTv.height = TableLayout.LayoutParams.MATCH_PARENT;
			tvPopupText.setLayoutParams(paramTv);

			Timber.d("Text");
		}

		// The image is added before the text.
		if(null != ivAppImage)
		{
			viewContent.addView(ivAppImage);
		}

		if(null != tvPopupText)
		{
			viewContent.addView(tvPopupText);
		}
	}

	/**
	 * 백그라운드 스레드로 팝업 데이터를 취득하고, 완료 후 팝업을 표시하는 클래스
	 */
	class DownloadAsyncTask extends AsyncTask<String, Integer, Long>
	{
		/**
		 * onPostExecute tests only for RES_FAILED, so any other result is treated as success.
		 */
		private final Long RES_OK     =  0L;
		private final Long RES_FAILED = -1L;

		Activity m_activity = null;
		LoginPopupDialog m_dialog = null;
		ImageView m_ivPopup = null;
		TextView  m_tvPopup = null;
		LoaderPopupInfo m_loader = null;
		ProgressDialog m_progressDialog;
		DownloadAsyncTask(Activity activity, LoginPopupDialog dialog)
		{
			m_activity = activity;
			m_dialog   = dialog;
		}

		@Override
		protected void onPreExecute()
		{
			m_progressDialog = new ProgressDialog(m_activity);
			m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_progressDialog.setMessage(m_activity.getString(R.string.STR_READING));
			m_progressDialog.show();
		}

		@Override
		protected Long doInBackground(String... args)
		{
			// Cancellation is checked between each step. A cancelled run returns RES_FAILED, so
			// nothing further is loaded.
			if(args.length <= 0)
			{
				return RES_FAILED;
			}

			if(isCancelled())
			{
				return RES_FAILED;
			}

			m_loader = LoaderPopupInfo.Create(args[0]);
			if(null == m_loader)
			{
				return RES_FAILED;
			}

			// An empty ID means there is nothing to display.
			if((null == m_loader.GetID()) || (0 == m_loader.GetID().compareTo("")))
			{	// ID가 비어 있으면 표시할 데이터가 없다
				return RES_FAILED;
			}

			if(isCancelled())
			{
				return RES_FAILED;
			}

			m_ivPopup = LoadImage(m_activity, m_loader);
			if(isCancelled())
			{
				return RES_FAILED;
			}

			m_tvPopup = LoadText(m_activity, m_loader);
			if(isCancelled())
			{
				return RES_FAILED;
			}

			return RES_OK;
		}

		@Override
		protected void onPostExecute(Long result)
		{
			// The progress dialog is dismissed before the result is checked, so it also closes on
			// failure.
			if(m_progressDialog != null)
			{
				m_progressDialog.dismiss();
			}

			if(result.equals(RES_FAILED))
			{
				return;
			}

			// 루트 뷰를 취득할 수 있을 때까지 대기
			ViewGroup viewRoot;
			while(null == (viewRoot=m_dialog.findViewById(R.id.popup_login_root))){}

			// 상세 버튼과 이미지, 텍스트의 배치를 설정
			SetDetailButton(m_activity, m_loader, viewRoot);
			SetContentParams(m_ivPopup, m_tvPopup, viewRoot);

			ImageView btnClose=m_dialog.findViewById(R.id.popup_close_button);
			if(null != btnClose)
			{
				btnClose.setOnClickListener(v -> m_dialog.dismiss());
			}

			// The popup becomes visible only here, after its content has been laid out.
			m_dialog.show();
		}
	}
}
