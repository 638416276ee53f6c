package apply2.demo04.slot;

/**
 * 2次元ベクトル（座標）.
 * 
 */
public class Vector2 {
    /**
     * X座標.
     */
    public float x;

    /**
     * Y座標.
     */
    public float y;

    /**
     * コンストラクタ. (0, 0) で初期化.
     */
    public Vector2() {
        this(0.0f, 0.0f);
    }

    /**
     * コンストラクタ.
     * 
     * @param x X座標
     * @param y Y座標
     */
    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
