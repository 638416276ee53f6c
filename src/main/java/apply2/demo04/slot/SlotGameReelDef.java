/*
 * Holds the fixed data for three slot reels: the symbol sequence on each reel, the spin speed, and
 * three six-entry ratio tables. REEL_IMAGE groups the sequences, so a symbol is read as
 * REEL_IMAGE[reel][position] with position below REEL_IMAGE_NUM.
 */
package apply2.demo04.slot;

/**
 * スロットゲームのリール定義
 */
class SlotGameReelDef {

    // 1リールあたりの図柄数
    public static final int REEL_IMAGE_NUM = 6;

    // リールの図柄
    public static final int REEL_0_IMAGE_0 = 1;
    public static final int REEL_0_IMAGE_1 = 5;
    public static final int REEL_0_IMAGE_2 = 2;
    public static final int REEL_0_IMAGE_3 = 3;
    public static final int REEL_0_IMAGE_4 = 4;
    public static final int REEL_0_IMAGE_5 = 1;
    /**
     * Ids repeat within a reel: reel 0 has id 1 at positions 0 and 5, so its six positions hold
     * five distinct ids.
     */
    public static final int[] REEL_0_IMAGE = {
            REEL_0_IMAGE_0,
            REEL_0_IMAGE_1,
            REEL_0_IMAGE_2,
            REEL_0_IMAGE_3,
            REEL_0_IMAGE_4,
            REEL_0_IMAGE_5,
    };
    public static final int REEL_1_IMAGE_0 = 3;
    public static final int REEL_1_IMAGE_1 = 5;
    public static final int REEL_1_IMAGE_2 = 0;
    public static final int REEL_1_IMAGE_3 = 0;
    public static final int REEL_1_IMAGE_4 = 3;
    public static final int REEL_1_IMAGE_5 = 4;
    /**
     * Reel 1 repeats ids 0 and 3 and reel 2 repeats id 2, so each array's length matches
     * REEL_IMAGE_NUM rather than the count of distinct ids.
     */
    public static final int[] REEL_1_IMAGE = {
            REEL_1_IMAGE_0,
            REEL_1_IMAGE_1,
            REEL_1_IMAGE_2,
            REEL_1_IMAGE_3,
            REEL_1_IMAGE_4,
            REEL_1_IMAGE_5,
    };
    public static final int REEL_2_IMAGE_0 = 1;
    public static final int REEL_2_IMAGE_1 = 5;
    public static final int REEL_2_IMAGE_2 = 2;
    public static final int REEL_2_IMAGE_3 = 2;
    public static final int REEL_2_IMAGE_4 = 4;
    public static final int REEL_2_IMAGE_5 = 0;
    public static final int[] REEL_2_IMAGE = {
            REEL_2_IMAGE_0,
            REEL_2_IMAGE_1,
            REEL_2_IMAGE_2,
            REEL_2_IMAGE_3,
            REEL_2_IMAGE_4,
            REEL_2_IMAGE_5,
    };
    public static final int[][] REEL_IMAGE = {
            REEL_0_IMAGE,
            REEL_1_IMAGE,
            REEL_2_IMAGE,
    };

    // リールの回転スピード
    public static final float REEL_ROLLING_SPEED = 0.5f;

    // リールの止まった際の当選確率
    public static final float[] IMAGE_HIT_RATIO_0 = {
            0.50f,
            0.10f,
            0.05f,
            0.015f,
            0.005f,
            0.00f,
    };

    /**
     * Each entry here is at least the matching entry of IMAGE_HIT_RATIO_0, and each entry of
     * IMAGE_HIT_RATIO_2 is at least the one here; at index 1 the tables give 0.10, 0.40 and 0.70.
     */
    public static final float[] IMAGE_HIT_RATIO_1 = {
            0.70f,
            0.40f,
            0.25f,
            0.10f,
            0.05f,
            0.00f,
    };
    /**
     * All three tables fall as the index rises and end at 0.00 for index 5.
     */
    public static final float[] IMAGE_HIT_RATIO_2 = {
            0.85f,
            0.70f,
            0.55f,
            0.40f,
            0.25f,
            0.00f,
    };

    public static final float HIT_ONE_TWO_RATIO = 0.45f;
}
