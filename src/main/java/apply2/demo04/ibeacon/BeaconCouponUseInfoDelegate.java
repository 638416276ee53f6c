/*
 * Sends a coupon-use record to a server API for the current user and device. onCreate must run
 * first: it builds the request model only when both the stored user id and the device id are
 * non-empty, and it registers a callback that logs the response message on success and ignores
 * failures. saveCouponUseInfo then writes the coupon's id and title into the request info the
 * model was built with and fires the request. onDestroy unregisters the callback.
 */
package apply2.demo04.ibeacon;

import android.content.Context;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.ibeacon.api.BeaconCouponUseInfoApiInfo;
import apply2.demo04.ibeacon.api.BeaconSaveCouponUseInfoApi;
import apply2.demo04.ibeacon.model.CouponUseInfoEntity;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_iBeaconCoupon;

import timber.log.Timber;

public class BeaconCouponUseInfoDelegate {

	private static final String TAG = BeaconCouponUseInfoDelegate.class.getSimpleName();
	private BaseModel.ResponseCallback m_couponUseInfoCallback = new BaseModel.ResponseCallback() {

		@Override
		public void onSuccess(BaseEntity data) {
			CouponUseInfoEntity entity = (CouponUseInfoEntity) data;
			Timber.d(entity.strMessage);
		}

		@Override
		public void onFailed(BaseEntity data, int sStatusCode, String strDomain) {
		}
	};

	private BaseModel						m_saveCouponUseInfoModel	= null;
	private BeaconCouponUseInfoApiInfo		m_couponUseInfo				= null;

	private final Context					m_context;

	public static BeaconCouponUseInfoDelegate create(final Context context) {
		return new BeaconCouponUseInfoDelegate(context);
	}

	public void saveCouponUseInfo(St_iBeaconCoupon beacon) {

		// Both fields stay null until onCreate builds them, so calls made before it, or when there
		// is no user or device id, are dropped without any error.
		if (m_couponUseInfo != null && m_saveCouponUseInfoModel != null) {
			m_couponUseInfo.ticketId = beacon.id;
			m_couponUseInfo.title = beacon.title;
			m_saveCouponUseInfoModel.request();
		}

	}

	public void onCreate() {
		String appid = m_context.getString(R.string.app_id);
		String userId = ResourceManager2.GetInstance().GetPreferenceData().user_id;
		String token = App.GetInstance().getResourceReader().GetDeviceID();

		if (!userId.isEmpty() && !token.isEmpty()) {
			m_couponUseInfo = new BeaconCouponUseInfoApiInfo(appid, userId, token);
			m_saveCouponUseInfoModel = GeneralModel.create(new GeneralModel.CreationInfo(m_couponUseInfo,
					new BeaconSaveCouponUseInfoApi(), new CouponUseInfoEntity(), 0L));
			m_saveCouponUseInfoModel.addResponseCallback(m_couponUseInfoCallback);
		}

	}

	public void onDestroy() {
		if (m_saveCouponUseInfoModel != null) {
			m_saveCouponUseInfoModel.removeResponseCallback(m_couponUseInfoCallback);
		}
	}

	private BeaconCouponUseInfoDelegate(Context context) {
		m_context = context;
	}

}
