/*
 * Lists news entries with tappable links, following the same flow as ShopappNews but requesting
 * the message_ex module from contents2.php. onCreate opens the database and reads the template
 * number and the menu entry from the starting intent. The menu's update flag decides between a
 * server request and the stored rows. On the server path, the response callback parses and saves
 * the XML in ConvertXml and then rebuilds the list in ResetListView. On the other path,
 * ResetListView runs straight away. The preferences, the list view and its adapter are kept in
 * fields, and onDestroy cancels any request still running and closes the database.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.server.ServerInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RPreferences;

/**
 *    【クラス名】 ShopappNewsと同じ処理で、使用するAPIのみ異なる
 *    【機能】 お知らせ表示用クラス
 */

public class ShopappNewsEx extends Activity {
    //メンバ変数
    private Activity m_csActivity = null;

    /**
     * Looked up and set in ResetListView only when there are rows to show; it stays null
     * otherwise.
     */
    private ListView m_lvNews = null;

    /**
     * Sent as the request limit and also used to cap the number of named tags ConvertXml reads.
     */
    static final int DISPROWCOUNT = 50;    //連絡事項表示行数
    private ArrayList<DocNewsInfo>    m_aryNewsIchiran = null;//お知らせ
    /**
     * Replaced by a new adapter on each ResetListView call that finds rows.
     */
    private AdapterNewsIchiran        m_adapIchiran = null;//listアダプター
    private RDBShopapp m_csDB = null;

    /**
     * Preference store kept for the life of the screen; onCreate reads the template number from it
     * with a default of 1.
     */
    private RPreferences m_csRPre = null;

