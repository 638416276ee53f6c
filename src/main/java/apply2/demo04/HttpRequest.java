/*
 * Builds the server URLs and POST requests the app uses to reach its server. The image URL helpers
 * only prefix a server-relative path with the base path from ServerInfo. The module requests each
 * go to the contents endpoint with an app id and module id from buildParam and return the raw
 * response stream from HttpsConnection. The menu request goes to the modules endpoint with only
 * the app id, and device registration reads the reply as an integer status.
 */
package apply2.demo04;

import android.content.ContentValues;
import android.content.Context;

import apply2.demo04.server.ServerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * HTTPリクエストを行う
 * 
 */
public class HttpRequest {

	//各種API PATH
	private static final String API_MODULES_PHP = "api/modules3.php"; 	// モジュール取得
	private static final String API_CONTENTS = "api/contents.php";

	
	/**
	 * 画像の表示URLを取得
	 * @param strURL サーバーから取得する　画像のURL
	 * @return 個店の公開しているURL
	 */
	public static String GetDownloadImgURL(String strURL) {
		// Plain concatenation: no slash is added, so the base path and the relative path are
		// joined exactly as given.
		return String.format("%s%s", ServerInfo.getServerPath(), strURL);
	}

	/**
	 * 個店のパーソンイメージURLを取得
	 * @param nAppID 個店ごとのアプリID
	 * @param strURL サーバーから取得する　画像のURL
	 * @return 個店の公開しているURL
	 */	
	public static String GetPersonImgURL(int nAppID, String strURL) {
		// nAppID takes no part in the URL; the result equals GetDownloadImgURL for the same path.
		return String.format("%s%s", ServerInfo.getServerPath(), strURL);

	}

	/**
	 * 個店のパーソンイメージURLを取得
	 * @param nAppID 個店ごとのアプリID
	 * @param strURL サーバーから取得する　画像のURL
	 * @return 個店の公開しているURL
	 */	
	public static String GetPersonImg2URL(int nAppID, String strURL) {
		// Same result as GetDownloadImgURL; the app id is ignored.
		return String.format("%s%s", ServerInfo.getServerPath(), strURL);
	}
	
	/**
	 * 個店のギャラリーイメージURLを取得
	 * 
	 * @param nAppID 個店ごとのアプリID
	 * @param strURL サーバーから取得する　画像のURL
	 * @return 個店の公開しているURL
	 */	
	public static String GetGalleryImgURL(int nAppID, String strURL) {
		// Same result as GetDownloadImgURL; the app id is ignored.
		return String.format("%s%s", ServerInfo.getServerPath(), strURL);
		
	}
	
	//Post汎用 InputStreamを受け取る場合
	private static InputStream PostExecuteRtInputStream(String strRequestPHP, ContentValues values)
	{
		// Both timeout arguments are 30000; the stream is returned unread, so the caller must
		// close it.
		return HttpsConnection.getInputStream( ServerInfo.getServerPath() + strRequestPHP, values, 30000, 30000);
	}
	
	//Post汎用 Intを受け取る場合
	private static int PostExecuteRtInt(String strRequestPHP, ContentValues values)
	{
		// Status codes: the parsed integer for a numeric body, -5 for a non-numeric body, -1 for
		// an empty one. For example 3 gives 3, OK gives -5, and 3 followed by a newline also gives
		// -5 because the text is not trimmed.
		int nRt = 0;
		InputStream is = HttpsConnection.getInputStream( ServerInfo.getServerPath() + strRequestPHP, values, 30000, 30000);
		String strData;
		try {
			strData = readStream(is, 1024);
		} finally {
			// The stream is closed even if reading throws, and before the body is inspected.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if ((strData != null) && (strData.length() > 0)) {
			nRt = -5; 
			try
			{
				nRt = Integer.parseInt(strData);
			}
			catch(NumberFormatException e){}
		} else {
			nRt = -1;
		}
		return nRt;
	}
	
	// ストリームの内容を文字列として読み込む
	private static String readStream(InputStream is, int sStreamLimitSize) {
 		String strRes = "";
 		ByteArrayOutputStream baos = new ByteArrayOutputStream();
 		try {
 			// The size argument is only the chunk size; reading continues until read reports no
 			// more bytes, so bodies larger than 1024 bytes are kept whole.
 			byte[] buf = new byte[sStreamLimitSize];
 			int size;
 			while ((size = is.read(buf)) > 0) {
 				baos.write(buf, 0, size);
 			}
 		} catch (IOException e) {
 			// A read error ends the loop, and whatever bytes arrived before it are still returned.
 			e.printStackTrace();
 		}
 		// Bytes are decoded with the platform default charset.
 		strRes += new String(baos.toByteArray());
 		return strRes;
	}
	
	//Post メニューデータを取得する  InputStreamが返してくる
	public static InputStream PostGetMenuData(int nAppID) 
	{
		ContentValues values = new ContentValues(1);
		// The modules endpoint takes only the app id, not a module id.
		values.put("appid", String.valueOf(nAppID));
		return PostExecuteRtInputStream( API_MODULES_PHP  , values);
	}
	
