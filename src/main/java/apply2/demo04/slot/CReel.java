/*
 * Models one slot reel as an ordered list of symbol images, scrolled by m_fPositionY (a fractional
 * position counted in symbols) plus a temporary animation offset. SetResources supplies the images
 * and layout. StartAnimation, then a per-frame Update and Draw, run the reel through START,
 * ROLLING, ENDING and STOP. SetDestImageID must come before EndAnimation or EndSpecialAnimation,
 * which read it to pick the stop index and jump m_fPositionY there at once; the animation offset
 * then carries the picture on from the old position. When the ending completes, the three image
 * IDs around the destination are stored for GetHitJudge.
 */
package apply2.demo04.slot;

import java.util.ArrayList;

/**
 * リールクラス
 */
class CReel {
    /**
     * 中段行の管理数.
     */
    private final static int MAX_HIT_JUDGE = 3;

    /**
     * 座標（X）.
     */
    private float m_fPositionX = 0.0f;

    /**
     * 座標（Y）.
     */
    private float m_fPositionY = 0.0f;

    /**
     * 画像情報コンテナ.
     */
    private ArrayList<CSlotImage> m_Images = new ArrayList<CSlotImage>();

    /**
     * 開始描画（X）.
     */
    private float m_fDrawStartPosX = 0.0f;

    /**
     * 開始描画（Y）.
     */
    private float m_fDrawStartPosY = 0.0f;

    /**
     * オフセット（X）.
     */
    private float m_fOffsetX = 0.0f;

    /**
     * オフセット（Y）.
     */
    private float m_fOffsetY = 0.0f;

    /**
     * 上限（Y）.
     */
    private float m_fBorderTopY = 0.0f;

    /**
     * 下限（Y）.
     */
    private float m_fBorderBottomY = 0.0f;

    /**
     * 自動スクロール速度.
     */
    private float m_fRollingSpeed = 0.083333336f;

    /**
     * 中段行IDコンテナ.
     */
    private int m_aHitJudgeID[] = new int[MAX_HIT_JUDGE];

    /**
     * アニメーション.
     */
    private CAnimation m_Animation = null;

    /**
     * アニメーションタイプ.
     */
    private SlotGameAnimationDef.Type m_nAnimationType = SlotGameAnimationDef.Type.STOP;

    /**
     * 目的画像ID.
     */
    private int m_nDestImageID = 0;

    /**
     * アニメーションオフセット（Y）.
     */
    private float m_fAnimationOffsetPosY = 0.0f;

    /**
     * コンストラクタ.
     */
    CReel() {
        // STOP keeps Update a no-op that returns false until StartAnimation is called.
        m_nAnimationType = SlotGameAnimationDef.Type.STOP;
    }

    /**
     * リリース.
     */
    public void Release() {
        // Only empties the list; the images' bitmaps are not recycled here.
        m_Images.clear();
    }

    /**
     * リソースの設定.
     * 
     * @param images 画像情報コンテナ
     * @param fStartX 開始位置（X）
     * @param fStartY 開始位置（Y）
     * @param fOffsetX オフセット（X）
     * @param fOffsetY オフセット（Y）
     * @param fBorderTopY 上限（Y）
     * @param fBorderBottomY 下限（Y）
     * @param fRollingSpeed 自動スクロール速度
     */
    void SetResources(ArrayList<CSlotImage> images, float fStartX, float fStartY,
            float fOffsetX, float fOffsetY, float fBorderTopY, float fBorderBottomY,
            float fRollingSpeed) {
        // パラメータ保存
        m_fDrawStartPosX = fStartX;
        m_fDrawStartPosY = fStartY;
        m_fOffsetX = fOffsetX;
        m_fOffsetY = fOffsetY;
        m_fBorderTopY = fBorderTopY;
        m_fBorderBottomY = fBorderBottomY;
        m_fRollingSpeed = fRollingSpeed;

        for (CSlotImage reel_image : images) {
            // Images are appended, so a second call adds to the earlier list and every wrap
            // calculation uses the combined size.
            m_Images.add(reel_image);
        }
    }

