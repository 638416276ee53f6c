/*
 * Shows one page of a draggable menu grid as a support-library Fragment. The int argument under
 * KEY_TYPE picks which of four shared lists held by ResourceManager2 backs the page: onCreate
 * resolves that list, and onActivityCreated binds it to a DynamicGridView through a
 * CheeseDynamicAdapter and wires the listeners. A long press enters edit mode and turns refresh
 * off on the host MainContext. A drop leaves edit mode, writes the new item order back into the
 * same shared page slot and commits it to preferences. A tap launches the item's module through
 * ShopappMenuCaller, with a GPS-aware path for "map" items when that call fails.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.MainContext;
import apply2.demo04.R;
import apply2.demo04.RDBShopapp;
import apply2.demo04.RIntentManager;
import apply2.demo04.ShopappMainMenu;
import apply2.demo04.ShopappMenuCaller;
import apply2.demo04.manager.ResourceManager2;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.ROtherIntent;
import roukiru.RLib.RPreferences;

import timber.log.Timber;

public class GridFragmentActivity extends Fragment  {

    public static final String KEY_TYPE = "KEY_TYPE";

    private MainContext mainContext;

    /**
     * Selects the page slot, 0 to 3. Any other value matches no switch case, so onCreate falls
     * back to an empty list and a drop stores nothing.
     */
    private int type = 0; // 0 1 2 3

    private DynamicGridView gridView;
    private List<DocMenuInfo> mList;
    private Context mContext;


    RDBShopapp csDB;

    /**
     * Static, so it is shared by every page instance. Each handled tap overwrites it, and
     * SelectMenuMap launches with this field rather than its own parameter.
     */
    public static DocMenuInfo m_dSelMenu = null;
    private RPreferences m_csRPre = null;

    /**
     * Collects what ShopappMenuCaller.call needs: the activity from onAttach, the preferences from
     * checkPreference and the tapped document from each item click.
     */
    ShopappMenuCaller.CallInfo m_CallInfo = new ShopappMenuCaller.CallInfo();

    /**
     * Both onAttach overloads may run for one attach, but checkPreference builds the preferences
     * only while m_csRPre is still null, so they are created once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        checkPreference(activity);
        m_CallInfo.activity = activity;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        checkPreference(context);
        if(context instanceof  Activity) {
            m_CallInfo.activity = (Activity) context;
        }
        // mainContext is assigned only when the host implements MainContext; every grid listener
        // below calls it.
        if( context instanceof MainContext ) {
            mainContext = (MainContext) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here because onActivityCreated, which builds the adapter from mContext, runs
        // after onCreateView.
        mContext = getActivity();
        return inflater.inflate(R.layout.activity_grid, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without the key, type stays 0 and the first page list is used.
        if (args.containsKey(KEY_TYPE)) {
            type = args.getInt(KEY_TYPE);
        }

        csDB = new RDBShopapp();


        switch (type) {
            case 0:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page1;
                break;
            case 1:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page2;
                break;
            case 2:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page3;
                break;
            case 3:
                mList = ResourceManager2.GetInstance().GetAppHoldData().list_page4;
                break;
        }

        // create if null
        if ( mList == null ) {
            // mList is null here when the shared slot was never filled or type is outside 0 to 3.
            // The empty list lets the adapter and the drop loop run with no items.
            System.out.println( "-------mList is null" );
            mList = new ArrayList<>();
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("onActivityCreated");

        gridView = (DynamicGridView) getView().findViewById(R.id.dynamic_grid);
        gridView.setAdapter(new CheeseDynamicAdapter(mContext, mList,
                getResources().getInteger(R.integer.column_count)));

        /** Listeners **/
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                mainContext.enableRefresh( true );
                gridView.stopEditMode();
                gridView.setBackgroundColor(0x00ffffff);


                // Rebuilds the order from the adapter rather than from mList. Only the first
                // mList.size() positions are read, since dragging reorders items without adding
                // any. For example, dragging A from position 0 to 2 in [A,B,C] makes the adapter
                // report [B,C,A], and that new list replaces the page slot.
                List<DocMenuInfo> list = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    DocMenuInfo data = (DocMenuInfo) gridView.getAdapter().getItem(i);
                    list.add(data);
                }

                switch (type) {
                    case 0:
                        ResourceManager2.GetInstance().GetAppHoldData().list_page1 = list;
                        break;
                    case 1:
                        ResourceManager2.GetInstance().GetAppHoldData().list_page2 = list;
                        break;
                    case 2:
                        ResourceManager2.GetInstance().GetAppHoldData().list_page3 = list;
                        break;
                    case 3:
                        ResourceManager2.GetInstance().GetAppHoldData().list_page4 = list;
                        break;
                }

                // Saves the new order first, then loads the preference data back into the shared
                // holder.
                ResourceManager2.GetInstance().CommitPreferenceData();
                ResourceManager2.GetInstance().loadPreferenceData();

            }
        });


        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Timber.d("drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Timber.d(String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // Refresh stays off while the grid is in edit mode and is turned back on by a drop
                // or a tap. The translucent gray background marks edit mode, and the drop handler
                // resets it to fully transparent. Returning true consumes the long press.
                mainContext.enableRefresh( false );
                gridView.startEditMode(position);
                gridView.setBackgroundColor(0xa0909090);

                return true;
            }
        });

        gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mainContext.enableRefresh(true);
                // Nothing happens on a tap until preferences can be built from mContext;
                // checkPreference retries that on each tap.
                if( checkPreference( mContext ) ) {
                    DocMenuInfo docInfo = (DocMenuInfo) parent.getAdapter().getItem( position );
                    m_dSelMenu = docInfo;
                    ShopappMainMenu.m_dSelMenu = docInfo;

                    // NEWの画像を消す
                    view.findViewById( R.id.newIcon_img ).setVisibility( View.GONE);

                    //★ShopappMenuCallerの呼び出し★
                    m_CallInfo.doc = docInfo;
                    // The same CallInfo object is reused for every tap, so only its doc field
                    // changes between calls.
                    boolean bFlag = ShopappMenuCaller.call( m_CallInfo, docInfo.m_strModuleID );
                    // 呼び出し失敗時、地図メニューなら地図へ
                    if( !bFlag && m_dSelMenu.m_strModuleID.equals("map") ) {
                        SelectMenuMap( m_dSelMenu );
                    }

                }
            }
        } );


    }


    /**
     * [地図]のメニューを選択したとき
     */
    public void SelectMenuMap( DocMenuInfo dModule ) {

        // With GPS on, the shop list opens directly. Otherwise a dialog offers the GPS settings
        // screen or going straight to the map.
        if ( RDeviceManager.isGpsEnable(getActivity())) {
            RIntentManager.StartIntentModuleShopList(getActivity(), m_dSelMenu);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("GPS設定")
                    .setMessage("GPS機能がオフになっています。次のように設定すると、正確に現在地を検出できるようになります:\n\n" +
                            "● GPS機能をオンにする\n\n" +
                            "● Wi-Fiをオンにする")
                    .setPositiveButton("GPS設定画面へ", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    try {
                                        // If no activity can handle the settings request, the shop
                                        // list opens instead, so the tap still leads somewhere.
                                        ROtherIntent.ExecIntentSettingGPSForResult(getActivity(), INTENT_REQUEST_GPS_SETTING);
                                    } catch (ActivityNotFoundException e) {
                                        RIntentManager.StartIntentModuleShopList(getActivity(), m_dSelMenu);
                                    }
                                    break;

                            }
                        }
                    })
                    .setNegativeButton("地図へ", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    RIntentManager.StartIntentModuleShopList(getActivity(), m_dSelMenu);
                                    break;
                            }
                        }
                    })
                    .show();
        }

    }


    /**
     * Request code passed with the GPS settings intent.
     */
    private static final int INTENT_REQUEST_GPS_SETTING = 1;

    /**
     * MainにアクセスするためのPreferenceのチェック
     */
    private boolean checkPreference(Context ctx) {
        // Returns true as soon as m_csRPre exists. Returns false only when no preferences have
        // been built yet and ctx is null. The preferences file name comes from R.string.PRE_NAME,
        // and the instance is also stored into m_CallInfo.prefs for later module calls.
        boolean bFlag = true;
        if ( m_csRPre == null ) {
            if ( ctx == null ) {
                // 呼び出し準備
                bFlag = false;
            } else {
                m_csRPre = new RPreferences(ctx, ctx.getString(R.string.PRE_NAME), 0);
                m_CallInfo.prefs = m_csRPre;
                if (m_csRPre == null) {
                    // 呼び出し準備
                    bFlag = false;
                }
            }
        }

        return bFlag;
    }


}
