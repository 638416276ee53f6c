/*
 * Finds a nearby product by beacon scan and shows its popup. onCreate looks up the views, applies
 * the template colors and the menu title, builds the scan callback and the load-button handler,
 * and then requests the product list from the server. Only when that list comes back non-empty is
 * a BeaconReader created for the first product's UUID. After that, pressing the button starts a
 * scan, and the first product whose major and minor match and whose RSSI meets its proximity
 * threshold opens a popup. A timeout shows a notice dialog, and both paths reset the button and
 * progress bar, as onPause does when it stops the scan.
 */
package apply2.demo04;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import apply2.demo04.api.API_Get_iBeaconList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.api.HTTPConection.StResponseData;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.ibeacon.BeaconReader;
import apply2.demo04.popup.iBeaconProductPopupDialog;
import apply2.demo04.structure.St_iBeaconProduct;

import java.util.List;

import roukiru.RLib.RPreferences;

import timber.log.Timber;

public class ShopappiBeaconProduct extends FragmentActivity {

    /**
     * The full class string serves as the fragment tag for every dialog shown here.
     */
    protected static final String TAG = ShopappiBeaconProduct.class.toString();
    private LinearLayout mBackground;
    private TextView mTextTitle;
    private Button mButtonLoad;
    private ProgressBar mProgress;

    /**
     * Stays null until the product API succeeds, and is replaced by each later response.
     */
    private List<St_iBeaconProduct> list_product;

    /**
     * Stays null when the list is empty or no Bluetooth service exists, and the button handler and
     * onPause check for that.
     */
    BeaconReader m_BeaconReader;
    BeaconReader.ScanCallback m_ScanCallback;
    /**
     * Created in initializeBeaconReader and posted to m_hBeaconScanUI to reset the loading state
     * after a match.
     */
    private Runnable m_updateUI;

    /**
     * アクティビティ
     */
    private Activity m_csActivity = null;

