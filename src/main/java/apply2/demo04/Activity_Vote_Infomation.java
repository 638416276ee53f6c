/*
 * Shows a titled full-width image that is downloaded in the background, plus an optional button
 * that opens this same screen for a second image. The launching intent supplies "imageURL",
 * "nextimageURL" and "title". A missing first URL brings up an error dialog that closes the
 * screen, and a missing next URL hides the button. LoadingEvent fetches the bitmap off the main
 * thread, then scales it to the display width, shows it and hides the progress bar.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.Vote_API.API_SyncLoadImage;

import roukiru.RLib.RDeviceManager;

public class Activity_Vote_Infomation extends Activity implements View.OnClickListener {

    private Activity m_Activity;
    private String m_strImageURL = "";
    private String m_strNextImageURL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_infomation);
        m_Activity = this;
        //情報取得
        Intent intent = getIntent();
        m_strImageURL = intent.getStringExtra("imageURL");
        m_strNextImageURL = intent.getStringExtra("nextimageURL");
        String strTitle = intent.getStringExtra("title");
        if (null != strTitle) {
            ((TextView) findViewById(R.id.Title)).setText(strTitle);
        }
        //チェック
        if (null == m_strImageURL || 0 == m_strImageURL.length()) {
            // The image load below still starts; the screen closes only when OK is pressed.
            ShowErrorDialog();
        }
        //チェック
        if (null == m_strNextImageURL || 0 == m_strNextImageURL.length()) {
            findViewById(R.id.button).setVisibility(View.GONE);
        }
        //リスナー登録
        findViewById(R.id.button).setOnClickListener(this);
        //非同期読み込み
        LoadingEvent event = new LoadingEvent(this, m_strImageURL);
        // Starts after the views and listener are in place, because onPostExecute looks up
        // imageView and progressBar on this activity.
        event.execute(0);
    }

    /**
     * エラーダイアログを表示
     */
    private void ShowErrorDialog() {
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("情報の取得に失敗しました。")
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
    protected void onDestroy() {
        //メモリ管理
        ((ImageView) m_Activity.findViewById(R.id.imageView)).setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.button) {
            // The new screen gets no "nextimageURL", so its button is hidden and the chain stops
            // at two images.
            Intent intent = new Intent(this, Activity_Vote_Infomation.class);
            intent.putExtra("imageURL", m_strNextImageURL);
            intent.putExtra("title", "投票方法");
            m_Activity.startActivity(intent);
        }
    }

    /**
     * Static, so the task reaches the activity only through m_Activity; m_Image carries the bitmap
     * from doInBackground to onPostExecute.
     */
    public static class LoadingEvent extends AsyncTask<Integer, Integer, Integer> {
        private String m_strURL = "";
        private Bitmap m_Image = null;
        private Activity m_Activity;

        //コンストラクタ
        public LoadingEvent(Activity _Activity, String _strURL) {
            m_Activity = _Activity;
            m_strURL = _strURL;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            //画像読み込み
            m_Image = new API_SyncLoadImage().Connection(m_strURL);
            return 0;
        }

        @Override
        // doInBackgroundの処理が終了した時に呼ばれる（第3引数は、doInBackgroundの返り値）
        protected void onPostExecute(Integer result) {

            // Scales the loaded bitmap to the device's display width before setting it on the
            // view.
            m_Image = RDeviceManager.ResizeBmp(m_Image, RDeviceManager.GetDeviceDisplayWidth(m_Activity));
            //セット
            ((ImageView) m_Activity.findViewById(R.id.imageView)).setImageBitmap(m_Image);
            m_Activity.findViewById(R.id.progressBar).setVisibility(View.GONE);

        }
    }
}
