/*
 * Sets the pixel geometry of a 1080 by 1140 slot game surface: frame sizes, symbol size, shadow
 * placement and reel placement. Several values are derived from others, so changing one size
 * shifts the positions built on it. The shadow and reel positions work out as image centre points.
 */
package apply2.demo04.slot;

//////////////////////////////////////////////
/// スロットゲーム画面の定義
//////////////////////////////////////////////
final class SlotGameSurfaceDef {

    //////////////////////////////////////////////////////////////
    /// 図柄枠
    //////////////////////////////////////////////////////////////
    // ゲーム画面横幅[px]
    public static final int   WIDTH                    =  1080;
    // ゲーム画面縦幅[px]
    public static final int   HEIGHT                   =  1140;
    // リールのイメージの高さ
    public static final float IMAGE_HEIGHT             =   269.66666f;
    // リールのイメージの横幅
    public static final float IMAGE_WIDTH              =   269.66666f;
    // リール上部枠
    public static final float SLOT_TOP_FRAME_HEIGHT    =   70f;
    // リール下部枠
    public static final float SLOT_BOTTOM_FRAME_HEIGHT =   70f;
    // リール左枠
    public static final float SLOT_LEFT_FRAME_WIDTH    =  107f;
    // リール右枠
    public static final float SLOT_RIGHT_FRAME_WIDTH   =  104f;
    // リールとリールのすき間の幅
    public static final float LANE_WIDTH               =   30f;
    // リールのイメージのサイズ倍率
    public static final float IMAGE_SCALE_RATIO        =    0.8f;

    //////////////////////////////////////////////
    /// 影
    //////////////////////////////////////////////
    // 影イメージの数
    public static final int   NUM_SHADOW_IMAGE         =  2;
    // 影イメージの高さ
    public static final float SHADOW_IMAGE_HEIGHT      =   204.83333f;
    // 影イメージの横幅
    public static final float SHADOW_IMAGE_WIDTH       =  1080f;
    // 影イメージを表示する表示座標
    public static final float SHADOW_DRAW_POS_Y_UPPER  =   102.416664f;
    /**
     * 1080 - 1080 / 2 = 540, the horizontal middle; the upper Y of 102.416664 is half the
     * 204.83333 shadow height, so that shadow's top edge sits at 0.
     */
    public static final float SHADOW_DRAW_POS_X_UPPER  =   SlotGameSurfaceDef.WIDTH - (SlotGameSurfaceDef.SHADOW_IMAGE_WIDTH/2);
    /**
     * 1037.5834 is 1140 minus half the shadow height, so the lower shadow's bottom edge meets
     * HEIGHT.
     */
    public static final float SHADOW_DRAW_POS_Y_LOWER  =   1037.5834f;
    public static final float SHADOW_DRAW_POS_X_LOWER  =   SlotGameSurfaceDef.WIDTH - (SlotGameSurfaceDef.SHADOW_IMAGE_WIDTH/2);

    public static final Vector2[] SHADOW_DRAW_POS = {
            new Vector2(SHADOW_DRAW_POS_X_UPPER, SHADOW_DRAW_POS_Y_UPPER),
            new Vector2(SHADOW_DRAW_POS_X_LOWER, SHADOW_DRAW_POS_Y_LOWER),
    };

    //////////////////////////////////////////////////////////////
    /// リール
    //////////////////////////////////////////////////////////////
    // リールの描画座標 [px]
    public static final float REEL_DRAW_POS_X               = (SlotGameSurfaceDef.IMAGE_WIDTH / 2) + (SlotGameSurfaceDef.SLOT_LEFT_FRAME_WIDTH);

    /**
     * The first reel centre is 134.83 + 107 = 241.83 and REEL_OFFSET_X steps 299.67 per reel; 107
     * + 3 × 269.67 + 2 × 30 + 104 sums to WIDTH. Vertically, 142.5 is HEIGHT / 8, and steps of
     * 427.5 put the three visible rows at 142.5, 570 and 997.5.
     */
    public static final float REEL_DRAW_POS_Y               =  142.5f;
    // 1リールに描画するイメージ数
    public static final int   NUM_REEL_IMAGE_DISPLAY_VERT   =  3;
    // 縦のイメージ並び用のオフセット
    public static final float REEL_OFFSET_Y                 =  427.5f;

    // 1リールのx座標とx座標のすき間
    public static final float REEL_OFFSET_X                          = (SlotGameSurfaceDef.IMAGE_WIDTH+SlotGameSurfaceDef.LANE_WIDTH);
    // 縦のオフセット
    public static final float REEL_DRAW_OFFSET_VERT                  =  142.5f;
    // 1リール毎に上余白にいくつイメージ数があるか？
    public static final int   NUM_REEL_IMAGE_OVER_UPPER      =  3;
    /**
     * With three spare rows above and one below, a reel spans 142.5 - 3 × 427.5 = -1140 to 142.5 +
     * 3 × 427.5 = 1425, the two border values below.
     */
    public static final int   NUM_REEL_IMAGE_OVER_LOWER      =  1;
    // リール描画範囲の上下端
    public static final float REEL_DRAW_TOP_BORDER                  = -1140f;
    public static final float REEL_DRAW_BOTTOM_BORDER               =  1425f;

}
