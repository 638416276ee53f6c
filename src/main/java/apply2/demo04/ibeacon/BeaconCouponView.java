/*
 * Shows one point-exchange coupon as a card and lets the user spend points on it. The constructor
 * inflates the coupon row layout into this frame, caches its child views and wires a confirmation
 * dialog. setContentParam fills the views from a ticket, starts an image download on a background
 * thread and makes the button open that dialog. Confirming deducts the points from the stored
 * preference data, commits it and reports the ticket to the listener, or shows an alert when the
 * deduction is refused.
 */
package apply2.demo04.ibeacon;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.HttpRequest;
import apply2.demo04.R;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_PointTicket;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class BeaconCouponView extends FrameLayout {
	private static final String	TAG				= BeaconCouponView.class.getSimpleName();

	Context				m_context		= null;
	private TextView	m_tvTitle		= null;
	private TextView	m_tvReqPoint	= null;
	/**
	 * Parsed from the ticket in setContentParam and read when the dialog is shown and again when
	 * the points are deducted.
	 */
	private int			m_nReqPoint		= 0;
	private ImageView	m_ivImage		= null;
	private TextView	m_tvDescription	= null;
	private TextView	m_tvLimit		= null;
	private TextView	m_tvButton		= null;

	private BeaconPointUsePopupDialog	m_dlg				= null;
	private OnPointUsed					m_PointUsedListener = null;
	/**
	 * Ticket last passed to setContentParam; the listener is told about a spend only once this has
	 * been set.
	 */
	private St_PointTicket				m_ViewParam			= null;

	public interface OnPointUsed {
		public void onPointUsed(St_PointTicket data);
	}

	public BeaconCouponView(Context context, OnPointUsed listener) {
		super(context);

		m_context = context;
		m_PointUsedListener = listener;

		FrameLayout layout = this;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.coupon_row, layout);

		m_tvTitle = (TextView) vg.findViewById(R.id.title);
		m_tvReqPoint = (TextView) vg.findViewById(R.id.required_point);
		m_ivImage = (ImageView) vg.findViewById(R.id.image);
		m_tvDescription = (TextView) vg.findViewById(R.id.description);
		m_tvLimit = (TextView) vg.findViewById(R.id.limit_text);
		m_tvButton = (TextView) vg.findViewById(R.id.consume_point_button);

		// 位置調整
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The top and bottom margins are 8 dp converted to pixels and truncated: density 2.0 gives
		// 16 px, density 2.625 gives 21 px.
		float fDesty = context.getResources().getDisplayMetrics().density;
		layoutParam.setMargins(0, (int) (8 * fDesty), 0, (int) (8 * fDesty));
		layout.setLayoutParams(layoutParam);
		
		m_dlg = new BeaconPointUsePopupDialog(m_context);
		m_dlg.setPointUseCallback(new BeaconPointUsePopupDialog.PointUseCallback() {
			@Override
			public void onPointUse() {

				// ポイント使ったよ
				boolean bUsed = ResourceManager2.GetInstance().GetPreferenceData().useBeaconPoint(m_nReqPoint);
				if (bUsed) {
					ResourceManager2.GetInstance().CommitPreferenceData();
					
					if( m_PointUsedListener != null )
					{
						if( m_ViewParam != null )
						{
							m_PointUsedListener.onPointUsed(m_ViewParam);
						}
					}

				} else {

					// 失敗メッセージ
					AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
					builder.setMessage("ポイントが足りません");
					builder.setNeutralButton("OK", null);
					builder.setCancelable(true);
					AlertDialog AD = builder.create();
					AD.show();

				}
			}
		});

	}

	/**
	 * コンテンツパラメータと文字色
	 * 
	 * @param data
	 *            コンテンツパラメータ
	 * @param nColor
	 *            コンテンツ文字色
	 */
	public void setContentParam(St_PointTicket data, int nColor) {
		m_ViewParam = data;
		
		m_tvTitle.setText(data.title);

		m_tvReqPoint.setText(data.necessary_point);
		// Kept as a number for the dialog and the deduction, while the text shown above comes
		// straight from the ticket.
		m_nReqPoint = Integer.valueOf(data.necessary_point);

		// 画像は非同期で表示
		new DownloadImageTask().load(m_ivImage, data.image_url);

		m_tvDescription.setText(data.description);

		m_tvLimit.setText(data.expiration_date_display);
		// The click listener is installed only here, so the button does nothing until content has
		// been set, and a later call replaces the listener.
		m_tvButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dlg.show(m_nReqPoint);
			}
		});

		// 色を変える
		m_tvTitle.setTextColor(nColor);
		((TextView) findViewById(R.id.required_point_text)).setTextColor(nColor);
		m_tvReqPoint.setTextColor(nColor);
		m_tvDescription.setTextColor(nColor);
		((TextView) findViewById(R.id.limit)).setTextColor(nColor);
		m_tvLimit.setTextColor(nColor);
		((TextView) findViewById(R.id.consume_point_button)).setTextColor(nColor);

	}

	/**
	 * Each instance owns a single-thread executor that runs one download and is shut down once
	 * that download finishes or fails, so a new task is created for every image.
	 */
	private class DownloadImageTask {
		private ExecutorService		download	= Executors.newSingleThreadExecutor();
		private final Handler	handler		= new Handler(Looper.getMainLooper());

		public void load(ImageView iv, final String imageUrl) {
			download.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// The HTTP helper turns the stored image path into a full download URL
						// before the stream is opened.
						URL url = new URL(HttpRequest.GetDownloadImgURL(imageUrl));
						final InputStream is = url.openStream();
						if( is != null ) {
							final Bitmap image = BitmapFactory.decodeStream(is);
							handler.post(new Runnable() {
								@Override
								public void run() {
									m_ivImage.setImageBitmap(image);
									download.shutdown();
								}
							});
						}
						is.close();
					} catch (IOException e) {
						// Download or stream failures are logged and the executor is shut down; the
						// image is left as it was.
						Timber.e(e.getMessage());
						download.shutdown();
					}
				}
			});
		}
	}

}
