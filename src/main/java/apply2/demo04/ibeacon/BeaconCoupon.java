/*
 * Plain data holder for one coupon: title, points needed to use it, image, description text and
 * expiry text.
 */
package apply2.demo04.ibeacon;

import android.graphics.Bitmap;

public class BeaconCoupon {
	private static final String TAG = BeaconCoupon.class.getSimpleName();

	/**
	 * クーポンタイトル
	 */
	public String	title;
	/**
	 * 利用に必要なポイント
	 */
	public int		reqPoint;
	/**
	 * 画像
	 */
	public Bitmap	image;
	/**
	 * クーポン内容
	 */
	public String	description;
	/**
	 * クーポン有効期限
	 */
	public String	limit;
}
