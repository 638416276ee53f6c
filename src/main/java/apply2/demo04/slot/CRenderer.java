package apply2.demo04.slot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * スロット用レンダラークラス.
 * 
 */
class CRenderer {
    /**
     * フロントバッファ.
     */
    private Canvas m_FrontDrawer;

    /**
     * ペイント.
     */
    private Paint m_Paint = new Paint();

    /**
     * スケール.
     */
    private Rect m_Scale = new Rect();

    /**
     * コンストラクタ.
     * 
     * @param nBackBufferWidth 横幅
     * @param nBackBufferHeight 縦幅
     */
    CRenderer(int nBackBufferWidth, int nBackBufferHeight) {

    }

    /**
     * リリース.
     */
    public void Release() {
        m_FrontDrawer = null;
        m_Paint = null;
    }

    /**
     * 画像の描画.
     * 
     * @param image ビットマップ
     * @param x X座標
     * @param y Y座標
     * @param paint ペイント
     */
    public void Draw(Bitmap image, int x, int y, Paint paint) {
        // Valid only between Begin and End; outside that window the canvas field is null.
        if (m_FrontDrawer == null) {
            return;
        }
        m_FrontDrawer.drawBitmap(image, x, y, paint);
    }

    /**
     * 画像の描画.
     * 
     * @param image ビットマップ
     * @param rect 矩形
     * @param paint ペイント
     */
    public void Draw(Bitmap image, Rect rect, Paint paint) {
        // A null source rectangle draws the whole bitmap, stretched into rect.
        if (m_FrontDrawer == null) {
            return;
        }
        m_FrontDrawer.drawBitmap(image, null, rect, paint);
    }

    /**
     * 描画開始(キャンバスのロック).
     * 
     * @param holder サーフェスホルダー
     */
    public void Begin(SurfaceHolder holder) {
        // lockCanvas returns null while the surface is not ready.
        m_FrontDrawer = holder.lockCanvas();
    }

    /**
     * 描画終了(キャンバスのアンロック).
     * 
     * @param holder サーフェスホルダー
     */
    public void End(SurfaceHolder holder) {
        // Must pair with Begin on the same holder. The canvas is cleared so draws outside a frame
        // do not reach a stale canvas.
        if (m_FrontDrawer != null) {
            holder.unlockCanvasAndPost(m_FrontDrawer);
        }
        m_FrontDrawer = null;
    }
}
