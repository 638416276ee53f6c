/*
 * Shows one beacon product as a fullscreen popup with a transparent background, built from a
 * layout when the fragment creates its dialog. setBeacon must be called before show, because the
 * show listener and both click handlers read the beacon field at that moment. The use button opens
 * the beacon's link_url in a browser, and the close button dismisses the popup. The image is
 * fetched with a Volley queue made for that one request. The nested click listener asks for
 * confirmation through a CallbackDialogFragment, runs a coupon check, and reports success through
 * ProductPopUpClickListener.
 */
package apply2.demo04.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import apply2.demo04.structure.St_iBeaconProduct;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import timber.log.Timber;

public class iBeaconProductPopupDialog extends DialogFragment {

	/**
	 * Class.toString() gives "class " followed by the fully qualified name; this string is also
	 * the tag of the child confirmation dialog.
	 */
	public static final String TAG = iBeaconProductPopupDialog.class.toString();

    private TextView mTextTitle;
    private ImageView mImage;

    private TextView mTextDatetime;
    private TextView mTextDescription;
    private TextView mTextCount;

    private Button mButtonUse;
    private ImageView mButtonClose;

    private St_iBeaconProduct beacon;

    /**
     * May stay null; it is called only after a successful coupon check, and only when set.
     */
    private ProductPopUpClickListener mCallbackListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.popup_ibeacon_coupon);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // findViews must run first, because initialize attaches listeners to the buttons it looks
        // up.
        findViews(dialog);
        initialize();

        // Content is filled when the dialog appears, using the beacon present at that moment; a
        // null field leaves the layout's default text in place.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				if(beacon != null){
					if(beacon.title != null)
						mTextTitle.setText(beacon.title);
					if(beacon.text != null)
						mTextDescription.setText(beacon.text);
					if(beacon.image_url != null){
						// An empty path is skipped because the request URL is the server resource
						// path plus image_url, so an empty value would request the bare resource
						// path.
						if(beacon.image_url.length() != 0){
							loadIamge(beacon,mImage);
						}
					}

					// Date and count are always hidden in this popup, whatever the beacon holds.
					mTextDatetime.setVisibility(View.GONE);
					mTextCount.setVisibility(View.GONE);


				}
			}
		});

        return dialog;
    }


	public void setBeacon(St_iBeaconProduct beacon) {
		this.beacon = beacon;
	}

    public void setCallbackListener(ProductPopUpClickListener list){
    	mCallbackListener = list;
    }

	private void findViews(Dialog dialog) {
        mTextTitle = (TextView)dialog.findViewById(R.id.popup_title);
        mImage = (ImageView)dialog.findViewById(R.id.popup_image);
        mTextDatetime = (TextView)dialog.findViewById(R.id.popup_datetime);
        mTextDescription = (TextView)dialog.findViewById(R.id.popup_description);
        mTextCount = (TextView)dialog.findViewById(R.id.popup_count);
        mButtonUse = (Button)dialog.findViewById(R.id.button_popup);
        mButtonUse.setText("サイトを表示");
        mButtonClose = (ImageView)dialog.findViewById(R.id.popup_close_button);
	}

	private void initialize() {
		mButtonUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A popup rebuilt by the system has no beacon to show.
				if (beacon == null) {
					dismiss();
					return;
				}
				goBrowser(beacon.link_url);
			}
		});
		mButtonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	/**
	 * Any exception from startActivity, such as no app handling the URI, is only logged and the
	 * popup stays open.
	 */
	private void goBrowser(String url){
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The description is built when an instance is created, from beacon.title, so beacon must be
	 * non-null by then or construction throws a NullPointerException.
	 */
	public class UseCouponOnClickListener implements View.OnClickListener{

		String title = "クーポン使用";
		String description = beacon.title + "を使用します。よろしいですか？\n*クーポンは店員による操作で使用しなければ無効となります。";

        @Override
        public void onClick(View v) {
            // 確認ダイアログ
        	CallbackDialogFragment dialog = CallbackDialogFragment.newInstance(title, description);
        	dialog.setCallbackListenr(new CallbackDialogFragment.OnCallbackListener() {

				@Override
				public void onClickPositive() {
					// チェックAPI
					API_CheckCouponAvailable api_check = new API_CheckCouponAvailable(getActivity(), new HTTPConection.ResponseCallback() {

						@Override
						public void onSuccess(HTTPConection.StResponseData _stData, HTTPConection _api) {
							if(mCallbackListener != null)
								mCallbackListener.onClickButton();
						}

						@Override
						public void onFailed(HTTPConection.StResponseData _stData, HTTPConection _api) {
							// A failed check shows a toast and closes the whole popup; on success
							// the popup stays open and closing it is left to the listener.
							Toast.makeText(getActivity(), "使用できませんした", Toast.LENGTH_LONG).show();
							dismiss();
						}

						@Override
						public void onConnectionEnd(HTTPConection.StResponseData _stData, HTTPConection _api) {
						}
					});
					// The check is sent with the beacon id, and its outcome arrives later in
					// onSuccess or onFailed.
					api_check.Connection(beacon.id);
				}

				@Override
				public void onClickNegative() {
					dismiss();
				}
			});
        	dialog.show(getChildFragmentManager(), TAG);
        }
	}

	/**
	 * Lets the host react once a coupon check succeeds.
	 */
	public interface ProductPopUpClickListener {
		public void onClickButton();
	}

	private void loadIamge(St_iBeaconProduct beacon,final ImageView imageView ) {

		// Each call creates its own queue, and both the success and error callbacks stop it, so
		// its worker threads do not keep running after the single request.
		final RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
		final String url = ServerInfo.getResourcePathWithoutSlash() + beacon.image_url;
		Timber.d("url :" + url);
		// Max width and height of 0 tell Volley to decode the bitmap at full size without scaling.
		final ImageRequest request = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap arg0) {

							imageView.setImageBitmap(arg0);
							mRequestQueue.stop();
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {

						e.printStackTrace();
						mRequestQueue.stop();
					}
				});
		request.setTag("");
		mRequestQueue.add(request);
		mRequestQueue.start();
	}
}
