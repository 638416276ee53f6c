/*
 * Picks a rarity by weighted random draw. setupHitInfo turns each rank's rate into a running upper
 * bound and skips zero rates. checkHit then draws from 1 to the total and returns the first rarity
 * whose bound covers the draw, or 6. For example, rates 10, 0 and 30 for rarities 1, 2 and 3 give
 * bounds 10 and 40, so a draw of 25 returns 3.
 */
package apply2.demo04.gacha;

import apply2.demo04.model.GachaInfo;

import java.util.ArrayList;
import java.util.Random;

class GachaHitManager {

    private int _hitRange;
    private final ArrayList<HitInfo> _hitInfo = new ArrayList<>();

    private final Random _random = new Random();

    public void setupHitInfo(ArrayList<GachaInfo.Item> ranks) {

        _hitInfo.clear();
        _hitRange = 0;

        for (GachaInfo.Item rank : ranks) {
            int hitRate = Integer.valueOf(rank.rate);

            if (hitRate == 0) {
                continue;
            }

            HitInfo hit = new HitInfo();

            hit.rarity = Integer.valueOf(rank.rare);
            hit.hitRate = _hitRange + hitRate;

            _hitInfo.add(hit);

            _hitRange += hitRate;
        }
    }

    public int checkHit() {

        // setupHitInfo must have run with a positive total first, since nextInt(0) throws
        // IllegalArgumentException.
        int result = _random.nextInt(_hitRange) + 1;

        for (HitInfo info : _hitInfo) {
            if (result <= info.hitRate) {
                return info.rarity;
            }
        }

        return 6;
    }

    private class HitInfo {

        int rarity;
        int hitRate;
    }
}
