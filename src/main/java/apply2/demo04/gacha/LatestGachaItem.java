/*
 * A uid and rarity pair that GachaItemDb writes into latest_items rows.
 */
package apply2.demo04.gacha;

class LatestGachaItem {
    static final String UID = "uid";
    static final String RARITY = "rarity";

    int uid;
    int rarity;

    LatestGachaItem(int uid, int rarity) {
        this.uid = uid;
        this.rarity = rarity;
    }
}
