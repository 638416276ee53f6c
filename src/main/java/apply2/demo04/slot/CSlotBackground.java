package apply2.demo04.slot;

/**
 * スロット背景クラス.
 * 
 */
class CSlotBackground {
    /**
     * 画像（スロット用リール背景）.
     */
    private CImage m_imageSlotReelBack = null;

    /**
     * 座標.
     */
    private Vector2 m_pos = new Vector2(0.0f, 0.0f);

    /**
     * リソースの設定.
     * 
     * @param x X座標
     * @param y Y座標
     * @param image 画像
     */
    void SetResources(float x, float y, CImage image) {
        // イメージ設定
        m_imageSlotReelBack = image;

        // 座標
        m_pos.x = x;
        m_pos.y = y;
    }

    /**
     * リリース.
     */
    public void Release() {
        // Recycles the image's bitmap, so the image must not be shared with anything still drawing
        // it.
        m_imageSlotReelBack.Release();
        m_imageSlotReelBack = null;
    }

    /**
     * 描画.
     */
    void Draw() {
        // 後面フレームの描画
        m_imageSlotReelBack.Draw(m_pos.x, m_pos.y);
    }
}