    /**
     * 更新.
     * 
     * @return 更新結果
     */
    boolean Update() {
        // アニメーション処理
        boolean bAnimationEnd = false;
        // Returns true on the call where the start or ending animation finishes, and whenever
        // ENDING has no animation; otherwise it returns false.
        switch (m_nAnimationType) {
            case START:
                bAnimationEnd = UpdateStartAnimation();
                break;
            case ROLLING:
                bAnimationEnd = UpdateRollingAnimation();
                break;
            case ENDING:
                bAnimationEnd = UpdateEndingAnimation();
                break;
            default:
                break;
        }

        return bAnimationEnd;
    }

    /**
     * アニメーション開始.
     */
    void StartAnimation() {
        // アニメーションタイプ設定
        m_nAnimationType = SlotGameAnimationDef.Type.START;

        // アニメーション設定
        m_Animation = new CAnimation(3, false);
        // The value UpdateAnimation returns becomes m_fAnimationOffsetPosY, which Draw adds to the
        // position in symbols. These poses run from 0 through -0.33 back to 0, so the reel meets
        // its rolling position without a jump when the offset is cleared.
        m_Animation.SetKeyFrame(0, 30); // 逆回転
        m_Animation.SetKeyFrame(1, 10); // 逆回転から停止
        m_Animation.SetKeyPose(0, 0.0f);
        m_Animation.SetKeyPose(1, -0.330000f);
        m_Animation.SetKeyPose(2, 0.0f);
    }

    /**
     * 終了アニメーション開始.
     */
    void EndAnimation() {
        // アニメーションタイプ設定
        m_nAnimationType = SlotGameAnimationDef.Type.ENDING;

        // 停止指定オフセット設定
        int nNumAnimation = 3;
        float fEndingPosWeight = 0.2f;

        // 値設定
        do {
            // アニメーション設定
            m_Animation = new CAnimation(nNumAnimation, false);
            m_Animation.SetKeyFrame(0, 20); // 上に回転
            m_Animation.SetKeyFrame(1, 20); // 下の停止位置へ

            // 停止位置設定
            int nSelectedIndex = (m_Images.size() - GetIndexByResourceID(m_nDestImageID)) + 1;
            // The stop index is size minus the destination's index plus one, wrapped into
            // 0..size-1. With 10 images and the destination at index 3 it is 8. A missing ID
            // (index -1) gives 12, which wraps to 2.
            nSelectedIndex = WrapInt(0, m_Images.size() - 1, nSelectedIndex);

            int nPosInt = (int) m_fPositionY;
            // Forward distance in whole symbols, brought into 0..size-1 and then given a full
            // extra turn when below 4.
            int nImageOffset = nSelectedIndex - nPosInt;

            if (nImageOffset < 0) {
                nImageOffset += m_Images.size();
            }
            if (nImageOffset < 4) {
                nImageOffset += m_Images.size();
            }

            // The old position's fraction is subtracted, so the stop index plus fPosDiff equals
            // the old position minus whole turns. Old 6.4 and stop 8 give a distance of 2, raised
            // to 12, so fPosDiff is -11.6, and 8 - 11.6 = -3.6, which is one turn of 10 below 6.4.
            float fPosDiff = -(nImageOffset - (m_fPositionY - nPosInt));

            // 停止位置の確定
            m_fPositionY = nSelectedIndex;

            // Starting the offset at fPosDiff hides the jump to the stop index. It then passes a
            // fifth of that distance and ends at 0, which leaves the reel on nSelectedIndex.
            m_Animation.SetKeyPose(0, fPosDiff);
            m_Animation.SetKeyPose(1, fPosDiff * fEndingPosWeight);
            m_Animation.SetKeyPose(2, 0.0f);
        } while (false);
    }

