/*
 * Builds an AlertDialog whose title, message, up to three buttons and cancelability all come from
 * the fragment's argument Bundle, and forwards button clicks and the show event to a listener. The
 * listener is the target fragment when one is set, otherwise the hosting activity, and it is used
 * only for the interfaces it implements. A key missing from the arguments leaves that part of the
 * dialog unset. The nested Builder fills the arguments from chained setters and can create the
 * fragment or show it under a custom or default tag.
 */
package apply2.demo04.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import timber.log.Timber;

/**
 * DialogFragmentの実装
 */
public class SimpleDialogFragment extends DialogFragment {
    private static final String TAG = SimpleDialogFragment.class.getSimpleName();

    /**
     * The DialogInterface button constants under this class's name, so listeners can compare the
     * which value passed to onButtonClick.
     */
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    public static final int BUTTON_NEUTRAL = DialogInterface.BUTTON_NEUTRAL;


    /**
     * Argument keys; the dialog activities also fill Bundles with these keys directly, without the
     * Builder.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";
    public static final String KEY_CANCELABLE = "KEY_CANCELABLE";
    public static final String KEY_POSITIVE_TEXT = "KEY_POSITIVE_TEXT";
    public static final String KEY_NEGATIVE_TEXT = "KEY_NEGATIVE_TEXT";
    public static final String KEY_NEUTRAL_TEXT = "KEY_NEUTRAL_TEXT";


    public interface OnButtonClickListener {
        /**
         * Gets the fragment tag so a host with several dialogs can tell them apart, the dialog
         * itself for dismissing, and the DialogInterface button constant.
         */
        void onButtonClick(String tag, Dialog dlg, int which);
    }

    public interface OnShowListener {
        void onShow(String tag, Dialog dlg);
    }


    private OnButtonClickListener m_ClickListener = null;
    private OnShowListener m_ShowListener = null;
    private AlertDialog m_Dialog = null;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The listener is looked up each time the dialog is built, so after recreation it points
        // at the new activity or target fragment.
        if (getTargetFragment() != null) {
            setListener(getTargetFragment());
        } else {
            if (getActivity() != null) {
                setListener(getActivity());
            }
        }

        {
            if (args.containsKey(KEY_TITLE)) {
                builder.setTitle(args.getString(KEY_TITLE));
                Timber.d("Title");
            }
        }

        {
            if (args.containsKey(KEY_MESSAGE)) {
                builder.setMessage(args.getString(KEY_MESSAGE));
                Timber.d("Message");
            }
        }

        // ボタン
        InitializeButtons(builder, args);

        // CANCELABLE
        {
            // Set on both the builder and the fragment, since DialogFragment applies its own
            // cancelable flag to the dialog it shows.
            if (args.containsKey(KEY_CANCELABLE)) {
                boolean bCancelable = args.getBoolean(KEY_CANCELABLE);
                builder.setCancelable(bCancelable);
                setCancelable(bCancelable);
                Timber.d("Cancelable " + String.valueOf(bCancelable));
            }
        }

        // Kept in m_Dialog so the button and show callbacks hand this same dialog to the listener.
        m_Dialog = builder.create();

        // The show callback is installed only if a listener implementing OnShowListener was found
        // above.
        if (m_ShowListener != null) {
            m_Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    m_ShowListener.onShow(getTag(), m_Dialog);
                }
            });
            Timber.d("OnShowListener");
        }

        return m_Dialog;
    }

    /**
     * コールバックの設定
     * @param listener
     */
    private void setListener(Object listener) {
        // The two checks are separate, so one object can receive both clicks and show events.
        if (listener instanceof OnButtonClickListener) {
            m_ClickListener = (OnButtonClickListener)listener;
        }

        if (listener instanceof OnShowListener) {
            m_ShowListener = (OnShowListener)listener;
        }
    }

    /**
     * ボタンの初期化
     * @param builder
     * @param args
     */
    private void InitializeButtons(AlertDialog.Builder builder, Bundle args) {
        // Each button is added only when its text key is present; all three handlers forward the
        // tag, dialog and which value in the same way.
        if (args.containsKey(KEY_POSITIVE_TEXT)) {
            builder.setPositiveButton(args.getString(KEY_POSITIVE_TEXT), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no click listener the tap still closes the dialog, because AlertDialog
                    // dismisses itself after a button handler runs.
                    if (m_ClickListener != null) {
                        m_ClickListener.onButtonClick(getTag(), m_Dialog, which);
                    }
                }
            });
            Timber.d("Positive Button");
        }

        if (args.containsKey(KEY_NEGATIVE_TEXT)) {
            builder.setNegativeButton(args.getString(KEY_NEGATIVE_TEXT), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (m_ClickListener != null) {
                        m_ClickListener.onButtonClick(getTag(), m_Dialog, which);
                    }
                }
            });
            Timber.d("Negative Button");
        }

        if (args.containsKey(KEY_NEUTRAL_TEXT)) {
            builder.setNeutralButton(args.getString(KEY_NEUTRAL_TEXT), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (m_ClickListener != null) {
                        m_ClickListener.onButtonClick(getTag(), m_Dialog, which);
                    }
                }
            });
            Timber.d("Neutral Button");
        }
    }


    /**
     * Builderクラス
     */
    public static class Builder {
        /**
         * Holds the values for the fragment arguments; null text fields are left out of the
         * Bundle, while cancelable is always written.
         */
        private Bundle m_args = new Bundle();
        private String m_strTitle = null;
        private String m_strMessage = null;
        private String m_strPositiveButton = null;
        private String m_strNeutralButton = null;
        private String m_strNegativeButton = null;
        private FragmentActivity m_activity;
        private String m_strCustomTag = null;
        private boolean m_bCancelable = false;

        /**
         * Private, so instances are made through newInstance with the activity that will host the
         * dialog.
         */
        private Builder(FragmentActivity activity) {
            m_activity = activity;
        }

        public static Builder newInstance(FragmentActivity activity) {
            return new Builder(activity);
        }

        public Builder title(String t) {
            m_strTitle = t;
            return this;
        }

        public Builder message(String m) {
            m_strMessage = m;
            return this;
        }

        public Builder cancelable(boolean c) {
            m_bCancelable = c;
            return this;
        }

        public Builder tag(String t) {
            m_strCustomTag = t;
            return this;
        }

        public Builder setPositiveButtonText(String t) {
            m_strPositiveButton = t;
            return this;
        }

        public Builder setNeutralButtonText(String t) {
            m_strNeutralButton = t;
            return this;
        }

        public Builder setNegativeButtonText(String t) {
            m_strNegativeButton = t;
            return this;
        }

        public SimpleDialogFragment create() {
            // Returns null when the activity is finishing; show then returns null as well, so
            // callers must check the result.
            if (m_activity.isFinishing()) return null;

            if (m_strTitle != null) {
                m_args.putString(KEY_TITLE, m_strTitle);
            }
            if (m_strMessage != null) {
                m_args.putString(KEY_MESSAGE, m_strMessage);
            }
            // Always written, so a dialog from this Builder cannot be cancelled unless
            // cancelable(true) was called.
            m_args.putBoolean(KEY_CANCELABLE, m_bCancelable);

            if (m_strPositiveButton != null) {
                m_args.putString(KEY_POSITIVE_TEXT, m_strPositiveButton);
            }

            if (m_strNeutralButton != null) {
                m_args.putString(KEY_NEUTRAL_TEXT, m_strNeutralButton);
            }

            if (m_strNegativeButton != null) {
                m_args.putString(KEY_NEGATIVE_TEXT, m_strNegativeButton);
            }

            SimpleDialogFragment dlg = new SimpleDialogFragment();
            dlg.setArguments(m_args);
            return dlg;
        }

        public SimpleDialogFragment show() {
            SimpleDialogFragment dlg = create();
            if (dlg == null) return null;

            // Without a custom tag the dialog is shown under the class's simple name,
            // "SimpleDialogFragment".
            if (m_strCustomTag == null) {
                dlg.show(m_activity.getSupportFragmentManager(), SimpleDialogFragment.TAG);
            } else {
                dlg.show(m_activity.getSupportFragmentManager(), m_strCustomTag);
            }
            return dlg;
        }
    }

}
