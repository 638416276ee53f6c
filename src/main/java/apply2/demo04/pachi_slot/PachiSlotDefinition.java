/*
 * Holds the fixed settings for the slot machine: the reel symbols with their ids and images, reel
 * speeds and timing, effect-type counts, and layout ratios. Everything is a static constant, and
 * the two symbol orders reuse the same nine Symbol instances.
 */
package apply2.demo04.pachi_slot;

import apply2.demo04.R;

public final class PachiSlotDefinition {

    // /////////////////////////////////////////////////////////////////////////
    //
    // Public Definitions
    //
    // /////////////////////////////////////////////////////////////////////////

    public static class Symbol {
        /**
         * The fields are package-private, so only classes in this package can read a symbol's id
         * and image.
         */
        int _id;
        int _imageResId;

        Symbol(int id, int imageResId) {
            _id = id;
            _imageResId = imageResId;
        }
    }



    // -------------------------------------------------------------------------
    // public Consts (Reel)
    // -------------------------------------------------------------------------

    // Effect type counts.
    public static final int MAX_HIT_EFFECT_TYPE = 4;
    /**
     * Four no-hit types match the four sequences, 0 to 3, that NoHitEvent builds.
     */
    public static final int MAX_NO_HIT_EFFECT_TYPE = 4;

    // Reel parameters.
    public static final float REEL_SPEED = 8.0f;
    /**
     * The slow speed is 0.3 times the normal one, since 2.4 / 8.0 = 0.3.
     */
    public static final float REEL_SPEED_SLOW = 2.4f;
    public static final float REEL_MIN_SPEED = 6.0f;
    public static final float REEL_VERT_OFFSET_RATIO = 1.0f;
    public static final float REEL_STOP_DURATION = 0.5f;

    // Symbols.
    public static final Symbol REEL_SYMBOL_1 = new Symbol(1, R.drawable.pachi_slot_1);
    public static final Symbol REEL_SYMBOL_2 = new Symbol(2, R.drawable.pachi_slot_2);
    public static final Symbol REEL_SYMBOL_3 = new Symbol(3, R.drawable.pachi_slot_3);
    public static final Symbol REEL_SYMBOL_4 = new Symbol(4, R.drawable.pachi_slot_4);
    public static final Symbol REEL_SYMBOL_5 = new Symbol(5, R.drawable.pachi_slot_5);
    public static final Symbol REEL_SYMBOL_6 = new Symbol(6, R.drawable.pachi_slot_6);
    public static final Symbol REEL_SYMBOL_7 = new Symbol(7, R.drawable.pachi_slot_7);
    public static final Symbol REEL_SYMBOL_8 = new Symbol(8, R.drawable.pachi_slot_8);
    public static final Symbol REEL_SYMBOL_9 = new Symbol(9, R.drawable.pachi_slot_9);


    // Reel configurations.
    public static final Symbol[] REEL_SYMBOL_IMAGE_IDS = new Symbol[] {
            REEL_SYMBOL_1,
            REEL_SYMBOL_2,
            REEL_SYMBOL_3,
            REEL_SYMBOL_4,
            REEL_SYMBOL_5,
            REEL_SYMBOL_6,
            REEL_SYMBOL_7,
            REEL_SYMBOL_8,
            REEL_SYMBOL_9,
    };
    /**
     * The same objects as REEL_SYMBOL_IMAGE_IDS in the opposite order, so a symbol keeps its id
     * whichever order a reel uses.
     */
    public static final Symbol[] REEL_SYMBOL_IMAGE_IDS_REVERSE = new Symbol[] {
            REEL_SYMBOL_9,
            REEL_SYMBOL_8,
            REEL_SYMBOL_7,
            REEL_SYMBOL_6,
            REEL_SYMBOL_5,
            REEL_SYMBOL_4,
            REEL_SYMBOL_3,
            REEL_SYMBOL_2,
            REEL_SYMBOL_1,
    };

    /**
     * These two arrays are paired by index. Entry 2 is centered at 0.5 with height 0.4, while
     * entries 0 and 1 sit at 0.2 and 0.8 with height 0.7.
     */
    public static final float[] POSITION_X_IN_CONTENT_RATIO = {0.2f, 0.8f, 0.5f};
    public static final float[] HEIGHT_IN_CONTENT_RATIO =     {0.7f, 0.7f, 0.4f};
}
