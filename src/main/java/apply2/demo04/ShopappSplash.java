/*
 * Splash screen that restarts the beacon scan service, loads the menu and category lists, and then
 * opens the next screen. onCreate starts a background Observable that runs requestMenuInfo.
 * requestMenuInfo reads cached data from the local DB when offline. When online it downloads the
 * menu, syncs it into the DB and may refresh the map tables. Its results land in the shared
 * m_menus and m_aryCategory fields, which are later adjusted by the app-info callback and read by
 * setupSettingFlags and checkAndStartActivity. A failed load shows an error dialog that finishes
 * the activity.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import apply2.demo04.ibeacon.BeaconScanService;
import apply2.demo04.ibeacon.BeaconVisitInfoDelegate;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.AppInfoRepository;
import apply2.demo04.repository.GachaRepository;
import apply2.demo04.repository.PachiSlotRepository;
import apply2.demo04.repository.Repositories;
import apply2.demo04.resource.IResource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * splash screen
 */
public class ShopappSplash extends Activity {
    /**
     * ResourceManager2 is initialized before the background load starts because
     * checkAndStartActivity later reads its preference data.
     */
    @Override
    public void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        m_csActivity = this;

        // リソースマネージャーを初期化
        ResourceManager2.GetInstance().Initialize(getApplicationContext());

        // VERSION CHECK
        if (Build.VERSION.SDK_INT >= 18) {
            // On API 18 and above, a running BeaconScanService is stopped before startService, so
            // the service is always restarted rather than left running as it was. Below API 18 it
            // is not started here at all.
            if (isBeaconServiceAlive()) {
                stopService(new Intent(this, BeaconScanService.class));
            }
            startService(new Intent(this, BeaconScanService.class));
        }

        // The delegate is created and started here and released in onDestroy, which also nulls it.
        m_visitInfoDelegate = BeaconVisitInfoDelegate.create(this);
        m_visitInfoDelegate.onCreate();

        // アプリ版 i-Beacon更新回数をリセットする
        m_visitInfoDelegate.flushVisitInfo();

