/*
 * Drives the row of eight credit lamps in the slot layout from a single credit count. The count is
 * set through setCredits, which marks the row dirty, and the next update call repaints every lamp:
 * the first N show the available image and the rest the unavailable one. Repainting happens only
 * once per change, not on every frame.
 */
package apply2.demo04.pachi_slot;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import apply2.demo04.R;

import java.util.ArrayList;
import java.util.List;

class CreditHolder {

    /**
     * View ids for the eight lamps in left-to-right order, so index i of this array becomes lamp i
     * in _credits.
     */
    private static final int CREDIT_RES_IDS[] = new int[] {
            R.id.hold_1,
            R.id.hold_2,
            R.id.hold_3,
            R.id.hold_4,
            R.id.hold_5,
            R.id.hold_6,
            R.id.hold_7,
            R.id.hold_8
    };

    private static final int MAX_CREDIT = 8;

    private class Credit {
        private ImageView _image;

        public void setAvailable(boolean available) {
            if (available) {
                _image.setImageResource(R.drawable.hold_available);
            } else {
                _image.setImageResource(R.drawable.hold_unavailable);
            }
        }

        public Credit(View parent, int resId) {
            _image = (ImageView)parent.findViewById(resId);
        }
    }

    private List<Credit> _credits = new ArrayList<>(MAX_CREDIT);
    private int _numCredits = 0;
    /**
     * Starts true so the first update paints all eight lamps even though no count was set.
     */
    private boolean _isDirty = true;

    /**
     * Returns null when init reports failure, so callers should check for null.
     */
    public static CreditHolder create(Activity activity) {
        CreditHolder obj = new CreditHolder();
        if (!obj.init(activity)) {
            obj = null;
        }
        return obj;
    }

    public void setCredits(int numCredits) {
        // Values outside 0 to MAX_CREDIT are silently ignored, leaving the previous count and the
        // dirty flag unchanged.
        if (0 <= numCredits && numCredits <= MAX_CREDIT) {
            _numCredits = numCredits;
            _isDirty = true;
        }
    }

    public int getCredits() {
        return _numCredits;
    }

    public int getMaxCredits() {
        return MAX_CREDIT;
    }

    public void update(float delta) {
        // The delta argument is not used. With 3 credits, lamps 0 to 2 become available and lamps
        // 3 to 7 unavailable.
        if (_isDirty) {
            int i;
            for (i = 0; i < _numCredits; i++) {
                _credits.get(i).setAvailable(true);
            }
            for (i = _numCredits; i < MAX_CREDIT; i++) {
                _credits.get(i).setAvailable(false);
            }

            _isDirty = false;
        }
    }

    private boolean init(Activity activity) {

        View holder = activity.findViewById(R.id.pachi_slot_hold);

        // Looks each lamp up inside the pachi_slot_hold container rather than across the whole
        // activity.
        for (int i = 0; i < MAX_CREDIT; i++) {
            _credits.add(new Credit(holder, CREDIT_RES_IDS[i]));
        }

        return true;
    }

}
