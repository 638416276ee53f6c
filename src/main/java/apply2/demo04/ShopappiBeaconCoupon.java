/*
 * Runs a coupon screen that pairs a server coupon list with a local SQLite copy and a Bluetooth
 * beacon scan. On create, it fetches the coupon list from the server, syncs it into the database,
 * and builds a display list with one coupon per minor group. On success it also creates the beacon
 * reader and the UI runnables. The load button starts a scan. Each major-4 beacon that matches a
 * valid stored coupon is recorded, replaced in the list and shown in a popup. Using a coupon
 * lowers its remaining count, rebuilds the list and saves use info. Error dialogs close the screen
 * for server-side failures.
 */
package apply2.demo04;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import apply2.demo04.ap2.ExpandableHeightListView;
import apply2.demo04.api.API_Get_iBeaconList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.ibeacon.BeaconCouponUseInfoDelegate;
import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.ibeacon.BeaconReader;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.popup.iBeaconCouponPopupDialog;
import apply2.demo04.structure.St_iBeaconCoupon;

import java.util.ArrayList;
import java.util.List;

import roukiru.RLib.RPreferences;

/**
 * Uses the beacon API level on the whole class because the reader needs the Bluetooth LE support
 * added at that level. Implements the dialog button listener so that it gets clicks from the
 * SimpleDialogFragment notices shown by showDialog.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ShopappiBeaconCoupon extends FragmentActivity
        implements SimpleDialogFragment.OnButtonClickListener {
    protected static final String TAG = ShopappiBeaconCoupon.class.toString();
    /**
     * Set to this in initialize, which onCreate runs before the API call that passes this field as
     * its context.
     */
    private Activity     m_csActivity = null;
    private LinearLayout mBackground;
    private TextView     mTextTitle;
    private Button mButtonLoad;
    private TextView mTextListTitle;
    private ExpandableHeightListView mList;
    private iBeaconCouponAdapter mAdapter;
    private ProgressBar mProgress;
    private TextView mTextDesicription;

    /**
     * Backing list of the adapter. ArrayAdapter keeps this same list, so it is only changed in
     * place (clear, addAll, add, remove) and never reassigned; after each change m_updateListUI
     * tells the adapter to redraw.
     */
    private final List<St_iBeaconCoupon> list_display = new ArrayList<St_iBeaconCoupon>();
    // サーバの一覧 (DBに無い表示用の項目の元)
    private List<St_iBeaconCoupon> m_listServer = new ArrayList<St_iBeaconCoupon>();
    private BeaconDataBaseOpenHelper m_dbHelper;
    private BeaconCouponUseInfoDelegate m_couponUseInfoDelegate;
    /**
     * Bound to the main looper so that the runnables posted from the scan and coupon callbacks
     * touch views on the UI thread.
     */
    private Handler m_hBeaconScanUI = new Handler(Looper.getMainLooper());
    /**
     * Both runnables are created only in initializeBeaconReader, which runs on a successful fetch.
     * Scanning needs m_BeaconReader, which is made in that same call, so the scan path always
     * finds them set.
     */
    private Runnable m_updateUI;
    private Runnable m_updateListUI;

    // ibeacon
    BeaconReader m_BeaconReader;
    /**
     * Built in initialize and given to startScan each time the load button is pressed.
     */
    BeaconReader.ScanCallback m_ScanCallback;

    // setup task ids
    private static final int ID_SHOW_BEACON_NOT_FOUND_DIALOG = 0;
    /**
     * These ids index TAG_DIALOG, so each value must match the position of its tag in that array.
     */
    private static final int ID_SHOW_BEACON_NOT_FOUND_IN_SERVER = 1;
    private static final int ID_SHOW_CONNECTION_FAILED_DIALOG = 2;

    // DIALOG TAG
    private static final String TAG_DIALOG[] = new String[] {
            "showBeaconNotFoundDialog",
            "showBeaconNotFoundInServerDialog",
            "showConnectionFailedDialog",
    };

    // dialog
    private SimpleDialogFragment m_dlgCache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopapp_i_beacon_coupon);

        m_dbHelper = new BeaconDataBaseOpenHelper(this);
        m_couponUseInfoDelegate = BeaconCouponUseInfoDelegate.create(this);
        m_couponUseInfoDelegate.onCreate();

        findViews();
        // initialize must run after findViews, since it styles the found views. It must also run
        // before the API call, since it sets m_csActivity, which that call uses as its context.
        initialize();

        // 前準備
        executeAPI_get_ibeacon_list();
    }

    /**
     * Everything after the fetch happens in onSuccess: the list, the adapter, the reader and the
     * runnables. If the fetch fails, only the connection-failed dialog appears, and confirming it
     * finishes the activity.
     */
    private void executeAPI_get_ibeacon_list() {
        API_Get_iBeaconList api = new API_Get_iBeaconList(m_csActivity, new HTTPConection.ResponseCallback() {

            @Override
            public void onSuccess(HTTPConection.StResponseData _stData, HTTPConection _api) {
                List<St_iBeaconCoupon> list_coupon =
                        API_Get_iBeaconList.convertJson2CouponList(_stData.m_strResult);
                // Kept so that copyServerFields can later fill in the display-only fields that the
                // database rows lack.
                m_listServer = list_coupon;
                // delete first
                m_dbHelper.deleteCouponIfNotExists(list_coupon);

                // upsert to SQLite 3
                m_dbHelper.upsertList(list_coupon);

                // select from SQL to create display list
                list_display.addAll(setupDisplayBeacon(m_dbHelper.selectAll_coupon()));

                // The adapter is made here, not in onCreate, so mAdapter stays null until the
                // first successful fetch.
                mAdapter = new iBeaconCouponAdapter(
                        ShopappiBeaconCoupon.this,
                        R.layout.adapter_ibeacon_coupon,
                        list_display);
                mList.setAdapter(mAdapter);

                // Hides the list heading when no group qualified; m_updateListUI shows it again
                // once the list has entries.
                if (list_display.size() == 0) {
                    mTextListTitle.setVisibility(View.GONE);
                }

                // The reader scans for a single UUID, taken from the first server coupon. An empty
                // or null list leaves it empty, so no reader is created.
                String strBleUid = "";
                if (list_coupon != null && !list_coupon.isEmpty()) {
                    strBleUid = list_coupon.get(0).uuid;
                }
                // beacon
                // Bluetoothの初期化
                initializeBeaconReader(strBleUid);

                // With no server coupons, the not-in-server notice is shown, and confirming it
                // finishes the activity.
                if (list_coupon == null || list_coupon.size() <= 0) {
                    showBeaconNotFoundInServerDialog();
                }
            }

            @Override
            public void onFailed(HTTPConection.StResponseData _stData, HTTPConection _api) {
                showConnectionFailedDialog();
            }

            @Override
            public void onConnectionEnd(HTTPConection.StResponseData _stData, HTTPConection _api) {
                // nothing;
            }
        });
        api.Connection("4");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the progress UI along with stopping the scan, so returning to the screen shows
        // the idle state.
        mProgress.setVisibility(View.INVISIBLE);
        mButtonLoad.setText("読み込み");

        if (m_BeaconReader != null) {
            // Beacon 読み込み中なら停止もする
            m_BeaconReader.stopScan();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the delegate opened in onCreate and drops the reference before the superclass
        // teardown.
        m_couponUseInfoDelegate.onDestroy();
        m_couponUseInfoDelegate = null;
        super.onDestroy();
    }

    private void findViews() {
        mBackground = (LinearLayout)findViewById(R.id.background);
        mTextTitle = (TextView)findViewById(R.id.text_title);
        mButtonLoad = (Button)findViewById(R.id.button_load);
        mList = (ExpandableHeightListView)findViewById(R.id.list_coupon);
        mProgress = (ProgressBar)findViewById(R.id.progress_loading);
        mTextDesicription = (TextView)findViewById(R.id.text_description);
        mTextListTitle = (TextView)findViewById(R.id.text_list_title);
    }

    private void initialize() {
        // 各種初期化
        m_csActivity = this;

       RPreferences      csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        DocMenuInfo dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

        // テンプレート情報
        int nTemplateNo = csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        // 背景色
        mBackground.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, nTemplateNo));

        // 見出し
        mTextTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, nTemplateNo));
        mTextTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTemplateNo));
        mTextTitle.setText(dMenu.m_strModuleName);
        mTextDesicription.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTemplateNo));
        mTextListTitle.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, nTemplateNo));
        mTextListTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, nTemplateNo));

        // beacon
        m_ScanCallback = new BeaconReader.ScanCallback() {

            // Returns true only when a major-4 beacon maps to a valid stored coupon. That coupon
            // is then stamped, shown and the progress UI reset; any other beacon returns false and
            // changes nothing.
            @Override
            public boolean onScan(String uuid, int rssi, int major, int minor) {

                boolean bRet = false;
                // major 4 はクーポン用ビーコン
                if (4 == major) {

                    final int my_visit_count = ResourceManager2.GetInstance().GetPreferenceData().my_visit_count;

                    // Looks up by the beacon minor, the user visit count and the signal strength;
                    // a null result means the beacon is ignored.
                    St_iBeaconCoupon scannedCoupon = m_dbHelper.findValidCoupon(minor, my_visit_count, rssi);
                    if (scannedCoupon != null) {
                        // Fills title, description, image and expiry display text from the server
                        // list before the coupon is stored and shown.
                        copyServerFields(scannedCoupon);

                        updateAndDisplayCoupon(scannedCoupon);
                        m_hBeaconScanUI.post(m_updateUI);
                        bRet = true;
                    }
                }

                return  bRet;
            }
            // Called when a scan ends with no accepted beacon. It shows the not-found notice,
            // which only dismisses, and puts the button back to its idle label.
            @Override
            public void onTimeout() {
                showBeaconNotFoundDialog();
                mProgress.setVisibility(View.INVISIBLE);
                mButtonLoad.setText("読み込み");
            }
        };
        // 読み込みボタンクリックイベント
        mButtonLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no reader exists, as when the server sent no UUID or no
                // Bluetooth manager was available.
                if (m_BeaconReader != null) {
                    m_BeaconReader.startScan(m_ScanCallback);
                    mProgress.setVisibility(View.VISIBLE);
                    mButtonLoad.setText("読み込み中");
                }
            }
        });



        mList.setFocusable(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                ListView listView = (ListView)parent;
                // The item is the display entry itself, so changes made by clickCouponUseButton
                // land on the same object the list holds.
                final St_iBeaconCoupon item = (St_iBeaconCoupon)listView.getItemAtPosition(position);

                iBeaconCouponPopupDialog dialog = new iBeaconCouponPopupDialog();
                dialog.setBeacon(item);
                dialog.setCallbackListener(new iBeaconCouponPopupDialog.OnClickListener() {
                    @Override
                    public void onClickButton(iBeaconCouponPopupDialog dlg, int id) {
                        // Button id 102 only closes the popup; every other id uses the coupon and
                        // resets both the progress UI and the list.
                        dlg.dismiss();
                        // 102 以外のボタンでクーポンを使用する
                        if (id != 102) {
                            clickCouponUseButton(item);
                            m_hBeaconScanUI.post(m_updateUI);
                            m_hBeaconScanUI.post(m_updateListUI);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), TAG);
            }

        });
    }

    /**
     * クーポン情報をグループ（minor）ごとに1件へまとめ、表示用一覧を作る。
     * - 訪問回数に達していないものは除外
     */
    private List<St_iBeaconCoupon> setupDisplayBeacon(List<St_iBeaconCoupon> _original) {

        // Walks the stored coupons and keeps, per minor, the first one whose visit_number is at
        // most the user visit count. For example, with a visit count of 3 and rows for minor 3
        // with visit numbers 5 then 2, the first is skipped and the second kept.
        final int my_visit_count = ResourceManager2.GetInstance().GetPreferenceData().my_visit_count;
        // 対象をグループで選出
        SparseArray<St_iBeaconCoupon> listGroup = new SparseArray<St_iBeaconCoupon>();
        for (St_iBeaconCoupon from : _original) {
            copyServerFields(from);
            // A later coupon with the same minor is dropped once a group already holds one, so
            // each group is shown once.
            St_iBeaconCoupon c = listGroup.get(from.minor);
            boolean isTargetVisitGroup = from.visit_number <= my_visit_count;
            if (c == null && isTargetVisitGroup) {
                listGroup.append(from.minor, from);
            }
        }
        // 一覧化
        List<St_iBeaconCoupon> display = new ArrayList<St_iBeaconCoupon>();
        // SparseArray keeps its keys sorted, so the display list comes out in ascending minor
        // order. For example, minors added as 5, 1, 3 are listed as 1, 3, 5.
        final int groupSize = listGroup.size();
        for (int i = 0; i < groupSize; i++) {
            display.add(listGroup.valueAt(i));
        }
        return display;
    }



    /**
     * DBに無い表示用の項目 (題名、説明、画像、期限の表示) をサーバの一覧から同じidのものを写す
     */
    private void copyServerFields(St_iBeaconCoupon coupon) {
        // Matches by id across the whole server list; if several server entries share the id, the
        // last one wins. With no match, the coupon is left unchanged.
        for (St_iBeaconCoupon server : m_listServer) {
            if (server.id.equals(coupon.id)) {
                coupon.title = server.title;
                coupon.description = server.description;
                coupon.image_url = server.image_url;
                coupon.expiration_date_display = server.expiration_date_display;
            }
        }
    }

    /**
     * クーポン情報を更新し、表示する
     * @param coupon 表示対象クーポン
     */
    private void updateAndDisplayCoupon(final St_iBeaconCoupon coupon) {

        // update local database
        coupon.last_scan_date = Utility.getDateTime();
        // Writes the scan time to the database before the popup, so the found state is stored even
        // if the popup is dismissed.
        m_dbHelper.setCouponFound(coupon);

        // display popup, update list
        upsertDisplayCoupon(coupon);
        // The list refresh is posted to the main thread, while the popup below is shown directly
        // from this call.
        m_hBeaconScanUI.post(m_updateListUI);

        iBeaconCouponPopupDialog.OnClickListener callbackUse = new iBeaconCouponPopupDialog.OnClickListener() {
            @Override
            public void onClickButton(iBeaconCouponPopupDialog dialog, int id) {
                dialog.dismiss();
                // Only button id 101 uses the coupon here; any other id just closes the popup.
                switch (id) {
                    case 101:
                                clickCouponUseButton(coupon);
                        break;
                    default:
                        break;
                }
            }
        };
                showCouponPopup(coupon, callbackUse);

    }

    private void showCouponPopup(St_iBeaconCoupon beacon, iBeaconCouponPopupDialog.OnClickListener callbackUse) {
        iBeaconCouponPopupDialog dialog = new iBeaconCouponPopupDialog();
        dialog.setBeacon(beacon);
        dialog.setCallbackListener(callbackUse);
        dialog.show(getSupportFragmentManager(), TAG);
    }

    private void clickCouponUseButton(St_iBeaconCoupon beacon) {
        // decrement coupon remain count
        --beacon.remain;
        // The remaining count is lowered in memory and then saved. For example, a coupon with
        // remain 1 drops to 0 and its group is removed from the list below.
        m_dbHelper.updateCoupon(beacon);

        // remove coupon from render list
        if (beacon.remain <= 0) {
            removeDisplayCouponByGroup(beacon.minor);
        }
        // update dataset
        list_display.clear();
        // The display list is rebuilt from the database in place, so it reflects the new remain
        // value after the removal above.
        list_display.addAll(setupDisplayBeacon(m_dbHelper.selectAll_coupon()));
        //refresh ui
        m_hBeaconScanUI.post(m_updateListUI);

        // Records the use through the delegate, then shows a non-cancelable confirmation. It is
        // not stored in m_dlgCache, so onButtonClick does not finish the activity for it.
        m_couponUseInfoDelegate.saveCouponUseInfo(beacon);
        SimpleDialogFragment sdf = new SimpleDialogFragment();
        Bundle args = new Bundle();

        args.putString("KEY_TITLE", "クーポン使用");
        String message = "クーポンを使用しました";
        args.putString("KEY_MESSAGE", message);
        args.putString("KEY_NEUTRAL_TEXT", "OK");
        args.putBoolean("KEY_CANCELABLE", false);
        sdf.setArguments(args);
        sdf.show(getSupportFragmentManager(), "use_coupon");
    }

    /**
     * 一覧にある同じグループのクーポンを置き換える。
     */
    private void upsertDisplayCoupon(St_iBeaconCoupon beacon) {
        // Finds the first display entry with the same minor and puts the new coupon at that same
        // index. For example, with minors [1, 3, 5] a scanned minor 3 replaces position 1. A minor
        // not on the list, such as 4, changes nothing, so a scan never adds a new row.
        int index = 0;
        St_iBeaconCoupon found = null;
        for (St_iBeaconCoupon c : list_display) {
            if (c.minor == beacon.minor) {
                // display a group once
                found = c;
                break;
            }
            ++index;
        }

        if (found != null) {
            list_display.remove(found);
            list_display.add(index, beacon);
        }
    }
    /**
     * Removes only the first entry of the given minor; since the list holds one entry per group,
     * that clears the group.
     */
    private void removeDisplayCouponByGroup(int group) {
        St_iBeaconCoupon found = null;
        for (St_iBeaconCoupon c : list_display) {
            if (c.minor == group) {
                // display a group once
                found = c;
                break;
            }
        }

        if (found != null) {
            list_display.remove(found);
        }
    }

    // beacon functions
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initializeBeaconReader(String strUuid) {
        // A reader is made only for a non-empty UUID and an available Bluetooth manager. Otherwise
        // m_BeaconReader stays null and the load button does nothing.
        if (strUuid != null && !strUuid.isEmpty()) {
            BluetoothManager bluetoothManager =
                    (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                m_BeaconReader = BeaconReader.create(bluetoothManager.getAdapter(), strUuid);
            }
        }

        // Created whether or not a reader was made, so the coupon-use path can post both runnables
        // even with no scanning.
        m_updateUI = new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.INVISIBLE);
                mButtonLoad.setText("読み込み");
            }
        };
        m_updateListUI = new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                // The heading visibility is only switched when the list size and the current state
                // disagree: shown when entries exist and it is gone, hidden when empty and it is
                // visible.
                final int TEXT_VIEW_STATE = mTextListTitle.getVisibility();
                if (list_display.size() > 0
                        && View.GONE == TEXT_VIEW_STATE) {
                    mTextListTitle.setVisibility(View.VISIBLE);
                } else if (list_display.size() <= 0
                        && View.VISIBLE == TEXT_VIEW_STATE) {
                    mTextListTitle.setVisibility(View.GONE);
                }
            }
        };
    }



    /**
     * Binds each display coupon to a row showing its title and expiry text, reusing rows through a
     * ViewHolder kept in the view tag.
     */
    private class iBeaconCouponAdapter extends ArrayAdapter<St_iBeaconCoupon> {
        private LayoutInflater mInflater;

        iBeaconCouponAdapter(Context context, int resourceId, List<St_iBeaconCoupon> list) {
            super(context, resourceId, list);

            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated and its holder attached only when no recycled view is offered;
            // otherwise the stored holder is reused.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.adapter_ibeacon_coupon, parent, false);

                holder = new ViewHolder();
                holder.mTitle = (TextView)convertView.findViewById(R.id.text_title_coupon);
                holder.mDateTime = (TextView)convertView.findViewById(R.id.text_datetime);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            // 値設定
            St_iBeaconCoupon item  = getItem(position);
            // The title is set only when present. The expiry text is set only for coupons with a
            // limited period.
            if (item != null)
            {
                if (item.title != null) {
                    holder.mTitle.setText(item.title);
                }
                if (!item.isInfinitePeriod()) {
                    holder.mDateTime.setText(item.expiration_date_display);
                }
            }

            return convertView;
        }

        class ViewHolder
        {
            TextView mTitle;
            TextView mDateTime;

            ViewHolder()
            {
                // 初期化
                mTitle = null;
                mDateTime = null;
            }
        }
    }

    /**
     * message dialog
     */
    private void showBeaconNotFoundDialog() {
        String title = "通知";
        String message = "情報発信端末を検知できませんでした";
        showDialog(title, message, TAG_DIALOG[ID_SHOW_BEACON_NOT_FOUND_DIALOG]);
    }

    private void showBeaconNotFoundInServerDialog() {
        String title = "通知";
        String message = "検知可能な情報発信端末が設定されていません";
        // Dialog を表示する
        showDialog(title, message, TAG_DIALOG[ID_SHOW_BEACON_NOT_FOUND_IN_SERVER]);
    }

    private void showConnectionFailedDialog() {
        String title = "通知";
        String message = "通信に失敗しました";
        // Dialog を表示する
        showDialog(title, message, TAG_DIALOG[ID_SHOW_CONNECTION_FAILED_DIALOG]);
    }

    /**
     * All three notices go through here with an OK positive button and no cancel. The fragment is
     * kept in m_dlgCache so that onButtonClick can dismiss it.
     */
    private void showDialog(String title, String msg, String tag) {
        SimpleDialogFragment sdf = new SimpleDialogFragment();

        Bundle dlgArgs = new Bundle();
        dlgArgs.putString("KEY_TITLE", title);
        dlgArgs.putString("KEY_MESSAGE", msg);
        dlgArgs.putString("KEY_POSITIVE_TEXT", "OK");
        dlgArgs.putBoolean("KEY_CANCELABLE", false);
        sdf.setArguments(dlgArgs);

        sdf.show(getSupportFragmentManager(), tag);

        // 自分のDialogとして記憶
        m_dlgCache = sdf;
    }

    // ダイアログのボタンを押したときのイベントリスナー
    @Override
    public void onButtonClick(String tag, Dialog dlg, int which) {
        // キャッシュがあれば閉じる
        if (DialogInterface.BUTTON_POSITIVE == which && m_dlgCache != null) {
            // Acts only on the positive button of a dialog cached by showDialog. The not-in-server
            // and connection-failed tags then finish the activity, while the beacon-not-found tag
            // only closes the notice.
            m_dlgCache.dismiss();
            m_dlgCache = null;

            // ダイアログのボタンに応じた処理など
            // ダイアログ生成時に指定したタグで識別できる

            if (tag.equals(TAG_DIALOG[ID_SHOW_BEACON_NOT_FOUND_IN_SERVER])
                    || tag.equals(TAG_DIALOG[ID_SHOW_CONNECTION_FAILED_DIALOG])) {
                // 終了
                m_csActivity.finish();
            }
        }
    }

    private boolean passedOverOneDay(String datetime) {
        final String currentTime = Utility.getDateTime();
        int passedDay = currentTime.compareTo(datetime);
        return (passedDay >= 1);
    }

}
