/*
 * Plays one gacha draw as a chain of videos in a single VideoView, moving between steps by
 * swapping its listeners. startGacha either goes straight to the looping touch video or first
 * plays a select video. A tap on the touch video spends a coin, settles the outcome and plays a
 * result video, and that video's completion opens the result dialog. From there the result dialog
 * either offers another draw through the ask dialog or pops the back stack when no coins remain.
 * Both dialogs reach back to this fragment as their target through GachaPlayContext, while
 * _isFinished and _videoSeekPosition carry playback across pause and resume.
 */
package apply2.demo04.gacha;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import apply2.demo04.R;
import apply2.demo04.lib.chrono.ChronoUtility;

import java.util.Random;

public class Fragment_GachaPlay extends Fragment implements GachaPlayContext {

    /**
     * Set only when the host activity implements GachaContext; every draw step dereferences it
     * without a null check.
     */
    private GachaContext _context;
    /**
     * Item the result dialog displays; replaced by the no-hit item when a draw misses or repeats a
     * stored item.
     */
    private GachaItem _currentHitItem;

    /**
     * Becomes true once the result video completes, so onResume does not restart playback behind
     * the result dialog.
     */
    private boolean _isFinished = false;
    /**
     * Position saved in onPause so onResume can continue the current video where it stopped; 0
     * until the first pause.
     */
    private int _videoSeekPosition = 0;
    private View _touchToNext;
    private VideoView _video;

    static Fragment_GachaPlay newInstance() {
        return new Fragment_GachaPlay();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof GachaContext) {
            _context = (GachaContext) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gacha_play, container, false);

        _video = (VideoView) v.findViewById(R.id.video);
        _touchToNext = v.findViewById(R.id.touch_to_next);

