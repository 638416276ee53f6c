/*
 * Holds the shop module's shared integer and string codes, and turns some of them into colored
 * bitmaps and theme colors. Image kinds 0 to 12 have the same numbers as the DB_IMAGE_INFO_KIND
 * codes, but from 13 upward the two sets give the same number to different kinds, so the two sets
 * are not interchangeable. A static map, filled once during class initialization, ties menu icon
 * keys to a small and a large drawable. The two GetModuleIconResourceID overloads look a key up
 * there, decode one of the two drawables, and pass the bitmap and a color to
 * TextureUtility.ConvertColor. Ten resolvers each take a template number, run it through the same
 * forty-case switch over templates 1 to 20 and 22 to 41, and read a numbered color or string
 * resource through the given Context, falling back to 0 or an empty string for any other number.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * shopappパッケージ用 定数等
 */
public class DefShopapp {

    /** スタッフ写真種類(サムネイル) */
    public static final int IMAGE_KIND_STAFF_THUMB = 0;

    /** スタッフ写真1 */
    public static final int IMAGE_KIND_STAFF_IMAGE1 = 1;

    /** スタッフ写真種類(スタッフ写真2) */
    public static final int IMAGE_KIND_STAFF_IMAGE2 = 2;

    /** スタッフ写真種類(スタッフ写真3) */
    public static final int IMAGE_KIND_STAFF_IMAGE3 = 3;

    /** スタッフ写真種類(スタッフ写真4) */
    public static final int IMAGE_KIND_STAFF_IMAGE4 = 4;

    /** スタッフ写真種類(スタッフ写真5) */
    public static final int IMAGE_KIND_STAFF_IMAGE5 = 5;

    /** カタログ写真種類(サムネイル) */
    public static final int IMAGE_KIND_CATALOG_THUMB = 6;

    /** カタログ写真種類(カタログ写真1) */
    public static final int IMAGE_KIND_CATALOG_IMAGE1 = 7;

    /** カタログ写真種類(カタログ写真2) */
    public static final int IMAGE_KIND_CATALOG_IMAGE2 = 8;

    /** カタログ写真種類(カタログ写真3) */
    public static final int IMAGE_KIND_CATALOG_IMAGE3 = 9;

    /** カタログ写真種類(カタログ写真4) */
    public static final int IMAGE_KIND_CATALOG_IMAGE4 = 10;

    /** カタログ写真種類(カタログ写真5) */
    public static final int IMAGE_KIND_CATALOG_IMAGE5 = 11;

    /** 店舗ギャラリー画像種類 */
    public static final int IMAGE_KIND_GALLERY_IMAGE = 12;

    /** 店舗チラシ画像種類 */
    public static final int IMAGE_KIND_PAMPHLET_IMAGE = 16;

    /** 店舗チラシサムネイル画像種類 */
    public static final int IMAGE_KIND_PAMPHLET_THUMB = 15;

    /** 店舗基本情報画像種類 */
    public static final int IMAGE_KIND_SHOP_INFO_IMAGE = 13;

    /** ポイント画像種類 */
    public static final int IMAGE_KIND_POINT_IMAGE = 14;



    /** 店舗スタッフ写真種類(サムネイル) */
    public static final int DB_IMAGE_INFO_KIND_STAFF_THMUB = IMAGE_KIND_STAFF_THUMB;

    /** 店舗スタッフ写真種類(スタッフ写真1) */
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE1 = IMAGE_KIND_STAFF_IMAGE1;

    /** 店舗スタッフ写真種類(スタッフ写真2) */
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE2 = IMAGE_KIND_STAFF_IMAGE2;

    /** 店舗スタッフ写真種類(スタッフ写真3) */
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE3 = IMAGE_KIND_STAFF_IMAGE3;

    /** 店舗スタッフ写真種類(スタッフ写真4) */
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE4 = IMAGE_KIND_STAFF_IMAGE4;

    /** 店舗スタッフ写真種類(スタッフ写真5) */
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE5 = IMAGE_KIND_STAFF_IMAGE5;

    /** 店舗カタログ写真種類(サムネイル) */
    public static final int DB_IMAGE_INFO_KIND_CATALOG_THMUB = IMAGE_KIND_CATALOG_THUMB;

    /** 店舗カタログ写真種類(カタログ写真1) */
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE1 = IMAGE_KIND_CATALOG_IMAGE1;

    /** 店舗カタログ写真種類(カタログ写真2) */
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE2 = IMAGE_KIND_CATALOG_IMAGE2;

    /** 店舗カタログ写真種類(カタログ写真3) */
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE3 = IMAGE_KIND_CATALOG_IMAGE3;

    /** 店舗カタログ写真種類(カタログ写真4) */
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE4 = IMAGE_KIND_CATALOG_IMAGE4;

    /** 店舗カタログ写真種類(カタログ写真5) */
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE5 = IMAGE_KIND_CATALOG_IMAGE5;

    /** 店舗ギャラリー画像種類 */
    public static final int DB_IMAGE_INFO_KIND_GALLERY = IMAGE_KIND_GALLERY_IMAGE;

