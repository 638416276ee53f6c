/*
 * Shows the user's beacon point balance, the lifetime total and the coupons that can still be
 * redeemed, and records each coupon the user spends. onCreate reads both point counts from the
 * shared preference data, applies the template colors, requests the ticket list and wires the
 * history button that opens the used-ticket screen. When the request succeeds, each ticket whose
 * expiration string is later than the current time becomes a BeaconCouponView. Each coupon view
 * calls back into onPointUsed, which refreshes the balance text and writes the ticket to the
 * used-history table.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.api.API_GetTicketList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.api.HTTPConection.StResponseData;
import apply2.demo04.ibeacon.BeaconCouponView;
import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_PointTicket;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roukiru.RLib.RPreferences;

import timber.log.Timber;

public class ShopappiBeaconPoint extends Activity implements BeaconCouponView.OnPointUsed {

    BeaconDataBaseOpenHelper m_dbHelper;
    Activity m_This = this;

    TextView m_tvReservedPoint = null;
    TextView m_tvFullTotalPoint = null;
    ViewGroup m_vgUsedHistory = null;
    LinearLayout m_llCoupon = null;

    int m_nBGColor = Color.WHITE;
    int m_nDirectTextColor = Color.WHITE;
    int m_nItemTextColor = Color.WHITE;

    /**
     * This executor is not given any tasks here and is only shut down in onDestroy.
     */
    private ExecutorService loadImageService = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopapp_point);
        m_dbHelper = new BeaconDataBaseOpenHelper(this);

        ViewGroup root = null;
        // findViewById keeps returning the same result after setContentView, so if R.id.root were
        // absent this loop would never end.
        while (root == null) {
            root = (ViewGroup) findViewById(R.id.root);
        }

        m_tvReservedPoint = (TextView) root.findViewById(R.id.reserved_point);
        m_tvFullTotalPoint = (TextView) root.findViewById(R.id.full_total_point);

        // ポイント数を取得して表示領域にセットする
        int point = ResourceManager2.GetInstance().GetPreferenceData().getBeaconPoint();
        // Both counts are read once here, and only the current balance is refreshed later, in
        // onPointUsed.
        int pointAll = ResourceManager2.GetInstance().GetPreferenceData().getBeaconPointAllTime();
        m_tvReservedPoint.setText(point + " pt");
        m_tvFullTotalPoint.setText(pointAll + " pt");
        m_vgUsedHistory = (ViewGroup) root.findViewById(R.id.used_history);
        m_llCoupon = (LinearLayout) root.findViewById(R.id.list_coupon);

		/* レイアウトの色を設定する */
        setupViewColor();
        // クーポンを表示する
        API_GetTicketList couponLoader = new API_GetTicketList(this, new HTTPConection
                .ResponseCallback() {

            @Override
            public void onSuccess(StResponseData _stData, HTTPConection _api) {
                // m_strResult is the raw JSON body, and the converter turns it into the ticket
                // list.
                List<St_PointTicket> list = API_GetTicketList
                        .convertJson2TicketCouponList(_stData.m_strResult);
                String currentTime = Utility.getDateTime();
                for (St_PointTicket obj : list) {
                    // This compares strings, not parsed dates, so the check is chronological only
                    // if both strings use the same fixed-width format, and a coupon that expires
                    // exactly now counts as expired.
                    boolean isAvailable = (obj.expiration_date.compareTo(currentTime) > 0);
                    if (isAvailable) {
                        // 有効期限内の場合、一覧に表示
                        BeaconCouponView bcv = new BeaconCouponView(m_This, (BeaconCouponView
                                .OnPointUsed) m_This);
                        bcv.setContentParam(obj, m_nItemTextColor);
                        m_llCoupon.addView(bcv);
                    }
                }
                Timber.d("ポイント取得成功");
            }

            @Override
            public void onFailed(StResponseData _stData, HTTPConection _api) {
                Timber.e("ポイント取得失敗");
            }

            @Override
            public void onConnectionEnd(StResponseData _stData, HTTPConection _api) {

            }
        });
        // Coupons appear only after onSuccess runs, and a failed request logs an error and leaves
        // the coupon list empty.
        couponLoader.Connection();

        // 使用履歴ボタンを押したときの動作を設定する
        SetupUsedHistoryButton();
    }

    @Override
    protected void onDestroy() {
        loadImageService.shutdown();
        super.onDestroy();
    }

    /**
     * Tapping the history area opens ShopappiBeaconCouponUsedHistory, which reads the rows that
     * onPointUsed inserts.
     */
    void SetupUsedHistoryButton() {
        m_vgUsedHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                m_This.startActivity(new Intent(m_This, ShopappiBeaconCouponUsedHistory.class));
            }
        });
    }

    /**
     * レイアウトに色を適用します。
     */
    void setupViewColor() {
        // This must run after setContentView, because it looks up and recolors views from that
        // layout.
        RPreferences pre = new RPreferences(this, getString(R.string.PRE_NAME), Context
                .MODE_PRIVATE);
        int nTempNo = pre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        m_nBGColor = DefShopapp.GetStringColorDarkBackground(this, nTempNo);
        m_nDirectTextColor = DefShopapp.GetStringColorThinMainText(this, nTempNo);
        // The reserved and total point numbers use this dark-background value as their text color.
        m_nItemTextColor = DefShopapp.GetStringColorDarkBackground(this, nTempNo);

        findViewById(R.id.background).setBackgroundColor(m_nBGColor);
        ((TextView) findViewById(R.id.reserved_point_title)).setTextColor(m_nDirectTextColor);
        ((TextView) findViewById(R.id.reserved_point)).setTextColor(m_nItemTextColor);
        ((TextView) findViewById(R.id.user_description)).setTextColor(m_nDirectTextColor);
        ((TextView) findViewById(R.id.full_total)).setTextColor(m_nDirectTextColor);
        ((TextView) findViewById(R.id.full_total_point_pre)).setTextColor(m_nItemTextColor);
        ((TextView) findViewById(R.id.full_total_point)).setTextColor(m_nItemTextColor);
        ((TextView) findViewById(R.id.full_total_point_end)).setTextColor(m_nItemTextColor);
        ((TextView) findViewById(R.id.view_used_history)).setTextColor(m_nItemTextColor);
        ((TextView) findViewById(R.id.view_used_history_mark)).setTextColor(m_nItemTextColor);
        ((TextView) findViewById(R.id.all_coupons)).setTextColor(m_nDirectTextColor);
    }

    /**
     * This method only reads the balance again and does not subtract points itself, so the
     * preference value has to be updated before the coupon view calls it.
     */
    @Override
    public void onPointUsed(St_PointTicket ticket) {
        // 表示内容を更新
        String strPoint = String.valueOf(ResourceManager2.GetInstance().GetPreferenceData()
                .getBeaconPoint());
        m_tvReservedPoint.setText(strPoint + " pt");
        // The helper's result is compared with -1, the value SQLiteDatabase.insert returns on
        // failure, and in that case only an error is logged.
        if (m_dbHelper.insert_used_point_ticket(m_dbHelper.getWritableDatabase(), ticket) == -1) {
            Timber.e("使用履歴への追加失敗");
        }
    }
}
