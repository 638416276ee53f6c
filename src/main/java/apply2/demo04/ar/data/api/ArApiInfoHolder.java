/*
 * Holds the app ID, read once from string resources, and the two fixed API URLs built from the
 * shared API path. Request classes read the ID from an instance and the URLs through static
 * getters. Instances come only from create, because the constructor needs a Context to read the
 * resource.
 */
package apply2.demo04.ar.data.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.lib.api.BaseApiInfo;

/**
 * ArApiリクエスト首尾情報ホルダークラス.
 * <p>AR機能用のAPIリクエストに必要な情報を束ね、保持するクラス.</p>
 */
public final class ArApiInfoHolder extends BaseApiInfo {

    /**
     * Both URLs are fixed when the class loads, from Define.URL_PATH_TO_API, so they are the same
     * for every instance and app ID.
     */
    private static final String URL_AR_BASIC_SETTING =
            Define.URL_PATH_TO_API + "ar_basic_setting.php";
    private static final String URL_AR_CONTENT = Define.URL_PATH_TO_API + "ar.php";

    // リソースから読み取り
    private final String c_strAppId;

    /**
     * インスタンス生成.
     * @param context インスタンス化に使用するContext（resources取得用）
     * @return ArApiInfoHolderインスタンス
     */
    static public ArApiInfoHolder create(Context context) {
        return new ArApiInfoHolder(context);
    }

    /**
     * AR機能基本設定取得用APIのURL取得.
     * @return APIのURL
     */
    static public String getUrlToBasicSettingApi() {
        return URL_AR_BASIC_SETTING;
    }

    /**
     * AR機能コンテンツ取得用APIのURL取得.
     * @return APIのURL
     */
    static public String getUrlToContentApi() {
        return URL_AR_CONTENT;
    }

    /**
     * アプリID取得.
     * <p>リソースの"app_id"文字列から取得.</p>
     * @return アプリID
     */
    public String getAppId() {
        return c_strAppId;
    }

    /**
     * コンストラクタ.
     * <p>リソース読み取りを行うため、外部からインスタンス生成させない.</p>
     * @param context リソースに使用するContext
     */
    private ArApiInfoHolder(Context context) {
        // The Context is used here and not stored, so the holder keeps only the resolved string.
        c_strAppId = context.getString(R.string.app_id);
    }
}