    // Beacon 受信 ハンドラー
    private Handler m_hBeaconScanUI = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopapp_i_beacon_coupon);

        findViews();
        // initialize needs the views from findViews, and the request comes last so the callbacks
        // it leads to find the fields ready.
        initialize();
        executeAPI_get_ibeacon_list();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 読み込みステータスをリセット
        mProgress.setVisibility(View.INVISIBLE);
        // Resets the label that the button handler changes to "読み込み中", so returning to the screen
        // shows the idle state.
        mButtonLoad.setText("読み込み");
        if (m_BeaconReader != null) {
            m_BeaconReader.stopScan();
        }
    }

    private void findViews() {
        mBackground = (LinearLayout) findViewById(R.id.background);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mButtonLoad = (Button) findViewById(R.id.button_load);
        mProgress = (ProgressBar) findViewById(R.id.progress_loading);
        // The coupon list and its title start hidden, and nothing in this class shows them again.
        findViewById(R.id.list_coupon).setVisibility(View.GONE);
        findViewById(R.id.text_list_title).setVisibility(View.GONE);
    }

    private void initialize() {
        m_csActivity = this;
        RPreferences csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string
                .PRE_NAME), Context.MODE_PRIVATE);
        DocMenuInfo dMenu = (DocMenuInfo) getIntent().getSerializableExtra(
                m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

        /* ----------------------------------------------------------------------------------*
         | テンプレートカラー指定の間接色を適用						                            |
         * ---------------------------------------------------------------------------------- */
        int nTemplateNo = csRPre.GetPreferencesInt(m_csActivity.getString(R.string
                .PRE_KEY_TEMPLATE_NO), 1);
        mBackground.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this,
                nTemplateNo));
        mTextTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this,
                nTemplateNo));
        mTextTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTemplateNo));
        // The module name comes from the DocMenuInfo extra that the launching intent must carry.
        mTextTitle.setText(dMenu.m_strModuleName);

        m_ScanCallback = new BeaconReader.ScanCallback() {

            @Override
            public boolean onScan(String uuid, int rssi, int major, int minor) {
                // A scan can start only after list_product has been loaded, because the reader is
                // created only from a non-empty list.
                for (St_iBeaconProduct obj : list_product) {
                    // The uuid argument is not checked here, and the reader was created with the
                    // first product's UUID instead.
                    boolean isSameBeacon = obj.major == major && obj.minor == minor;
                    // RSSI values are negative dBm, so with proximity -70 a reading of -65 matches
                    // and -80 does not; the first matching product in list order wins.
                    if (isSameBeacon && rssi >= obj.proximity) {
                        // 商品のポップアップを表示
                        show_product_pop_up(obj);
                        // 表示を変更
                        m_hBeaconScanUI.post(m_updateUI);
                        // Returning true tells the reader that a product matched, and false that
                        // it did not.
                        return true;
                    }
                }
                // 該当する商品なし
                return false;
            }

            @Override
            public void onTimeout() {
                // 見つからずタイムアウト
                SimpleDialogFragment sdf = new SimpleDialogFragment();
                Bundle dlgArgs = new Bundle();
                dlgArgs.putString("KEY_TITLE", "通知");
                dlgArgs.putString("KEY_MESSAGE", "情報発信端末を検知できませんでした");
                dlgArgs.putString("KEY_POSITIVE_TEXT", "OK");
                dlgArgs.putBoolean("KEY_CANCELABLE", false);
                sdf.setArguments(dlgArgs);
                sdf.show(getSupportFragmentManager(), TAG);
                // A timeout resets the loading state directly here, while a match resets it
                // through m_updateUI.
                mProgress.setVisibility(View.INVISIBLE);
                mButtonLoad.setText("読み込み");
            }
        };

        mButtonLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no reader (list not loaded or empty, or no Bluetooth service), no scan
                // starts and the loading state is not shown.
                if (m_BeaconReader != null) {
                    m_BeaconReader.startScan(m_ScanCallback);
                    // 読み込み状態を表示
                    mProgress.setVisibility(View.VISIBLE);
                    mButtonLoad.setText("読み込み中");
                }
            }
        });
    }

    /**
     * The popup's button listener is empty, so closing is left to the dialog.
     */
    private void show_product_pop_up(St_iBeaconProduct product) {
        iBeaconProductPopupDialog dialog = new iBeaconProductPopupDialog();
        dialog.setBeacon(product);
        dialog.setCallbackListener(new iBeaconProductPopupDialog.ProductPopUpClickListener() {

            @Override
            public void onClickButton() {

            }
        });
        dialog.show(getSupportFragmentManager(), TAG);
        Timber.d("major - " + product.major + " | minor - " + product.minor);
    }

    /**
     * API 「ibeacon_list」を発行
     */
    private void executeAPI_get_ibeacon_list() {
        // リクエストするAPI
        new API_Get_iBeaconList(m_csActivity, new HTTPConection.ResponseCallback() {
            @Override
            public void onSuccess(StResponseData _stData, HTTPConection _api) {
                // 通信成功
                list_product = API_Get_iBeaconList.convertJson2Product(_stData.m_strResult);
                // A null or empty list creates no reader, so the load button stays inactive.
                if (list_product != null && list_product.size() > 0) {
                    // ビーコンを初期化
                    initializeBeaconReader();
                }
            }

            @Override
            public void onFailed(StResponseData _stData, HTTPConection _api) {
                // On failure only a non-cancelable notice is shown and no reader is created.
                SimpleDialogFragment sdf = new SimpleDialogFragment();
                Bundle dlgArgs = new Bundle();
                dlgArgs.putString("KEY_TITLE", "通知");
                dlgArgs.putString("KEY_MESSAGE", "通信に失敗しました");
                dlgArgs.putString("KEY_POSITIVE_TEXT", "OK");
                dlgArgs.putBoolean("KEY_CANCELABLE", false);
                sdf.setArguments(dlgArgs);
                sdf.show(getSupportFragmentManager(), TAG);
            }

            @Override
            public void onConnectionEnd(StResponseData _stData, HTTPConection _api) {
            }
        }).Connection("3");
    }

    /**
     * The list check repeats the caller's, so the method also holds up on its own.
     */
    private void initializeBeaconReader() {
        if (list_product != null && list_product.size() > 0) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context
                    .BLUETOOTH_SERVICE);
            // Only the first product's UUID is used, so products with other UUIDs can never match.
            String uuid = list_product.get(0).uuid;
            if (bluetoothManager != null) {
                m_BeaconReader = BeaconReader.create(bluetoothManager.getAdapter(), uuid);
            }
        }

        // m_updateUI is assigned even when no reader was created, but without a reader no scan can
        // post it.
        m_updateUI = new Runnable() {

            @Override
            public void run() {
                // ビーコン情報発見のため読み込み停止
                mProgress.setVisibility(View.INVISIBLE);
                mButtonLoad.setText("読み込み");
            }
        };
    }
}
