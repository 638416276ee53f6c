/*
 * Fetches gacha information from the server and keeps the gacha settings and coin state in a
 * private preferences file. The constructor reads the app id string resource, opens the
 * preferences and builds the Retrofit API. getGachaInfo sends the request on a new thread and
 * delivers the result on the Android main thread through the base class observer built from the
 * two callbacks. The setters write with apply, so the disk write happens later, while later reads
 * through the same SharedPreferences object already see the new value.
 */
package apply2.demo04.repository;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.R;
import apply2.demo04.api.BaseResponse;
import apply2.demo04.api.GetGachaInfoApi;
import apply2.demo04.model.GachaInfo;
import apply2.demo04.network.NetworkComponent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GachaRepository extends BaseRepository {

  private static final String PREFS_NAME = "gacha.prefs";
  private static final String KEY_GACHA = "key_gacha";
  private static final String KEY_GACHA_LIGHT_EFFECT = "key_gacha_light_effect";
  private static final String KEY_LAST_ADDED_COIN_DATE = "key_last_added_coin_date";
  private static final String KEY_REST_COIN = "key_rest_coin";
  private final String _appId;
  private SharedPreferences _prefs;
  private GetGachaInfoApi _getGachaInfoApi;

  /**
   * Package-private, so instances come from Repositories.gacha(), which creates one on first use.
   */
  GachaRepository(Context context, NetworkComponent networkComponent) {
    _appId = context.getString(R.string.app_id);
    _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    _getGachaInfoApi = networkComponent.getRetrofitJson()
        .create(GetGachaInfoApi.class);
  }

  /**
   * ガチャ情報の取得処理
   * 
   * @return 登録したリスナ
   */
  public Subscription getGachaInfo(Action1<GachaInfo> success, Action1<BaseResponse> error) {
    // With both callbacks null, nothing would receive the result, so no request is sent and null
    // is returned instead of a Subscription that the caller could unsubscribe.
    if (success == null && error == null) {
      return null;
    }
    return this._getGachaInfoApi
        .getGachaInfo(_appId)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(retrofitResponseObserver(success, error));
  }

  /**
   * ガチャ機能フラグを保存する。
   * 
   * @param enable 有効/無効
   */
  public void enableGachaFunction(boolean enable) {
    _prefs.edit().putBoolean(KEY_GACHA, enable).apply();
  }

  /**
   * ガチャ機能フラグを取得する。
   * 
   * @return ガチャ機能が有効かどうか
   */
  public boolean isEnableGachaFunction() {
    return _prefs.getBoolean(KEY_GACHA, false);
  }

  /**
   * ガチャ機能光エフェクトフラグを保存する。
   * 
   * @param enable 有効/無効
   */
  public void enableGachaLightEffect(boolean enable) {
    _prefs.edit().putBoolean(KEY_GACHA_LIGHT_EFFECT, enable).apply();
  }

  /**
   * ガチャ機能光エフェクトフラグを取得する。
   * 
   * @return ガチャ機能光エフェクトが有効かどうか
   */
  public boolean isEnableGachaLightEffect() {
    return _prefs.getBoolean(KEY_GACHA_LIGHT_EFFECT, false);
  }

  /**
   * コイン最終増加時刻を保存する。
   * 
   * @param date 時刻
   */
  public void setLastAddedCoinDate(long date) {
    _prefs.edit().putLong(KEY_LAST_ADDED_COIN_DATE, date).apply();
  }

  /**
   * コイン最終増加時刻を取得する。
   *
   * @return コイン最終増加時刻
   */
  public long getLastAddedCoinDate() {
    // When no time has been stored, the default is evaluated on each call, so the returned value
    // keeps moving forward with the clock until setLastAddedCoinDate saves one.
    return _prefs.getLong(KEY_LAST_ADDED_COIN_DATE, System.currentTimeMillis());
  }

  /**
   * 残りコインを保存する。
   * 
   * @param coin 残りコイン
   */
  public void setRestCoin(int coin) {
    _prefs.edit().putInt(KEY_REST_COIN, coin).apply();
  }

  /**
   * 残りコインを取得する。
   *
   * @return 残りコイン
   */
  public int getRestCoin() {
    // Reads 0 until setRestCoin has stored a value.
    return _prefs.getInt(KEY_REST_COIN, 0);
  }
}