        // The load runs on a new thread because requestMenuInfo does network and DB I/O, and
        // emissions are observed on the main thread. A negative menu result becomes onError, which
        // reaches showErrorDialog.
        _currentState = Observable.unsafeCreate(subscriber -> {
            final long timeStart = System.currentTimeMillis();
            // timeStart is taken before loading so the minimum splash time below includes network
            // and DB time.
            final int menuResult = requestMenuInfo();

            if(menuResult < 0) {
                Timber.e("Error");
                subscriber.onError(new IllegalStateException("menu info: " + menuResult));
                return;
            }

            App app = (App) getApplication();
            // The request is built from whether "slot" and "pachi" are keys of m_menus after
            // requestMenuInfo has filled it. The callback may then remove those keys before the
            // flags are written.
            app.repositories()
                    .appInfo()
                    .setup(succeeded -> {
                        // NOTE: SLOT/PACHISLOTがサーバーに存在し、表示する設定の場合のみ、
                        // メニューとして表示する
                        if (succeeded.existsSlot && !succeeded.displaySlot) {
                            m_menus.remove("slot");
                        }
                        if (succeeded.existsPachiSlot && !succeeded.displayPachiSlot) {
                            m_menus.remove("pachi");
                        }

                        setupSettingFlags(m_menus);

                        // 一定以上の時間経過を担保するため、time diffから算出されたtime spanを設定する
                        final long diff = System.currentTimeMillis() - timeStart;
                        // span is the time still needed to reach 1500 ms. If loading took 400 ms,
                        // span is 1100 and the timer waits 1100 ms. If it took 2000 ms, span is
                        // -500 and the timer fires at once with 0.
                        final long span = 1500 - diff;

                        // delay until at least 1.5 seconds have passed.
                        Observable.timer(span > 0 ? span : 0, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(n -> checkAndStartActivity())
                                .doOnError(e -> finish())
                                .subscribe();

                        // The outer stream completes right after the timer is scheduled, without
                        // waiting for it. Navigation happens only through the timer chain.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }, new AppInfoRepository.Request(m_menus.containsKey("slot"), m_menus.containsKey("pachi")));
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> {}, e -> showErrorDialog());
    }

    @Override
    public void onDestroy() {
        // Unsubscribing the pending load keeps its main-thread callbacks, including the error
        // dialog, from running after the activity is destroyed.
        m_visitInfoDelegate.onDestroy();
        m_visitInfoDelegate = null;

        if (!_currentState.isUnsubscribed()) {
            _currentState.unsubscribe();
        }

        super.onDestroy();
    }

    /***
     * メニューリスト一覧の取得
     * 
     * @return 成功:0、エラー:-1
     **/
    private int requestMenuInfo() {
        // Returns 0 on success and -1 if the DB cannot be opened or the download or parse fails. A
        // nonzero result from requestMapInfo is passed through unchanged. Offline, the cached data
        // is loaded from shopapp2.db (version 8) and nothing is written.
        if (!RDeviceManager.isNetWorkConnected(m_csActivity)) {
            // 通信できなかったので、DBからデータを取得する
            RDBShopapp csDB = new RDBShopapp();

            // DB Open
            if (!csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
                // DB openに失敗
                return -1;
            }

            // メニューとカテゴリを取得
            csDB.getMenuInfo(m_menus);
            // Replaces m_aryCategory with the stored category table.
            m_aryCategory = csDB.GetCategoryInfoTable(null, null);

            // DB close
            csDB.CloseDB();
        }
        else {
            // メニューデータを取得
            // アプリIDの取得
            int applicationID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

            // The application ID is parsed from the app_id string resource. A null stream counts
            // as a failed download.
            InputStream isMenuXml = HttpRequest.PostGetMenuData(applicationID);
            if (isMenuXml == null) {
                // メニューデータの取得に失敗しました
                return -1;
            }

            // 最新の情報をDBに保存する
            RXmlParser RXml = new RXmlParser();
            // The parser calls insert once per menu entry. The counter gives entries positions 0,
            // 1, 2… in arrival order, which convertMapToArray later sorts on. A repeated module ID
            // overwrites the earlier entry but still advances the counter. For example, IDs a, b,
            // a leave a at 2 and b at 1.
            if (!RXml.GetMenuXmlData(m_csActivity, isMenuXml, m_aryCategory, new RXmlParser.MenuInsertListener() {
                int position = 0;

                @Override
                public void insert(final DocMenuInfo info) {
                    info.m_iPosition = position;
                    m_menus.put(info.m_strModuleID, info);
                    position += 1;
                }
            })) {
                return -1;
            }

            RDBShopapp csDB = new RDBShopapp();
            if (!csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
                // DB openに失敗
                return -1;
            }

            // The stored menu is read before anything is deleted so the comparison and deletion
            // below can see the previous state.
            Map<String, DocMenuInfo> oldMenuMap = new HashMap<>();
            csDB.getMenuInfo(oldMenuMap);

            // 新しいメニュー情報と、DBに保管されているメニュー情報を比較する
            SetUpdateFlag(m_menus, oldMenuMap);

            // テーブルを全て削除
            csDB.DeleteAllCategoryTable();
            // Categories are wiped and fully rewritten. Stored menu rows are deleted only if gone
            // or moved to another category, and every new entry is then written.
            DeleteMenuInfo(csDB, m_menus, oldMenuMap);

            // テーブルを書き換え
            for (Map.Entry<String, DocMenuInfo> entry : m_menus.entrySet()) {
                csDB.UpdateMenuInfoTable(entry.getValue());
            }

            for (int nIndex = 0; nIndex < m_aryCategory.size(); nIndex++) {
                csDB.UpdateCategoryInfoTable(m_aryCategory.get(nIndex));
            }

            // マップ情報が設定されている場合だけ、地図情報を更新する
            final DocMenuInfo dMapMenu = m_menus.get("map");
            // Map data is considered only when a "map" module is present in the new menu.
            if (dMapMenu != null) {
                Timber.d("map exits");

                // マップ設定のある時だけ、最新マップ情報を取得する
                ArrayList<DocMapInfo> aryMapInfo = csDB.GetMapInfoTable(null, null);

                // 1.新規マップ追加の場合. DBにマップ情報は存在しない.
                // - メニューのupdate flgは関係なくマップ情報を取得
                // 2.DBにマップ情報が存在する場合.
                // - メニューのupdate flg = trueの場合、サーバからマップ情報を取得する
                if (aryMapInfo.size() == 0 || dMapMenu.m_bUpdate) {
                    // m_bUpdate keeps its parsed value unless SetUpdateFlag cleared it. A map
                    // failure closes this DB handle and returns the error, even though the menu
                    // and category tables were already rewritten.
                    int nResult = requestMapInfo();
                    if (nResult != 0) {
                        csDB.CloseDB();
                        return nResult;
                    }
                }
            }

            csDB.CloseDB();
        }
        return 0;
    }

    /***
     * マップ情報の取得
     * 
     * @return 成功:0、エラー:-1
     **/
    private int requestMapInfo() {
        // 通信ができる場合は、サーバからデータを取得する
        if (!RDeviceManager.isNetWorkConnected(m_csActivity)) {
            // 通信失敗
            return -1;
        }

        // アプリIDの取得
        int applicationID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

        // Connectivity is checked again and the application ID read the same way as in
        // requestMenuInfo. requestMapInfo opens its own connection to shopapp2.db while the
        // caller's connection is still open.
        InputStream isInputStream = HttpRequest.PostGetMapData(applicationID);
        if (isInputStream == null) {
            return -1;
        }

        // DBに最新情報を保存する
        RXmlParser RXml = new RXmlParser();
        // The whole map table is deleted and then refilled from the parsed list.
        ArrayList<DocMapInfo> aryMapInfo = RXml.GetMapXmlData(isInputStream);

        RDBShopapp csDB = new RDBShopapp();

        // DB Open
        if (!csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
            // DB openに失敗
            return -1;
        }

        // テーブルを全て削除
        csDB.DeleteAllMapTable();

        // テーブルを書き換え
        for (int nIndex = 0; nIndex < aryMapInfo.size(); nIndex++) {
            DocMapInfo dMap = aryMapInfo.get(nIndex);
            csDB.UpdateMapInfoTable(dMap);
        }

        // DB close
        csDB.CloseDB();

        return 0;
    }

    /***
     * dbに保管してあるメニュー情報と、サーバーから受け取ったメニュー情報を比較する
     *
     * @param newMenu:
     *            サーバーから受け取ったメニュー情報
     * @param oldMenu:
     *            dbに保管してあるメニュー情報
     * @return なし
     **/
    public void SetUpdateFlag(final Map<String, DocMenuInfo> newMenu, final Map<String, DocMenuInfo> oldMenu) {
        // SetUpdateFlag only ever clears m_bUpdate and never sets it. An entry is checked only
        // when its key exists in both maps with the same category ID. The flag is cleared when the
        // new last-modified time is not later than the old one. For example, equal times give
        // compareTo 0, so the flag becomes false. A later new time leaves the parsed flag as is.
        if (newMenu == null || oldMenu == null) {
            return;
        }

        for (final Map.Entry<String, DocMenuInfo> newEntry : newMenu.entrySet()) {
            final DocMenuInfo oldDoc = oldMenu.get(newEntry.getKey());
            if (oldDoc != null) {
                final DocMenuInfo newDoc = newEntry.getValue();

                // oldとnewのID、カテゴリーIDが同じものを、更新するかしないかの判断対象にする
                if (newDoc.m_strCategoryID.equals(oldDoc.m_strCategoryID)) {

                    Timber.d(transformCalendar(oldDoc.m_strModuleName + ":OldLastModified ", oldDoc.m_csLastModified));
                    Timber.d(transformCalendar(newDoc.m_strModuleName + ":NewLastModified ", newDoc.m_csLastModified));

                    // oldMenuとnewMenuの最終更新日を比較し、newのほうが更新日時が新しい場合は、更新の必要あり
                    if (newDoc.m_csLastModified.compareTo(oldDoc.m_csLastModified) <= 0) {
                        // This is the same object as newDoc, looked up again by key.
                        newMenu.get(newEntry.getKey()).m_bUpdate = false;
                        Timber.d("%s:%s", newDoc.m_strModuleName, "No Update");
                    }
                }
            }
        }
    }

    /**
     * One is added to the month because Calendar.MONTH is zero-based, so January prints as 1. No
     * field is zero padded.
     */
    private String transformCalendar(final String msg, final Calendar cal) {
        return msg + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
    }

    /***
     * 古いメニュー情報を削除する
     * 
     * @param newMenu:
     *            サーバーから受け取ったメニュー情報
     * @param oldMenu:
     *            dbに保管してあるメニュー情報
     * @return なし
     **/
    public void DeleteMenuInfo(final RDBShopapp Rdb, final Map<String, DocMenuInfo> newMenu, final Map<String, DocMenuInfo> oldMenu) {
        // Each stored row whose key is missing from the new map, or whose category ID differs, is
        // deleted. Matching rows are kept here and overwritten afterwards by UpdateMenuInfoTable.
        if (newMenu == null || oldMenu == null) {
            return;
        }

        for (final Map.Entry<String, DocMenuInfo> oldEntry : oldMenu.entrySet()) {
            final DocMenuInfo newDoc = newMenu.get(oldEntry.getKey());
            if (newDoc != null) {
                // oldとnewのID、カテゴリーIDが同じものは削除しない
                if (newDoc.m_strCategoryID.equals(oldEntry.getValue().m_strCategoryID)) {
                    continue;
                }
            }

            Rdb.DeleteMenuTable(oldEntry.getValue());
        }
        return;
    }

    private BeaconVisitInfoDelegate m_visitInfoDelegate;
    private Subscription _currentState;

    /**
     * Running services are matched by BeaconScanService's class name. Passing Integer.MAX_VALUE
     * asks for as many entries as the system reports.
     */
    private boolean isBeaconServiceAlive() {
        boolean isAlive = false;

        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> listServiceInfo = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo serviceInfo : listServiceInfo) {
            if (serviceInfo.service.getClassName().equals(BeaconScanService.class.getName())) {
                isAlive = true;
                break;
            }
        }
        return isAlive;
    }

    /**
     * Each flag follows whether its module key is present. "pachi" is read after the app-info
     * callback may have removed it, so a hidden pachi-slot entry disables that function.
     */
    private void setupSettingFlags(final Map<String, DocMenuInfo> menus) {
        IResource.Writer resWriter = App.GetInstance().getResourceWriter();
        Repositories repositories = ((App) getApplication()).repositories();

        if (menus.get("user") != null) {
            resWriter.EnableUserRegistration(true);
        } else {
            resWriter.EnableUserRegistration(false);
        }

        PachiSlotRepository pachiSlotRepo = repositories.pachiSlot();
        pachiSlotRepo.enablePachiSlotFunction(menus.get("pachi") != null);

        GachaRepository gachaRepo = repositories.gacha();
        gachaRepo.enableGachaFunction(menus.get("gacha") == null ? false : true);
    }

    /**
     * Runs on the main thread when the splash timer fires. The registration screen opens only on
     * first launch, when isLaunched is false, and when user registration is enabled. Otherwise the
     * main menu opens. finish removes the splash from the back stack.
     */
    private void checkAndStartActivity() {
        final boolean bExistUserRegistration = App.GetInstance().getResourceReader().IsEnableUserRegistration();

        // 初回かつ、ユーザ登録設定がされている場合
        final boolean bIsFirstBoot = !ResourceManager2.GetInstance().GetPreferenceData().isLaunched;
        if (bIsFirstBoot && bExistUserRegistration) {
            RIntentManager.StartIntentUserRegistration(m_csActivity, m_aryCategory, convertMapToArray(m_menus), true);
        }
        // ユーザ登録不要の時
        else {
            RIntentManager.StartIntentMainMenu(m_csActivity, m_aryCategory, convertMapToArray(m_menus));
        }

        // activityを終了する
        finish();
    }

    /**
     * HashMap iteration order is undefined, so the list is sorted by m_iPosition to restore the
     * menu order. Entries with equal positions end up in arbitrary relative order.
     */
    private ArrayList<DocMenuInfo> convertMapToArray(final Map<String, DocMenuInfo> map) {
        final ArrayList<DocMenuInfo> newArray = new ArrayList<>();

        for (Map.Entry<String, DocMenuInfo> entry : map.entrySet()) {
            newArray.add(entry.getValue());
        }

        Collections.sort(newArray, (docMenuInfo, other) -> (docMenuInfo.m_iPosition < other.m_iPosition) ? -1 : (docMenuInfo.m_iPosition > other.m_iPosition) ? 1 : 0);

        return newArray;
    }

    private void showErrorDialog() {
        // The dialog's button closes the splash, since there is no data to continue with.
        RAlertDialog.RMessageBox(this, getString(R.string.STR_MSG_ERROR), (dialog, which) -> {
            finish();
        });
    }

    private Activity m_csActivity = null;
    private ArrayList<DocCategoryInfo> m_aryCategory = new ArrayList<>();
    /**
     * Keyed by module ID. It is filled on the background thread and read afterwards on the main
     * thread.
     */
    private final Map<String, DocMenuInfo> m_menus = new HashMap<>();
}
