/*
 * Wraps a ProgressDialog in a DialogFragment configured from its arguments: title, message, style,
 * maximum, tag and cancelability. The nested Builder always writes all six values, and
 * onCreateDialog applies each key that is present. getProgress and setProgress act on the
 * ProgressDialog made in onCreateDialog, so they work only after the fragment has built its
 * dialog.
 */
package apply2.demo04.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class SimpleProgressDialog extends DialogFragment {
    private static final String TAG = SimpleProgressDialog.class.getSimpleName();

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_PROGRESS_STYLE = "KEY_PROGRESS_STYLE";
    private static final String KEY_PROGRESS_MAX = "KEY_PROGRESS_MAX";
    private static final String KEY_CANCELABLE = "KEY_CANCELABLE";

    private static final String KEY_TAG = "KEY_TAG";

    /**
     * Passed to ProgressDialog.setProgressStyle, where 0 is the spinner style and 1 the horizontal
     * bar.
     */
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    private ProgressDialog m_dialog;
    /**
     * Tag that show(FragmentActivity) uses with the fragment manager; the Builder sets it directly
     * and onCreateDialog sets it again from the arguments.
     */
    private String m_strTag = "";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        m_dialog = new ProgressDialog(activity);

        Bundle args = getArguments();
        if (args.containsKey(KEY_TITLE)) {
            m_dialog.setTitle(args.getString(KEY_TITLE));
        }

        if (args.containsKey(KEY_MESSAGE)) {
            m_dialog.setMessage(args.getString(KEY_MESSAGE));
        }

        if (args.containsKey(KEY_PROGRESS_STYLE)) {
            // Applied before setMax; the maximum only shows in the horizontal style.
            m_dialog.setProgressStyle(args.getInt(KEY_PROGRESS_STYLE));
        }

        if (args.containsKey(KEY_PROGRESS_MAX)) {
            m_dialog.setMax(args.getInt(KEY_PROGRESS_MAX));
        }

        // Reads the tag back from the arguments, which is the only copy after the fragment is
        // recreated.
        if (args.containsKey(KEY_TAG)) {
            m_strTag = args.getString(KEY_TAG);
        }

        if (args.containsKey(KEY_CANCELABLE)) {
            // Only the fragment's flag is set here; DialogFragment applies it to the dialog it
            // shows.
            setCancelable(args.getBoolean(KEY_CANCELABLE));
        }

        return m_dialog;
    }

    public void show(FragmentActivity fa) {
        this.show(fa.getSupportFragmentManager(), m_strTag);
    }

    public int getProgress() {
        // Requires onCreateDialog to have run; before that m_dialog is null.
        return  m_dialog.getProgress();
    }

    public void setProgress(int sProgress) {
        // Progress counts toward the maximum, e.g. with max 100, setProgress(40) shows 40/100 in
        // the horizontal style.
        m_dialog.setProgress(sProgress);
    }

    public static class Builder {
        private String m_strTitle = "";
        private String m_strMessage = "";
        private int m_sStyle = 0;
        /**
         * The maximum defaults to 1 unless max() is called.
         */
        private int m_sMax = 1;
        private String m_strTag = "";
        private boolean m_bCancelable = false;

        private Builder() {
        }

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder title(@NonNull String strTitle) {
            m_strTitle = strTitle;
            return this;
        }

        public Builder message(@NonNull String strMessage) {
            m_strMessage = strMessage;
            return this;
        }

        public Builder style(int sStyle) {
            m_sStyle = sStyle;
            return this;
        }

        public Builder max(int sMax) {
            m_sMax = sMax;
            return this;
        }

        public Builder tag(@NonNull String tag) {
            m_strTag = tag;
            return this;
        }

        public Builder setCancelable(boolean bCancelable) {
            m_bCancelable = bCancelable;
            return this;
        }

        public SimpleProgressDialog create() {
            SimpleProgressDialog dialog = new SimpleProgressDialog();
            Bundle args = new Bundle();

            args.putString(KEY_TITLE, m_strTitle);
            args.putString(KEY_MESSAGE, m_strMessage);
            args.putInt(KEY_PROGRESS_STYLE, m_sStyle);
            args.putInt(KEY_PROGRESS_MAX, m_sMax);
            args.putBoolean(KEY_CANCELABLE, m_bCancelable);
            args.putString(KEY_TAG, m_strTag);
            dialog.setArguments(args);
            // Also set directly so that show(FragmentActivity) on a new dialog uses the tag before
            // onCreateDialog has read the arguments.
            dialog.m_strTag = m_strTag;

            return dialog;
        }

        public SimpleProgressDialog show(FragmentActivity fa) {
            // Returns null when the activity is finishing, so callers must check the result before
            // using it.
            if (fa.isFinishing()) return null;

            SimpleProgressDialog dialog = create();
            dialog.show(fa.getSupportFragmentManager(), m_strTag);

            return dialog;
        }
    }
}