	/**
	 *リクエストID送信  INTを返してくる
	 */
	public int PostRegDeviceID(Context csContext, int nAppID, String strDevRegID)
	{
		ContentValues values = new ContentValues(2);
		values.put("appid", String.valueOf(nAppID));
		values.put("regid", strDevRegID);
		
		// Returns the status codes from PostExecuteRtInt; unlike its neighbours this is an
		// instance method, and the context is not used.
		return PostExecuteRtInt("api/registration-gcm.php", values );
	}
	
	//Post スタッフ情報を取得する InputStreamを返してくる
	static InputStream PostGetStaffData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS , buildParam(nAppID,"staff2"));
	}

	//Post スタッフ情報のカタログを取得する InputStreamを返してくる
	static InputStream PostGetCatalogData(int nAppID,String strModuleID)
	{
		// The module id comes from the caller here instead of a fixed string.
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,strModuleID));
	}

	//Post ギャラリー情報を取得する InputStreamを返してくる
	static InputStream PostGetGalleryData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"gallery"));
	}
	
	//Post 横向きギャラリーを取得する InputStreamを返してくる
	static InputStream PostGetHGalleryData(int nAppID)
	{
		return PostExecuteRtInputStream(API_CONTENTS  , buildParam(nAppID,"hgallery"));
	}

	//Post 位置情報を取得する InputStreamを返してくる
	public static InputStream PostGetMapData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"map"));
	}
	
	//Post 動画情報を取得する InputStreamを返してくる
	static InputStream PostGetMovieData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"movie"));
	}
	
	//Post 会員証情報を取得する InputStreamを返してくる
	static InputStream PostGetMembershipData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"membership"));
	}

	//Post 電話情報を取得する InputStreamを返してくる
	static InputStream PostGetPhoneData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"phone"));
	}
	
	//Post twitter情報を取得する InputStreamを返してくる
	static InputStream PostGetTwitterData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"twitter"));
	}
	
	//Post Facebook情報を取得する InputStreamを返してくる
	static InputStream PostGetFacebookData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"facebook"));
	}
	
	//Post Tabelog情報を取得する InputStreamを返してくる
	static InputStream PostGetTabelogData(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"tabelog"));
	}
	
	//Post クーポン情報を取得する InputStreamを返してくる
	static InputStream PostGetCouponInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"coupon"));
	}
	//Post クーポン_Ex情報を取得する InputStreamを返してくる
	static InputStream PostGetLimitedCouponInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"coupon_ex"));
	}
	
	//Post ゲーム情報を取得する InputStreamを返してくる
	static InputStream PostGetGameInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"game"));
	}

	//Post リンク情報1情報を取得する InputStreamを返してくる
	static InputStream PostGetOutLinkInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"link"));
	}
	//Post リンク情報2情報を取得する InputStreamを返してくる
	static InputStream PostGetOutLinkInfo2(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"link2"));
	}
	//Post ショップ情報を取得する InputStreamを返してくる
	static InputStream PostGetShopInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"shopinfo"));
	}
	//Post 各店舗HPボタンを取得する InputStreamを返してくる
	static InputStream PostGetSiteInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"site"));
	}
	
	//Post 外部リクエスト情報を取得する InputStreamを返してくる
	static InputStream PostGetExternal_requestInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"external_request"));
	}

	//Post ブログ情報を取得する InputStreamを返してくる
	static InputStream PostGetBlogInfo(int nAppID)
	{
		return PostExecuteRtInputStream( API_CONTENTS  , buildParam(nAppID,"blog"));
	}
	
	//Post ネットショッピングを取得する InputStreamを返してくる
	static InputStream PostGetShoppingInfo(int nAppID)
	{
		return PostExecuteRtInputStream(  API_CONTENTS  , buildParam(nAppID,"shopping"));
	}
	
	//Post 問い合わせを取得する InputStreamを返してくる
	static InputStream PostGetInquiryInfo(int nAppID)
	{
		return PostExecuteRtInputStream(  API_CONTENTS  , buildParam(nAppID,"inquiry"));
	}
	//Post ポイントを取得する InputStreamを返してくる
	static InputStream PostGetPointInfo(int nAppID)
	{
		return PostExecuteRtInputStream(  API_CONTENTS  , buildParam(nAppID,"point"));
	}
	//Post シェア情報を取得する InputStreamを返してくる
	static InputStream PostGetShareInfo(int nAppID)
	{
		return PostExecuteRtInputStream(  API_CONTENTS  , buildParam(nAppID,"share"));
	}
	
	//Post パンフレット情報を取得する InputStreamを返してくる
	public static InputStream PostGetPamphletInfo(int nAppID,String _strModName)
	{
		// As with the catalog request, the module name is passed through as the modid value.
		return PostExecuteRtInputStream( API_CONTENTS , buildParam(nAppID,_strModName));
	}

	// パラメータの生成を共通化
	private static ContentValues buildParam(int appId, String moduleId) {
		// Shared by every contents request: the app id is sent as a decimal string under appid and
		// the module id under modid, so 12 and gallery become appid=12 and modid=gallery.
		ContentValues values = new ContentValues(2);
		// 個店ごとのアプリID
		values.put("appid", String.valueOf(appId));
		// モジュールID
		values.put("modid", moduleId);
		return values;
	}
}
