/*
 * Fetches pachi-slot information from the server and stores two feature flags in its own
 * preferences file, kept apart from the gacha settings. The constructor takes the app id from
 * resources and creates the Retrofit API. getPachiSlotInfo subscribes on a new thread and observes
 * on the Android main thread, handing results to the base class observer built from the callbacks.
 */
package apply2.demo04.repository;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.R;
import apply2.demo04.api.BaseResponse;
import apply2.demo04.api.GetPachiSlotInfoApi;
import apply2.demo04.model.PachiSlotInfo;
import apply2.demo04.network.NetworkComponent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PachiSlotRepository extends BaseRepository {

  private static final String PREFS_NAME = "pachi_slot.prefs";
  private static final String KEY_PACHI_SLOT = "key_pachi_slot";
  private static final String KEY_PACHI_SLOT_LIGHT_EFFECT = "key_pachi_slot_light_effect";
  private final String _appId;
  private SharedPreferences _prefs;
  private GetPachiSlotInfoApi _getPachiSlotInfoApi;

  PachiSlotRepository(Context context, NetworkComponent networkComponent) {
    _appId = context.getString(R.string.app_id);
    _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    _getPachiSlotInfoApi = networkComponent.getRetrofitJson()
        .create(GetPachiSlotInfoApi.class);
  }

  /**
   * パチスロ情報の取得処理
   * 
   * @return 登録したリスナ
   */
  public Subscription getPachiSlotInfo(Action1<PachiSlotInfo> success, Action1<BaseResponse> error) {
    // If both callbacks are null, no request is sent and null is returned, so callers must check
    // for null before unsubscribing.
    if (success == null && error == null) {
      return null;
    }
    return this._getPachiSlotInfoApi
        .getPachiSlotInfo(_appId)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(retrofitResponseObserver(success, error));
  }

  /**
   * パチスロ機能フラグを保存する。
   * 
   * @param enable 有効/無効
   */
  public void enablePachiSlotFunction(boolean enable) {
    // apply updates the in-memory preferences at once and writes to disk later.
    _prefs.edit().putBoolean(KEY_PACHI_SLOT, enable).apply();
  }

  /**
   * パチスロ機能フラグを取得する。
   * 
   * @return パチスロ機能が有効かどうか
   */
  public boolean isEnablePachiSlotFunction() {
    // Both flags default to false, so the function and its light effect stay off until they are
    // enabled.
    return _prefs.getBoolean(KEY_PACHI_SLOT, false);
  }


  /**
   * パチスロ機能光エフェクトフラグを保存する。
   * 
   * @param enable 有効/無効
   */
  public void enablePachiSlotLightEffect(boolean enable) {
    _prefs.edit().putBoolean(KEY_PACHI_SLOT_LIGHT_EFFECT, enable).apply();
  }

  /**
   * パチスロ機能光エフェクトフラグを取得する。
   * 
   * @return パチスロ機能光エフェクトが有効かどうか
   */
  public boolean isEnablePachiSlotLightEffect() {
    return _prefs.getBoolean(KEY_PACHI_SLOT_LIGHT_EFFECT, false);
  }
}
