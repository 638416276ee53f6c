/*
 * Shows one entry's name, message and optional image, then lets the user vote for it. Points come
 * from the preferences file "Preference". The event's total, which defaults to 10, caps how many
 * point options are offered. A stored non-zero point for this entry and event hides the vote
 * button. The button leads to a point picker, then a confirmation dialog, then the vote request.
 * Success opens the thank-you screen and closes this one; failure shows an error dialog whose OK
 * closes it.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.Vote_API.API_Vote_Entry;
import apply2.demo04.server.ServerInfo;

public class Activity_Vote_Detail extends Activity implements View.OnClickListener{

    private Activity			m_Activity;
    /**
     * Entry and event IDs come from the launching intent and are sent with the vote; they also
     * form the preference keys.
     */
    private String				strEntryID = "";
    private String				strEventID = "";
    /**
     * Set by the point picker and read again when the confirmation's OK sends the vote.
     */
    private int 				sPoint = 0;
    /**
     * Number of point options the picker offers; loaded in onCreate, before the button can be
     * pressed.
     */
    private int					sTotalPoint = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        //メンバ変数取得
        m_Activity = this;
        findViewById(R.id.Button).setOnClickListener(this);
        //情報取得
        String strName = getIntent().getStringExtra("Name");
        String strMessage = getIntent().getStringExtra("Message");
        String strImageURL = getIntent().getStringExtra("ImageURL");
        strEntryID = getIntent().getStringExtra("EntryID");
        strEventID = getIntent().getStringExtra("EventID");
        ((TextView)findViewById(R.id.Name)).setText(strName);
        ((TextView)findViewById(R.id.Message)).setText(strMessage);
        if(null != strImageURL) {
            if(0 != strImageURL.length()) {
                //画像取得
                String strURL = ServerInfo.getServerPath().substring(0, ServerInfo.getServerPath().length() - 1);
                strURL += strImageURL;
                // Loads off the main thread. If loading returns null, the image view keeps
                // whatever the layout gives it.
                new ImageDownloadTask<>((ImageView) findViewById(R.id.Image), (view, Image) -> {
                    if(null != Image) {
                        view.setImageBitmap(Image);
                    }
                }).execute(strURL);
            }
        }
        //ポイント取得
        SharedPreferences csPref = getSharedPreferences("Preference", Context.MODE_PRIVATE);
        // The key is the event ID followed by "totalpoint", e.g. event "7" reads "7totalpoint";
        // with nothing stored the picker offers 10 options.
        sTotalPoint = csPref.getInt(strEventID+"totalpoint", 10);
        // This local value only decides the button's visibility, and the field sPoint stays 0
        // until a point is picked. The key is the entry ID followed by the event ID, so entry "3"
        // and event "7" read "37".
        int sPoint = csPref.getInt(strEntryID+strEventID, 0);
        if(0 == sPoint)
        {
            findViewById(R.id.Button).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.Button).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View arg0) {
        if(arg0.getId() == R.id.Button) {
            DispAlertView();
        }
    }

    /**
     * 投票ポイント選択ダイアログを表示
     */
    private void DispAlertView()
    {
        CharSequence[] items = {
                "１ポイント", "２ポイント", "３ポイント", "４ポイント", "５ポイント",
                "６ポイント", "７ポイント", "８ポイント", "９ポイント", "１０ポイント"
        };

        // Copies the first sTotalPoint labels, so a total of 3 offers 1 to 3 points. A total of 0
        // gives an empty array, which leads to the no-points message.
        CharSequence[] sPointItem = new CharSequence[sTotalPoint];

        for(int sItemCount=0; sItemCount<sTotalPoint; sItemCount++)
        {
            sPointItem[sItemCount] = items[sItemCount];
        }

        if(0 == sPointItem.length)
        {
            ShowErrorDialog_Vote();
        }else {
            // AlertDialog.Builder インスタンス生成　
            new AlertDialog.Builder(this)

                    // ダイアログタイトルを設定
                    .setTitle("投票ポイントを選択してください。")

                    // ボタンの項目と処理内容を設定
                    .setItems(sPointItem, (dialog, item) -> {
                        // The picker index is zero-based, so the third row (index 2) means 3
                        // points.
                        sPoint = item + 1;
                        // Opens a confirmation that cannot be dismissed with Back. Its OK sends
                        // the value sPoint holds at that moment, and Cancel only dismisses it.
                        ShowCheckVote();
                    })
                    .show();
        }
    }

    /**
     * 次の画面へ
     */
    private void GoNext()
    {
        Intent cIntent = new Intent(this, Activity_Vote_Thankyou.class);
        startActivity(cIntent);        //画面推移
        // Finishing here means Back on the thank-you screen does not return to this detail screen.
        finish();
    }
    /**
     * 投票
     */
    private void Vote(int _sSelectPoint) {
        // The request result decides what follows: success moves on, and failure shows a dialog
        // whose OK closes this activity.
        HttpConnection.ResponseCallback cbck = new HttpConnection.ResponseCallback() {
            @Override
            public void onSuccess(HttpConnection.StResponseData _stData) {
                GoNext();
            }

            @Override
            public void onFailed(HttpConnection.StResponseData _stData) {
                ShowErrorDialog();
            }
        };
        //投票実行
        API_Vote_Entry.StData data = new API_Vote_Entry.StData();
        // Sends the confirmed points together with the two IDs taken from the intent.
        data.sPoint = _sSelectPoint;
        data.strEntryID = strEntryID;
        data.strEventID = strEventID;
        new API_Vote_Entry(this, cbck, data).Connection();
    }

    /**
     * エラーダイアログを表示
     */
    private void ShowErrorDialog() {
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("情報の取得に失敗しました。")
                .setPositiveButton("OK", (dialog, which) -> {
                    // OK button pressed
                    //終了
                    m_Activity.finish();
                })
                .show();
    }

    /**
     * エラーダイアログを表示
     */
    private void ShowErrorDialog_Vote() {
        // Shown when sTotalPoint is 0; its OK only closes the dialog and leaves the detail screen
        // open.
        new AlertDialog.Builder(m_Activity)
                .setTitle("確認")
                .setMessage("投票可能なポイントがありません。")
                .setPositiveButton("OK", (dialog, which) -> {
                    // OK button pressed
                    dialog.cancel();
                })
                .show();
    }

    /**
     * 確認ダイアログを表示
     */
    private void ShowCheckVote() {
        // ダイアログの生成
        new AlertDialog.Builder(m_Activity)
                .setTitle("確認")
                .setMessage(sPoint + "ポイントでよろしいでしょうか？\n※投票はトータルで10ポイントのみです")
                .setCancelable(false)
                .setPositiveButton(
                        "OK",
                        (dialog, which) -> Vote(sPoint)
                )
                .setNegativeButton(
                        "キャンセル",
                        (dialog, which) -> dialog.cancel()
                )
                .show();    // 表示
    }
}
