package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApiInfo;

/**
 * ArByteDataApiリクエスト首尾情報ホルダークラス.
 * <p>AR機能用の画像/圧縮フォルダの取得用APIのリクエストに必要な
 * 情報を束ね、保持するクラス.</p>
 */
public class ArByteDataApiInfoHolder extends BaseApiInfo {

    // 動的情報のみため1クラスで済む（コンテンツ毎に生成すること）
    private final String m_strContentFileUrl;  // コンテンツファイルURL

    /**
     * コンテンツファイルURLの取得.
     * @return コンテンツファイルURL
     */
    public String getContentFileUrl() {
        return m_strContentFileUrl;
    }

    /**
     * コンストラクタ.
     * @param strUrl コンテンツファイルURL
     */
    public ArByteDataApiInfoHolder(String strUrl) {
        // Build one holder per content file. The URL is used as the whole request URL, with no
        // parameters added.
        m_strContentFileUrl = strUrl;
    }
}
