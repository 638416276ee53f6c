/*
 * Callbacks a gacha screen provides: current item, coins, draw start, dialog display.
 */
package apply2.demo04.gacha;

import android.support.v4.app.DialogFragment;

interface GachaPlayContext {
    GachaItem getCurrentItem();
    int getRestCoin();
    void startGacha();
    void showDialogFragment(DialogFragment f, String tag);
}
