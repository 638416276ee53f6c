/*
 * Shows a two-button alert dialog and forwards button presses to an optional listener. newInstance
 * puts the title and message in the argument bundle, and onCreateDialog reads them back when the
 * dialog is built. The button labels and the listener are held only in fields, not in the
 * arguments. Labels must therefore be set before the dialog is built, but the listener can be set
 * any time before a click.
 */
package apply2.demo04.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class CallbackDialogFragment extends DialogFragment {

    private OnCallbackListener mCallback;
    public interface OnCallbackListener {
        void onClickPositive();
        void onClickNegative();
    };

    /**
     * Default labels, which a null passed to either setter leaves in place.
     */
    private String mPositive = "はい";
    private String mNegative = "いいえ";

    private String title;
    private String message;

    public static CallbackDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        CallbackDialogFragment fragment = new CallbackDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallbackListenr(OnCallbackListener _callback) {
        mCallback = _callback;
    }

    public void setPositiveButton(String text) {
        if (text != null) {
            mPositive = text;
        }
    }

    public void setNegativeButton(String text) {
        if (text != null) {
            mNegative = text;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Title and message are reread from the arguments on every build; without arguments they
        // stay at their last value, initially null.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // isExist skips both null and "", so an empty title or message adds no empty area to the
        // dialog.
        if (isExist(title)) {
            builder.setTitle(title);
        }
        if (isExist(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is looked up when the button is clicked; with none set, the click
                // only dismisses the dialog.
                if (mCallback != null) {
                    mCallback.onClickPositive();
                }
            }
        });
        builder.setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null) {
                    mCallback.onClickNegative();
                }
            }
        });
        return builder.create();
    }

    private boolean isExist(String val) {
        return val != null && val.length() != 0;
    }
}