        // Runs on each view creation, so every newly created view begins a fresh draw sequence.
        startGacha();

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Skips restarting when the result is already shown or the video is playing, as on the
        // first resume right after startGacha called start().
        if (!_isFinished && !_video.isPlaying())
        {
            _video.seekTo(_videoSeekPosition);
            _video.start();
        }
    }

    @Override
    public void onPause() {

        // The position is saved only while playing; otherwise the previously saved value is kept.
        if (_video.isPlaying())
        {
            _videoSeekPosition = _video.getCurrentPosition();
            _video.pause();
        }

        super.onPause();
    }

    /**
     * Attaching the tap listener only once the touch video is prepared means a tap cannot start a
     * draw while it loads; looping keeps the prompt on screen until the tap.
     */
    private final MediaPlayer.OnPreparedListener c_setupTouchPrepare = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
            _touchToNext.setOnClickListener(c_clickToResult);
        }
    };

    /**
     * Spends a coin before the outcome is decided, so each tap costs one coin whether or not it
     * hits.
     */
    private final View.OnClickListener c_clickToResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId;

            _context.useCoin();

            _currentHitItem = _context.getHitItem();

            GachaItemDb db = _context.getGachaItemDb();
            // A missing item, rarity 6 (the value GachaHitManager.checkHit returns when no range
            // matches) or an item already stored under the same uid and rarity all fall back to
            // the no-hit item and the hit_5 video, so an item is never added twice.
            if (_currentHitItem == null || _currentHitItem.rarity == 6 || db.existsGachaItem(_currentHitItem.uid(), _currentHitItem.rarity)) {
                _currentHitItem = _context.getNoHitItem();
                resId = R.raw.hit_5;
            }
            else {
                // Only a newly won item gets a date stamp, a database row and saved images.
                _currentHitItem.achievedDate = ChronoUtility.getDateTime("yyyy-MM-dd");
                db.addGachaItem(_currentHitItem);
                _context.saveImages(_currentHitItem);

                resId = getVideoResourceIdByRarity(_currentHitItem.rarity);
            }

            // The new URI replaces the touch video, and clearing the prepared listener keeps
            // c_setupTouchPrepare from turning looping back on, since a looping video would never
            // reach c_showResult. Clearing the tap listener blocks a second draw while the result
            // plays.
            _video.setVideoURI(getUri(resId));
            _video.setOnPreparedListener(null);
            _video.setOnCompletionListener(c_showResult);
            _touchToNext.setOnClickListener(null);
        }
    };

    /**
     * Opens the result dialog with this fragment as target, so the dialog can read the current
     * item and coin count through GachaPlayContext.
     */
    private final MediaPlayer.OnCompletionListener c_showResult = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            DialogFragment dialog = new Fragment_GachaResult();
            dialog.setTargetFragment(Fragment_GachaPlay.this, 1);
            _context.showDialogFragment(dialog, "gacha_result");

            _isFinished = true;
        }
    };

    /**
     * Clears the tap listener first so taps during loading do nothing until c_setupTouchPrepare
     * restores it. A completion listener left over from an earlier step never fires here, because
     * the touch video loops.
     */
    private void setup() {
        _touchToNext.setOnClickListener(null);
        _video.setVideoURI(getUri(R.raw.touch));
        _video.setOnPreparedListener(c_setupTouchPrepare);
        _video.start();
    }

    /**
     * Builds an android.resource URI from the package name and raw id; needs the fragment attached
     * because it calls getActivity().
     */
    private Uri getUri(@RawRes int resId) {
        return Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resId);
    }

    /**
     * Rarity 1 picks either of two videos with equal chance, 2 and 3 get their own, 5 uses hit_4,
     * and 4, 6 or any other value gets hit_5, the same video as a miss.
     */
    private int getVideoResourceIdByRarity(int rarity) {
        int resId;

        switch (rarity) {
            case 1:
                resId = new Random().nextInt(2) == 0 ? R.raw.hit_1 : R.raw.hit_1_another;
                break;

            case 2:
                resId = R.raw.hit_2;
                break;

            case 3:
                resId = R.raw.hit_3;
                break;

            case 5:
                resId = R.raw.hit_4;
                break;

            default:
                resId = R.raw.hit_5;
                break;
        }

        return resId;
    }

    /**
     * These GachaPlayContext methods let the dialogs that target this fragment read the current
     * item and reach the host.
     */
    @Override
    public GachaItem getCurrentItem() {
        return _currentHitItem;
    }

    @Override
    public int getRestCoin() {
        return _context.getRestCoin();
    }

    @Override
    public void showDialogFragment(DialogFragment dialog, String tag) {
        _context.showDialogFragment(dialog, tag);
    }

    /**
     * Also called by the ask dialog's Yes button for another draw. When the select video plays, a
     * tap and its completion both lead to setup, and setup removes the tap listener, so only the
     * first of them matters. Resetting _isFinished lets onResume resume playback again.
     */
    @Override
    public void startGacha() {
        if (_context.isLightEffectVersion()) {
            setup();
        }
        else {
            _video.setVideoURI(getUri(R.raw.select));

            _touchToNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setup();
                }
            });

            _video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setup();
                }
            });

            _video.start();
        }

        _isFinished = false;
    }

    /**
     * Full-screen transparent dialog asking whether to draw again: Yes restarts the draw on the
     * target fragment, while No pops the back stack of the target's fragment manager and leaves
     * the gacha screen.
     */
    public static class Fragment_AskPlayGacha extends DialogFragment {

        private GachaPlayContext _dlgContext;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_ask_play_gacha, container, false);

            // ダイアログ自体の背景は透過させる
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The target is set by checkAndShowAskDialog; the Yes button works only when it is a
            // GachaPlayContext.
            Fragment target = getTargetFragment();
            if (target instanceof GachaPlayContext) {
                _dlgContext = (GachaPlayContext) target;
            }

            // 「はい」を選択した場合
            v.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _dlgContext.startGacha();
                    dismiss();
                }
            });

            // 「いいえ」を選択した場合
            v.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getTargetFragment().getFragmentManager().popBackStack();
                    dismiss();
                }
            });

            return v;
        }

        @Override
        public void onStart() {
            super.onStart();

            // ダイアログサイズを画面フルにする
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Full-screen transparent dialog showing the current item's image, title and description;
     * closing it by the button or by cancelling both continue through checkAndShowAskDialog.
     */
    public static class Fragment_GachaResult extends DialogFragment {
        private GachaPlayContext _dlgContext;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_gacha_result, container, false);

            // ダイアログ自体の背景は透過させる
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 閉じるボタンを押した場合
            v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkAndShowAskDialog();
                    dismiss();
                }
            });

            Fragment target = getTargetFragment();
            if (target instanceof GachaPlayContext) {
                _dlgContext = (GachaPlayContext) target;
            }

            // The item views are filled only when the target is a GachaPlayContext and has a
            // current item, so otherwise they keep their layout defaults.
            if (_dlgContext != null && _dlgContext.getCurrentItem() != null) {
                GachaItem currentItem = _dlgContext.getCurrentItem();
                ((ImageView) v.findViewById(R.id.main_image)).setImageBitmap(currentItem.image);
                ((TextView) v.findViewById(R.id.title)).setText(currentItem.title);
                ((TextView) v.findViewById(R.id.description)).setText(currentItem.description);
            }

            return v;
        }

        @Override
        public void onStart() {
            super.onStart();

            // ダイアログサイズを画面フルにする
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        /**
         * Back press or an outside tap cancels the dialog; routing it here means the flow
         * continues the same way as with the close button.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            checkAndShowAskDialog();
        }

        /**
         * With coins left it offers another draw, handing the same play fragment on as target with
         * request code 2000; with none left it pops the back stack to leave the gacha screen.
         */
        private void checkAndShowAskDialog() {
            if (_dlgContext.getRestCoin() > 0) {
                DialogFragment dialog = new Fragment_AskPlayGacha();
                dialog.setTargetFragment(getTargetFragment(), 2000);
                _dlgContext.showDialogFragment(dialog, "ask_play_gacha");
            }
            else {
                getTargetFragment().getFragmentManager().popBackStack();
            }
        }
    }
}
