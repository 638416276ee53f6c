/*
 * Supplies the base URLs and the API endpoint paths used for network calls. The server and
 * resource base URLs are read once from system properties when the class loads and fall back to
 * fixed HTTPS hosts. The resource URL is offered both with and without a trailing slash.
 */
package apply2.demo04.server;

/**
 * サーバ情報
 *
 */
public final class ServerInfo {
	// URLに関するプロパティ
	private static final String PROTOCOL = "https://";
	/**
	 * The server base ends with a slash, as Retrofit requires for base URLs.
	 */
	// システムプロパティ shopapp.server / shopapp.cdn で接続先を切り替えられる
	private static final String SERVER_URL = System.getProperty("shopapp.server", PROTOCOL + "server.example/");
	private static final String RESOURCE_URL = System.getProperty("shopapp.cdn", PROTOCOL + "cdn.example");	// データ配信URL
	/**
	 * With the default host, the two resource getters differ only by this final slash.
	 */
	private static final String SLASHED_RESOURCE_URL = RESOURCE_URL + "/";		// スラッシュがついたデータ配信URL

	public static String getServerPath() {
		return SERVER_URL;
	}

	public static String getResourcePath() {
		return SLASHED_RESOURCE_URL;
	}

	public static String getResourcePathWithoutSlash() {
		return RESOURCE_URL;
	}

	// プロトコル・ドメイン以下に付加するパスの定義
	private static final String PRO = "/api";
	/**
	 * Each path begins with a slash, so appending it to getResourcePathWithoutSlash gives exactly
	 * one slash between host and path, while the slashed forms would give two.
	 */
	public static final String GET_BILLBOARD_INFO = PRO + "/billboard.php";
	public static final String GET_SLOT_INFO = PRO + "/slot-info.php";
	public static final String GET_GACHA_INFO = PRO + "/gacha-info.php";
	public static final String GET_PACHI_SLOT_INFO = PRO + "/pachi-info.php";
	public static final String NOTIFY_OPEN_SLOT = PRO + "/slot-user.php";
	public static final String NOTIFY_OPEN_PACHI_SLOT = PRO + "/pachi-user.php";
	public static final String NOTIFY_PLAYING_SLOT = PRO + "/slot-drow.php";
	public static final String NOTIFY_PLAYING_PACHI_SLOT = PRO + "/pachi-drow.php";
	public static final String GET_POINT_BEACONS = PRO + "/i-beacon-point.php";
	public static final String GET_BEACON_RESET_TIME = PRO + "/i-beacon-reset-time.php";

	// Google マップ
	private static final String MAPS_API_URL = "https://maps.google.com/maps";

	public static String getMapsApiPath() { return MAPS_API_URL; }
}
