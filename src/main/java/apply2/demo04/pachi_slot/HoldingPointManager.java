/*
 * Keeps the player's remaining points in the data manager and shows them on a two-digit display,
 * the tens and the ones digit.
 */
package apply2.demo04.pachi_slot;

import android.app.Activity;

import apply2.demo04.R;

class HoldingPointManager {

    static HoldingPointManager create(Activity activity, PachiSlotManager mgr) {
        return new HoldingPointManager(activity, mgr);
    }

    // ポイントを使う
    boolean usePoint() {
        int point = _dataMgr.getRestPoint();

        // With no points left nothing changes and the caller gets false.
        if (point <= 0) {
            return false;
        }

        point--;

        _dataMgr.setRestPoint(point);
        updateView(point);

        return true;
    }

    private void updateView(int point) {
        // For example 23 points after one use becomes 22, showing 2 in the tens digit and 2 in the
        // ones digit.
        _digit10.setPoint(point / 10);
        _digit1.setPoint(point % 10);
    }

    private PachiSlotDataManager _dataMgr;
    private HoldingPointView _digit10, _digit1;

    private HoldingPointManager(Activity activity, PachiSlotManager mgr) {
        _dataMgr = mgr.getDataManager();
        _digit10 = (HoldingPointView)activity.findViewById(R.id.hold_digit_10);
        // Set only on the tens digit; the ones digit keeps the default behavior.
        _digit10.enableNullIfZero(true);
        _digit1 = (HoldingPointView)activity.findViewById(R.id.hold_digit_1);
        updateView(_dataMgr.getRestPoint());
    }
}
