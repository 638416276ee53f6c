/*
 * Talks to the app's JSON HTTP endpoints through Retrofit services built once in the constructor,
 * each call keyed by the app id read from string resources. Every call runs on a new thread and
 * delivers on the Android main thread, returning an RxJava 1 Subscription the caller keeps to
 * unsubscribe. Fetch paths store each response body in ResourceManager2 singletons before passing
 * results on, so other code can later read the billboard, slot and pachi slot data from there.
 * setup chooses a request plan by Android API level and by which modules exist, then reports one
 * ModuleState whose display flags come from a Tokyo-time window check and a server flag. The
 * notify methods send the device id and only log the outcome.
 */
package apply2.demo04.repository;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.api.GetBillboardInfoApi;
import apply2.demo04.api.GetBillboardInfoResponse;
import apply2.demo04.api.GetPachiSlotInfoApi;
import apply2.demo04.api.GetSlotInfoApi;
import apply2.demo04.api.NotifyOpenPachiSlotApi;
import apply2.demo04.api.NotifyOpenSlotApi;
import apply2.demo04.api.NotifyPlayingPachiSlotApi;
import apply2.demo04.api.NotifyPlayingPachiSlotResponse;
import apply2.demo04.api.NotifyPlayingSlotApi;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.Billboard;
import apply2.demo04.model.PachiSlotInfo;
import apply2.demo04.model.SlotInfo;
import apply2.demo04.network.NetworkComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Repository for the app-level info endpoints; the constructor is package-private, so instances
 * are created from within this package.
 */
public class AppInfoRepository extends BaseRepository {
    /**
     * Read once from R.string.app_id and sent as the first argument of every request below.
     */
    private final String _appId;
    private GetBillboardInfoApi _getBillboardInfoApi;
    private GetSlotInfoApi _getSlotInfoApi;
    private GetPachiSlotInfoApi _getPachiSlotInfoApi;
    private NotifyOpenSlotApi _notifyOpenSlotApi;
    private NotifyPlayingSlotApi _notifyPlayingSlotApi;
    private NotifyOpenPachiSlotApi _notifyOpenPachiSlotApi;
    private NotifyPlayingPachiSlotApi _notifyPlayingPachiSlotApi;

    /**
     * Every service is created from the same JSON Retrofit instance, so all endpoints share its
     * base URL and converter.
     */
    AppInfoRepository(Context context, NetworkComponent component) {
        _appId = context.getString(R.string.app_id);
        _getBillboardInfoApi = component.getRetrofitJson().create(GetBillboardInfoApi.class);
        _getSlotInfoApi = component.getRetrofitJson().create(GetSlotInfoApi.class);
        _getPachiSlotInfoApi = component.getRetrofitJson().create(GetPachiSlotInfoApi.class);
        _notifyOpenSlotApi = component.getRetrofitJson().create(NotifyOpenSlotApi.class);
        _notifyPlayingSlotApi = component.getRetrofitJson().create(NotifyPlayingSlotApi.class);
        _notifyOpenPachiSlotApi = component.getRetrofitJson().create(NotifyOpenPachiSlotApi.class);
        _notifyPlayingPachiSlotApi = component.getRetrofitJson().create(NotifyPlayingPachiSlotApi.class);
    }

