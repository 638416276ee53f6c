/*
 * Keeps the slot's state for the current device and saves most of it in the SharedPreferences file
 * "pachi_slot_data". Server data passed to setData can reset the remaining points: this happens
 * when the server reset time differs from the stored one, or when a day has passed since the last
 * local reset. Whether today's hit was already used is worked out from the latest hit time
 * compared against the server reset time. Most setters write through at once with a synchronous
 * commit. An instance built with a null context has no preferences, so it must get a context
 * through refreshContext before any of those setters run.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.App;
import apply2.demo04.lib.chrono.ChronoUtility;
import apply2.demo04.model.PachiSlotInfo;
import apply2.demo04.repository.PachiSlotRepository;

final public class PachiSlotDataManager {

    // -------------------------------------------------------------------------
    // Private Consts
    // -------------------------------------------------------------------------

    private static final int FLAG_SERVER_RESET = 0x01;
    private static final int FLAG_PASSED_A_DAY = 0x02;

    private static final String PREFS_NAME                      = "pachi_slot_data";
    private static final String KEY_FIRST_BOOT_FROM_LAST_LAUNCH = "first_boot_from_last_launch";
    private static final String KEY_SERVER_RESET_TIME           = "server_reset_time";
    private static final String KEY_LOCAL_RESET_TIME            = "local_reset_time";
    private static final String KEY_REST_POINT                  = "rest_point";
    private static final String KEY_ALREADY_HIT                 = "already_hit";
    private static final String KEY_LATEST_HIT_DATETIME         = "latest_hit_datetime";


    // -------------------------------------------------------------------------
    // Private Consts
    // -------------------------------------------------------------------------

    private static final String TIME_FORMAT     = "yyyy-MM-dd kk:mm:ss";
    private static final String TIME_FORMAT_YMD = "yyyy-MM-dd";


    // -------------------------------------------------------------------------
    // Private Members
    // -------------------------------------------------------------------------

    private Context _appContext;
    private SharedPreferences _prefs;
    private PachiSlotRepository _repo;

    private boolean _isFirstBootFromLastLaunch;
    private String _serverResetTime;
    private String _localResetTime;
    private int _restPoint;
    /**
     * Hit rate and popup text live only in memory. They are not in commit or reload, so they are
     * empty or 0 until setData runs.
     */
    private int _hitRate;

    private String _popupTitle;
    private String _popupDescription;
    private PrivilegeDataManager _privilegeDataMgr;

    // /////////////////////////////////////////////////////////////////////////
    //
    // Public Interface
    //
    // /////////////////////////////////////////////////////////////////////////

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public PachiSlotDataManager(Context context) {

        // Defaults are set before the context check, so an instance built with a null context
        // still returns usable values.
        _isFirstBootFromLastLaunch = false;
        _serverResetTime = ChronoUtility.systemDefaultTime();
        _localResetTime = ChronoUtility.systemDefaultTime();
        _restPoint = 0;
        _hitRate = 0;
        _popupTitle = "";
        _popupDescription = "";

        if (context != null) {
            _appContext = context;
            _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            _privilegeDataMgr = new PrivilegeDataManager(context);
            _repo = ((App) context.getApplicationContext()).repositories().pachiSlot();
            // Replaces the defaults above with any values already saved.
            this.reload();
        }

    }


    // -------------------------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------------------------

    public void setData(PachiSlotInfo data) {
        int flags = 0;

        // The two values are compared as strings. Any difference counts as a server reset, whether
        // the new time is earlier or later.
        if (!_serverResetTime.equals(data.reset)) {
            flags |= FLAG_SERVER_RESET;
        }

        if (passedOneDayFromLastLocalReset()) {
            flags |= FLAG_PASSED_A_DAY;
        }

        // A day passing alone leaves the saved server reset time as it is.
        if ((flags & FLAG_SERVER_RESET) > 0) {
            setServerResetTime(data.reset);
        }

        if (flags != 0) {
            try {
                // A coin value of "5" refills to 5 points; a value that is not a number, such as
                // "abc", logs the error and sets 0.
                setRestPoint(Integer.parseInt(data.coin));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                setRestPoint(0);
            }

            // Stamping the local reset time with now restarts the one-day check, so the next
            // refill needs another day or another server reset.
            setLocalResetTime(ChronoUtility.getDateTime(TIME_FORMAT));
            setAlreadyHit(false);
            setFirstBootFromLastLaunch(true);
        }

        // Popup text, hit rate and privilege info are refreshed on every call, even when no reset
        // happened.
        _popupTitle = data.title;
        _popupDescription = data.description;

        try {
            _hitRate = Integer.parseInt(data.rate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            _hitRate = 0;
        }

        _privilegeDataMgr.setPrivilegeInfo(data.items);
    }

    public void refreshContext(Context context) {

        // This is an identity check: passing the same context again skips rebuilding the
        // preferences, repository and privilege manager.
        if (_appContext == context) {
            return;
        }

        // A null context keeps the previous objects. Unlike the constructor, this does not call
        // reload, so values in memory stay as they were.
        if (context != null) {
            _appContext = context;
            _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            _privilegeDataMgr = new PrivilegeDataManager(context);
            _repo = ((App) context.getApplicationContext()).repositories().pachiSlot();
        }
    }

    /**
     * Saves the four persisted fields in one edit. The latest hit time is not included because
     * setLatestHitDatetime writes it directly.
     */
    public void commit() {
        if (_prefs != null) {
            _prefs.edit()
                    .putBoolean(KEY_FIRST_BOOT_FROM_LAST_LAUNCH, _isFirstBootFromLastLaunch)
                    .putString(KEY_SERVER_RESET_TIME, _serverResetTime)
                    .putString(KEY_LOCAL_RESET_TIME, _localResetTime)
                    .putInt(KEY_REST_POINT, _restPoint)
                    .commit();
        }
    }

    /**
     * Keys that were never saved fall back to the same defaults the constructor uses.
     */
    public void reload() {
        if (_prefs != null) {
            _isFirstBootFromLastLaunch = _prefs.getBoolean(KEY_FIRST_BOOT_FROM_LAST_LAUNCH, false);
            _serverResetTime = _prefs.getString(KEY_SERVER_RESET_TIME, ChronoUtility.systemDefaultTime());
            _localResetTime = _prefs.getString(KEY_LOCAL_RESET_TIME, ChronoUtility.systemDefaultTime());
            _restPoint = _prefs.getInt(KEY_REST_POINT, 0);
        }
    }

    // -------------------------------------------------------------------------
    // Getters, Setters
    // -------------------------------------------------------------------------

    int getRestPoint() {
        return _restPoint;
    }

    void setRestPoint(int point) {
        _restPoint = point;
        // Writes through at once, so the new value survives even if commit is never called.
        _prefs.edit()
                .putInt(KEY_REST_POINT, _restPoint)
                .commit();
    }

    int getHitRate() {
        return _hitRate;
    }

    public boolean isLightVersion() {
        return _repo.isEnablePachiSlotLightEffect();
    }

    /**
     * Before today's server reset time, a hit counts if the latest hit was today. After it, a hit
     * counts only if it came at or after the reset: with a reset at 10:00 and the time now 11:00,
     * a hit at 10:30 counts but one at 09:30 does not.
     */
    public boolean isAlreadyHit() {
        long currentMillis  = System.currentTimeMillis();
        long resetMillisec  = ChronoUtility.getTimeMillisec(_serverResetTime, TIME_FORMAT);
        String lastHitDatetime = getLatestHitDatetime();

        if (currentMillis < resetMillisec) {
            return ChronoUtility.isToday(lastHitDatetime, TIME_FORMAT);
        } else {
            return (ChronoUtility.getTimeMillisec(lastHitDatetime, TIME_FORMAT) >= resetMillisec);
        }
    }

    /**
     * Only true records anything, by stamping the latest hit time with now. False writes nothing,
     * so after a reset isAlreadyHit relies on that stamp being older than the new reset time.
     */
    void setAlreadyHit(boolean b) {
        if (b) {
            setLatestHitDatetime(ChronoUtility.getDateTime(TIME_FORMAT));
        }
    }

    String getPopupTitle() {
        return _popupTitle;
    }

    String getPopupDescription() {
        return _popupDescription;
    }

    /**
     * Test whether at least one day has passed since the date specified by argument.
     */
    private boolean passedOneDayFrom(String dateTime) {
        // The time of day is removed with reformat first, so only the date part reaches
        // compareWithCurrent, and a result of 1 or more counts as a day passed.
        return ChronoUtility.compareWithCurrent(
                    ChronoUtility.reformat(dateTime, TIME_FORMAT, TIME_FORMAT_YMD),
                    TIME_FORMAT_YMD
                ) >= 1;
    }

    /**
     * Test whether at least one day has passed since the last local reset date.
     */
    private boolean passedOneDayFromLastLocalReset() {
        return passedOneDayFrom(_localResetTime);
    }

    boolean isFirstBootFromLastLaunch() {
        return _isFirstBootFromLastLaunch;
    }

    void setFirstBootFromLastLaunch(boolean b) {
        _isFirstBootFromLastLaunch = b;
        _prefs.edit()
                .putBoolean(KEY_FIRST_BOOT_FROM_LAST_LAUNCH, _isFirstBootFromLastLaunch)
                .commit();
    }

    PrivilegeDataManager getPrivilegeDataManager() {
        return _privilegeDataMgr;
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Implementation
    //
    // /////////////////////////////////////////////////////////////////////////

    private void setServerResetTime(String dateTime) {
        _serverResetTime = dateTime;
        _prefs.edit()
                .putString(KEY_SERVER_RESET_TIME, _serverResetTime)
                .commit();
    }

    private void setLocalResetTime(String dateTime) {
        _localResetTime = dateTime;
        _prefs.edit()
                .putString(KEY_LOCAL_RESET_TIME, _localResetTime)
                .commit();
    }

    private String getLatestHitDatetime() {
        // If no hit was ever recorded, this returns the same default time used for the reset
        // fields.
        return _prefs.getString(KEY_LATEST_HIT_DATETIME, ChronoUtility.systemDefaultTime());
    }

    private void setLatestHitDatetime(String timeStr) {
        _prefs.edit().putString(KEY_LATEST_HIT_DATETIME, timeStr).commit();
    }

}
