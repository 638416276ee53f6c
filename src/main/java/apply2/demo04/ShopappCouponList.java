/*
 * Builds the coupon list screen: onCreate opens the local database, reads the selected menu and
 * the template number, then starts AsnycGetCouponInfo. The task either downloads the coupon XML,
 * drops expired coupons and rewrites the cached coupon table, or, when no update is requested or
 * the network is down, reads that cached table. Back on the UI thread, one coupon opens its detail
 * screen and closes this one, two or more fill the ListView through AdapterCouponInfo, and none or
 * a failure shows an error dialog. The back key cancels the task, which then finishes the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;
import roukiru.RLib.RTime;

import timber.log.Timber;

/**
 * [概要]
 * クーポンリスト画面Activityクラス
 * [詳細]
 */
public class ShopappCouponList extends Activity {
	private static final String TAG = ShopappCouponList.class.getSimpleName();  // タグ名

	private Activity m_csActivity = null;							// Activity情報
	private RDBShopapp m_csDB = null;									// SQLite操作

	private ListView m_lvNews = null;									// クーポン一覧リスト
	private ArrayList<DocCouponInfo> m_aryCouponInfo = null;		// この画面で使用するクーポン一覧
	private AdapterCouponInfo m_adapCouponList = null;				// ListViewに設定するアダプター

	private int m_nAppID = 0;														// アプリID
	private DocMenuInfo m_dMenu = null;										// Intentから取得(選択されたメインメニュー)
	private AsnycGetCouponInfo m_AsyncGetCoupon = null;			// クーポン一覧取得処理
	private RPreferences m_csRPre = null;									// Preferences操作
	private int m_nTemplateNo = 0;


	// 文字列中の「\\n」を改行に置き換える
	public String ReplaceKaigyou(String strData) {
		String new_line;
		try {
			byte[] bytes = "\\\\n".getBytes("ISO-8859-1");
			new_line = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		return strData.replaceAll(new_line, "\n");
	}

	/**
	 * onCreate()
	 * [概要]
	 * 画面生成時イベント
	 * [詳細]
	 * 画面生成時に実行されるイベントです。各メンバ変数へ引数の情報をセットします。
	 * [引数]
	 * savedInstanceState :
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルを設定
		setTitle(getString(R.string.app_name) + " : " + getString(R.string.MENU_NAME_COUPON));

		// クーポン一覧画面を設定
		setContentView(R.layout.coupon_list_main);

		// メンバ変数へセット
		m_csActivity = this;
		// This connection stays open for the screen's lifetime: the task reads cached coupons
		// through it and onDestroy closes it, while a refresh writes through a separate connection
		// of its own.
		m_csDB = new RDBShopapp();


		// アプリID取得
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

		// Shopapp2.dbを開く
		m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 8);

		// メインメニュー情報を取得
		m_dMenu = (DocMenuInfo) this.getIntent().getSerializableExtra((m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO)));

		// テンプレートNoを取得
		RPreferences csRPre = new RPreferences(m_csActivity,m_csActivity.getString(R.string.PRE_NAME),Activity.MODE_PRIVATE);
		m_nTemplateNo = csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// 背景色を変更
		findViewById(R.id.llCouponList).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));

		// クーポン一覧情報を非同期で取得
		m_AsyncGetCoupon = new AsnycGetCouponInfo();
		// The task is kept in a field so that the back key can cancel it.
		m_AsyncGetCoupon.execute();
	}

	/**
	 * onDestroy()
	 * [概要]
	 * 画面終了時イベント
	 * [詳細]
	 * 画面が独自で破棄される場合に実行されるイベントです。SQLiteの終了などを行います。
	 */
	public void onDestroy() {
		super.onDestroy();

		// Shopapp2.dbを開いている場合は閉じる
		if (m_csDB != null) {
			m_csDB.CloseDB();
		}
	}

	/**
	 * onKeyDown()
	 * [概要]
	 * ハードキー押下時のイベント
	 * [詳細]
	 * ハードキーを押下時に実行されるイベントです。
	 * [引数]
	 * keyCode :
	 * event:
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// cancel(false) does not interrupt a running network call; doInBackground notices it at
		// its next isCancelled check, and the framework then calls onCancelled instead of
		// onPostExecute.
		switch (keyCode) {
			//　戻るキーを押された場合
		case KeyEvent.KEYCODE_BACK: {
			// 非同期処理がある場合
			if (m_AsyncGetCoupon != null){

				// 非同期処理を中断
				m_AsyncGetCoupon.cancel(false);
			}

			return super.onKeyDown(keyCode, event);
		} // case
		default:
			return super.onKeyDown(keyCode, event);
		} // end switch
	} // end onKeyDown

	/**
	 * CreateCouponInfoArray()
	 * [概要]
	 * クーポン情報一覧を生成する（サーバから引っ張ってくる）
	 * [詳細]
	 * サーバからクーポン一覧を取得する。
	 * [戻り値]
	 * クーポン一覧
	 */
	private ArrayList<DocCouponInfo> CreateCouponInfoArray() {
		// Returns null when no XML stream arrives or any term date fails to parse; otherwise it
		// returns a new list, possibly empty, of the coupons still in term, in the parser's order.
		ArrayList<DocCouponInfo> aryCouponInfo = null;

		// クーポン情報XMLを取得
		InputStream isCoupon = HttpRequest.PostGetCouponInfo(m_nAppID);
		RXmlParser RXml = new RXmlParser();
		if (isCoupon != null && RXml != null) {
			// Coupon.xmlをパース(パース２→直接ドキュメントに格納)
			ArrayList<DocCouponInfo> originArray = RXml.GetCouponXmlData(isCoupon);

			// 有効期限の切れているものは、削除
			aryCouponInfo = new ArrayList<DocCouponInfo>();
			// A parse error on any coupon leaves the loop, and the whole result becomes null.
			try{
				// 現在日時を取得
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);

				// Calendar.compareTo compares millisecond instants, so the Tokyo zone of the
				// current-time calendar does not change the result; term is a single holder reused
				// for each coupon's parsed time.
				Calendar term = Calendar.getInstance();
				for(DocCouponInfo dci : originArray) {
					long lTerm = RTime.GetMillisecond(dci.m_strTermDate, "yyyy-MM-dd");
					term.setTimeInMillis(lTerm);
					// nPassed is zero or negative when the current time is at or before the
					// instant RTime returns for the term date, so that coupon is kept; a coupon
					// whose instant has already passed is dropped.
					int nPassed = calendar.compareTo(term);
					if(nPassed <= 0) {
						// 有効期限内
						aryCouponInfo.add(dci);
					}
				}
			} catch(Exception e) {
				Timber.e(e.getMessage());
				aryCouponInfo = null;
			}
		}

		return aryCouponInfo;
	}

