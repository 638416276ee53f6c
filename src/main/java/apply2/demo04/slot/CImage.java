/*
 * Draws one bitmap centred on a point, with its own scale and alpha, through a renderer that every
 * instance shares. Either constructor stores half the bitmap's width and height as offsets. Draw
 * builds a destination rectangle that reaches that far, times the scale, on each side of (x, y)
 * and passes it to the static renderer, so SetRenderer must be called before any Draw. Resize
 * swaps in a rescaled bitmap and recomputes the offsets. Release recycles the bitmap, after which
 * GetWidth and GetHeight report 0 and Resize does nothing.
 */
package apply2.demo04.slot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import timber.log.Timber;

/**
 * 画像クラス 画像に関する描画実装を行う
 */
class CImage {
    /**
     * イメージ.
     */
    private Bitmap m_Image;

    /**
     * ペイント.
     */
    private Paint m_Paint;

    /**
     * X軸の画像オフセット.
     */
    private int m_nOffsetX = 0;

    /**
     * Y軸の画像オフセット.
     */
    private int m_nOffsetY = 0;

    /**
     * 二次元の描画スケール.
     */
    private float m_fScale = 1.0f;

    /**
     * レンダラー.
     */
    private static CRenderer m_sRenderer;

    /**
     * 矩形.
     */
    private Rect m_Rect = new Rect();

    /**
     * コンストラクタ.
     * 
     * @param res Resources
     * @param nImageID ID
     */
    @SuppressWarnings("deprecation")
	CImage(Resources res, int nImageID) {
        // 画像のロード
        m_Image = BitmapFactory.decodeResource(res, nImageID);
        m_Paint = new Paint();

        // 画像の軸を画像の左上から中心へ移動
        m_nOffsetX = m_Image.getWidth() / 2;
        // The halves are integer divisions, so an odd size loses a pixel. A 101 by 60 image gives
        // offsets 50 and 30, and Draw at (200, 150) with scale 2 fills the rectangle from 100,90
        // to 300,210.
        m_nOffsetY = m_Image.getHeight() / 2;
    }

    /**
     * コンストラクタ.
     * 
     * @param image Bitmap
     */
    public CImage(Bitmap image) {
        m_Image = image;
        m_Paint = new Paint();

        m_nOffsetX = m_Image.getWidth() / 2;
        m_nOffsetY = m_Image.getHeight() / 2;
    }

    /**
     * リリース.
     */
    public void Release() {
        m_Image.recycle();

        m_Image = null;
        m_Paint = null;
        m_Rect = null;
    }

    /**
     * 描画.
     * 
     * @param x X座標
     * @param y Y座標
     */
    void Draw(float x, float y) {
        // 基準の移動
        m_Rect.set((int) (x - (m_nOffsetX * m_fScale)), (int) (y - (m_nOffsetY * m_fScale)),
                (int) ((m_nOffsetX * m_fScale) + x), (int) ((m_nOffsetY * m_fScale) + y));

        // 描画実行
        m_sRenderer.Draw(m_Image, m_Rect, m_Paint);
    }

    /**
     * 再サイズ.
     * 
     * @param nWidth 横幅
     * @param nHeight 縦幅
     */
    void Resize(int nWidth, int nHeight) {
        if (m_Image != null) {
            Bitmap rescaledImage = null;
            // リサイズ(新しいイメージを作り直し)
            int nWatchDog = 1000;
            // Retries up to 1000 times and runs a collection after each OutOfMemoryError. If every
            // attempt fails, rescaledImage stays null and the current bitmap and offsets are kept.
            while (rescaledImage == null && nWatchDog > 0) {
                try {
                    rescaledImage = Bitmap.createScaledBitmap(m_Image, nWidth, nHeight, true);
                } catch (OutOfMemoryError e) {
                    // 緊急回避
                    nWatchDog--;
                    System.gc();
                    // ログ
                    Timber.e(e.getMessage());
                }
            }

            // createScaledBitmap can return the source bitmap itself when the size is unchanged,
            // so recycling is skipped in that case to keep the drawn bitmap alive.
            if (rescaledImage != null && rescaledImage != m_Image) {
                m_Image.recycle();
                m_Image = rescaledImage;

                // The offsets follow the new size, so Draw stays centred on the same point.
                m_nOffsetX = m_Image.getWidth() / 2;
                m_nOffsetY = m_Image.getHeight() / 2;
            }
        }
    }

    /**
     * 横幅の取得.
     * 
     * @return 横幅
     */
    int GetWidth() {
        return m_Image == null ? 0 : m_Image.getWidth();
    }

    /**
     * 縦幅の取得.
     * 
     * @return 縦幅
     */
    int GetHeight() {
        return m_Image == null ? 0 : m_Image.getHeight();
    }

    /**
     * アルファーの設定.
     * 
     * @param nAlpha アルファー
     */
    void SetAlpha(int nAlpha) {
        int value = nAlpha;
        if (value < 0) {
            value = 0;
        } else if (value > 255) {
            value = 255;
        }

        m_Paint.setAlpha(value);
    }

    /**
     * アルファーの設定.
     * 
     * @param fAlpha アルファー
     */
    void SetAlpha(float fAlpha) {
        float value = fAlpha;
        if (value < 0) {
            value = 0;
        } else if (value > 1.0f) {
            value = 1.0f;
        }

        // The float form clamps to 0..1 and then truncates, so 0.5 gives (int) 127.5 = 127.
        m_Paint.setAlpha((int) (255 * value));
    }

    /**
     * スケールの設定.
     * 
     * @param fScale スケール
     */
    void SetScale(float fScale) {
        m_fScale = fScale;
    }

    /**
     * レンダラーの設定.
     * 
     * @param renderer レンダラー
     */
    static void SetRenderer(CRenderer renderer) {
        // One renderer serves every CImage and CSlotImage, so replacing it redirects all later
        // draws.
        m_sRenderer = renderer;
    }
}
