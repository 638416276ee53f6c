/*
 * Shows a beacon or geofence notice as a non-cancelable SimpleDialogFragment inside an otherwise
 * bare activity, with the title and message taken from the launching intent's extras. A "起動"
 * positive button, added only while the app is not in the foreground, starts ShopappSplash in a
 * new task; the OK button just closes the dialog. Clicks come back through onButtonClick, which
 * dismisses the dialog and finishes the activity. If the intent has no extras, no dialog is shown
 * and the activity is not finished here.
 */
package apply2.demo04.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import apply2.demo04.App;
import apply2.demo04.ShopappSplash;

import timber.log.Timber;

/**
 * ビーコンのダイアログ
 */
public class BeaconGeofenceNotificationDialogActivity extends FragmentActivity implements SimpleDialogFragment.OnButtonClickListener {
    private static final String TAG = GetShopPointDialogActivity.class.getSimpleName();

    /**
     * Extra keys read from the launching intent; their values are copied into the fragment
     * arguments under SimpleDialogFragment's own keys.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    private static final String DEFAULT_MESSAGE = "";

    BeaconGeofenceNotificationDialogActivity m_This = this;
    SimpleDialogFragment m_dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 設定ダイアログ
        if (savedInstanceState != null) {
            // 再生成時は復元済みのダイアログを使う
            m_dlg = (SimpleDialogFragment) getSupportFragmentManager().findFragmentByTag("point_dlg");
            // Returns early so that a second dialog is not shown on top of the one the fragment
            // manager restored.
            return;
        }
        m_dlg = new SimpleDialogFragment();

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            Bundle args = new Bundle();
            if (data.containsKey(KEY_TITLE)) {
                String strTitle = data.getString(KEY_TITLE);
                args.putString(SimpleDialogFragment.KEY_TITLE, strTitle);
            }
            if (data.containsKey(KEY_MESSAGE)) {
                String strMessage = data.getString(KEY_MESSAGE);
                args.putString(SimpleDialogFragment.KEY_MESSAGE, strMessage);
            } else {
                args.putString(SimpleDialogFragment.KEY_MESSAGE, DEFAULT_MESSAGE);
            }
            // With the app in the foreground only the OK button appears, so the splash screen
            // cannot be launched from here.
            if (IsApplicationBackground()) {
                args.putString(SimpleDialogFragment.KEY_POSITIVE_TEXT , "起動");
            }
            args.putString(SimpleDialogFragment.KEY_NEUTRAL_TEXT, "OK");
            // Back presses and outside taps cannot close the dialog, so the activity only finishes
            // through a button press in onButtonClick.
            args.putBoolean(SimpleDialogFragment.KEY_CANCELABLE, false);
            m_dlg.setArguments(args);
            m_dlg.show(getSupportFragmentManager(), "point_dlg");
        }
    }

    /**
     * アプリが非表示中かどうかを返す
     * @return trueの場合、アプリ非表示中。falseの場合、アプリ表示中
     */
    private boolean IsApplicationBackground() {
        App app = App.GetInstance();
        // The result comes from App's isForeground state at the moment onCreate runs.
        return !app.isForeground();
    }

    @Override
    public void onButtonClick(String tag, Dialog dlg, int which) {
        // Ignores callbacks that are not for the dialog held in m_dlg, and any that arrive after
        // m_dlg has been cleared.
        if ((m_dlg == null) || (tag != m_dlg.getTag())) {
            return;
        }

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // アプリ起動
            Intent intent = new Intent(m_This, ShopappSplash.class);
            // FLAG_ACTIVITY_NEW_TASK starts the splash screen in its own task, separate from this
            // dialog activity, which finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_This.startActivity(intent);
            Timber.d("起動");
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            Timber.d("OK");
        }
        dlg.dismiss();
        m_dlg = null;
        m_This.finish();
    }
}