    /**
     * 特殊演出終了アニメーション開始.
     * 
     * @param nType 特殊演出
     */
    void EndSpecialAnimation(int nType) {
        // アニメーションタイプ設定
        m_nAnimationType = SlotGameAnimationDef.Type.ENDING;

        // アニメーション設定
        if (nType == 0) {
            // Types 0 and 1 choose the special stops; any other value falls back to the normal
            // EndAnimation.
            SpecialAnimationForward();
        } else if (1 == nType) {
            SpecialAnimationBackward();
        } else {
            EndAnimation();
        }
    }

    /**
     * 開始アニメーション更新.
     * 
     * @return 更新結果
     */
    private boolean UpdateStartAnimation() {
        // アニメーション値設定
        boolean bAnimationEnd = false;
        // With no animation set, the reel stays in START and this returns false on every call.
        if (m_Animation != null) {
            // アニメーション更新
            m_fAnimationOffsetPosY = m_Animation.UpdateAnimation();
            if (m_Animation.IsAnimationEnd()) {
                // アニメーション終了
                m_fAnimationOffsetPosY = 0.0f;
                // Switching to ROLLING here means true is returned only on the finishing call;
                // later Updates roll the reel instead.
                m_nAnimationType = SlotGameAnimationDef.Type.ROLLING;
                m_Animation = null;

                // 成功
                bAnimationEnd = true;
            }
        }

        return bAnimationEnd;
    }

    /**
     * 回転アニメーション更新.
     * 
     * @return 更新結果
     */
    private boolean UpdateRollingAnimation() {
        // アニメーション更新
        m_fPositionY += m_fRollingSpeed;
        // Keeps the position in 0..size. With 10 images, 9.95 plus 0.0833 becomes 10.0333, which
        // wraps to 0.0333.
        m_fPositionY = WrapFloat(0, m_Images.size(), m_fPositionY);

        // Rolling never finishes on its own; only a call that changes m_nAnimationType moves the
        // reel on.
        return false;
    }

    /**
     * 終了アニメーション更新.
     * 
     * @return 更新結果
     */
    private boolean UpdateEndingAnimation() {
        // アニメーション更新
        boolean bAnimationEnd = true;
        // Starts as true, so ENDING with no animation reports finished on each call without taking
        // hit IDs or reaching STOP.
        if (m_Animation != null) {
            // アニメーション更新
            m_fAnimationOffsetPosY = m_Animation.UpdateAnimation();
            // Hit IDs are read only on the finishing call, when m_fPositionY already holds the
            // whole stop index set by the ending setup.
            if (!m_Animation.IsAnimationEnd()) {
                bAnimationEnd = false;
            } else {
                // 中段行IDの設定
                SetupHitJudge();
                // アニメーション終了
                m_fAnimationOffsetPosY = 0.0f;
                m_nAnimationType = SlotGameAnimationDef.Type.STOP;
                m_Animation = null;
            }
        }

        return bAnimationEnd;
    }

    /**
     * 描画.
     */
    void Draw() {
        int nCntImage = 0;
        for (CImage image : m_Images) {
            // 描画位置設定
            float fDrawPosX = m_fDrawStartPosX + m_fPositionX + m_fOffsetX;
            // Image i sits i symbols below the reel position. Start 100, spacing 50, position 1.5
            // and offset 0 put image 2 at 100 + 3.5 * 50 = 275. The result is wrapped between the
            // top and bottom borders, so an image scrolled off one edge reappears at the other.
            float fDrawPosY = m_fDrawStartPosY
                    + (m_fPositionY + m_fAnimationOffsetPosY + nCntImage)
                    * m_fOffsetY;

            // 描画位置補正
            fDrawPosY = WrapFloat(m_fBorderTopY, m_fBorderBottomY, fDrawPosY);

            // 描画処理
            image.Draw(fDrawPosX, fDrawPosY);
            nCntImage++;
        }
    }

    /**
     * 中段行IDの設定.
     */
    private void SetupHitJudge() {
        int nImageNum = m_Images.size();

        for (int nJudgeIdx = 0; nJudgeIdx < MAX_HIT_JUDGE; nJudgeIdx++) {
            // Each row takes index size - position + row, wrapped. For 10 images with the
            // destination at index 3 the position is 8, giving indices 2, 3 and 4, so row 1 holds
            // the destination and rows 0 and 2 hold its neighbours.
            int nImageIndex = (WrapInt(0, nImageNum - 1, nImageNum - (int) m_fPositionY + nJudgeIdx));
            m_aHitJudgeID[nJudgeIdx] = m_Images.get(nImageIndex).GetImageID();
        }
    }

