/*
 * Adds the point count from the launching intent to the stored preference data and then shows a
 * non-cancelable dialog with an OK button announcing the points. Points are added only on first
 * creation; a recreated activity reuses the restored "point_dlg" dialog without adding them again.
 * Tapping OK dismisses the dialog and finishes the activity, and an intent without KEY_POINT
 * finishes the activity at once.
 */
package apply2.demo04.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import apply2.demo04.manager.ResourceManager2;

import timber.log.Timber;

/**
 * ビーコンのポイント取得ダイアログ
 */
public class GetShopPointDialogActivity extends FragmentActivity implements SimpleDialogFragment.OnButtonClickListener {
    private static final String TAG = GetShopPointDialogActivity.class.getSimpleName();

    public static final String KEY_POINT = "KEY_POINT";

    GetShopPointDialogActivity m_This = this;
    SimpleDialogFragment m_dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 設定ダイアログ
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (savedInstanceState != null) {
            // 再生成時はポイント加算せず、復元済みのダイアログを使う
            m_dlg = (SimpleDialogFragment) getSupportFragmentManager().findFragmentByTag("point_dlg");
        } else if (data != null && data.containsKey(KEY_POINT)) {
            // Example: a KEY_POINT extra of 10 adds 10 points and shows the message "10
            // pt獲得しました！".
            int nPoint = data.getInt(KEY_POINT);
            String strPoint = String.valueOf(nPoint);

            // プリファレンスに保存
            ResourceManager2.GetInstance().GetPreferenceData().addBeaconPoint(nPoint);
            // Commits right after adding, so the new point total is saved before the dialog
            // appears.
            ResourceManager2.GetInstance().CommitPreferenceData();

            m_dlg = new SimpleDialogFragment();
            Bundle args = new Bundle();
            args.putString(SimpleDialogFragment.KEY_TITLE, "ポイントタイトル");
            args.putString(SimpleDialogFragment.KEY_MESSAGE, strPoint + " pt獲得しました！");
            args.putString(SimpleDialogFragment.KEY_POSITIVE_TEXT, "OK");
            // The dialog cannot be dismissed by back or outside taps, so finishing only happens
            // through the OK button.
            args.putBoolean(SimpleDialogFragment.KEY_CANCELABLE, false);
            m_dlg.setArguments(args);
            m_dlg.show(getSupportFragmentManager(), "point_dlg");
        } else {
            finish();
        }
    }

    @Override
    public void onButtonClick(String tag, Dialog dlg, int which) {
        // Acts only for the dialog held in m_dlg; once it is cleared, later callbacks are ignored.
        if ((m_dlg != null) && (tag == m_dlg.getTag())) {
            dlg.dismiss();
            m_dlg = null;

            m_This.finish();
            Timber.d("ポイント取得");
        }
    }
}
