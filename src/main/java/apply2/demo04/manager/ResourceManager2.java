/*
 * Holds the app's saved settings and its session-wide display data behind one lazily created
 * shared instance. Initialize must supply a Context first; until then loadPreferenceData and
 * CommitPreferenceData do nothing. GetPreferenceData reloads every saved field from the private
 * SharedPreferences file into StPreferenceData on each call. CommitPreferenceData writes those
 * fields back, together with a tile order built from the four page lists in StAppHoldData. The two
 * static helpers store a list as a JSON array string under one key and read it back as strings.
 */
package apply2.demo04.manager;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.model.Billboard;
import apply2.demo04.model.SlotInfo;
import apply2.demo04.pachi_slot.PachiSlotDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResourceManager2 {

    // prefarence name
    private static final String strPreference = "appplydemo2";

	/** インスタンス */
	private static ResourceManager2 instance = null;

    /** セーブするデータの構造体 */
	private StPreferenceData m_stPreferanceData;

    /** アプリを使うにあたって必要なデータをもった構造体 */
    private StAppHoldData m_stAppHoldData = new StAppHoldData();

    /** Conntext(アクティビティとかにアクセスするため) */
    private Context m_Context;

    /** 格納したい変数のセット */
    public static class StPreferenceData {
        /**
         * Built from the constructor's Context, then reloaded on every load and committed on every
         * commit alongside the fields below.
         */
        private final PachiSlotDataManager pachi_slot_data_manager;
    	public List<String> m_gridLastOrder = new ArrayList<>();
        public String user_id = "";
        public boolean isLaunched = false;
        public int my_visit_count;
        /**
         * Spendable balance; outside loading, only addBeaconPoint and useBeaconPoint change it.
         */
        private int beacon_point;
        /**
         * Lifetime total: addBeaconPoint raises it, useBeaconPoint never lowers it.
         */
        private int beacon_point_all_time = 0;
        private String beacon_point_last_acquired_date;

        public StPreferenceData(Context context) {
            pachi_slot_data_manager = new PachiSlotDataManager(context);
        }

        public PachiSlotDataManager getPachiSlotDataManager() {
            return pachi_slot_data_manager;
        }

        public int getBeaconPoint() { return beacon_point; }
        public int getBeaconPointAllTime() { return beacon_point_all_time; }

        /**
         * Negative amounts are ignored; a non-negative one raises both totals, e.g. adding 3 to a
         * balance of 10 and lifetime 40 gives 13 and 43.
         */
        public void addBeaconPoint(int point) {
            if (point >= 0) {
                beacon_point += point;
                beacon_point_all_time += point;
            }
        }
        /**
         * Deducts only if the balance stays at zero or above: with 5, using 3 returns true and
         * leaves 2, while using 6 returns false and leaves 5. Negative amounts return false.
         */
        public boolean useBeaconPoint(int point) {
            if (point >= 0) {
                if (beacon_point - point >= 0) {
                    beacon_point -= point;
                    return true;
                }
            }
            return false;
        }

        public void setBeaconPointLastAcquiredDate(String date) {
            beacon_point_last_acquired_date = date;
        }
        public String getBeaconPointLastAcquiredDate() {
            return beacon_point_last_acquired_date;
        }

    }


    /** アプリを使うにあたって必要なデータをもった構造体 */
    public static class StAppHoldData {

        // メニュー1 表示情報
        public List<DocMenuInfo> list_page1 = new ArrayList<>();

        // メニュー2 表示情報
        public List<DocMenuInfo> list_page2 = new ArrayList<>();
        public List<DocMenuInfo> list_page3 = new ArrayList<>();
        public List<DocMenuInfo> list_page4 = new ArrayList<>();

        // アンケート表示情報
        public List<String> lst_Enqete = new ArrayList<>();

        public int TEMPLATE_NO;

        // このテーマの濃い色
        public int TEXT_COLOR_DARK;

        // このテーマの薄い色
        public int TEXT_COLOR_THIN;

        // 質問事項
        public String strQuestion;

        private Billboard _billboard;
        private SlotInfo _slotInfo;

        /**
         * If a different list is passed, the old list is emptied before being replaced, so any
         * other holder of the old reference sees it cleared; passing the same list keeps its
         * contents.
         */
        public void setList1(List<DocMenuInfo> info){
            if (info != list_page1) {
                list_page1.clear();
            }
            list_page1 = info;
        }

        public void setBillboard(Billboard info){
            _billboard = info;
        }
        public Billboard getBillboard(){
            return _billboard;
        }

        public void setSlotInfo(SlotInfo info) { _slotInfo = info; }
        public SlotInfo getSlotInfo() { return _slotInfo; }
    }

	
	/**
	 * セーブデータを読み込む
	 *
	 */
	public void loadPreferenceData()
    {
		// Without a Context from Initialize nothing is loaded, and the fields keep their in-memory
		// values.
		if( m_Context != null )
		{
			if( m_stPreferanceData == null )
			{
				m_stPreferanceData = new StPreferenceData(m_Context);
			}
			
			// 情報取得
	        SharedPreferences csPref = m_Context.getSharedPreferences(strPreference,Context.MODE_PRIVATE);
	        
	        // データをロードする 
	        m_stPreferanceData.user_id = csPref.getString("user_id", "");
            // This key must match the one CommitPreferenceData writes, or the flag always loads as
            // false.
            m_stPreferanceData.isLaunched = csPref.getBoolean("isLunchered", false);
            m_stPreferanceData.my_visit_count = csPref.getInt("my_visit_count", 0);

            m_stPreferanceData.beacon_point = csPref.getInt("beacon_point", 0);
            m_stPreferanceData.beacon_point_all_time = csPref.getInt("beacon_point_all_time", 0);
            // Falls back to the epoch string when no acquisition date has been saved yet.
            m_stPreferanceData.beacon_point_last_acquired_date = csPref.getString("beacon_point_last_acquired_date", "1970-01-01 00:00:00");

	        // タイルの表示順を格納する
	    	m_stPreferanceData.m_gridLastOrder = ResourceManager2.getSharedPreferencesStringList(csPref, m_Context, "m_gridLastOrder", "");

            // Slot data is reloaded through its own manager in the same pass, so both stay in
            // step.
            m_stPreferanceData.getPachiSlotDataManager().reload();
		}
    }
	
	/**
     * データを全部返す 
     *
     */
    public StPreferenceData GetPreferenceData()
    {
    	if( m_stPreferanceData == null )
    	{
    		m_stPreferanceData = new StPreferenceData(m_Context);
    	}
        else
        {
            // An existing slot manager is handed the current Context, which may have changed since
            // it was built.
            m_stPreferanceData.getPachiSlotDataManager().refreshContext(m_Context);
        }

        // Each call reloads from storage, so in-memory changes that were not committed are
        // replaced by the saved values.
        loadPreferenceData();

    	return m_stPreferanceData;
    }
	
	 /**
     * 設定値を永続保存しておく 
     *       
     */
    public void CommitPreferenceData()
    {
        if (m_Context!=null)
        {
            SharedPreferences csPref = m_Context.getSharedPreferences(strPreference,Context.MODE_PRIVATE) ;
            SharedPreferences.Editor csPreEditor = csPref.edit();
            
            csPreEditor.putString("user_id", m_stPreferanceData.user_id);
            csPreEditor.putBoolean("isLunchered", m_stPreferanceData.isLaunched);
            csPreEditor.putInt("my_visit_count", m_stPreferanceData.my_visit_count);
            csPreEditor.putInt("beacon_point", m_stPreferanceData.beacon_point);
            csPreEditor.putInt("beacon_point_all_time", m_stPreferanceData.beacon_point_all_time);
            csPreEditor.putString("beacon_point_last_acquired_date", m_stPreferanceData.beacon_point_last_acquired_date);
            // apply writes asynchronously; the tile order below goes through a second editor on
            // the same file.
            csPreEditor.apply();

            m_stPreferanceData.getPachiSlotDataManager().commit();

            // タイルの表示順を記憶
            List<DocMenuInfo> setArrayList = new ArrayList<>();
            // Tiles are saved in page order 1 to 4, so loading gives one flat list in that order.
            setArrayList.addAll(ResourceManager2.GetInstance().GetAppHoldData().list_page1);
            setArrayList.addAll(ResourceManager2.GetInstance().GetAppHoldData().list_page2);
            setArrayList.addAll(ResourceManager2.GetInstance().GetAppHoldData().list_page3);
            setArrayList.addAll(ResourceManager2.GetInstance().GetAppHoldData().list_page4);
            ResourceManager2.setSharedPreferencesJSONArray(csPref, m_Context, "m_gridLastOrder", setArrayList);

        }
    }
    
    /**
     * インスタンスを作る
     *
     */
    public static ResourceManager2 GetInstance() {
    	// Created on first use and reused afterwards; Initialize must still be called to give it a
    	// Context.
    	if( instance == null )
    	{
    		instance = new ResourceManager2();
    	}
    	return instance;
    }
    
    /**
     * コンテキストの設定
     *
     */
    public void Initialize( Context _context )
    {
    	// Replacing the holder drops any billboard, slot info and page lists that were set
    	// earlier.
    	m_stAppHoldData = new StAppHoldData();
    	m_stAppHoldData.list_page1 = new ArrayList<DocMenuInfo>();
    	m_stAppHoldData.list_page2 = new ArrayList<DocMenuInfo>();
        m_stAppHoldData.list_page3 = new ArrayList<DocMenuInfo>();
        m_stAppHoldData.list_page4 = new ArrayList<DocMenuInfo>();
        m_Context = _context;
    }
    
    /**
     * アプリを使うにあたって必要なデータをもった構造体 
     */
    public StAppHoldData GetAppHoldData()
    {
    	return m_stAppHoldData;
    }
    
    
    
    /**
	 * ListをJSONとして保存
	 *
	 */
	public static boolean setSharedPreferencesJSONArray(SharedPreferences csPref, Context context, final String key, final List<?> data) {
			try {
				JSONArray array = new JSONArray();
				// Elements are added as they are; getSharedPreferencesStringList reads each one
				// back only as a string.
				for (int i = 0; i < data.size(); i++) {
		            array.put(data.get(i));
				}
				csPref.edit().putString(key, array.toString()).apply();
		            
				return true;
				
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return false;
		
	}
	
	
	 /**
	  * ListをJSONから読み込み
	  *
	  */
	public static List<String> getSharedPreferencesStringList(SharedPreferences csPref, Context context, final String key, final String defValue) {
			try {
				String jsonStr = csPref.getString(key, defValue);

				// getString returns null only when the default passed in is null.
				if( jsonStr == null )
				{
					return new ArrayList<String>();
				}
				// Any parse failure, including the empty default when nothing was saved under the
				// key, is caught below and gives an empty list.
				JSONArray array = new JSONArray(jsonStr);
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.getString(i));
		        }
				
				return urls;
			} catch (Exception e) {
	            e.printStackTrace();
	        }
			return new ArrayList<String>();
		}
		
}
