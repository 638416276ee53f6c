/*
 * Runs the pachislot screen. onCreate builds a PachiSlotManager, may announce a bonus-ball award
 * once, and may swap the digital background for a sized white panel. While the activity is
 * resumed, a Timer posts the manager to the main thread every 17 ms, so its run logic executes on
 * the UI thread about 59 times a second; onPause stops this. Dialog button clicks return through
 * onButtonClick, which handles the bonus and connection-error tags itself and forwards any other
 * tag to the manager.
 */
package apply2.demo04.pachi_slot;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.PachiSlotRepository;

import java.util.Timer;
import java.util.TimerTask;

public class ShopappPachiSlotActivity extends FragmentActivity implements SimpleDialogFragment.OnButtonClickListener {

    /**
     * These tags let onButtonClick tell which dialog a click came from.
     */
    private static final String TAG_GET_POINT = "get_point";
    private static final String TAG_CONNECTION_ERROR = "connection_error";

    private PachiSlotManager _pachiSlotManager;
    /**
     * Set only between onResume and onPause; onPause relies on onResume having created it.
     */
    Timer _timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pachi_slot);

        _pachiSlotManager = PachiSlotManager.create(this);

        final PachiSlotDataManager mgr = ResourceManager2.GetInstance().GetPreferenceData().getPachiSlotDataManager();
        // Clearing the flag right after showing the dialog means the award is announced once per
        // launch, not each time this activity is recreated.
        if (mgr.isFirstBootFromLastLaunch()) {
            showGetPointDialog(mgr.getRestPoint());
            mgr.setFirstBootFromLastLaunch(false);
        }

        final PachiSlotRepository pachiSlotRepo = ((App) getApplication()).repositories().pachiSlot();
        if (pachiSlotRepo.isEnablePachiSlotLightEffect()) {
            ImageView bg = (ImageView) findViewById(R.id.digital_background);
            bg.setImageBitmap(null);
            bg.setBackgroundResource(R.color.white);
            ViewGroup.LayoutParams params = bg.getLayoutParams();
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            // The width is the screen width less 8dp, and the height keeps a 345:256 ratio. For
            // example, a 1080 px screen at density 3 gives 1080 - 24 = 1056 px wide and
            // 1056*256/345 = 783 px high after truncation.
            params.width = point.x - dpToPx(this, 8);
            params.height = (int) ((double) params.width * 256 / 345);
            bg.setLayoutParams(params);
        }

        findViewById(R.id.help).setOnClickListener(v -> startActivity(new Intent(this, Activity_PachiSlotHelp.class)));
    }

    private static int dpToPx(Context context, int dp) {
        // Truncates rather than rounds, so 8dp at density 2.625 gives 21 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Timer is made on each resume because a cancelled Timer cannot schedule again.
        _timer = new Timer();
        _timer.schedule(new TimerTask() {

            // The TimerTask runs on the timer's own thread, so posting through a main-looper
            // Handler moves each manager tick onto the UI thread.
            final Handler _handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                // The first tick fires at once (delay 0), then every 17 ms.
                _handler.post(_pachiSlotManager);
            }
        }, 0, 17);
    }

    @Override
    protected void onPause() {
        // Cancelling stops future ticks, but a tick already posted to the handler can still run
        // after the pause.
        _timer.cancel();
        _timer = null;
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, so full screen is restored after a dialog or another
        // window has taken focus.
        if (hasFocus) {
            // From API 16, system UI flags hide the status and navigation bars and lay content
            // behind them; sticky immersive mode needs API 19. Older versions get only the window
            // fullscreen flag, which leaves the navigation bar visible.
            if (Build.VERSION.SDK_INT >= 16) {
                int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                getWindow().getDecorView().setSystemUiVisibility(uiOption);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    void showGetPointDialog(final int point) {
        SimpleDialogFragment.Builder.newInstance(this)
                .title("ボーナス玉取得")
                .message(point + "のボーナス玉を取得しました")
                .tag(TAG_GET_POINT)
                .cancelable(true)
                .setPositiveButtonText("OK")
                .show();
    }

    @Override
    public void onButtonClick(String tag, Dialog dlg, int which) {
        if (TAG_GET_POINT.equals(tag)) {
            // the bonus dialog only needs to be dismissed
        } else if (TAG_CONNECTION_ERROR.equals(tag)) {
            // A connection error closes the screen instead of continuing the game.
            finish();
        } else {
            _pachiSlotManager.onButtonClick(tag, dlg, which);
        }
    }
}
