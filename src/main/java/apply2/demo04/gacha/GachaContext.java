/*
 * Host services the gacha fragments rely on: item list and database, coin counting, hit selection,
 * image storage and dialog display.
 */
package apply2.demo04.gacha;

import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

interface GachaContext {
    ArrayList<GachaItem> getLatestGachaItems();
    boolean isLightEffectVersion();
    GachaItemDb getGachaItemDb();
    void saveImages(GachaItem item);
    void deleteImages(GachaItem item);
    GachaItem getHitItem();
    int getHitRarity();
    GachaItem getNoHitItem();
    void useCoin();
    int getRestCoin();
    void showDialogFragment(DialogFragment dialogFragment, String tag);
    void showDialog(String message);
}
