/*
 * Shows a list of staff on shift, or one of three catalogs, as a grid or list of thumbnails, and
 * opens an image gallery when an item is tapped. On start, a background task either downloads and
 * parses fresh data and rewrites the matching database tables, or reads the previously stored rows
 * and their images from the local database. On success the task builds the adapter and click
 * listeners and adds a grid fragment; on failure it shows an error dialog that finishes the
 * activity. The adapter reads the shared view mode when inflating cells, and the switch button
 * flips that mode only after the task has finished.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.viewer_fragment.GridViewerFragment;
import apply2.demo04.viewer_fragment.ListViewerFragment;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

public class ShopappCatalog extends FragmentActivity
{
    /**
     * Set to this in onCreate; the inner adapter and task use it as their Context and to call
     * finish().
     */
    private Activity m_csActivity = null;  // 自クラス

    /**
     * Starts as an empty list and is replaced wholesale by the background task, which may set it
     * to null when parsing fails. A catalog module ID other than catalog2–4 leaves it empty, which
     * leads to the error dialog.
     */
    private ArrayList<DocStaffCatalogInfo> m_arySyukinIchiran = null;  // 出勤一覧
    private AdapterSyukinIchiran           m_adapIchiran      = null;   // 出勤一覧用アダプタ

    /**
     * Parsed from a string resource, so a non-numeric value makes onCreate throw
     * NumberFormatException.
     */
    private int    m_nAppID           = 0;     // アプリID
    /**
     * One lock object handed to every thumbnail download task, so all of them share it.
     */
    private Object m_csObjLock        = new Object();
    /**
     * Chosen from the intent extra with default 0. Zero takes the staff table and image slots 0–5;
     * any other value takes a catalog table picked by the selected menu's module ID and image
     * slots 6–11.
     */
    private int    m_nCatalogModeFlag = 0;     // Catalogのを判別するフラグ(0=出勤一覧,1=カタログ)
    private DocMenuInfo            m_dMenu      = null;            // メニュー情報
    /**
     * Kept so the back key and onDestroy can cancel the task and close its dialog.
     */
    private AsnycGetSyukinInfo     m_AsyncSyukin= null; // 出勤一覧非同期処理

    /**
     * Read from preferences with default 1 and passed to every DefShopapp colour lookup.
     */
    private int m_nTemplateNo = 0;

    // アイテムたっち／クリック時のリスナー
    AdapterView.OnItemClickListener m_ListClickListener = null;

    /**
     * The adapter reads the current value when it inflates a new cell, so it must be changed
     * before the matching fragment is created.
     */
    enum GalleryViewType { LIST,GRID }

    // 表示方法（リスト・グリッド）
    GalleryViewType m_GalleryViewType = GalleryViewType.LIST;
    private ImageView m_SwitchButton = null;
    /**
     * Used by both the first add and every later replace, so there is at most one viewer fragment
     * under this tag in the container.
     */
    private static final String FRAGMENT_TAG = "fragment_tag";

    /**
     * Set at the end of onPostExecute on both success and failure; until then the switch button
     * does nothing.
     */
    private boolean m_bInitialized = false; // 初期化完了フラグ

    /*************************************************
     * @brief：         メイン画面作成
     *************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        m_csActivity = this;

        m_arySyukinIchiran = new ArrayList<DocStaffCatalogInfo>();

        m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id));

        // 値を取得
        m_nCatalogModeFlag = getIntent().getIntExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), 0);
        // The intent must carry this menu info: it is dereferenced below for the header text and
        // by the task for its update flag.
        m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

        // ヘッダ設定
        RPreferences prefs = new RPreferences(m_csActivity,m_csActivity.getString(R.string.PRE_NAME),Context.MODE_PRIVATE);
        // Templates drive both the light body colour and the dark header colour below.
        m_nTemplateNo = prefs.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO),1);
        int nBackgroundColor = DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo);
        findViewById(R.id.llStaffCatalog).setBackgroundColor(nBackgroundColor);
        FrameLayout flHeader = (FrameLayout)findViewById(R.id.syukin_main_header_relative_layout);
        flHeader.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(this, m_nTemplateNo));
        TextView tvHeader = (TextView)findViewById(R.id.syukin_main_header_text);
        tvHeader.setText(m_dMenu.m_strModuleName);

        m_SwitchButton = (ImageView)findViewById(R.id.syukin_main_header_switch);

        // 出勤情報取得（非同期）
        m_AsyncSyukin = new AsnycGetSyukinInfo();
        // Started without parameters; doInBackground ignores its arguments.
        m_AsyncSyukin.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Cancelling with false lets doInBackground run on until its next isCancelled check.
        // onCancelled then finishes the activity, while the key event still goes to the default
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if(m_AsyncSyukin != null)
                m_AsyncSyukin.cancel(false);
        }

        return super.onKeyDown(keyCode,event);
    }

    /*************************************************
     * @brief：         破棄処理
     *************************************************/
    @Override
    public void onDestroy()
    {
        // The task may still be running or showing its dialog here. Cancelling and dismissing the
        // dialog keeps it from outliving the activity's window.
        if (m_AsyncSyukin != null)
        {
            m_AsyncSyukin.cancel(false);
            if (m_AsyncSyukin.progressDialog != null)
                m_AsyncSyukin.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /*************************************************
     * @brief：         出勤一覧アイテムクリックリスナー設定
     *************************************************/
    private void setupItemClickListener()
    {
        // One listener is shared by both the list and grid fragments, so it reads items through
        // whichever adapter view fired it.
        m_ListClickListener = (AdapterView<?> adapter, View view, int position, long id) ->
        {
            // 画像拡大表示画面へ
            if (position < adapter.getCount())
            {
                DocStaffCatalogInfo dSyukin = (DocStaffCatalogInfo) adapter.getItemAtPosition(position);

                // 画像が１枚以上表示あり(flag=1)なら、
                if (dSyukin.GetDispImageCount() > 0)
                {
                    // 画像ギャラリービュー画面へ遷移
                    ArrayList<DocImageInfo> aryImage = new ArrayList<>();
                    // Only images whose flag is non-zero and whose URL is non-empty go to the
                    // gallery. For example, with five slots of which two have a flag but only one
                    // has a URL, the gallery gets one image.
                    for (int nIndex = 0; nIndex < dSyukin.m_aryImage.size(); nIndex++)
                    {
                        DocImageInfo dImage = dSyukin.m_aryImage.get(nIndex);
                        if (dImage.m_nImageFlag != 0)
                        {
                            if (dImage.m_strImageURLPath.length() > 0)
                            {
                                // This writes the item's name into the shared image object itself,
                                // not into a copy made here.
                                dImage.m_strImageCaption = dSyukin.m_strName;
                                aryImage.add(dImage);
                            }
                        }
                    }
                    RIntentManager.StartIntentModuleGalleryImage(m_csActivity,aryImage);
                }
            }
        };
    }


    /*************************************************
     * @brief:         切替ボタンクリックイベント
     *************************************************/
    private void setViewSwitchButtonListener() {
        // Each press builds a new fragment on the same adapter. The mode field is updated first so
        // the new fragment's cells inflate with the matching layout.
        m_SwitchButton.setOnClickListener((v) -> {
            //  Fragmentが1つでもロードされたら有効にする。
            if (m_bInitialized)
            {
                Fragment frag = null;

                // The enum has only LIST and GRID, so one of these branches always sets frag
                // before the replace.
                if (GalleryViewType.GRID == m_GalleryViewType)
                {
                    //  グリッドの場合のUI描画
                    m_GalleryViewType = GalleryViewType.LIST;
                    frag = ListViewerFragment.newInstance(R.layout.fragment_list_viewer, m_adapIchiran, m_ListClickListener);

                    // The icon shows the mode a further press would switch to: grid while listing,
                    // list while in grid.
                    m_SwitchButton.setImageResource(R.drawable.selector_btn_grid);

                } else if (GalleryViewType.LIST == m_GalleryViewType)
                {
                    //  リストの場合のUI描画
                    m_GalleryViewType = GalleryViewType.GRID;
                    frag = GridViewerFragment.newInstance(R.layout.fragment_grid_viewer, m_adapIchiran, m_ListClickListener);

                    m_SwitchButton.setImageResource(R.drawable.selector_btn_list);

                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Replace removes the current viewer fragment in the container and adds the new
                // one under the same tag.
                ft.replace(R.id.llStaffCatalog, frag, FRAGMENT_TAG);
                ft.commit();

            }//  end if
        });
    }

    /************************************************************************
     * @breif      Adapterクラス(出勤ユーザ一覧)
     ***********************************************************************/
    public class AdapterSyukinIchiran extends ArrayAdapter<DocStaffCatalogInfo>
    {
        // LayoutInflater
        private LayoutInflater m_inflater;

        /*************************************************
         * @brief              コンストラクタ
         * @param context      　コンテキスト
         * @param textViewResourceId テキストリソースID
         * @param objects      データ(ArrayList<DocStaffCatalogInfo>)
         *************************************************/
        AdapterSyukinIchiran(Context context, int textViewResourceId, ArrayList<DocStaffCatalogInfo> objects)
        {
            // The inflater is taken from the same context the adapter was built with. In this file
            // that is the application context.
            super(context, textViewResourceId, objects);
            m_inflater = LayoutInflater.from(context);
        }

        /*************************************************
         * @brief              getViewオーバーライドメソッド
         * @param position     位置
         * @param convertView  コンバートビュー
         * @param parent       親ビューグループ
         * @return             メイン画面の出勤情報画面
         *************************************************/
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent)
        {
            ViewHolder csViewHolder;
            int nLayoutID;

            // convertVie=null の場合は生成
            if (convertView == null)
            {
                // The layout is fixed when a cell is first inflated. A recycled convertView keeps
                // the holder it was created with.
                if (GalleryViewType.LIST == m_GalleryViewType) {
                    //  LIST表示の場合のセルを設定
                    nLayoutID = R.layout.syukin_ichiran_row;
                    convertView = m_inflater.inflate(nLayoutID, parent, false);

                    // List cells fill the name, separator and two time fields of the holder.
                    csViewHolder            = new ViewHolder();
                    csViewHolder.ivPerson   = (ImageView) convertView.findViewById(R.id.ivPerson);
                    csViewHolder.tvName     = (TextView) convertView.findViewById(R.id.tvName);
                    csViewHolder.tvKara     = (TextView) convertView.findViewById(R.id.tvKara);
                    csViewHolder.tvHourStart    = (TextView) convertView.findViewById(R.id.tvHourStart);
                    csViewHolder.tvHourEnd      = (TextView) convertView.findViewById(R.id.tvHourEnd);

                } else if (GalleryViewType.GRID == m_GalleryViewType)
                {
                    //  GRID表示の場合のセルを設定
                    nLayoutID = R.layout.syukin_ichiran_grid;
                    convertView = m_inflater.inflate(nLayoutID, parent, false);

                    // Grid cells look up only the image, so every text field in the holder stays
                    // null and the null checks below skip them.
                    csViewHolder            = new ViewHolder();
                    csViewHolder.ivPerson   = (ImageView) convertView.findViewById(R.id.grid_view_image);
                } else {
                    throw new IllegalStateException("GalleryViewType must be LIST or GRID");
                }
                convertView.setTag(csViewHolder);
            }
            // 既存データがあるなら、それを使う
            else
            {
                // The holder was stored as the tag when this view was inflated, which saves
                // repeating the findViewById lookups.
                csViewHolder = (ViewHolder) convertView.getTag();
            }

            // 該当行のデータ取得
            DocStaffCatalogInfo dSyukin = getItem(position);
            // A null item leaves the recycled view exactly as it was.
            if (dSyukin != null)
            {
                // サムネイル画像を設定
                if (csViewHolder.ivPerson != null)
                {
                    // クリア
                    csViewHolder.ivPerson.setImageBitmap(null);

                    // 画像を非同期ダウンロード
                    if(dSyukin.m_csThmubImg.m_nImageFlag != 0)
                    {
                        // A new download task is started on every bind of a cell with a flagged
                        // thumbnail. All of them get the activity and the shared lock.
                        AsyncDonwloadImg asyncImg = new AsyncDonwloadImg(m_csActivity, dSyukin.m_csThmubImg,csViewHolder.ivPerson, m_csObjLock,null,null,null);
                        asyncImg.execute();
                    }
                    // NOIMAGE画像を設定
                    else
                        csViewHolder.ivPerson.setImageResource(R.drawable.person_no_image);
                }
                // 名前を設定
                if (csViewHolder.tvName != null)
                {
                    // The name is written only in list mode; grid cells have no name view in their
                    // holder anyway.
                    if(GalleryViewType.LIST == m_GalleryViewType)
                    {
                        csViewHolder.tvName.setText(dSyukin.m_strName);
                        csViewHolder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
                    }
                }

                // The time block is hidden whenever the inflated layout contains it, regardless of
                // the hour display flag computed in onPostExecute.
                LinearLayout llStaffTime = (LinearLayout)convertView.findViewById(R.id.llStaffTime);
                if(llStaffTime != null) {
                    llStaffTime.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /************************************************************************
     * @breif           出勤情報非同期情報
     ***********************************************************************/

    public class AsnycGetSyukinInfo extends AsyncTask<Integer, Void, Integer> {
        /**
         * Also read by the activity's onDestroy to dismiss the dialog.
         */
        private ProgressDialog progressDialog = null;

        /*************************************************
         * @brief              処理実行前メソッド
         *************************************************/
        @Override
        protected void onPreExecute() {
            // プログレスダイアログ生成
            if (m_dMenu.m_bUpdate) {
                progressDialog = new ProgressDialog(m_csActivity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
                progressDialog.show();
            }
        }

        /*************************************************
         * @brief              Integer型の引数を受け取る
         *************************************************/
        @Override
        protected Integer doInBackground(Integer... params) {
            // キャンセルチェック
            if (isCancelled()) {
                // Return codes used here: -2 means cancelled, -1 means failure, 0 means data was
                // loaded.
                return -2;
            }

            int nRet = -1;
            // 更新フラグとネットワーク接続をチェックし,データを更新するかを判断。
            if (m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity)) {
                InputStream isSyukin;
                if (m_nCatalogModeFlag == 0)
                    // WEBインタフェースより出勤情報を取得
                    isSyukin = HttpRequest.PostGetStaffData(m_nAppID);
                else
                    // WEBインタフェースよりカタログ２～４情報を取得
                    isSyukin = HttpRequest.PostGetCatalogData(m_nAppID, ShopappMainMenu.m_dSelMenu.m_strModuleID);

                // キャンセルチェック
                if (isCancelled()) {
                    return -2;
                }

                // A null stream leaves the result at -1, which leads to the error dialog.
                if (isSyukin != null) {
                    // XMLパース
                    RXmlParser RXml = new RXmlParser();
                    // A null parse result also leaves -1. onPostExecute's -1 check short-circuits
                    // before the list's size() is read.
                    m_arySyukinIchiran = RXml.GetStaffCatalogXmlData(isSyukin, m_nCatalogModeFlag);

                    // キャンセルチェック
                    if (isCancelled()) {
                        return -2;
                    }

                    if (m_arySyukinIchiran != null) {
                        // Success is set before the database opens. If OpenDB fails, the parsed
                        // list is still shown but nothing is stored and the update flag stays set.
                        nRet = 0;
                        RDBShopapp csDB = new RDBShopapp();
                        if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
                            // テーブルのレコードを全削除
                            if (m_nCatalogModeFlag == 0) {
                                csDB.DeleteAllSyukinTable();
                            } else {
                                switch (ShopappMainMenu.m_dSelMenu.m_strModuleID) {
                                    case "catalog2":
                                        csDB.DeleteAllCatalogTable();
                                        break;
                                    case "catalog3":
                                        csDB.DeleteAllCatalogTable2();
                                        break;
                                    case "catalog4":
                                        csDB.DeleteAllCatalogTable3();
                                        break;
                                }
                            }

                            // データ登録
                            for (int nIndex = 0; nIndex < m_arySyukinIchiran.size(); nIndex++) {
                                DocStaffCatalogInfo dSyukin = m_arySyukinIchiran.get(nIndex);
                                if (m_nCatalogModeFlag == 0) {
                                    csDB.UpdateSyukinInfoTable(dSyukin);
                                } else {
                                    switch (ShopappMainMenu.m_dSelMenu.m_strModuleID) {
                                        case "catalog2":
                                            csDB.UpdateCatalogInfoTable(dSyukin);
                                            break;
                                        case "catalog3":
                                            csDB.UpdateCatalogInfoTable2(dSyukin);
                                            break;
                                        case "catalog4":
                                            csDB.UpdateCatalogInfoTable3(dSyukin);
                                            break;
                                    }
                                }
                                // 画像をイメージテーブルへ登録
                                if (dSyukin.m_csThmubImg.m_strImageURLPath.length() > 0 && dSyukin.m_csThmubImg.m_strFileID.length() > 0)
                                    csDB.UpdateImageInfoTable(dSyukin.m_csThmubImg);
                                for (int nIndex2 = 0; nIndex2 < dSyukin.m_aryImage.size(); nIndex2++) {
                                    DocImageInfo dImage = dSyukin.m_aryImage.get(nIndex2);
                                    if (dImage.m_strImageURLPath.length() > 0 && dImage.m_strFileID.length() > 0)
                                        csDB.UpdateImageInfoTable(dSyukin.m_aryImage.get(nIndex2));
                                }
                            }

                            // キャンセルチェック
                            if (isCancelled()) {
                                csDB.CloseDB();
                                return -2;
                            }

                            // メニュー情報更新(更新日付とフラグ)
                            csDB.UpdateMenuInfoTable(m_dMenu);

                            // DBクローズ
                            csDB.CloseDB();

                            // Clearing the flag on the shared selected menu makes the next open of
                            // this menu read from the database.
                            ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
                        }
                    }
                }
            } else {
                // When reading offline, success depends only on the database opening. If it fails
                // the result stays -1.
                RDBShopapp csDB = new RDBShopapp();
                if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8)) {
                    nRet = 0;

                    // 全データ取得
                    if (m_nCatalogModeFlag == 0) {
                        // Null arguments fetch every row of the chosen table.
                        m_arySyukinIchiran = csDB.GetSyukinInfoTable(null, null);
                    } else {
                        switch (ShopappMainMenu.m_dSelMenu.m_strModuleID) {
                            case "catalog2":
                                m_arySyukinIchiran = csDB.GetCatalogInfoTable(null, null);
                                break;
                            case "catalog3":
                                m_arySyukinIchiran = csDB.GetCatalogInfoTable2(null, null);
                                break;
                            case "catalog4":
                                m_arySyukinIchiran = csDB.GetCatalogInfoTable3(null, null);
                                break;
                        }
                    }
                    // データに合致した画像を取得
                    for (int nIndex = 0; nIndex < m_arySyukinIchiran.size(); nIndex++) {
                        DocStaffCatalogInfo dStaffCatalog = m_arySyukinIchiran.get(nIndex);
                        // サムネイルとイメージを取得するには、ItemIDが必要なため
                        if (m_nCatalogModeFlag == 0) {
                            dStaffCatalog.m_csThmubImg = csDB.GetOneImageData(dStaffCatalog.m_strItemID, 0);
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 1));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 2));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 3));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 4));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 5));
                        } else {
                            dStaffCatalog.m_csThmubImg = csDB.GetOneImageData(dStaffCatalog.m_strItemID, 6);
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 7));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 8));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 9));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 10));
                            dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 11));
                        }
                    }

                    // DBクローズ
                    csDB.CloseDB();
                }
            }
            return nRet;
        }

        /*************************************************
         * @brief              処理実行後メソッド
         *************************************************/
        @Override
        protected void onPostExecute(Integer result) {
            // ProgressDialog終了
            if (progressDialog != null) {
                // Dismissed before any error dialog so the two never overlap.
                progressDialog.dismiss();
            }

            // リストに情報を設定
            if (result != -1 && m_arySyukinIchiran.size() > 0) {
                if(m_nCatalogModeFlag == 0) {
                    // 表示フラグを設定する
                    for (int nIndex = 0; nIndex < m_arySyukinIchiran.size(); nIndex++) {
                        DocStaffCatalogInfo dDoc = m_arySyukinIchiran.get(nIndex);
                        boolean bDispFlag = true;

                        // データが正しい長さであるか
                        if (dDoc.m_strHourStart.length() < 4 || dDoc.m_strHourEnd.length() < 4)
                            bDispFlag = false;
                            // 中身が全て0なら表示しない
                        else {
                            if (dDoc.m_strHourStart.equals("00:00:00") && dDoc.m_strHourEnd.equals("00:00:00"))
                                bDispFlag = false;
                        }

                        dDoc.m_bHourDispFlag = bDispFlag;

                        m_arySyukinIchiran.set(nIndex, dDoc);
                    }
                }

                // データ取得成功時は、ListView作成
                m_adapIchiran = new AdapterSyukinIchiran(m_csActivity.getApplicationContext(), R.layout.syukin_ichiran_row, m_arySyukinIchiran);
                // Both listeners must exist before the first fragment, which receives the click
                // listener at creation.
                setupItemClickListener();
                setViewSwitchButtonListener();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // グリッドで固定
                Fragment frag = GridViewerFragment.newInstance(R.layout.fragment_grid_viewer, m_adapIchiran, m_ListClickListener);
                m_GalleryViewType = GalleryViewType.GRID;
                m_SwitchButton.setImageResource(R.drawable.selector_btn_list);

                ft.add(R.id.llStaffCatalog, frag, FRAGMENT_TAG);
                // Allowing state loss avoids the exception a normal commit throws if the task
                // finishes after the activity's state was saved.
                ft.commitAllowingStateLoss();

            } else {
                // Appエラーメッセージを送って終了
                RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
                        (DialogInterface customdialog, int which) -> { finish(); });
            }

            // Set after both branches, so the switch button also responds after the error dialog
            // has appeared.
            m_bInitialized = true;
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after a cancel from the back key or onDestroy. It
            // closes the dialog and finishes the activity.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            m_csActivity.finish();
        }
    }

    // サブクラス ViewHolder
    private class ViewHolder {
        /**
         * Fields whose views a layout lacks stay null. Grid cells fill only the image view.
         */
        ImageView ivPerson = null;
        TextView tvName = null;
        TextView tvHourStart = null;
        TextView tvKara = null;
        TextView tvHourEnd = null;
    }
}