    private int m_nTemplateNo = 0;  //テンプレートNo
    /**
     * Menu entry from the intent; its update flag selects the data source, and its last-modified
     * time is updated after a successful save.
     */
    private DocMenuInfo m_dMenu = null;
    /**
     * Set by the first GetMessage call, so no second request is sent; onDestroy cancels it.
     */
    private HttpConnection m_Connection = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_main);

        m_csActivity = this;

        m_aryNewsIchiran = new ArrayList<>();

        m_csDB = new RDBShopapp();
        // Must be open before ResetListView or the response callback uses it.
        m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 8);

        //共有
        m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);

        //アクティビティ起動時のパラメータ取得
        m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));//メニュー情報

        //テンプレートNo
        m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        // On the server path, nothing is listed until the callback in GetMessage fires.
        if(m_dMenu.m_bUpdate) {//更新がある時はサーバーから取得
            GetMessage();
        }else{//DBからの取得
            //ListView設定
            ResetListView();
        }
        //通知領域からこのアプリ消去
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the notification posted under the id R.string.app_name.
        notificationManager.cancel(R.string.app_name);
        ((LinearLayout) findViewById(R.id.llNewsMain)).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
    }

    /**
     * お知らせデータ設定
     */
    private void ResetListView() {

        // Each call reloads the stored rows, so links are wrapped only once even when the list is
        // rebuilt after a server reply.
        m_aryNewsIchiran = m_csDB.GetNewsInfoTable(null, null);
        for(int nIndex = 0; nIndex < m_aryNewsIchiran.size(); nIndex++){
            int nPrePosition = 0;
            boolean bImageVisiblity = false;
            String strPath = "";
            boolean bLoop = true;
            // Ideographic spaces become ASCII spaces so that a URL ending in one is cut at the
            // right place.
            String strTmp = m_aryNewsIchiran.get(nIndex).m_strDetail.replaceAll("　"," ");
            do {
                int nPosition = strTmp.indexOf("http");
                if (nPosition == -1){
                    strTmp.length();
                    break;
                }
                String strSplite = strTmp.substring(nPosition);
                // The token from "http" to the next ASCII space, or to the end, becomes both the
                // link target and its visible text.
                String strTmpHTTP = strSplite.split(" ")[0];
                String strURL = "<b><font color=\"" + DefShopapp.GetStringColorThinBackground(m_csActivity,m_nTemplateNo) + "\">"+ "<a href=\"" + strTmpHTTP + "\">" + strTmpHTTP + "</a>" +"</font></b>";
                // Set as soon as one URL is wrapped; the adapter then shows the trailing link
                // icon.
                bImageVisiblity = true;

                strPath += strTmp.substring(nPrePosition, nPosition);
                strPath += strURL;
                strTmp =  strTmp.substring(nPosition + strTmpHTTP.length());
            }while (bLoop);

            // Adds whatever follows the last URL, or the whole text when none was found.
            strPath += strTmp;

            m_aryNewsIchiran.get(nIndex).m_strDetail = strPath;
            DocNewsInfo dmId = m_aryNewsIchiran.get(nIndex);
            m_aryNewsIchiran.set(nIndex, dmId);

            m_aryNewsIchiran.get(nIndex).setVisiblityLinkImage(bImageVisiblity);
        }

        // An empty table shows a message instead, and closing the message also closes this screen.
        if(m_aryNewsIchiran != null && m_aryNewsIchiran.size() > 0) {
            m_adapIchiran = new AdapterNewsIchiran(m_csActivity, R.layout.news_ichiran_row, m_aryNewsIchiran);
            m_lvNews = findViewById(R.id.lvNews);
            m_lvNews.setAdapter(m_adapIchiran);
        }else{
            //お知らせが無い場合はメッセージボックスを表示
            RAlertDialog.RMessageBox(this,
                    "まだお知らせはありません",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();       //アクティビティ破棄
                        }
                    });
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A response still on its way is dropped, so it touches neither the closed database nor
        // this screen.
        if (m_Connection != null) {
            m_Connection.ConnectionCancel();
        }
        if (m_csDB != null) {
            m_csDB.CloseDB();
        }
    }

    /**
     * お知らせ情報問い合わせ
     */
    private void GetMessage() {
        // Later calls return without doing anything while the first connection exists.
        if (m_Connection == null) {
            //レスポンス
            HttpConnection.ResponseCallback CallBack = new HttpConnection.ResponseCallback() {
                @Override
                public void onSuccess(HttpConnection.StResponseData _stData) {
                    // Saving must come before ResetListView, which reads only from the database.
                    ConvertXml(_stData.m_strResult);
                    ResetListView();
                }

                @Override
                public void onFailed(HttpConnection.StResponseData _stData) {
                    // Failure still shows the list, built from the rows stored earlier.
                    ResetListView();
                }
            };

            //レスポンスを待つダイアログの設定
            String strMsg = getString(R.string.STR_READING);
            ProgressDialog Progress = new ProgressDialog(m_csActivity);
            Progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Progress.setMessage(strMsg);

            // The callback and the spinner dialog are both handed to HttpConnection; this class
            // neither shows nor dismisses the dialog.
            m_Connection = new HttpConnection(CallBack, Progress);

            String strAppid = getString(R.string.app_id);
            // Uses contents2.php with the message_ex module, the only change from ShopappNews.
            String strURL = ServerInfo.getServerPath() + "api/contents2.php?modid=message_ex&appid=" + strAppid + "&limit=" + DISPROWCOUNT ;
            m_Connection.RequestExecute(strURL);

        }
    }

    /**
     * XML解析
     * @param _strXML 受信したXML文字列
     */
    private void ConvertXml(String _strXML){
        ArrayList<DocNewsInfo> stNewsInfoList = new ArrayList<>();

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(_strXML));

            // Only reads parser state; the returned values are discarded.
            xmlPullParser.getEventType();
            xmlPullParser.getName();

            // Every event that has a tag name counts here, including the root. Each item counts
            // once, because Get1NewsInfo consumes its inner tags. A root with only item children
            // therefore yields at most 49 items before the count reaches 50.
            int nLoopCount = 0; // 処理したタグ数
            //ループ
            while (true) {
                int sEventType = xmlPullParser.next();

                //文書終端または上限数に達したら終了
                if (XmlPullParser.END_DOCUMENT == sEventType ||
                        DISPROWCOUNT <= nLoopCount) {
                    break;
                }
                String strTagName = xmlPullParser.getName();
                if(strTagName != null) {

                    // After an item is parsed, the parser sits on its end tag, and the next call
                    // to next moves past it.
                    if ((XmlPullParser.START_TAG == sEventType)
                            && (0 == strTagName.compareTo("item"))){
                        DocNewsInfo stNews = Get1NewsInfo(xmlPullParser);
                        stNewsInfoList.add(stNews);
                    }
                    nLoopCount++;
                }
            }

        } catch (XmlPullParserException e) {
            // On a parse or read error nothing is saved, and the stored table is kept as is.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //    お知らせinfoテーブルをデータベースに保存
        if(m_csDB == null) {
            m_csDB = new RDBShopapp();
            m_csDB.OpenDB(m_csActivity, "shopapp2.db", 8);
        }
        // The table is cleared before the insert loop, so an empty response leaves
        // no stored news.
        m_csDB.DeleteAllNewsTable();
        // Inserting, updating the last-modified time and clearing the main menu's update flag all
        // happen inside this loop, so a reply with no items changes neither the time nor the flag.
        for(DocNewsInfo stTmpData : stNewsInfoList){
            m_csDB.InsertNewsInfoTable(stTmpData);
            m_csDB.UpdateMenuInfoLastModified(m_dMenu);
            ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
        }
    }

    /**
     * 1ブロック解析
     * @param xmlPullParser itemタグ開始位置のパーサー
     * @return 解析したお知らせ情報
     * @throws XmlPullParserException XML解析エラー
     * @throws IOException 読み込みエラー
     */
    private DocNewsInfo Get1NewsInfo(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The parser arrives on an item start tag, so the first pass picks up ctime from it.
        int sEventType = xmlPullParser.getEventType();
        String strTagName = xmlPullParser.getName();

        DocNewsInfo stNewsInfo = new DocNewsInfo();

        while (XmlPullParser.END_DOCUMENT != sEventType) {
            // Events with no name, such as text, are skipped.
            if (strTagName == null) {
                sEventType = xmlPullParser.next();
                strTagName = xmlPullParser.getName();
                continue;
            }
            if ((XmlPullParser.END_TAG == sEventType)
                    && (0 == strTagName.compareTo("item"))) {
                // Ends at the item end tag and leaves the parser there.
                break;
            }
            if ((XmlPullParser.START_TAG == sEventType)
                    && (0 == strTagName.compareTo("item"))) {
                stNewsInfo.m_strDate = xmlPullParser.getAttributeValue(null, "ctime");
                if(stNewsInfo.m_strDate != null){
                    // Hyphens are replaced with slashes, so a-b-c becomes a/b/c; without a ctime
                    // attribute, the date stays null.
                    stNewsInfo.m_strDate = stNewsInfo.m_strDate.replaceAll("-","/");
                }
            }
            if ((XmlPullParser.START_TAG == sEventType) && (0 == strTagName.compareTo("body"))) {
                // nextText returns the body's text and stops on the body end tag.
                stNewsInfo.m_strDetail = xmlPullParser.nextText();
            }

            sEventType = xmlPullParser.next();
            strTagName = xmlPullParser.getName();
        }
        // Tags that never appeared leave their fields unset by this method.
        return stNewsInfo;
    }

    /* listビューインナークラス */
    public class AdapterNewsIchiran extends ArrayAdapter<DocNewsInfo> {

        private LayoutInflater m_inflater;

        public AdapterNewsIchiran(Context context, int textViewResourceId, ArrayList<DocNewsInfo> objects){
            super(context, textViewResourceId, objects);
            m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            if (null == convertView) {
                // A row view is inflated only when none is offered for reuse, and it is created
                // without a parent.
                convertView = m_inflater.inflate(R.layout.news_ichiran_row, null);
            }
            DocNewsInfo dNews = getItem(position);
            if(dNews != null) {

                //項目
                TextView tvTitle = convertView.findViewById(R.id.tvTitle);
                if(tvTitle != null){
                    MovementMethod movementmethod = LinkMovementMethod.getInstance();
                    // Lets taps on the anchors in the HTML follow their links.
                    tvTitle.setMovementMethod(movementmethod);
                    // Turns the markup built in ResetListView into styled text with bold coloured
                    // links.
                    CharSequence spanned = Html.fromHtml(dNews.m_strDetail);
                    tvTitle.setText(spanned);
                    tvTitle.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity,m_nTemplateNo));

                    if(dNews.getVisiblityLinkImage()) {
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.push_notification_page_move, 0);
                    }else{
                        // Clearing the icon matters because a reused row may still show it from an
                        // earlier entry.
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                //日付詳細
                TextView tvDetail = convertView.findViewById(R.id.tvDate);
                if (tvDetail != null) {
                    tvDetail.setText(dNews.m_strDate);
                    tvDetail.setTextColor(m_csActivity.getResources().getColor(R.color.black));
                }
            }
            return convertView;
        }
    }
}
