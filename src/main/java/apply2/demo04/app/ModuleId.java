/*
 * Defines the module ID strings and tells, through exist, whether a given ID is known. The base
 * IDs are accepted on any device. The iBeacon IDs in a second set are accepted only when the
 * running SDK level is at least Define.APPLY2_API_LEVEL. The static initializers fill both sets
 * once, and the shown code only reads them afterwards.
 */
package apply2.demo04.app;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public final class ModuleId {
    private ModuleId() {
    }

  /**
   * exist matches these values exactly and case-sensitively, so "game" is a known ID while "Game"
   * is not.
   */
  public static final String GAME = "game";
  public static final String SHOP_INFO = "shopinfo";
  public static final String MAP = "map";
  public static final String MESSAGE = "message";
  public static final String MESSAGE_EX = "message_ex";
  public static final String MOVIE = "movie";
  public static final String COUPON = "coupon";
  public static final String LIMITED_COUPON = "coupon_ex";
  public static final String STAFF = "staff";
  public static final String STAFF2 = "staff2";
  public static final String CATALOG = "catalog";
  public static final String CATALOG2 = "catalog2";
  public static final String CATALOG3 = "catalog3";
  public static final String CATALOG4 = "catalog4";
  public static final String MEMBER_SHIP = "membership";
  public static final String PHONE = "phone";
  public static final String TWITTER = "twitter";
  public static final String FACEBOOK = "facebook";
  public static final String TABELOG = "tabelog";
  public static final String GALLERY = "gallery";
  public static final String OUT_LINK = "link";
  public static final String OUT_LINK2 = "link2";
  public static final String RECRUIT = "recruit";
  public static final String INQUIRY = "inquiry";
  public static final String SITE = "site";
  public static final String EXTERNAL_REQUEST = "external_request";
  public static final String BLOG = "blog";
  public static final String SHOPPING = "shopping";
  public static final String POINT = "point";
  public static final String SHARE = "share";
  public static final String CONFIG = "config";
  public static final String PAMPHLET = "pamphlet";
  public static final String PAMPHLET2 = "pamphlet2";
  public static final String PAMPHLET3 = "pamphlet3";
  public static final String QRCODE = "qrcode";
  public static final String HGALLERY = "hgallery";
  public static final String SLOT = "slot";
  public static final String SUDOKU = "sudoku";
  public static final String MYPHOTO = "myphoto";
  public static final String VOTE = "voteindex";
  public static final String POPUP = "popup";
  public static final String AR = "ar";
  public static final String MEMBER_SEGMENT_PUSH_NOTIFICATION = "enquete";
  public static final String PACHI_SLOT = "pachi";
  public static final String GACHA = "gacha";
  /**
   * Holds every ID accepted regardless of API level; the static block below adds each constant
   * declared above it.
   */
  private static final Set<String> MODULE_IDS = new HashSet<>();
  static {
    MODULE_IDS.add(GAME);
    MODULE_IDS.add(SHOP_INFO);
    MODULE_IDS.add(MAP);
    MODULE_IDS.add(MESSAGE);
    MODULE_IDS.add(MESSAGE_EX);
    MODULE_IDS.add(MOVIE);
    MODULE_IDS.add(COUPON);
    MODULE_IDS.add(LIMITED_COUPON);
    MODULE_IDS.add(STAFF);
    MODULE_IDS.add(STAFF2);
    MODULE_IDS.add(CATALOG);
    MODULE_IDS.add(CATALOG2);
    MODULE_IDS.add(CATALOG3);
    MODULE_IDS.add(CATALOG4);
    MODULE_IDS.add(MEMBER_SHIP);
    MODULE_IDS.add(PHONE);
    MODULE_IDS.add(TWITTER);
    MODULE_IDS.add(FACEBOOK);
    MODULE_IDS.add(TABELOG);
    MODULE_IDS.add(GALLERY);
    MODULE_IDS.add(OUT_LINK);
    MODULE_IDS.add(OUT_LINK2);
    MODULE_IDS.add(RECRUIT);
    MODULE_IDS.add(INQUIRY);
    MODULE_IDS.add(SITE);
    MODULE_IDS.add(EXTERNAL_REQUEST);
    MODULE_IDS.add(SHOPPING);
    MODULE_IDS.add(BLOG);
    MODULE_IDS.add(POINT);
    MODULE_IDS.add(SHARE);
    MODULE_IDS.add(CONFIG);
    MODULE_IDS.add(PAMPHLET);
    MODULE_IDS.add(PAMPHLET2);
    MODULE_IDS.add(PAMPHLET3);
    MODULE_IDS.add(QRCODE);
    MODULE_IDS.add(HGALLERY);
    MODULE_IDS.add(SLOT);
    MODULE_IDS.add(SUDOKU);
    MODULE_IDS.add(MYPHOTO);
    MODULE_IDS.add(VOTE);
    /*
     * hidden
     */
    MODULE_IDS.add(POPUP);
    MODULE_IDS.add(AR);
    MODULE_IDS.add(MEMBER_SEGMENT_PUSH_NOTIFICATION);
    MODULE_IDS.add(PACHI_SLOT);
    MODULE_IDS.add(GACHA);
  }
  public static boolean exist(String strModuleID) {
    // HashSet.contains returns false for a null or unknown ID, and the second set is consulted
    // only when the first has no match. Example: "iBeacon_news" gives false below API 18 and true
    // at 18 or above, while "gacha" gives true at any level.
    boolean exist = MODULE_IDS.contains(strModuleID);

    if (!exist && Build.VERSION.SDK_INT >= Define.APPLY2_API_LEVEL) {
      exist = MODULE_V2_IDS.contains(strModuleID);
    }
    return exist;
  }
  /**
   * Declared after exist, which still works because exist can only run once class initialization
   * has filled both sets.
   */
  private static final Set<String> MODULE_V2_IDS = new HashSet<>();
  /*
   * iBeacon
   */
  static {
    // The IBEACON_* fields are compile-time constants, so their values are usable here even though
    // they are declared further down; a non-constant initializer there would still be null at this
    // point.
    MODULE_V2_IDS.add(ModuleId.IBEACON_NEWS);
    MODULE_V2_IDS.add(ModuleId.IBEACON_POINT);
    MODULE_V2_IDS.add(ModuleId.IBEACON_PRODUCT);
    MODULE_V2_IDS.add(ModuleId.IBEACON_COUPON);
  }
  /*
   * iBeacon
   */
  public static final String IBEACON_NEWS = "iBeacon_news";
  public static final String IBEACON_POINT = "iBeacon_point";
  public static final String IBEACON_PRODUCT = "iBeacon_product";
  public static final String IBEACON_COUPON = "iBeacon_coupon";
}
