/*
 * Holds app-wide constants: the UI variant, the API endpoint URLs, a debug switch and the Android
 * API level from which ModuleId.exist accepts the iBeacon module IDs.
 */
package apply2.demo04.app;

import apply2.demo04.server.ServerInfo;

public class Define {

    public static final EnUiType enUiType = EnUiType.APPLY2; // UI選択用

    /**
     * Built at class load by joining ServerInfo.getServerPath() and "api/" with no separator
     * added; it sits above the URLs that use it because non-constant static fields initialize in
     * textual order.
     */
    public static final String URL_PATH_TO_API = ServerInfo.getServerPath() + "api/";
    // url
    public static final String URL_USER_REGIST = URL_PATH_TO_API + "user-regist.php";
    public static final String URL_USER_ENQUETE = URL_PATH_TO_API + "user-enquete.php";

    // iBeacon情報リストを取得
    public static final String URL_GET_IBEACON_LIST = URL_PATH_TO_API + "i-beacon-list.php";

    public static final String URL_GET_TICKET = URL_PATH_TO_API + "i-beacon-ticket.php";
    public static final String URL_CHECK_COUPON_AVAILABLE = URL_PATH_TO_API + "i-beacon-coupon.php";
    public static final String URL_TO_VISIT_INFO_API = URL_PATH_TO_API + "i-beacon-visit.php";
    public static final String URL_TO_USE_INFO_API = URL_PATH_TO_API + "i-beacon-ticket-use.php";

    // Debug mode
    public static final boolean DEBUG_MODE = false;


    /**
     * APIレベル
     */
    public static final int APPLY2_API_LEVEL = 18;

    // 画面
    public enum EnUiType {APPLY1, APPLY2}


}