    /**
     * get billboard
     */
    public Subscription getBillboard(Action1<Billboard> result) {
        // Fetches and stores the billboard, then hands the billboard model to the callback on the
        // main thread; on failure the error is only logged and the callback is never called.
        return _getBillboardInfoApi.getBillboardInfo(_appId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Storing before calling back lets the callback read the new billboard from
                    // ResourceManager2 as well as from its argument.
                    saveBillboard(res);
                    result.call(res.body().billboard);
                }, e -> Timber.e(e, "get billboard"));
    }

    public Subscription notifyOpenSlot(Application app) {
        // Sends the app id and the device id from the App's resource reader; app must be the App
        // subclass or the cast throws before any request is made.
        return _notifyOpenSlotApi.notify(_appId, ((App) app).getResourceReader().GetDeviceID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ArrayList<Object>>>() {
                    @Override
                    public void onCompleted() {
                        Timber.i("open slot");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("open slot");
                    }

                    @Override
                    public void onNext(Response<ArrayList<Object>> arrayListResponse) {

                    }
                });
    }

    /**
     * Same flow as notifyOpenSlot against the playing-slot endpoint; the reply body is ignored and
     * only completion or failure is logged.
     */
    public Subscription notifyPlayingSlot(Application app) {
        return _notifyPlayingSlotApi.notify(_appId, ((App) app).getResourceReader().GetDeviceID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ArrayList<Object>>>() {
                    @Override
                    public void onCompleted() {
                        Timber.i("play slot");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("play slot");
                    }

                    @Override
                    public void onNext(Response<ArrayList<Object>> arrayListResponse) {

                    }
                });
    }

    public Subscription notifyOpenPachiSlot(Application app) {
        return _notifyOpenPachiSlotApi.notify(_appId, ((App) app).getResourceReader().GetDeviceID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ArrayList<Object>>>() {
                    @Override
                    public void onCompleted() {
                        Timber.i("open pachi slot");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("open pachi slot");
                    }

                    @Override
                    public void onNext(Response<ArrayList<Object>> arrayListResponse) {

                    }
                });
    }

    /**
     * Same flow again, but this endpoint replies with a NotifyPlayingPachiSlotResponse; its
     * content is still not read.
     */
    public Subscription notifyPlayingPachiSlot(Application app) {
        return _notifyPlayingPachiSlotApi.notify(_appId, ((App) app).getResourceReader().GetDeviceID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NotifyPlayingPachiSlotResponse>>() {
                    @Override
                    public void onCompleted() {
                        Timber.i("play pachi slot");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("play pachi slot");
                    }

                    @Override
                    public void onNext(Response<NotifyPlayingPachiSlotResponse> arrayListResponse) {

                    }
                });
    }

    /**
     * setup
     */
    public Subscription setup(Action1<ModuleState> result, Request request) {
        // Both plans emit a single ModuleState built from request's two exists flags, so result is
        // called once on success.
        Observable<ModuleState> obs;
        // Below API 18 the plan leaves out the billboard request; from API 18 the billboard is
        // fetched and stored in the same round.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            obs = setupApply(request.existsSlot, request.existsPachiSlot);
        } else {
            obs = setupApply2(request.existsSlot, request.existsPachiSlot);
        }
        // When the server can't be reached, the modules it would show stay hidden and setup goes on.
        return obs
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result, e -> result.call(new ModuleState(request.existsSlot, request.existsPachiSlot)));
    }

    // for version less than API 18.
    private Observable<ModuleState> setupApply(boolean existsSlot, boolean existsPachiSlot) {
        ModuleState state = new ModuleState(existsSlot, existsPachiSlot);
        // Four branches: both modules, slot only, pachi slot only, or neither. Each existing
        // module's info is fetched and stored, and a missing module's display flag is fixed to
        // false.
        return existsSlot
                ? existsPachiSlot
                ? Observable.combineLatest(
                _getSlotInfoApi.getSlotInfo(_appId),
                _getPachiSlotInfoApi.getPachiSlotInfo(_appId),
                (slot, pachiSlot) -> {
                    saveSlotInfo(slot);
                    savePachiSlotInfo(pachiSlot);
                    return state.displayFlags(
                            displaySlotMenu(slot),
                            displayPachiSlotInfo(pachiSlot));
                })
                : _getSlotInfoApi.getSlotInfo(_appId)
                .doOnNext(res -> {
                    saveSlotInfo(res);
                })
                .map(slot -> state.displayFlags(
                        displaySlotMenu(slot),
                        false))
                : existsPachiSlot
                ? _getPachiSlotInfoApi.getPachiSlotInfo(_appId)
                .doOnNext(res -> {
                    savePachiSlotInfo(res);
                })
                .map(pachiSlot -> state.displayFlags(
                        false,
                        displayPachiSlotInfo(pachiSlot)))
                : Observable.create(subscriber -> {
                    subscriber.onNext(state.displayFlags(false, false));
                    subscriber.onCompleted();
                });
    }

    // for API 18 and above.
    private Observable<ModuleState> setupApply2(boolean existsSlot, boolean existsPachiSlot) {
        // Same branching as setupApply with the billboard request added; even with no modules the
        // billboard is still fetched, and the state is emitted only after it arrives.
        ModuleState state = new ModuleState(existsSlot, existsPachiSlot);
        return existsSlot
                ? existsPachiSlot
                ? Observable.combineLatest(
                _getBillboardInfoApi.getBillboardInfo(_appId),
                _getSlotInfoApi.getSlotInfo(_appId),
                _getPachiSlotInfoApi.getPachiSlotInfo(_appId),
                (billboard, slot, pachiSlot) -> {
                    // Stores happen before the flags are computed, so stored data is written even
                    // if a later display check throws.
                    saveBillboard(billboard);
                    saveSlotInfo(slot);
                    savePachiSlotInfo(pachiSlot);
                    return state.displayFlags(
                            displaySlotMenu(slot),
                            displayPachiSlotInfo(pachiSlot));
                })
                : Observable.combineLatest(
                _getBillboardInfoApi.getBillboardInfo(_appId),
                _getSlotInfoApi.getSlotInfo(_appId),
                (billboard, slot) -> {
                    saveBillboard(billboard);
                    saveSlotInfo(slot);
                    return state.displayFlags(
                            displaySlotMenu(slot),
                            false);
                })
                : existsPachiSlot
                ? Observable.combineLatest(
                _getBillboardInfoApi.getBillboardInfo(_appId),
                _getPachiSlotInfoApi.getPachiSlotInfo(_appId),
                (billboard, pachiSlot) -> {
                    saveBillboard(billboard);
                    savePachiSlotInfo(pachiSlot);
                    return state.displayFlags(
                            false,
                            displayPachiSlotInfo(pachiSlot));
                })
                : _getBillboardInfoApi.getBillboardInfo(_appId)
                .doOnNext(this::saveBillboard)
                .map(res -> state.displayFlags(false, false));
    }

    /**
     * Keeps only the billboard field of the body in the app hold data.
     */
    private void saveBillboard(Response<GetBillboardInfoResponse> res) {
        ResourceManager2.GetInstance().GetAppHoldData().setBillboard(res.body().billboard);
    }

    private void saveSlotInfo(Response<SlotInfo> res) {
        ResourceManager2.GetInstance().GetAppHoldData().setSlotInfo(res.body());
    }

    /**
     * Unlike the other two, pachi slot info goes to the preference-backed data manager rather than
     * the app hold data.
     */
    private void savePachiSlotInfo(Response<PachiSlotInfo> res){
        ResourceManager2.GetInstance().GetPreferenceData().getPachiSlotDataManager().setData(res.body());
    }

    /**
     * True when the current Tokyo time lies inside the slot's start and end times, ends included.
     * Example: Tokyo 14:05:00 with startTime "10:00:00" and endTime "22:00:00" compares >= start
     * and <= end, so the slot menu shows.
     */
    private boolean displaySlotMenu(Response<SlotInfo> res) {
        // Tokyo time is used no matter which zone the device is set to.
        Calendar calCurrent = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        // Pattern kk gives hours 01 to 24, so a moment just after midnight formats as 24:00:05
        // rather than 00:00:05.
        SimpleDateFormat fmt = new SimpleDateFormat("kk:mm:ss", Locale.getDefault());
        // format the current time in Tokyo time, not the device's zone
        fmt.setTimeZone(calCurrent.getTimeZone());
        String strCurrent = fmt.format(calCurrent.getTime());
        SlotInfo info = res.body();
        boolean bLaterThanFrom = false;
        // The comparison is by characters, so it follows time order only when startTime and
        // endTime use the same zero-padded hh:mm:ss width.
        if (strCurrent.compareTo(info.startTime) >= 0) {
            bLaterThanFrom = true;
        }
        boolean bEarlierThanTill = false;
        if (strCurrent.compareTo(info.endTime) <= 0) {
            bEarlierThanTill = true;
        }
        // A window whose end is earlier than its start, such as 22:00:00 to 02:00:00, can never
        // satisfy both tests, so it gives false.
        return bLaterThanFrom && bEarlierThanTill;
    }

    private boolean displayPachiSlotInfo(Response<PachiSlotInfo> res) {
        // Only the exact string "1" turns the display flag on; any other value or null gives
        // false.
        return "1".equals(res.body().isDisplay);
    }

    /**
     * Tells setup which modules this app contains; the fields are package-private and set only
     * through the constructor.
     */
    public static class Request {
        boolean existsSlot;
        boolean existsPachiSlot;

        public Request(boolean existsSlot, boolean existsPachiSlot) {
            this.existsSlot = existsSlot;
            this.existsPachiSlot = existsPachiSlot;
        }
    }

    /**
     * Non-static inner class, so every instance belongs to a repository instance; the exists flags
     * echo the request and the display flags say what to show.
     */
    public class ModuleState {
        public boolean displaySlot;
        public boolean existsSlot;
        public boolean displayPachiSlot;
        public boolean existsPachiSlot;

        ModuleState(boolean existsSlot, boolean existsPachiSlot) {
            this.existsSlot = existsSlot;
            this.existsPachiSlot = existsPachiSlot;
        }

        /**
         * Sets both display flags on this same object and returns it rather than a copy, so the
         * value emitted by setup is the instance created at the start of the plan.
         */
        ModuleState displayFlags(boolean displaySlot, boolean displayPachiSlot) {
            this.displaySlot = displaySlot;
            this.displayPachiSlot = displayPachiSlot;
            return this;
        }
    }
}
