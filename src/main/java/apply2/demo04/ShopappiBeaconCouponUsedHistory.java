/*
 * Shows the history of used point tickets as a vertical list of rows built at runtime. onCreate
 * does the whole job in one pass: it reads the stored template number, applies the template colors
 * to the fixed views, queries the beacon database for used tickets and adds one
 * BeaconPointUsedHistoryView per ticket in the order the query returns them. A ticket whose point
 * value cannot be parsed as an integer gets no row and is only logged.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.ibeacon.BeaconPointUsedHistoryView;
import apply2.demo04.structure.St_PointTicket;

import java.util.List;

import roukiru.RLib.RPreferences;

import timber.log.Timber;

/**
 * ポイントの使用履歴を呼び出す画面です。
 * 同じレイアウトのViewを動的に生成し、取得した順番にコンテナへ配置しています。
 */
public class ShopappiBeaconCouponUsedHistory extends Activity {

    private static final String TAG = ShopappiBeaconCouponUsedHistory.class.getSimpleName();

    private DocMenuInfo m_docMenu = null;

    int m_nBGColor = Color.WHITE;
    int m_nDirectTextColor = Color.WHITE;
    int m_nItemTextColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopapp_point_used_history);
        m_docMenu = (DocMenuInfo) getIntent().getSerializableExtra(getString(
                R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		/* テンプレートカラーの適用 */
        RPreferences pre = new RPreferences(this, getString(R.string.PRE_NAME), Context
                .MODE_PRIVATE);
        // Template 1 is used when no template number has been saved yet.
        int nTempNo = pre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        m_nBGColor = DefShopapp.GetStringColorDarkBackground(this, nTempNo);
        m_nDirectTextColor = DefShopapp.GetStringColorThinMainText(this, nTempNo);
        // The item text color is taken from the same dark-background lookup as m_nBGColor, so the
        // rows get the same color value as the screen background.
        m_nItemTextColor = DefShopapp.GetStringColorDarkBackground(this, nTempNo);
        ((ScrollView) findViewById(R.id.background)).setBackgroundColor(m_nBGColor);
        ((TextView) findViewById(R.id.description)).setTextColor(m_nDirectTextColor);

        BeaconDataBaseOpenHelper dbHelper = new BeaconDataBaseOpenHelper(this);
        // データベースの値を取得
        List<St_PointTicket> list = dbHelper.select_used_point_ticket(dbHelper
                .getReadableDatabase());
        ViewGroup vg = (ViewGroup) findViewById(R.id.container_coupon_history);
        // An empty result adds nothing, leaving only the description text on screen.
        for (St_PointTicket obj : list) {
            try {
                // necessary_point is held as a string, for example "50" becomes 50, while "" or
                // "5pt" throws NumberFormatException.
                int usedPoint = Integer.valueOf(obj.necessary_point);
                BeaconPointUsedHistoryView view = new BeaconPointUsedHistoryView(this);
                view.setContentParam(obj.title, usedPoint, m_nItemTextColor);
                vg.addView(view);
            } catch (NumberFormatException e) {
                Timber.e("不正な整数フォーマット : " + obj.necessary_point);
                Timber.e(e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
