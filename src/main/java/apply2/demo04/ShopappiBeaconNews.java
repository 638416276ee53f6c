/*
 * Lists beacon news messages read from the local beacon database, one BeaconNewsView per message,
 * with any http or https URL in a message body turned into a bold colored link. onCreate applies
 * the template colors from preferences, runs the notification query and passes the list to
 * setupMessageListView, which builds and appends the rows.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.ibeacon.BeaconNewsView;
import apply2.demo04.structure.St_GeoFenceMessage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roukiru.RLib.RPreferences;

public class ShopappiBeaconNews extends Activity {

    private static final String TAG = ShopappiBeaconNews.class.getSimpleName();

    private Activity m_This = this;

    private DocMenuInfo m_docMenu = null;

    int m_nBGColor = Color.WHITE;
    int m_nDirectTextColor = Color.WHITE;
    int m_nItemTextColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopapp_ibeacon_news);
        m_docMenu = (DocMenuInfo) getIntent().getSerializableExtra(getString(
                R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		/* テンプレートカラーの適用 */
        RPreferences pre = new RPreferences(this, getString(R.string.PRE_NAME), Context
                .MODE_PRIVATE);
        // Template 1 is used when no template number has been saved yet.
        int nTempNo = pre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        m_nBGColor = DefShopapp.GetStringColorDarkBackground(this, nTempNo);
        m_nDirectTextColor = DefShopapp.GetStringColorThinMainText(this, nTempNo);
        m_nItemTextColor = DefShopapp.GetStringColorDarkBackground(this, nTempNo);
        findViewById(R.id.background).setBackgroundColor(m_nBGColor);
        ((TextView) findViewById(R.id.title)).setTextColor(m_nDirectTextColor);

        BeaconDataBaseOpenHelper dbHelper = new BeaconDataBaseOpenHelper(m_This);
        // データベースの値を取得
        List<St_GeoFenceMessage> list = dbHelper.select_100_notificaiton(dbHelper
                .getReadableDatabase());
        ViewGroup vg = (ViewGroup) m_This.findViewById(R.id.container_news);

        // Links are colored with the template's thin-background color, not with m_nItemTextColor.
        setupMessageListView(vg, list, DefShopapp.GetStringColorThinBackground(this, nTempNo));
    }

    /**
     * Compiles the URL pattern once per call and reuses it for every message, so list order is
     * kept and nothing is sorted or filtered.
     */
    private void setupMessageListView(ViewGroup vg, List<St_GeoFenceMessage> list, int
            backgroundColor) {
		/* ハイパーリンク用の正規表現パターンを設定 */
        Pattern pattern = Pattern.compile("(https?)://[-a-zA-Z0-9+&@#/%?=~_|$!:,.;]*[a-zA-Z0-9+&" +
                "@#/%?=~_|$]");

        // 本文中のURLをリンクに置き換えて表示
        for (St_GeoFenceMessage obj : list) {
            BeaconNewsView bnv = new BeaconNewsView(m_This);
            Matcher matcher = pattern.matcher(obj.description);
            // $0 inserts the whole match both as the href and as the visible text, and the color
            // attribute receives the int color written in decimal.
            String desc = matcher.replaceAll("<b><font color=\"" + backgroundColor + "\"><a " +
                    "href=\"$0\">$0</a></font></b>");
            // The timestamp is passed on unchanged, and the row view handles how it is shown.
            bnv.setContentParam(desc, obj.timestamp, m_nItemTextColor);
            vg.addView(bnv);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
