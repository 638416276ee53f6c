/*
 * Shows a beacon coupon popup with title, expiry, remaining count, description and an image. The
 * caller sets the coupon and listeners before showing it. onCreateDialog builds the dialog, looks
 * up its views and wires the buttons, and the show listener fills in the texts. The use button
 * opens a confirmation dialog as a child fragment. Confirming checks the coupon with the server
 * and reports BUTTON_OK on success; cancelling reports BUTTON_CANCEL. The close button notifies
 * the close listener and then dismisses.
 */
package apply2.demo04.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apply2.demo04.R;
import apply2.demo04.api.API_CheckCouponAvailable;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.custom.CallbackDialogFragment;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.structure.St_iBeaconCoupon;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import timber.log.Timber;

public class iBeaconCouponPopupDialog extends DialogFragment
{
    /**
     * Class.toString() includes the "class " prefix. The value is only used as the fragment tag of
     * the confirmation dialog.
     */
    public static final String TAG = iBeaconCouponPopupDialog.class.toString();

    /**
     * Result codes passed to OnClickListener.onClickButton: BUTTON_OK after the server accepts the
     * coupon, BUTTON_CANCEL after the user declines.
     */
    public static final int BUTTON_OK = 101;
    public static final int BUTTON_CANCEL = 102;

    /**
     * Lets lambdas and inner listeners pass the outer dialog to callbacks.
     */
    private iBeaconCouponPopupDialog mThis = this;
    /**
     * Held only in a field and not in the arguments, so it is null after the system recreates the
     * fragment.
     */
    private St_iBeaconCoupon beacon;
    private OnClickListener mCallbackListener;
    private OnCloseListener mOnCloseListener;

    private TextView mTextTitle;
    private TextView mTextDatetime;
    private TextView mTextDescription;
    private TextView mTextCount;
    private Button mButtonUse;
    private ImageView mButtonClose;
    private ImageView mImage;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with a transparent, full-screen window, so the layout's own shape is the
        // only visible frame.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.popup_ibeacon_coupon);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // findViews must run before initialize, because initialize attaches listeners to the views
        // it finds.
        findViews(dialog);

        initialize();

        // Texts are filled when the dialog is shown. With a null coupon every view keeps its
        // layout defaults.
        dialog.setOnShowListener(dialogInterface -> {
            if(beacon != null)
            {
                if(beacon.title != null)
                    mTextTitle.setText(beacon.title);

                if(beacon.expiration_date_display != null && !beacon.expiration_date_display.isEmpty())
                {
                    String format = String.format("使用期限：%s",beacon.expiration_date_display);
                    mTextDatetime.setText(format);
                }
                else
                    mTextDatetime.setText("");
                // Format %d requires remain to be an integer type; for example, 5 gives 先着5名まで.
                final String count = String.format("先着%d名まで",beacon.remain);
                mTextCount.setText(count);

                if(beacon.description != null)
                    mTextDescription.setText(beacon.description);

                // An image request is started only for a non-empty image path.
                if(beacon.image_url != null && beacon.image_url.length() != 0)
                    loadImage(beacon, mImage);
            }
        });

