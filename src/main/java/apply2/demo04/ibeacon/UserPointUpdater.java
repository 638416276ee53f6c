/*
 * Fetches the user's beacon point records from the server and adds to the locally stored total
 * only the records dated after the stored last-acquired date. It then saves the new total and
 * date, and shows a dialog when any points were added. UpdatePoint builds the Retrofit service
 * from the App's network component, runs the request on a new thread and handles the result on the
 * main thread. The map step returns the number of points added, and onNext receives that number.
 * The passed activity is kept in m_Activity so the callback can show the dialog on it.
 */
package apply2.demo04.ibeacon;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.api.GetPointBeaconsApi;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.BeaconPoint;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/** ビーコンポイントアップデーター */
public class UserPointUpdater {
    /**
     * Also used as the tag of the dialog fragment added in onNext.
     */
    private static final String TAG = UserPointUpdater.class.getSimpleName();
    private FragmentActivity m_Activity = null;
    private GetPointBeaconsApi _getPointBeaconsApi;

    /** ポイントを更新
     *  引数：Fragment側からの場合：getActivity() / Activity側からの場合：this */
    public void UpdatePoint(FragmentActivity activity) {
        m_Activity = activity;

        // Created afresh on every call and kept in a field so the observer can clear it on
        // completion.
        _getPointBeaconsApi = ((App)activity.getApplication()).getNetworkComponent().getRetrofitJson().create(GetPointBeaconsApi.class);
        // ビーコンポイント（BeaconPoint）を取得
        _getPointBeaconsApi.getPointBeacons(
                m_Activity.getString(R.string.app_id),
                ResourceManager2.GetInstance().GetPreferenceData().user_id
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> {
                    // Because observeOn comes before map, this block runs on the main thread,
                    // including the preference commit. An unsuccessful response yields 0, so
                    // nothing is saved and no dialog appears.
                    if (!res.isSuccessful()) return 0;

                    ArrayList<BeaconPoint> arrayBeaconPoints = (ArrayList<BeaconPoint>) res.body();

                    // ポイントの日付の一番新しい時間を取得（ポイントを取得済みの日付最新時間）
                    // GetPreferenceData() reloads from storage on every call, so one copy is kept
                    // until the commit below.
                    ResourceManager2.StPreferenceData data = ResourceManager2.GetInstance().GetPreferenceData();
                    String strCurrentPointLastDate = data.getBeaconPointLastAcquiredDate();
                    String dateNewestBeaconPoints = null;
                    int addPoint = 0;
                    for (BeaconPoint ps: arrayBeaconPoints) {
                        // Dates are compared as strings, so an entry counts only when its date
                        // sorts lexicographically after the stored one. For example, entries worth
                        // 10 and 5 that both pass give addPoint 15 and add 15 to the stored total.
                        if (strCurrentPointLastDate.compareTo(ps.date) < 0) { // 最新はまだ取得していないと判断
                            addPoint += ps.point;
                            data.addBeaconPoint(ps.point);
                            // Ends as the date of the last qualifying entry in list order.
                            dateNewestBeaconPoints = ps.date;
                        }
                    }
                    // Left unchanged when no entry passed, so the stored date is not overwritten
                    // with null.
                    if (dateNewestBeaconPoints != null) data.setBeaconPointLastAcquiredDate(dateNewestBeaconPoints);

                    // 加算したポイントと日付を保存
                    ResourceManager2.GetInstance().CommitPreferenceData();

                    return addPoint;
                })
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        _getPointBeaconsApi = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Beacon point update failed");
                    }

                    @Override
                    public void onNext(Integer point) {
                        // Skips the dialog when no points were added or the activity is finishing
                        // or being recreated. commitAllowingStateLoss adds the fragment even if
                        // the activity state has already been saved.
                        if (point > 0 && !m_Activity.isFinishing() && !m_Activity.isChangingConfigurations()) {
                            SimpleDialogFragment sdf = new SimpleDialogFragment();
                            Bundle dlgArgs = new Bundle();
                            dlgArgs.putString("KEY_TITLE", "ポイント");
                            dlgArgs.putString("KEY_MESSAGE", "特別ポイントが" + point + "ポイント付与されました！");
                            dlgArgs.putString("KEY_POSITIVE_TEXT", "確認");
                            dlgArgs.putBoolean("KEY_CANCELABLE", false);
                            sdf.setArguments(dlgArgs);
                            m_Activity.getSupportFragmentManager().beginTransaction().add(sdf, TAG).commitAllowingStateLoss();
                        }
                    }
                });
    }
}