    /** 店舗ヨコギャラリー画像種類 */
    public static final int DB_IMAGE_INFO_KIND_HGALLERY = 13;

    /** 店舗基本情報画像種類 */
    public static final int DB_IMAGE_KIND_SHOP_INFO_IMAGE = 14;

    /** ポイント画像種類 */
    public static final int DB_IMAGE_KIND_POINT_IMAGE = 15;



    /** サービス表示モード(スタッフ) */
    public static final int MODULE_STAFFCATALOG_MODE_STAFF   = 0;

    /** サービス表示モード(カタログ) */
    public static final int MODULE_STAFFCATALOG_MODE_CATALOG = 1;

    //-- ゲーム関連 --//
    /** ゲームクリアフラグ */
    public static final int GAME_CREAR_FLAG_OFF = 0;
    /**
     * The flag pair is plain ints 0 and 1. Those values are shared with
     * NOTIFICATION_DIALOG_FLAG_OFF/ON, MODULE_STAFFCATALOG_MODE_STAFF/CATALOG, several image kinds
     * and TEMPLATE_NO_1, so the compiler can't tell them apart. For example, passing
     * GAME_CREAR_FLAG_ON where a template number is expected compiles and selects template 1. A
     * stored value other than 0 or 1 equals neither constant.
     */
    public static final int GAME_CREAR_FLAG_ON = 1;

    /** 通知ダイアログ表示フラグ0(通知ダイアログを表示しない) */
    public static final int NOTIFICATION_DIALOG_FLAG_OFF = 0;

    /** 通知ダイアログ表示フラグ1(通知ダイアログを表示する) */
    public static final int NOTIFICATION_DIALOG_FLAG_ON = 1;

    /** テンプレートNo1 */
    public static final int TEMPLATE_NO_1 = 1;

    /** テンプレートNo2 */
    public static final int TEMPLATE_NO_2 = 2;

    /** テンプレートNo3 */
    public static final int TEMPLATE_NO_3 = 3;

    /** テンプレートNo4 */
    public static final int TEMPLATE_NO_4 = 4;

    /** テンプレートNo5 */
    public static final int TEMPLATE_NO_5 = 5;

    /** テンプレートNo6 */
    public static final int TEMPLATE_NO_6 = 6;

    /** テンプレートNo7 */
    public static final int TEMPLATE_NO_7 = 7;

    /** テンプレートNo8 */
    public static final int TEMPLATE_NO_8 = 8;

    /** テンプレートNo9 */
    public static final int TEMPLATE_NO_9 = 9;

    /** テンプレートNo10 */
    public static final int TEMPLATE_NO_10 = 10;

    /** テンプレートNo11 */
    public static final int TEMPLATE_NO_11 = 11;

    /** テンプレートNo12 */
    public static final int TEMPLATE_NO_12 = 12;

    /** テンプレートNo13 */
    public static final int TEMPLATE_NO_13 = 13;

    /** テンプレートNo14 */
    public static final int TEMPLATE_NO_14 = 14;

    /** テンプレートNo15 */
    public static final int TEMPLATE_NO_15 = 15;

    /** テンプレートNo16 */
    public static final int TEMPLATE_NO_16 = 16;

    /** テンプレートNo17 */
    public static final int TEMPLATE_NO_17 = 17;

    /** テンプレートNo18 */
    public static final int TEMPLATE_NO_18 = 18;

    /** テンプレートNo19 */
    public static final int TEMPLATE_NO_19 = 19;

    /** テンプレートNo20 */
    public static final int TEMPLATE_NO_20 = 20;

    /** テンプレートNo22 */
    public static final int TEMPLATE_NO_22 = 22;

    /** テンプレートNo23 */
    public static final int TEMPLATE_NO_23 = 23;

    /** テンプレートNo24 */
    public static final int TEMPLATE_NO_24 = 24;

    /** テンプレートNo25 */
    public static final int TEMPLATE_NO_25 = 25;

    /** テンプレートNo26 */
    public static final int TEMPLATE_NO_26 = 26;

    /** テンプレートNo27 */
    public static final int TEMPLATE_NO_27 = 27;

    /** テンプレートNo28 */
    public static final int TEMPLATE_NO_28 = 28;

    /** テンプレートNo29 */
    public static final int TEMPLATE_NO_29 = 29;

    /** テンプレートNo30 */
    public static final int TEMPLATE_NO_30 = 30;

    /** テンプレートNo31 */
    public static final int TEMPLATE_NO_31 = 31;

    /** テンプレートNo32 */
    public static final int TEMPLATE_NO_32 = 32;

    /** テンプレートNo33 */
    public static final int TEMPLATE_NO_33 = 33;

    /** テンプレートNo34 */
    public static final int TEMPLATE_NO_34 = 34;

    /** テンプレートNo35 */
    public static final int TEMPLATE_NO_35 = 35;

    /** テンプレートNo36 */
    public static final int TEMPLATE_NO_36 = 36;

    /** テンプレートNo37 */
    public static final int TEMPLATE_NO_37 = 37;