    /**
     * 中段行ID取得.
     * 
     * @param nIndex インデックス
     * @return 中段行ID
     */
    int GetHitJudge(int nIndex) {
        // Out-of-range rows give -1; before the first completed stop, every row holds 0.
        return nIndex >= 0 && nIndex < MAX_HIT_JUDGE ? m_aHitJudgeID[nIndex] : -1;
    }

    /**
     * アニメーションの設定.
     * 
     * @param anim アニメーション
     */
    public void SetAnimation(CAnimation anim) {
        m_Animation = anim;
    }

    /**
     * アニメーションタイプ取得.
     * 
     * @return タイプ
     */
    SlotGameAnimationDef.Type GetAnimationType() {
        return m_nAnimationType;
    }

    /**
     * 目的画像IDの設定.
     * 
     * @param nID ID
     */
    void SetDestImageID(int nID) {
        // Read only when an ending is set up, so changing it later does not move a reel that is
        // already stopping.
        m_nDestImageID = nID;
    }

    /**
     * IDによるインデックスの取得.
     * 
     * @param nResourceID イメージID
     * @return インデックス
     */
    private int GetIndexByResourceID(int nResourceID) {
        // The first match wins for repeated IDs, and -1 means the ID is absent.
        int nSelectedIndex = -1;

        int nLoop = 0;

        for (CSlotImage img : m_Images) {
            if (img.GetImageID() == nResourceID) {
                nSelectedIndex = nLoop;
                break;
            }
            nLoop++;
        }
        return nSelectedIndex;
    }

    /**
     * logical % method fixed for the negative half of the coords
     * 
     * @param min Min float
     * @param max Max float
     * @param val Value float
     * @return min-max wrapped float
     */
    private float WrapFloat(float min, float max, float val) {
        float dMin = min;
        float dMax = max;
        float dVal = val;
        if (dMax < dMin) {
            float temp;
            temp = dMax;
            dMax = dMin;
            dMin = temp;
        } else if (dMax == dMin) return dMax;

        // Reversed bounds are swapped first, and equal bounds return max directly. The range is
        // closed at both ends with period max - min, so a value equal to max stays unchanged. In
        // 0..10, -2.5 gives 7.5 and 12 gives 2.
        float diff = dMax - dMin;
        /*
         * ""%"" works like "" remainder"", not "" mod"",
         * therefore neg values returned for neg params
         */
        while (dVal < dMin)
            dVal += diff;
        while (dVal > dMax)
            dVal -= diff;
        return dVal;
    }

    /**
     * logical % method fixed for the negative half of the coords
     * 
     * @param nMin Min Int
     * @param nMax Max Int
     * @param nVal Value Int
     * @return min-max wrapped int
     */
    private int WrapInt(int nMin, int nMax, int nVal)
    {
        int nonstatic = nVal;
        int dMin = nMin;
        int dMax = nMax;
        if (dMax < dMin) {
            int temp;
            temp = dMax;
            dMax = dMin;
            dMin = temp;
        } else if (dMax == dMin) return dMax;

        // The integer form uses period max - min + 1, so every value from min to max is reachable.
        // In 0..9, -1 gives 9 and 12 gives 2.
        int diff = dMax - dMin + 1;
        /*
         * ""%"" works like "" remainder"", not "" mod"",
         * therefore neg values returned for neg params
         */
        while (nonstatic < dMin) {
            nonstatic += diff;
        }
        while (nonstatic > dMax) {
            nonstatic -= diff;
        }
        return nonstatic;
    }

