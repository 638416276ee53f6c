/*
 * Shows a popup dialog for the beacon item passed in the intent extra "data". A product popup has
 * a button that opens the item's link_url. A coupon popup's use button deletes the coupon from the
 * beacon database and shows a toast. One database handle, opened in onCreate, is shared by the
 * dialog callbacks and closed in onDestroy. Displayed items are recorded only on a fresh start,
 * not on recreation from saved state, and geofence and point items show nothing.
 */
package apply2.demo04.ap2;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.popup.iBeaconCouponPopupDialog;
import apply2.demo04.popup.iBeaconProductPopupDialog;
import apply2.demo04.structure.St_iBeaconCoupon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;
import apply2.demo04.structure.St_iBeaconProduct;

import java.io.Serializable;

public class Shopapp_iBeaconPopupActivity extends FragmentActivity {
	private final static String TAG = Shopapp_iBeaconPopupActivity.class.toString();
	BeaconDataBaseOpenHelper helper;
	SQLiteDatabase db;
	/**
	 * True when the activity is recreated from saved state; it gates every insert so a popup is
	 * recorded only once.
	 */
	private boolean restored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The popup dialog is not restored from saved state; it is shown again below with its beacon and listener.
    	super.onCreate(null);
    	// The real bundle is still checked here, even though super received null.
    	restored = savedInstanceState != null;
    	//DBへのアクセスするためのオブジェクトを生成
    	helper = new BeaconDataBaseOpenHelper(this);
    	//書き込み＆読み込み
    	db = helper.getWritableDatabase();
    	// intentからデータを受け取る
    	Serializable data = getIntent().getSerializableExtra("data");
    	if (data instanceof St_iBeaconProduct) {
    		St_iBeaconProduct beacon = (St_iBeaconProduct)data;
    		show_product_pop_up(beacon);
    		if (!restored) {
    			helper.insert_displayed(db, beacon);
    		}
    	} else if (data instanceof St_iBeaconCoupon) {
    		St_iBeaconCoupon beacon = (St_iBeaconCoupon) data;
    		show_coupon_pop_up(beacon);
    		if (!restored) {
    			helper.insert_displayed(db, beacon);
    		}
    	} else if (data instanceof St_iBeaconGeoFence) {
    	} else if (data instanceof St_iBeaconPoint) {
    	}
    }

    @Override
    protected void onDestroy() {
    	// Closed only at destroy because the coupon callback may still use db while the dialog is
    	// open.
    	db.close();
    	super.onDestroy();
    }
    /**
     * 商品の案内パターン
     * 商品画像や、詳しく見るボタンが存在する
     */
    private void show_product_pop_up(final St_iBeaconProduct product) {
    	//インスタンス化
    	iBeaconProductPopupDialog dialog = new iBeaconProductPopupDialog();
    	dialog.setBeacon(product);
    	dialog.setCallbackListener(new iBeaconProductPopupDialog.ProductPopUpClickListener() {
			public void onClickButton() {
				//指定されたwebページを表示するためにintent を生成
				Uri uri = Uri.parse(product.link_url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});
    	dialog.show(getSupportFragmentManager(), TAG);
    }
    /**
     * クーポンの案内パターン
     * クーポン画像を表示させる
     * クーポンをストックさせるか、使用日にするかのボタンを設置する
     *
     */
    private void show_coupon_pop_up(final St_iBeaconCoupon beacon) {
    	// インスタンス化
    	final iBeaconCouponPopupDialog dialog = new iBeaconCouponPopupDialog();
    	dialog.setBeacon(beacon);
    	dialog.setCallbackListener(new iBeaconCouponPopupDialog.OnClickListener() {
			public void onClickButton(iBeaconCouponPopupDialog dlg, int which) {
				dialog.dismiss();
				switch (which) {
				// Only value 101 does anything beyond dismissing the dialog.
				case 101: // 使用ボタン
					//使用する（現在ストックしているクーポンから削除を行う）
					helper.delete_used_coupon(db, beacon);
					//使用したことをトースターで通知
					Toast.makeText(Shopapp_iBeaconPopupActivity.this, "クーポンを使用しました", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
    	dialog.show(getSupportFragmentManager(), TAG);
    	// Coupons get this extra insert as well as the displayed-record insert in onCreate.
    	if (!restored) {
    		helper.insert(db, beacon);
    	}
    }
}