    /** テンプレートNo38 */
    public static final int TEMPLATE_NO_38 = 38;

    /** テンプレートNo39 */
    public static final int TEMPLATE_NO_39 = 39;

    /** テンプレートNo40 */
    public static final int TEMPLATE_NO_40 = 40;

    /** テンプレートNo41 */
    public static final int TEMPLATE_NO_41 = 41;

    /** 店舗基本情報の表示タイプ(画像) */
    public static final String SHOP_INFO_DISP_TYPE_IMAGE = "image";

    /** 店舗基本情報の表示タイプ(URL) */
    public static final String SHOP_INFO_DISP_TYPE_URL = "url";

    // 画像アイコンMap
    private static final Map<String, Icon> ICONS = new HashMap<>();

    static {
        // The static block runs once, when the class is first initialized, so the map is complete
        // before any GetModuleIconResourceID call can read it. By the Icon constructor's order,
        // each entry's first argument (menu_*_1) becomes small and its second (ic_menu_*) becomes
        // large. Keys are matched by exact, case-sensitive string equality, so "Menu_arrow" or a
        // key with a trailing space misses. This entry's small drawable is also the Activity
        // overload's fallback, so through that overload "menu_arrow" and an unknown key give the
        // same image.
        ICONS.put("menu_arrow", new Icon(R.drawable.menu_arrow_1, R.drawable.ic_menu_arrow));
        ICONS.put("menu_attend", new Icon(R.drawable.menu_attend_1, R.drawable.ic_menu_attend));
        ICONS.put("menu_beer", new Icon(R.drawable.menu_beer_1, R.drawable.ic_menu_beer));
        ICONS.put("menu_bike", new Icon(R.drawable.menu_bike_1, R.drawable.ic_menu_bike));
        ICONS.put("menu_blog", new Icon(R.drawable.menu_blog_1, R.drawable.ic_menu_blog));
        ICONS.put("menu_bus", new Icon(R.drawable.menu_bus_1, R.drawable.ic_menu_bus));
        ICONS.put("menu_car", new Icon(R.drawable.menu_car_1, R.drawable.ic_menu_car));
        ICONS.put("menu_cart", new Icon(R.drawable.menu_cart_1, R.drawable.ic_menu_cart));
        ICONS.put("menu_catalog", new Icon(R.drawable.menu_catalog_1, R.drawable.ic_menu_catalog));
        // Numbered variants are separate keys with their own drawable pairs. "menu_catalog" and
        // "menu_catalog2" never stand in for each other, because lookup compares whole strings,
        // not prefixes.
        ICONS.put("menu_catalog2", new Icon(R.drawable.menu_catalog2_1, R.drawable.ic_menu_catalog2));
        ICONS.put("menu_coupon", new Icon(R.drawable.menu_coupon_1, R.drawable.ic_menu_coupon));
        ICONS.put("menu_coupon2", new Icon(R.drawable.menu_coupon2_1, R.drawable.ic_menu_coupon2));
        ICONS.put("menu_date", new Icon(R.drawable.menu_date_1, R.drawable.ic_menu_date));
        ICONS.put("menu_date2", new Icon(R.drawable.menu_date2_1, R.drawable.ic_menu_date2));
        ICONS.put("menu_esthetic", new Icon(R.drawable.menu_esthetic_1, R.drawable.ic_menu_esthetic));
        ICONS.put("menu_eyelash", new Icon(R.drawable.menu_eyelash_1, R.drawable.ic_menu_eyelash));
        ICONS.put("menu_facebook", new Icon(R.drawable.menu_facebook_1, R.drawable.ic_menu_facebook));
        // Android resource names allow no hyphen, so the drawables carry underscores
        // (menu_friend_line_1, ic_menu_friend_line) where the key has a hyphen. A caller must pass
        // "menu_friend-line"; "menu_friend_line" is not registered and takes the missing-key path
        // of whichever overload is called.
        ICONS.put("menu_friend-line", new Icon(R.drawable.menu_friend_line_1, R.drawable.ic_menu_friend_line));
        // Same hyphen-to-underscore split as the line above: the key "menu_friend-mail" maps to
        // menu_friend_mail_1 and ic_menu_friend_mail.
        ICONS.put("menu_friend-mail", new Icon(R.drawable.menu_friend_mail_1, R.drawable.ic_menu_friend_mail));
        ICONS.put("menu_gacha", new Icon(R.drawable.menu_gacha_1, R.drawable.ic_menu_gacha));
        ICONS.put("menu_gallery", new Icon(R.drawable.menu_gallery_1, R.drawable.ic_menu_gallery));
        ICONS.put("menu_game", new Icon(R.drawable.menu_game_1, R.drawable.ic_menu_game));
        ICONS.put("menu_girl", new Icon(R.drawable.menu_girl_1, R.drawable.ic_menu_girl));
        ICONS.put("menu_glass", new Icon(R.drawable.menu_glass_1, R.drawable.ic_menu_glass));
        ICONS.put("menu_heart", new Icon(R.drawable.menu_heart_1, R.drawable.ic_menu_heart));
        // "menu_info-ex" is another hyphenated key. Code that builds keys by swapping hyphens and
        // underscores in either direction would miss this entry and the other hyphenated ones.
        ICONS.put("menu_info-ex", new Icon(R.drawable.menu_info_ex_1, R.drawable.ic_menu_info_ex));
        ICONS.put("menu_kanban", new Icon(R.drawable.menu_kanban_1, R.drawable.ic_menu_kanban));
        ICONS.put("menu_link", new Icon(R.drawable.menu_link_1, R.drawable.ic_menu_link));
        ICONS.put("menu_list", new Icon(R.drawable.menu_list_1, R.drawable.ic_menu_list));
        ICONS.put("menu_mail", new Icon(R.drawable.menu_mail_1, R.drawable.ic_menu_mail));
        ICONS.put("menu_map", new Icon(R.drawable.menu_map_1, R.drawable.ic_menu_map));
        // "menu_map" and "menu_mappin" are distinct keys; their shared prefix plays no part in the
        // lookup.
        ICONS.put("menu_mappin", new Icon(R.drawable.menu_mappin_1, R.drawable.ic_menu_mappin));
        ICONS.put("menu_member", new Icon(R.drawable.menu_member_1, R.drawable.ic_menu_member));
        ICONS.put("menu_menu", new Icon(R.drawable.menu_menu_1, R.drawable.ic_menu_menu));
        ICONS.put("menu_movie", new Icon(R.drawable.menu_movie_1, R.drawable.ic_menu_movie));
        ICONS.put("menu_movie2", new Icon(R.drawable.menu_movie2_1, R.drawable.ic_menu_movie2));
        ICONS.put("menu_nail", new Icon(R.drawable.menu_nail_1, R.drawable.ic_menu_nail));
        ICONS.put("menu_news", new Icon(R.drawable.menu_news_1, R.drawable.ic_menu_news));
        ICONS.put("menu_official", new Icon(R.drawable.menu_official_1, R.drawable.ic_menu_official));
        ICONS.put("menu_pachi", new Icon(R.drawable.menu_pachi_1, R.drawable.ic_menu_pachi));
        ICONS.put("menu_point", new Icon(R.drawable.menu_point_1, R.drawable.ic_menu_point));
        // "menu_point2" is independent of "menu_point" on the line above. A new numbered variant
        // needs its own put and both drawables, since nothing derives a variant from a base key.
        ICONS.put("menu_point2", new Icon(R.drawable.menu_point2_1, R.drawable.ic_menu_point2));
        ICONS.put("menu_profile", new Icon(R.drawable.menu_profile_1, R.drawable.ic_menu_profile));
        ICONS.put("menu_qr", new Icon(R.drawable.menu_qr_1, R.drawable.ic_menu_qr));
        ICONS.put("menu_reserve", new Icon(R.drawable.menu_reserve_1, R.drawable.ic_menu_reserve));
        ICONS.put("menu_scissors", new Icon(R.drawable.menu_scissors_1, R.drawable.ic_menu_scissors));
        ICONS.put("menu_setting", new Icon(R.drawable.menu_setting_1, R.drawable.ic_menu_setting));
        // "menu_shop_info" uses underscores throughout, while the next key, "menu_shop-visual",
        // uses a hyphen. A key's exact spelling has to be taken from this table, not inferred from
        // its drawable name.
        ICONS.put("menu_shop_info", new Icon(R.drawable.menu_shop_info_1, R.drawable.ic_menu_shop_info));
        ICONS.put("menu_shop-visual", new Icon(R.drawable.menu_shop_visual_1, R.drawable.ic_menu_shop_visual));
        ICONS.put("menu_slot", new Icon(R.drawable.menu_slot_1, R.drawable.ic_menu_slot));
        ICONS.put("menu_slot2", new Icon(R.drawable.menu_slot2_1, R.drawable.ic_menu_slot2));
        ICONS.put("menu_star", new Icon(R.drawable.menu_star_1, R.drawable.ic_menu_star));
        // "menu_numpla" sits between star and tel rather than in alphabetical order. A HashMap
        // ignores insertion order, so where a put sits in this block does not affect lookup.
        ICONS.put("menu_numpla", new Icon(R.drawable.menu_numpla_1, R.drawable.ic_menu_numpla));
        ICONS.put("menu_tel", new Icon(R.drawable.menu_tel_1, R.drawable.ic_menu_tel));
        ICONS.put("menu_text", new Icon(R.drawable.menu_text_1, R.drawable.ic_menu_text));
        ICONS.put("menu_text2", new Icon(R.drawable.menu_text2_1, R.drawable.ic_menu_text2));
        // The text variants run from "menu_text" through "menu_text4". Each is a separate entry,
        // so "menu_text5" is not registered.
        ICONS.put("menu_text3", new Icon(R.drawable.menu_text3_1, R.drawable.ic_menu_text3));
        ICONS.put("menu_text4", new Icon(R.drawable.menu_text4_1, R.drawable.ic_menu_text4));
        ICONS.put("menu_train", new Icon(R.drawable.menu_train_1, R.drawable.ic_menu_train));
        ICONS.put("menu_twitter", new Icon(R.drawable.menu_twitter_1, R.drawable.ic_menu_twitter));
        ICONS.put("menu_web", new Icon(R.drawable.menu_web_1, R.drawable.ic_menu_web));
        ICONS.put("menu_web2", new Icon(R.drawable.menu_web2_1, R.drawable.ic_menu_web2));
        // This is the last of the 63 entries. Adding an icon needs a small and a large drawable
        // and one put here. Putting a key that already exists replaces the earlier Icon, because
        // HashMap.put overwrites, so the later line wins without any error.
        ICONS.put("menu_yenmark", new Icon(R.drawable.menu_yenmark_1, R.drawable.ic_menu_yenmark));
    }
    /**
     * 画像アイコン取得
     * @param res リソース
     * @param iconId アイコンID
     * @param color カラーコード
     * @return Bitmap 画像アイコン(未登録のアイコンIDならnull)
     */
    public static Bitmap GetModuleIconResourceID(Resources res, String iconId, int color) {
        // HashMap.get returns null both for an unregistered key and for a null iconId, because
        // HashMap accepts a null key and none is stored. Both cases reach the early return below.
        Icon icon = ICONS.get(iconId);
        if (icon == null) {
            // Null comes back before any decode or color step runs. An unknown key therefore costs
            // only the map lookup, and the caller must check the result before drawing it.
            return null;
        }
        // This overload decodes icon.large, the ic_menu_* drawable, whereas the Activity overload
        // decodes icon.small, so the same key yields different images through the two overloads.
        // BitmapFactory.decodeResource scales to the density held by res and can itself return
        // null when a resource can't be decoded.
        Bitmap bmp = BitmapFactory.decodeResource(res, icon.large);
        // The decoded bitmap and the color go to TextureUtility.ConvertColor unchanged, and its
        // result is returned as is. For key "menu_tel" and color c, the result is ConvertColor
        // applied to the decoded ic_menu_tel with c.
        return TextureUtility.ConvertColor(bmp, color);
    }
    /**
     * 画像アイコン取得
     * @param activity アクティビティ
     * @param iconId アイコンID
     * @param color カラーコード
     * @return Bitmap 画像アイコン(未登録のアイコンIDなら矢印アイコン)
     */
    public static Bitmap GetModuleIconResourceID(Activity activity, String iconId, int color) {
        // This is the same exact-match lookup as in the Resources overload, but here a null icon
        // selects a fallback drawable instead of ending the call.
        Icon icon = ICONS.get(iconId);
        // An unregistered or null iconId falls back to R.drawable.menu_arrow_1. Unlike the
        // Resources overload, this one therefore never returns null because of a failed lookup. A
        // registered id takes its small image here.
        int iconRes = icon == null ? R.drawable.menu_arrow_1 : icon.small;
        // The Resources come from the Activity, so the decode follows that Activity's
        // configuration and density. For "menu_qr" this decodes menu_qr_1; for an unregistered key
        // such as "menu_unknown" it decodes menu_arrow_1.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        // The color step matches the other overload. Moving a caller between the overloads changes
        // which drawable is decoded and what happens on a missing key, but not how the color is
        // handed on.
        return TextureUtility.ConvertColor(bmp, color);
    }
    /**
     * Holds the pair of drawable ids for one icon key. In the shown code the fields are written
     * only by the constructor and read only by the two lookup methods. As a private static nested
     * class it needs no outer instance and can be created only inside this class.
     */
    private static class Icon {
        /**
         * The argument order is (small, large). Every put above passes menu_*_1 first and
         * ic_menu_* second, so reversing this order would swap which overload gets which image.
         */
        Icon(@DrawableRes int small, @DrawableRes int large) {
            this.small = small;
            this.large = large;
        }
        @DrawableRes
        int small;
        /**
         * large is read only by the Resources overload, the one that returns null for unknown
         * keys.
         */
        @DrawableRes
        int large;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorDarkBackground(Context csContext, int nTempNo) {
        // nColor starts at 0 so that a number with no matching case returns 0. Templates 1 to 20
        // and 22 to 41 have cases, so 0, 21, 42 or a negative value all return 0, which as an
        // Android ARGB color int is fully transparent black. A caller can't distinguish that
        // result from a resource whose value is also 0.
        int nColor = 0;
        // Every case label is a TEMPLATE_NO_* constant. A switch needs compile-time constant
        // labels, which these static final int literals are, and Java rejects duplicate labels.
        // Giving two template constants the same value would therefore stop this method from
        // compiling.
        switch (nTempNo) {
            // Worked case: nTempNo 1 matches here and reads R.color.public_dark_color_background1
            // through ContextCompat.getColor. That call resolves the color against csContext,
            // using its theme on API 23 and later, and returns the ARGB int.
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background1);
                // Each break stops fall-through. Without this one, template 1 would run on into
                // the next case and end with the template 2 background.
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background19);
                break;
            // Template 20 is the last number before the gap. The next label is 22, because no
            // TEMPLATE_NO_21 constant exists.
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background20);
                break;
            // nTempNo 22 lands here and reads background22, while a caller passing 21 skips all
            // forty cases and gets 0.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background40);
                break;
            // Template 41 is the highest handled number. A template 42 would need a constant and a
            // matching case in this method and in each of the nine sibling resolvers; any method
            // left out returns 0 or an empty string for it while the others return real values.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_background41);
                break;
        }
        // nColor is either the resolved color or the untouched 0, because only the case branches
        // write it.
        return nColor;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorDarkMainText(Context csContext, int nTempNo) {
        // This resolver has the same 0 fallback and the same case set as the dark background
        // resolver. For any nTempNo, both return a resolved color or both return 0.
        int nColor = 0;
        // Within one template, the dark family is read by number. For nTempNo 12, the background,
        // main text, sub text and border resolvers read background12, main_text12, sub_text12 and
        // border12, so the four switches must keep the same numbers for one template to stay
        // consistent.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text1);
                break;
            case TEMPLATE_NO_2:
                // nTempNo 2 reads public_dark_color_main_text2. Each resource's number suffix
                // equals its case's template number, so a wrong suffix would quietly give that
                // template another template's color.
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text19);
                break;
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text20);
                break;
            // As in every resolver, 22 follows 20 here, and 21 falls through to the 0 default.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text40);
                break;
            // This is the last case; values above 41 leave the switch with nColor still 0.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_main_text41);
                break;
        }
        // The result is the dark main text color for handled templates, otherwise 0.
        return nColor;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorDarkSubText(Context csContext, int nTempNo) {
        // As in the other dark resolvers, 0 is kept for unmatched numbers. With nTempNo 0 or 21
        // the switch matches nothing and this value is returned.
        int nColor = 0;
        // The switch dispatches on the template number alone. csContext matters only for resolving
        // the chosen resource, so a Context with a different configuration can give a different
        // color for the same number if the resource has qualified variants.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text1);
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text8);
                break;
            // Traced for nTempNo 9: the switch jumps to this label, getColor resolves
            // public_dark_color_sub_text9, and the break leaves with that int in nColor.
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text19);
                break;
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text20);
                break;
            // Case 22 follows 20 directly, matching the gap in the other switches.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text40);
                break;
            // nTempNo 41 reads sub_text41, the top of the handled range.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_sub_text41);
                break;
        }
        // The result is the dark sub text color, or 0 when no case matched.
        return nColor;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorDarkBorder(Context csContext, int nTempNo) {
        // 0 is again the result for unmatched numbers. ContextCompat.getColor throws
        // Resources.NotFoundException when a referenced color can't be resolved, so a missing
        // border resource surfaces as an exception, not as this 0.
        int nColor = 0;
        // This switch is the fourth of the dark family, and its case list matches the background,
        // main text and sub text lists entry for entry.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border1);
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border12);
                break;
            case TEMPLATE_NO_13:
                // For example, nTempNo 13 yields the ARGB int stored under
                // public_dark_color_border13.
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border19);
                break;
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border20);
                break;
            // The gap at 21 holds here too: 20 is followed directly by 22.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border40);
                break;
            // Border41 closes the handled range; 42 and above return 0.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_dark_color_border41);
                break;
        }
        // Returns the dark border color or 0.
        return nColor;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorThinBackground(Context csContext, int nTempNo) {
        // The thin resolvers mirror the dark ones, with thin_color resources and the same 0
        // fallback. For nTempNo 5 this returns public_thin_color_background5, while
        // GetStringColorDarkBackground returns public_dark_color_background5.
        int nColor = 0;
        // This switch has the same forty labels as the dark switches. Each template number has one
        // thin and one dark background, and the caller picks between them by which method it
        // calls, not by any argument.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background1);
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background19);
                break;
            // Template 20 is handled, but 21 is not, so only the 0 default covers it.
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background20);
                break;
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background40);
                break;
            // Case 41 is the last handled template in the thin background family.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_background41);
                break;
        }
        // Returns the thin background color or 0.
        return nColor;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorThinMainText(Context csContext, int nTempNo) {
        // This method is the integer counterpart of GetStringThinMainText. Both accept the same
        // template numbers, but this one returns a color int from R.color, while that one returns
        // text from R.string.
        int nColor = 0;
        // Case order and coverage match every other resolver: 1 to 20, then 22 to 41.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text1);
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text9);
                break;
            // nTempNo 10 resolves public_thin_color_main_text10.
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text19);
                break;
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text20);
                break;
            // Case 22 comes right after 20, with no case for 21.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text40);
                break;
            case TEMPLATE_NO_41:
                // Template 41 reads the last thin main text color; larger numbers fall out of the
                // switch.
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_main_text41);
                break;
        }
        // Returns the thin main text color int, or 0 for an unhandled template.
        return nColor;
    }
    /**
     * 色指定(文字列)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(文字列)
     */
    public static String GetStringThinMainText(Context csContext, int nTempNo) {
        // strColor starts as an empty string, not 0, so a number outside 1 to 20 and 22 to 41
        // returns "" rather than null.
        String strColor = "";
        // This switch has the same forty cases as the color resolvers, but each branch reads
        // R.string.public_thin_string_main_textN, a resource separate from
        // R.color.public_thin_color_main_textN. Nothing in this code keeps the two values in step.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                // Context.getString returns the string resource for the context's current locale
                // and configuration. For nTempNo 1 it is the text of
                // public_thin_string_main_text1, returned without any parsing.
                strColor = csContext.getString(R.string.public_thin_string_main_text1);
                break;
            case TEMPLATE_NO_2:
                strColor = csContext.getString(R.string.public_thin_string_main_text2);
                break;
            case TEMPLATE_NO_3:
                strColor = csContext.getString(R.string.public_thin_string_main_text3);
                break;
            case TEMPLATE_NO_4:
                strColor = csContext.getString(R.string.public_thin_string_main_text4);
                break;
            case TEMPLATE_NO_5:
                strColor = csContext.getString(R.string.public_thin_string_main_text5);
                break;
            case TEMPLATE_NO_6:
                strColor = csContext.getString(R.string.public_thin_string_main_text6);
                break;
            case TEMPLATE_NO_7:
                strColor = csContext.getString(R.string.public_thin_string_main_text7);
                break;
            case TEMPLATE_NO_8:
                strColor = csContext.getString(R.string.public_thin_string_main_text8);
                break;
            case TEMPLATE_NO_9:
                strColor = csContext.getString(R.string.public_thin_string_main_text9);
                break;
            case TEMPLATE_NO_10:
                strColor = csContext.getString(R.string.public_thin_string_main_text10);
                break;
            case TEMPLATE_NO_11:
                strColor = csContext.getString(R.string.public_thin_string_main_text11);
                break;
            case TEMPLATE_NO_12:
                strColor = csContext.getString(R.string.public_thin_string_main_text12);
                break;
            case TEMPLATE_NO_13:
                strColor = csContext.getString(R.string.public_thin_string_main_text13);
                break;
            case TEMPLATE_NO_14:
                strColor = csContext.getString(R.string.public_thin_string_main_text14);
                break;
            case TEMPLATE_NO_15:
                strColor = csContext.getString(R.string.public_thin_string_main_text15);
                break;
            case TEMPLATE_NO_16:
                strColor = csContext.getString(R.string.public_thin_string_main_text16);
                break;
            case TEMPLATE_NO_17:
                strColor = csContext.getString(R.string.public_thin_string_main_text17);
                break;
            case TEMPLATE_NO_18:
                strColor = csContext.getString(R.string.public_thin_string_main_text18);
                break;
            case TEMPLATE_NO_19:
                strColor = csContext.getString(R.string.public_thin_string_main_text19);
                break;
            case TEMPLATE_NO_20:
                strColor = csContext.getString(R.string.public_thin_string_main_text20);
                break;
            // 22 follows 20; for 21 the method returns the initial empty string.
            case TEMPLATE_NO_22:
                strColor = csContext.getString(R.string.public_thin_string_main_text22);
                break;
            case TEMPLATE_NO_23:
                strColor = csContext.getString(R.string.public_thin_string_main_text23);
                break;
            case TEMPLATE_NO_24:
                strColor = csContext.getString(R.string.public_thin_string_main_text24);
                break;
            case TEMPLATE_NO_25:
                strColor = csContext.getString(R.string.public_thin_string_main_text25);
                break;
            case TEMPLATE_NO_26:
                strColor = csContext.getString(R.string.public_thin_string_main_text26);
                break;
            case TEMPLATE_NO_27:
                strColor = csContext.getString(R.string.public_thin_string_main_text27);
                break;
            case TEMPLATE_NO_28:
                strColor = csContext.getString(R.string.public_thin_string_main_text28);
                break;
            case TEMPLATE_NO_29:
                strColor = csContext.getString(R.string.public_thin_string_main_text29);
                break;
            case TEMPLATE_NO_30:
                strColor = csContext.getString(R.string.public_thin_string_main_text30);
                break;
            case TEMPLATE_NO_31:
                strColor = csContext.getString(R.string.public_thin_string_main_text31);
                break;
            case TEMPLATE_NO_32:
                strColor = csContext.getString(R.string.public_thin_string_main_text32);
                break;
            case TEMPLATE_NO_33:
                strColor = csContext.getString(R.string.public_thin_string_main_text33);
                break;
            case TEMPLATE_NO_34:
                strColor = csContext.getString(R.string.public_thin_string_main_text34);
                break;
            case TEMPLATE_NO_35:
                strColor = csContext.getString(R.string.public_thin_string_main_text35);
                break;
            case TEMPLATE_NO_36:
                strColor = csContext.getString(R.string.public_thin_string_main_text36);
                break;
            case TEMPLATE_NO_37:
                strColor = csContext.getString(R.string.public_thin_string_main_text37);
                break;
            case TEMPLATE_NO_38:
                strColor = csContext.getString(R.string.public_thin_string_main_text38);
                break;
            case TEMPLATE_NO_39:
                strColor = csContext.getString(R.string.public_thin_string_main_text39);
                break;
            case TEMPLATE_NO_40:
                strColor = csContext.getString(R.string.public_thin_string_main_text40);
                break;
            // 41 is the highest template with a string here.
            case TEMPLATE_NO_41:
                strColor = csContext.getString(R.string.public_thin_string_main_text41);
                break;
        }
        // The result is whichever string the matched case stored, or the initial empty string.
        return strColor;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorThinSubText(Context csContext, int nTempNo) {
        // 0 is returned for unmatched numbers, as in every int resolver here.
        int nColor = 0;
        // Template N maps to public_thin_color_sub_textN for N from 1 to 20 and from 22 to 41.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text1);
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text19);
                break;
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text20);
                break;
            // Case 22 follows 20 directly, leaving 21 to the default.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text29);
                break;
            // For example, nTempNo 30 resolves public_thin_color_sub_text30.
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text40);
                break;
            // Sub_text41 is the last thin sub text color handled.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_sub_text41);
                break;
        }
        // Returns the thin sub text color or 0.
        return nColor;
    }
    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorThinBorder(Context csContext, int nTempNo) {
        // This resolver follows the same pattern for thin border colors, with 0 for any number
        // lacking a case, such as 21 or 42.
        int nColor = 0;
        // The labels match the thin background, thin main text and thin sub text switches, so all
        // four thin colors exist for exactly the same templates.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border1);
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border19);
                break;
            // Template 20 reads border20; the next handled number is 22.
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border20);
                break;
            // nTempNo 22 reads public_thin_color_border22.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border40);
                break;
            // Template 41 is the top of the range for thin borders.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_thin_color_border41);
                break;
        }
        // Returns the thin border color or 0.
        return nColor;
    }

    /**
     * 色指定(カラーコード)
     * @param csContext コンテキスト
     * @param nTempNo テンプレートNo
     * @return 色(カラーコード)
     */
    public static int GetStringColorCoupon(Context csContext, int nTempNo) {
        // Resolves a template's coupon color from the public_color_coupon_borderN resources.
        // Unlike the other families, coupons have no dark/thin split, so there is one coupon color
        // per template. Unknown numbers return 0.
        int nColor = 0;
        // This switch has the same label set as the other nine resolvers, so any template they
        // support has a coupon color too.
        switch (nTempNo) {
            case TEMPLATE_NO_1:
                // nTempNo 1 resolves public_color_coupon_border1 through the same
                // ContextCompat.getColor path as the other int resolvers.
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border1);
                break;
            case TEMPLATE_NO_2:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border2);
                break;
            case TEMPLATE_NO_3:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border3);
                break;
            case TEMPLATE_NO_4:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border4);
                break;
            case TEMPLATE_NO_5:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border5);
                break;
            case TEMPLATE_NO_6:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border6);
                break;
            case TEMPLATE_NO_7:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border7);
                break;
            case TEMPLATE_NO_8:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border8);
                break;
            case TEMPLATE_NO_9:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border9);
                break;
            case TEMPLATE_NO_10:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border10);
                break;
            case TEMPLATE_NO_11:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border11);
                break;
            case TEMPLATE_NO_12:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border12);
                break;
            case TEMPLATE_NO_13:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border13);
                break;
            case TEMPLATE_NO_14:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border14);
                break;
            case TEMPLATE_NO_15:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border15);
                break;
            case TEMPLATE_NO_16:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border16);
                break;
            case TEMPLATE_NO_17:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border17);
                break;
            case TEMPLATE_NO_18:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border18);
                break;
            case TEMPLATE_NO_19:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border19);
                break;
            case TEMPLATE_NO_20:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border20);
                break;
            // Case 22 follows 20; 21 has no coupon color and yields 0.
            case TEMPLATE_NO_22:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border22);
                break;
            case TEMPLATE_NO_23:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border23);
                break;
            case TEMPLATE_NO_24:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border24);
                break;
            case TEMPLATE_NO_25:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border25);
                break;
            case TEMPLATE_NO_26:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border26);
                break;
            case TEMPLATE_NO_27:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border27);
                break;
            case TEMPLATE_NO_28:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border28);
                break;
            case TEMPLATE_NO_29:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border29);
                break;
            case TEMPLATE_NO_30:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border30);
                break;
            case TEMPLATE_NO_31:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border31);
                break;
            case TEMPLATE_NO_32:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border32);
                break;
            case TEMPLATE_NO_33:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border33);
                break;
            case TEMPLATE_NO_34:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border34);
                break;
            case TEMPLATE_NO_35:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border35);
                break;
            case TEMPLATE_NO_36:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border36);
                break;
            case TEMPLATE_NO_37:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border37);
                break;
            case TEMPLATE_NO_38:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border38);
                break;
            case TEMPLATE_NO_39:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border39);
                break;
            case TEMPLATE_NO_40:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border40);
                break;
            // This is the last case of the last resolver. A new template number has to be added
            // here as well as in the other nine switches.
            case TEMPLATE_NO_41:
                nColor = ContextCompat.getColor(csContext, R.color.public_color_coupon_border41);
                break;
        }
        // Returns the coupon color, or 0 when no case matched.
        return nColor;
    }
}