    /**
     * 特殊演出終了（前進）アニメーション設定.
     */
    private void SpecialAnimationForward() {
        // 値設定
        int nNumAnimation = 6;
        float fEndingPosWeight = 0.8f;

        // アニメーション設定
        m_Animation = new CAnimation(nNumAnimation, false);
        m_Animation.SetKeyFrame(0, 10); // 上に回転
        m_Animation.SetKeyFrame(1, 10); // 下の停止位置へ
        m_Animation.SetKeyFrame(2, 40); // 超高速回転
        m_Animation.SetKeyFrame(3, 30); // 高速回転
        m_Animation.SetKeyFrame(4, 10); // 下の停止位置へ

        // 停止位置設定
        int nSelectedIndex = (m_Images.size() - GetIndexByResourceID(m_nDestImageID)) + 1;
        // The stop index, distance and fPosDiff are computed exactly as in EndAnimation, so the
        // special endings land on the same index.
        nSelectedIndex = WrapInt(0, m_Images.size() - 1, nSelectedIndex);

        int nPosInt = (int) m_fPositionY;
        int nImageOffset = nSelectedIndex - nPosInt;

        if (nImageOffset < 0) {
            nImageOffset += m_Images.size();
        }
        if (nImageOffset < 4) {
            nImageOffset += m_Images.size();
        }

        float fPosDiff = -(nImageOffset - (m_fPositionY - nPosInt));

        // 停止位置の確定
        m_fPositionY = nSelectedIndex;

        // The poses run fPosDiff, 76% and 56% of it, then -1, -1 and 0. With fPosDiff -11.6 that
        // is -11.6, -8.816, -6.496, -1, -1 and 0, so the reel holds one symbol short of the stop
        // before settling.
        m_Animation.SetKeyPose(0, fPosDiff);
        m_Animation.SetKeyPose(1, (fPosDiff * fEndingPosWeight * 0.95f)); // 95%
        m_Animation.SetKeyPose(2, (fPosDiff * fEndingPosWeight * 0.7f)); // 70%
        m_Animation.SetKeyPose(3, -1.0f);
        m_Animation.SetKeyPose(4, -1.0f);
        m_Animation.SetKeyPose(5, 0.0f);
    }

    /**
     * 特殊演出終了（後退）アニメーション設定.
     */
    private void SpecialAnimationBackward() {
        // 値設定
        int nNumAnimation = 6;
        float fEndingPosWeight = 0.8f;

        // アニメーション設定
        m_Animation = new CAnimation(nNumAnimation, false);
        m_Animation.SetKeyFrame(0, 30); // 上に回転
        m_Animation.SetKeyFrame(1, 10); // 下の停止位置へ
        m_Animation.SetKeyFrame(2, 25); // 高速回転
        m_Animation.SetKeyFrame(3, 30); // 高速回転
        m_Animation.SetKeyFrame(4, 10); // 下の停止位置へ

        // 停止位置設定
        int nSelectedIndex = (m_Images.size() - GetIndexByResourceID(m_nDestImageID)) + 1;
        nSelectedIndex = WrapInt(0, m_Images.size() - 1, nSelectedIndex);

        int nPosInt = (int) m_fPositionY;
        int nImageOffset = nSelectedIndex - nPosInt;

        if (nImageOffset < 0) {
            nImageOffset += m_Images.size();
        }
        if (nImageOffset < 4) {
            nImageOffset += m_Images.size();
        }

        float fPosDiff = -(nImageOffset - (m_fPositionY - nPosInt));

        // 停止位置の確定
        m_fPositionY = nSelectedIndex;

        // The poses run fPosDiff, 0, -0.16 times fPosDiff, 1, 1 and 0. With fPosDiff -11.6, the
        // reel reaches the stop, passes it to 1.856, holds one symbol beyond it and settles back.
        m_Animation.SetKeyPose(0, fPosDiff);
        m_Animation.SetKeyPose(1, 0.0f); // 上の位置まで戻す
        m_Animation.SetKeyPose(2, (-fPosDiff * fEndingPosWeight * 0.2f));
        m_Animation.SetKeyPose(3, 1.0f);
        m_Animation.SetKeyPose(4, 1.0f);
        m_Animation.SetKeyPose(5, 0.0f);
    }
}
