package apply2.demo04.slot;

/**
 * スロット用の前景クラス.
 * 
 */
class CSlotForeground {
    /**
     * 画像（スロット用フレーム）.
     */
    private CImage m_imageSlotFrame = null;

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
        m_imageSlotFrame = image;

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
        m_imageSlotFrame.Release();
        m_imageSlotFrame = null;
    }

    /**
     * 描画.
     */
    void Draw() {
        // 前面フレームの描画
        m_imageSlotFrame.Draw(m_pos.x, m_pos.y);
    }
}