	/**
	 * AdapterCouponInfo
	 * [クラス概要]
	 * クーポン情報ListViewアダプタークラス
	 * [詳細]
	 * クーポン情報をListViewへ表示するためのアダプタークラス
	 */
	public class AdapterCouponInfo extends
			ArrayAdapter<DocCouponInfo> {

		// メンバ変数
		private LayoutInflater m_inflater = null;

		/**
		 * AdapterCouponInfo()
		 * [概要]
		 * AdapterCouponInfoのコンストラクタ
		 * [詳細]
		 * メンバ上の更新とLayoutInflaterの親レイアウト設定を行います。
		 * [引数]
		 * context : ActivityのContext(Resource等)
		 * textViewResourceId : row相当のレイアウトリソースID
		 * objects : データ配列
		 */
		public AdapterCouponInfo(Context context, int textViewResourceId,
				                 ArrayList<DocCouponInfo> objects) {
			// The inflater comes from the context passed in, which onPostExecute supplies as the
			// application context.
			super(context, textViewResourceId, objects);

			// 親レイアウト(activity)のLayoutInflater
			m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * getView()
		 * [概要]
		 * データ取得＋ListViewの動的生成
		 * [詳細]
		 * データ配列内の位置とリストのどの位置に配置するかで条件分岐して表示を行います。
		 * [引数]
		 * position : データ配列内の表示位置
		 * convertView : データ
		 * parent : 親ViewGroup
		 * [戻り値]
		 * 行のView
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated only when convertView is null, and its three
			// views are looked up once and stored as a ViewHolder tag; a recycled row reuses those
			// views and only its text and colors are rewritten.
			View row = convertView;
			ViewHolder csHolder = null;

			// 変数宣言
			DocCouponInfo dCoupon = null;	// クーポン情報

			if (row == null) {
				// ActivityのxmlからLayoutを生成
				row = m_inflater.inflate(R.layout.coupon_list_row, null);

				// UI部品をキャッシュ
				csHolder = new ViewHolder();
				csHolder.tvDetail = (TextView)row.findViewById(R.id.tvDetail);
				csHolder.tvLimit = (TextView)row.findViewById(R.id.tvLimit);
				csHolder.tvLinear = (LinearLayout)row.findViewById(R.id.llCouponList);

				// Rowにキャッシュを登録
				row.setTag(csHolder);
			} else {
				// すでにキャッシュ済みの場合はそのキャッシュを取得
				csHolder = (ViewHolder) row.getTag();
			}

			// クーポン一覧からクーポン情報を取り出す
			dCoupon = getItem(position);

			// クーポン情報が存在している場合、画面へデータ設定
			if (dCoupon != null && csHolder != null) {

				// クーポンタイトル
				if (csHolder.tvDetail != null) {
					// The title passes through ReplaceKaigyou so that escaped line breaks appear
					// as real ones.
					csHolder.tvDetail.setText(ReplaceKaigyou(dCoupon.m_strTitle));
					csHolder.tvDetail.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));

					// The darker selector is applied only on white-background templates; the
					// template number stays the same for the whole screen, so recycled rows never
					// need it reset.
					if (Utility.IsBackGroundWhite(m_nTemplateNo)) {
						csHolder.tvLinear.setBackgroundResource(R.drawable.selector_coupon_list_item_black);
					}
				}

				// 有効期限
				if (csHolder.tvLimit != null) {

					// The limit color is set only when the date parses; an empty or unparsable
					// term date gets empty text and keeps whatever color the row already had.
					if (dCoupon.m_strTermDate.length() > 0) {
						try {
							long lTime = RTime.GetMillisecond(dCoupon.m_strTermDate, "yyyy-MM-dd");
							csHolder.tvLimit.setText(RTime.GetStrDate(lTime,"yyyy年MM月dd日"));
							csHolder.tvLimit.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));

						} catch (Exception e) {
							csHolder.tvLimit.setText("");
						}
					} else {
						csHolder.tvLimit.setText("");
					}
				}

			}

			return row;
		}

		/**
		 * UI部品Holderクラス
		 * [クラス概要]
		 * このクラスのインスタンスにUI部品をキャッシュします。
		 * [詳細]
		 * getView処理でUI部品の生成コストが高いため、インスタンスにキャッシュすることにより
		 * 部品の再利用を行います。
		 */
		private class ViewHolder {
			TextView tvDetail = null;
			TextView tvLimit = null;
			LinearLayout tvLinear = null;
		}
	}

	/**
	 * AsnycGetCouponInfo - クーポン画面のリスト情報を非同期で取得し表示するタスククラス.
	 */
	public class AsnycGetCouponInfo extends AsyncTask<Integer, Integer, Integer> {

		// メンバ変数
		private ProgressDialog progressDialog = null;	// プログレスダイアログ

		/**
		 * onPreExecute()
		 * [概要]
		 * 非同期処理が始まる前に実行される処理
		 * [詳細]
		 * 非同期処理が始まる前に実行されます。プログレスバーを表示します。
		 */
		@Override
		protected void onPreExecute() {

			// 読込メッセージを設定
			if (m_dMenu.m_bUpdate == true) {
				// The spinner appears only when a server refresh is requested, which is why
				// onPostExecute and onCancelled check progressDialog for null; m_dMenu must be
				// non-null here.
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}


		/**
		 * doInBackground()
		 * [概要]
		 * 非同期処理実行部分
		 * [詳細]
		 * 非同期処理で実行されるメソッドです。サーバからクーポン一覧を取得します。
		 * [引数]
		 * Integer
		 * [戻り値]
		 * 0：成功
		 * -1：失敗
		 * -2：キャンセル
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			// 戻り値(0:OK, -1:NG, -2:キャンセル)
			int nRet = -1;

			// BKを戻りおいた場合、処理を終了させる。
			if(isCancelled()) {
				// Each isCancelled check returns -2 early; once the task is cancelled the
				// framework calls onCancelled rather than onPostExecute, so this value never
				// reaches the result handling.
				return new Integer(-2);		// 戻り値 = -2
			}

			// 更新指示 & Networkがつながっている場合、サーバから情報を取得
			if (m_dMenu.m_bUpdate == true && (RDeviceManager.isNetWorkConnected(m_csActivity))) {
				if(isCancelled()) {
					return new Integer(-2);		// 戻り値 = -2
				}
				if (isCancelled() == false) {
					// The list is stored in the activity field so that onPostExecute can read it;
					// null means the download or parsing failed, and the result then stays -1.
					m_aryCouponInfo = CreateCouponInfoArray();
					if(isCancelled()) {
						return new Integer(-2);		// 戻り値 = -2
					}
					// サーバから取得に成功
					if (m_aryCouponInfo != null ) {

						// クーポン一覧をDBに上書き
						RDBShopapp csDB = new RDBShopapp();

						// Shopapp2.dbを開く
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true) {

							// クーポン情報テーブルを全件削除
							csDB.DeleteAllCouponTable();

							// クーポン情報テーブルを全件追加
							for(int nIndex=0; nIndex<m_aryCouponInfo.size(); nIndex++) {
								// The table is emptied first and then each coupon is written, so
								// the cache is rebuilt from the fetched, unexpired list alone.
								DocCouponInfo dCoupon = m_aryCouponInfo.get(nIndex);
								csDB.UpdateCouponInfoTable(dCoupon);
							}
							// A cancel seen after the rewrite closes this connection before
							// returning, which leaves the new coupons stored but the last-modified
							// time and the update flag unchanged.
							if(isCancelled()) {
								csDB.CloseDB();
								return new Integer(-2);		// 戻り値 = -2
							}

							// 最終更新日時テーブルへ今回の取得日時を書き込む
							csDB.UpdateMenuInfoLastModified(m_dMenu);

							// DBを閉じる
							csDB.CloseDB();

							// メインメニューの更新フラグをオフにする
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						// Success is reported whenever the download produced a list, even if the
						// database could not be opened and the cache was left as it was; the main
						// menu's shared update flag is cleared only after a completed rewrite.
						nRet = 0;
					}
				}
			}
			// 更新不要またはネットワーク未接続の場合、DBから読み込み
			else {
				if (m_csDB != null) {
					// An empty list read from the cache counts as success here, but onPostExecute
					// treats it as an error because it requires at least one coupon.
					m_aryCouponInfo = m_csDB.GetCouponInfoTable(null, null);
					if(isCancelled()) {
						return new Integer(-2);		// 戻り値 = -2
					}
					if (m_aryCouponInfo != null ) {
						nRet = 0;
					}
				}
			}

			return new Integer(nRet);
		}

		/**
		 * onPostExecute()
		 * [概要]
		 * 非同期処理が終わった後に実行される処理
		 * [詳細]
		 * 非同期処理が終わった後に実行されます。ListViewにデータをセットして、プログレスバーを解除します。
		 * [引数]
		 * Integer
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// プログレスバー解除
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// OKの場合
			if ((result.intValue() == 0) && (m_aryCouponInfo.size() > 0)) {
				//一覧の表示件数が1件のみの場合、クーポン詳細へ自動遷移する
				if(m_aryCouponInfo.size() == 1){
					// With exactly one coupon the detail screen opens and this list finishes, so
					// going back skips the list; with three coupons the list is shown instead.
					DocCouponInfo dCoupon = m_aryCouponInfo.get(0);
					RIntentManager.StartIntentModuleCoupon(m_csActivity , m_dMenu, dCoupon);
					// 画面を終了
					m_csActivity.finish();
				}
				// ２件以上の場合、リスト表示する。
				else {
					// クーポン情報をviewツリーに設定
					m_adapCouponList = new AdapterCouponInfo(m_csActivity.getApplicationContext(), R.layout.coupon_list_row,
														   m_aryCouponInfo);

					// UI部品
					m_lvNews = (ListView)m_csActivity.findViewById(R.id.lvCouponList);
					m_lvNews.setAdapter(m_adapCouponList);
					m_lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
														ListView list = null;

														/**
														 * onItemClick
														 * [概要]
														 * クーポン情報選択時の処理
														 * [詳細]
														 * クーポン情報選択時の処理です。選択された位置のクーポン情報を取得し
														 * 詳細Activityの起動用インテントを発行します。
														 * [引数]
														 * adapt : 親アダプタ
														 * view : 子View
														 * position : このビューが選択されたアダプターに含まれる位置
														 * id : 選択されたビューの行ID
														 */
														public void onItemClick(AdapterView<?> adapt,
																View view, int position, long id) {
															// リスト取得
															list = (ListView) adapt;

															// クリックされたリストを取得
															if (list.getCount() >= position)
															{
																// A click opens the detail screen for the coupon at
																// the clicked position and keeps this list open
																// underneath it.
																DocCouponInfo dCoupon = (DocCouponInfo) list
																		.getItemAtPosition(position);
																RIntentManager.StartIntentModuleCoupon(m_csActivity , m_dMenu, dCoupon);
															}
														}
													});
				}

			}

			// NGの場合  m_aryCouponInfo.size() == 0ケースも含む
			else {
				// エラーダイアログを表示
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), new DialogInterface.OnClickListener() {
					// When the result is not 0, the && test stops before calling size(), so a null
					// list reaches this branch safely; pressing the button then closes the list
					// screen.
					public void onClick(DialogInterface dialog, int which) {
						// 自身を閉じる
						finish();
					}
				});
			}

		}


		/**
		 * onCancelled
		 * [概要]
		 * キャンセル時の処理
		 */
		@Override
		protected void onCancelled() {
			// プログレスバー解除
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// A back press during loading therefore closes the screen once the task stops, with no
			// list and no error dialog shown.
			m_csActivity.finish();
		}
	}
}
