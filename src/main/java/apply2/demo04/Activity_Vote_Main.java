/*
 * Event main screen: shows a resized header, buttons for the info, how-to and real-time ranking
 * screens, and a list of the event's entrants. The event arrives as a serialized "EventInfo"
 * extra. If it is absent, an error dialog closes the screen; otherwise the ranking request runs.
 * Its result selects which VoteManager profiles appear. ResetProfileList then attaches each
 * entrant's stored points from preferences and rebuilds the adapter. onResume repeats this, so
 * points saved on the detail screen show on return. Tapping an entrant opens the detail screen
 * with its data and the event ID.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import apply2.demo04.Structuer_Vote.StEventInfo;
import apply2.demo04.Structuer_Vote.StProfile;
import apply2.demo04.Vote_API.API_Vote_GetRanking;
import apply2.demo04.server.ServerInfo;

import java.util.ArrayList;

import roukiru.RLib.RDeviceManager;

public class Activity_Vote_Main extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, API_Vote_GetRanking.ResponseCallback {

    private Activity m_Activity;
    private Adapter_Vote_Main m_Adapter;
    private StEventInfo m_stEventInfo;
    /**
     * Null until the ranking result arrives; ResetProfileList and item clicks depend on it
     * afterwards.
     */
    private ArrayList<StProfile> m_StProfileList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_main);

        m_Activity = this;
        // Scales the header to the display width and sets the view's minimum height to the scaled
        // height, so the header keeps its space.
        Bitmap bmpTopLog = RDeviceManager.ResizeBmpResorceID(this, R.drawable.header_def, RDeviceManager.GetDeviceDisplayWidth(this));
        ((ImageView) findViewById(R.id.Image_Header)).setMinimumHeight(bmpTopLog.getHeight());
        ((ImageView) findViewById(R.id.Image_Header)).setImageDrawable(new BitmapDrawable(bmpTopLog));
        findViewById(R.id.Button_Info).setOnClickListener(this);
        findViewById(R.id.Button_Howto).setOnClickListener(this);
        findViewById(R.id.Button_RealTime).setOnClickListener(this);
        ((ListView) findViewById(R.id.listView)).setOnItemSelectedListener(this);   //選択時
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);      //Click時
        // Every button handler and the list click read this object; when it is null, only the
        // error dialog runs.
        m_stEventInfo = (StEventInfo) getIntent().getSerializableExtra("EventInfo");
        if (null == m_stEventInfo) {
            //エラーダイアログ表示
            ShowErrorDialog();
        } else {
            //エントリー者取得
            new API_Vote_GetRanking(this, this, m_stEventInfo.strID).Connection();    //ランキング
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume, before the ranking result exists, when the null list
        // makes it do nothing.
        ResetProfileList();
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == R.id.Button_Info) {
            GoInfomation();
        } else if (id == R.id.Button_RealTime) {
            GoRanking_RealTime();
        } else if (id == R.id.Button_Howto) {
            GoHowto();
        }
    }

    /**
     * 情報へ
     */
    private void GoInfomation() {
        Intent cIntent = new Intent(this, Activity_Vote_Infomation.class);
        if (null != m_stEventInfo.strImageURL1) {
            if (0 != m_stEventInfo.strImageURL1.length()) {
                //画像取得
                String strURL = ServerInfo.getServerPath().substring(0, ServerInfo.getServerPath().length() - 1);
                strURL += m_stEventInfo.strImageURL1;
                cIntent.putExtra("imageURL", strURL);
            }
        }
        cIntent.putExtra("title", "投票機能とは");
        startActivity(cIntent);        //画面推移
    }

    /**
     * リアルタイムへ
     */
    private void GoRanking_RealTime() {
        Intent cIntent = new Intent(this, Activity_Vote_RealTime.class);
        // The real-time screen receives the event ID under "index_id".
        cIntent.putExtra("index_id", m_stEventInfo.strID);
        startActivity(cIntent);        //画面推移
    }

    /**
     * 投票方法へ
     */
    private void GoHowto() {
        Intent cIntent = new Intent(this, Activity_Vote_Infomation.class);
        // Same flow as GoInfomation, but with the second image and the how-to title.
        if (null != m_stEventInfo.strImageURL2) {
            if (0 != m_stEventInfo.strImageURL2.length()) {
                //画像取得
                String strURL = ServerInfo.getServerPath().substring(0, ServerInfo.getServerPath().length() - 1);
                strURL += m_stEventInfo.strImageURL2;
                cIntent.putExtra("imageURL", strURL);
            }
        }
        cIntent.putExtra("title", "投票方法");
        startActivity(cIntent);        //画面推移
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

        Intent intent = new Intent(this, Activity_Vote_Detail.class);
        // The click position indexes m_StProfileList directly, which matches because the adapter
        // is built from that same list.
        intent.putExtra("Name", m_StProfileList.get(arg2).strName);
        intent.putExtra("Message", m_StProfileList.get(arg2).strMessage);
        intent.putExtra("ImageURL", m_StProfileList.get(arg2).strImageURL);
        intent.putExtra("EntryID", m_StProfileList.get(arg2).strID);
        intent.putExtra("EventID", m_stEventInfo.strID);
        startActivity(intent);        //画面推移
    }

    /**
     * リストを更新
     */
    private void ResetProfileList() {
        if (null != m_StProfileList) {
            if (0 != m_StProfileList.size()) {
                int sIndex = 0;
                SharedPreferences csPref = getSharedPreferences("Preference", Context.MODE_PRIVATE);
                for (StProfile stData : m_StProfileList) {
                    // Same key as the detail screen, entry ID followed by event ID; 0 when nothing
                    // is stored.
                    int sPoint = csPref.getInt(stData.strID + m_stEventInfo.strID, 0);
                    // sIndex advances with the loop, so get(sIndex) is the same object as stData.
                    m_StProfileList.get(sIndex).sPoint = sPoint;
                    sIndex++;
                }
                // A new adapter is built on each call rather than refreshing the old one.
                m_Adapter = new Adapter_Vote_Main(this, m_StProfileList);
                ((ListView) findViewById(R.id.listView)).setAdapter(m_Adapter);
            }
        }
    }

    /**
     * エラーダイアログを表示
     */
    private void ShowErrorDialog() {
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("データの取得に失敗しました。")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK button pressed
                        //終了
                        m_Activity.finish();
                    }
                })
                .show();
    }

    @Override
    public void onSuccess(ArrayList<StProfile> _stData) {
        // Keeps VoteManager's profiles, in VoteManager's order, whose ID matches any ranking
        // entry. For example, stored A, B, C and ranking C, A give A, C. The break stops a profile
        // from being added twice when the ranking repeats an ID.
        m_StProfileList = new ArrayList<>();
        ArrayList<StProfile> stProfileList = VoteManager.GetInstance().GetProfileList();
        for (StProfile stData : stProfileList) {
            for (StProfile stTmpRegistProfile : _stData) {
                if (0 == stTmpRegistProfile.strID.compareTo(stData.strID)) {
                    m_StProfileList.add(stData);
                    break;
                }
            }
        }
        ResetProfileList();
    }

    @Override
    public void onFailed() {
        //エラーダイアログ表示
        ShowErrorDialog();
    }
}