        return dialog;
    }

    //---------------------------------------------------------------------------------------------

    public void setBeacon(St_iBeaconCoupon beacon) {
        this.beacon = beacon;
    }

    public void setCallbackListener(OnClickListener callbackListener) {
        this.mCallbackListener = callbackListener;
    }

    //---------------------------------------------------------------------------------------------

    private void findViews(final Dialog dialog)
    {
        mTextTitle = (TextView) dialog.findViewById(R.id.popup_title);
        mImage = (ImageView) dialog.findViewById(R.id.popup_image);
        mTextDatetime = (TextView)dialog.findViewById(R.id.popup_datetime);
        mTextDescription = (TextView)dialog.findViewById(R.id.popup_description);
        mTextCount = (TextView)dialog.findViewById(R.id.popup_count);
        mButtonUse = (Button)dialog.findViewById(R.id.button_popup);
        mButtonClose = (ImageView) dialog.findViewById(R.id.popup_close_button);
    }

    private void initialize()
    {
        mButtonUse.setOnClickListener(new UseCouponOnClickListener(mThis));
        mButtonClose.setOnClickListener((View v) ->
        {
            // The close listener runs before dismiss, so it still sees the dialog attached.
            if (mOnCloseListener != null) mOnCloseListener.onClose(mThis);
            dismiss();
        });
    }

    //=============================================================================================

    /**
     * 使用ボタン
     */
    public class UseCouponOnClickListener implements View.OnClickListener
    {
        iBeaconCouponPopupDialog m_dialog;
        String title = "クーポン使用";
        /**
         * Built when the listener is created in initialize, so it uses the coupon title set before
         * the dialog was created. With no coupon the text starts directly with を使用します.
         */
        String description = (beacon != null ? beacon.title : "") + "を使用します。よろしいですか？\n*クーポンは店員による操作で使用しなければ無効となります。";

        UseCouponOnClickListener(@NonNull final iBeaconCouponPopupDialog dialog)
        {
            m_dialog = dialog;
        }

        @Override
        public void onClick(View v)
        {
            // A popup rebuilt by the system has no beacon to use.
            if (beacon == null)
            {
                dismiss();
                return;
            }
            // Shown through the child fragment manager, so the confirmation belongs to this
            // popup's lifecycle.
            final CallbackDialogFragment dialog = CallbackDialogFragment.newInstance(title, description);
            dialog.setCallbackListenr(new CallbackDialogFragment.OnCallbackListener()
            {
                @Override
                public void onClickPositive()
                {
                    // The server check uses the coupon id. On success the popup is not dismissed
                    // here; closing it is left to the registered OnClickListener.
                    final API_CheckCouponAvailable api_check = new API_CheckCouponAvailable(getActivity(),
                            new HTTPConection.ResponseCallback()
                            {
                                @Override
                                public void onSuccess(HTTPConection.StResponseData _stData, HTTPConection _api)
                                {
                                    if(mCallbackListener != null)
                                        mCallbackListener.onClickButton(m_dialog,BUTTON_OK);
                                }

                                @Override
                                public void onFailed(HTTPConection.StResponseData _stData, HTTPConection _api)
                                {
                                    // On a failed check the user gets a long toast and the popup
                                    // closes without notifying the click listener.
                                    final Toast toast = Toast.makeText(getActivity(),"使用できませんでした",Toast.LENGTH_LONG);
                                    toast.show();
                                    dismiss();
                                }

                                @Override
                                public void onConnectionEnd(HTTPConection.StResponseData _stData, HTTPConection _api)
                                {

                                }
                            });
                    api_check.Connection(beacon.id);
                }

                @Override
                public void onClickNegative()
                {
                    // The listener hears BUTTON_CANCEL before the popup is dismissed.
                    if(mCallbackListener != null)
                        mCallbackListener.onClickButton(m_dialog, BUTTON_CANCEL);
                    dismiss();
                }
            });

            dialog.show(getChildFragmentManager(), TAG);
        }
    }

    //---------------------------------------------------------------------------------------------
    private void loadImage(St_iBeaconCoupon beacon, ImageView imgView)
    {
        // Each call creates its own request queue for a single request and stops it in both the
        // success and the error callback.
        RequestQueue mRequestQueue;

        mRequestQueue = Volley.newRequestQueue(getActivity());
        final String strUrl = ServerInfo.getResourcePathWithoutSlash() + beacon.image_url;
        Timber.d("url :" + strUrl);

        // In Volley's ImageRequest, a maximum width and height of 0 means the bitmap is decoded at
        // full size, here in ARGB_8888.
        ImageRequest request = new ImageRequest(strUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imgView.setImageBitmap(response);
                mRequestQueue.stop();
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // エラーの場合
                error.printStackTrace();
                mRequestQueue.stop();
            }
        });
        request.setTag("");
        // volleyのリクエストキューに加える
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    //---------------------------------------------------------------------------------------------

    public interface OnClickListener
    {
        /**
         * Receives the popup and one of BUTTON_OK or BUTTON_CANCEL.
         */
        void onClickButton(iBeaconCouponPopupDialog _dialog, int _resultCode);
    }

    public interface OnCloseListener
    {
        /**
         * Called only from the close button, before the popup dismisses itself.
         */
        void onClose(iBeaconCouponPopupDialog _dialog);
    }

    //---------------------------------------------------------------------------------------------

    public void setOnCloseListener(OnCloseListener listener) {
        // Optional: a null listener means the close button only dismisses the popup.
        this.mOnCloseListener = listener;
    }
}
