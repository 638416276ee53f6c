/*
 * Splash screen that resets VoteManager, loads the profile and then the event index, and opens
 * event selection. Two flags gate that move. One is set when the index arrives with at least one
 * event, and the other by a five-second timer. GoNext is called from both paths and checks both
 * flags, so only the later of the two navigates. A failure or an empty event list shows a dialog
 * that closes this screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import apply2.demo04.Vote_API.API_Vote_GetIndex;
import apply2.demo04.Vote_API.API_Vote_GetProfile;

public class Activity_Vote_Loading extends Activity implements HttpConnection.ResponseCallback {

    Activity m_Activity;
    private boolean bFinishLoading = false;
    private boolean bFinishTime = false;
    /**
     * Created with the activity on the main thread, so the delayed runnable runs there too.
     */
    private final Handler m_Handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_loading);
        //コンテキスト取得
        m_Activity = this;
        //クリア
        VoteManager.Realease();
        //初期情報取得
        API_Vote_GetProfile API = new API_Vote_GetProfile(m_Activity, this);
        API.Connection();
        //5秒待機
        m_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs even when loading failed; GoNext then does nothing because bFinishLoading
                // is still false.
                bFinishTime = true;
                GoNext();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending five-second runnable so it cannot start navigation after this screen
        // is gone.
        m_Handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSuccess(HttpConnection.StResponseData _stData) {
        //イベント一覧を取得
        HttpConnection.ResponseCallback callBack = new HttpConnection.ResponseCallback() {
            @Override
            public void onSuccess(HttpConnection.StResponseData _stData) {
                //データがあるかチェック
                if (0 == VoteManager.GetInstance().GetEventList().size()) {
                    //エラーダイアログ表示
                    ShowErrorDialog();
                } else {
                    //終了
                    bFinishLoading = true;
                    //セレクト画面へ
                    GoNext();
                }
            }

            @Override
            public void onFailed(HttpConnection.StResponseData _stData) {
                //エラーダイアログ表示
                ShowErrorDialog();
            }
        };
        //取得
        new API_Vote_GetIndex(this, callBack).Connection();
    }

    @Override
    public void onFailed(HttpConnection.StResponseData _stData) {
        //エラーダイアログ表示
        ShowErrorDialog();
    }

    /**
     * イベント選択へ
     */
    private void GoNext() {
        // Example: the index finishes at 2 s and sets bFinishLoading but waits here; at 5 s the
        // timer sets bFinishTime and this check passes.
        if (true == bFinishLoading && true == bFinishTime) {
            //終了
            Intent intent = new Intent(m_Activity, Activity_Vote_SelectEvent.class);
            m_Activity.startActivity(intent);
            m_Activity.finish();
        }
    }

    /**
     * エラーダイアログを表示
     */
    private void ShowErrorDialog() {
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("現在イベントがありません。")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK button pressed
                        m_Activity.finish();
                    }
                })
                .show();
    }

}
