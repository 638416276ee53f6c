package apply2.demo04.slot;

import android.content.res.Resources;

/**
 * 画像クラス 画像に関する描画実装を行う
 */
class CSlotImage extends CImage {
    /**
     * 画像ID.
     */
    private int m_nImageID;

    /**
     * コンストラクタ.
     * 
     * @param res Resources
     * @param nImageID イメージID
     */
    @SuppressWarnings("deprecation")
	CSlotImage(Resources res, int nImageID) {
        super(res, nImageID);
        // The resource ID is kept so the reel can find its target symbol and report hit row IDs.
        m_nImageID = nImageID;
    }

    /**
     * イメージIDの取得.
     * 
     * @return イメージID
     */
    int GetImageID() {
        return m_nImageID;
    }
}
