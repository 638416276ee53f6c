/*
 * Declares everything the slot's events may ask of their host screen. This covers the data
 * manager, the display center, the stop-button listener, and reach, hit, fade, applause and
 * privilege effects. It also covers per-reel and all-reel position, symbol and alpha control, hold
 * use and addition, and push-button prompts. Reels are addressed by an int index, and reel
 * positions and offsets are floats.
 */
package apply2.demo04.pachi_slot;

import android.view.View;

import apply2.demo04.slot.Vector2;

public interface PachiSlotContext {

    // --------------------------------------------------------------
    // Public Methods
    // --------------------------------------------------------------

    PachiSlotDataManager getDataManager();

    Vector2 getDisplayCenter();

    void setStopButtonCallback(View.OnClickListener listener);

    /**
     * The finish listener is passed straight in with the call, so a caller can chain its next step
     * on the reach effect.
     */
    void showReachEffect(EffectView.OnFinishListener externalListener);

    void showHitEffect();

    void showApplausePopup();

    void showPrivilege();

    void showFadeEffect(EffectView.OnFinishListener listener);


    // --------------------------------------------------------------
    // Reel Control
    // --------------------------------------------------------------

    float getReelSpeed();
    float getReelSpeedSlow();

    /**
     * Looks a symbol up by the id held in PachiSlotDefinition.Symbol and returns its position on
     * the given reel.
     */
    int getSymbolPositionById(int reelIndex, int symbolId);
    void resetReelSymbolOrder();

    float getReelPosition(int reelIndex);
    void setReelPosition(int reelIndex, float position);
    /**
     * Takes a symbol array such as PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS or its reversed form.
     */
    void setReelSymbols(int reelIndex, PachiSlotDefinition.Symbol[] symbolViews);

    /**
     * Each reel-control method has a single-reel form taking an index and an all-reels form
     * without one.
     */
    void moveReel(int reelIndex, float offset);
    void moveAllReel(float offset);

    void setReelAlpha(int reelIndex, float alpha);
    void setAllReelAlpha(float alpha);


    // --------------------------------------------------------------
    // Hold Control
    // --------------------------------------------------------------

    boolean useHold();

    /**
     * Returns a boolean like useHold, so callers can tell whether the change took place.
     */
    boolean addHold();


    // --------------------------------------------------------------
    // Push Button Effect
    // --------------------------------------------------------------

    void showPushButtonEffect();

    void showPushButtonRepeatedlyEffect();

    void dismissPushButtonEffect();

    void setStopButtonStateDefault();



    // --------------------------------------------------------------
    // Others
    // --------------------------------------------------------------

    void changeBackgroundToHit();

}
