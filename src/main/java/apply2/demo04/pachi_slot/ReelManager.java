/*
 * Creates three reel views in the content view, the first with the normal symbol order and the
 * other two with the reversed order, and forwards per-reel and all-reel calls to them. Methods
 * that take an index ignore indices out of range, and the getters return 0 for them. setupLayout
 * reads the content's measured size, so it has to run after layout.
 */
package apply2.demo04.pachi_slot;

import android.app.Activity;
import android.view.ViewGroup;

import apply2.demo04.R;

import java.util.ArrayList;

/**
 * リールの束を管理するクラス
 *
 */
class ReelManager {
    /**
     * List order is the reel index used by every index-taking method.
     */
    ArrayList<ReelView> _rvs = new ArrayList<ReelView>();

    /**
     * ファクトリメソッド
     */
    public static ReelManager create(Activity activity) {
        ReelManager obj = new ReelManager();
        if (!obj.init(activity)) {
            obj = null;
        }
        return obj;
    }

    /**
     * 初期化
     */
    private boolean init(Activity activity) {
        // Without a content view init fails, and create then returns null.
        ViewGroup content = (ViewGroup)activity.findViewById(R.id.content);
        if (content == null) {
            return false;
        }

        _rvs.add(new ReelView(activity, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS));
        _rvs.add(new ReelView(activity, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE));
        _rvs.add(new ReelView(activity, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE));

        for (ReelView rv : _rvs) {
            content.addView(rv);
        }

        return true;
    }

    /**
     * レイアウト
     */
    public void setupLayout(ViewGroup content) {
        // For each reel the X translation is its ratio times the width, the zero line is half the
        // height, the symbol height is its ratio times the height, and the symbol spacing is one
        // full height; e.g. height 1600 and ratio 0.2 give 320 px symbols spaced 1600 apart.
        if (content != null) {
            //コンテントサイズ
            float CON_WIDTH = content.getMeasuredWidth();
            float CON_HEIGHT = content.getMeasuredHeight();

            int NUM_REELS = _rvs.size();
            for (int i=0; i<NUM_REELS; ++i) {
                ReelView rv = _rvs.get(i);
                //X位置
                rv.setTranslationX(PachiSlotDefinition.POSITION_X_IN_CONTENT_RATIO[i] * CON_WIDTH);
                //縦ゼロポジション
                rv.setVertZeroPosition(CON_HEIGHT * 0.5f);
                //リールレイアウト
                rv.setLayout(
                        CON_HEIGHT * PachiSlotDefinition.HEIGHT_IN_CONTENT_RATIO[i],
                        CON_HEIGHT * 1.0f);
            }
        }
    }

    /**
     * アップデート
     */
    public void update(float delta) {
        for (ReelView view : _rvs) {
            // The delta argument is not used; each reel is given 0.017.
            view.update(0.017f);
        }
    }

    /**
     * リールを動かす
     */
    public void moveReel(int index, float speed) {
        if (index >= 0 && index < _rvs.size()) {
            ReelView rv = _rvs.get(index);
            rv.addPosition(speed);
        }
    }

    /**
     * すべてのリールを移動させる
     */
    public void moveAllReel(float speed) {
        for (ReelView rv : _rvs) {
            rv.addPosition(speed);
        }
    }


    public void setReelSymbols(int index, PachiSlotDefinition.Symbol[] reelSymbols) {
        if (index >= 0 && index < _rvs.size()) {
            ReelView rv = _rvs.get(index);
            rv.setSymbols(reelSymbols);
        }
    }

    /**
     * リールの位置をセットする
     */
    public void setReelPosition(int index, float posi) {
        if (index >= 0 && index < _rvs.size()) {
            ReelView rv = _rvs.get(index);
            rv.setPosition(posi);
        }
    }


    /**
     * リールの現在位置を得る
     */
    public float getReelPosition(int index) {
        float result = 0.0f;
        if (index >= 0 && index < _rvs.size()) {
            ReelView rv = _rvs.get(index);
            result = rv.getPosition();
        }
        return result;
    }

    /**
     * リールの透明度をセットする
     */
    public void setReelAlpha(int index, float alpha) {
        if (index >= 0 && index < _rvs.size()) {
            ReelView rv = _rvs.get(index);
            rv.setAlpha(alpha);
        }
    }

    /**
     * 全てのリールの透明度をセットする
     */

    public void setAllReelAlpha(float alpha) {
        for (ReelView rv : _rvs) {
            rv.setAlpha(alpha);
        }
    }

    /**
     * IDに一致する図柄の位置を返す
     */
    public int getSymbolPositionById(int index, int id) {
        // A bad index yields 0, which is also a valid position.
        int result = 0;
        if (index >= 0 && index < _rvs.size()) {
            ReelView rv = _rvs.get(index);
            result = rv.getSymbolPositionById(id);
        }
        return result;
    }

    public void resetReelSymbolOrder() {
        // Restores the orders init used; it indexes reels 0 to 2, which init always creates.
        _rvs.get(0).setSymbols(PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS);
        _rvs.get(1).setSymbols(PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE);
        _rvs.get(2).setSymbols(PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS_REVERSE);
    }

    /**
     * リールの数を返す
     */
    public int getNumReels() {
        return _rvs.size();
    }
}
