/*
 * Builds a fixed list of 36 MenuItem entries for testing the menu grid without real data. The list
 * is three identical blocks of twelve items titled "1" to "12", each paired with a drawable icon.
 * Every item is marked new, and only the first item titled "3" is also marked invisible.
 */
package apply2.demo04.ap2;

import apply2.demo04.R;
import apply2.demo04.structure.MenuItem;

import java.util.ArrayList;

public class Debug {
    /**
     * Returns a new mutable list on each call; items appear in insertion order, so positions 0–11,
     * 12–23 and 24–35 carry the same titles and icons.
     */
    public static ArrayList<MenuItem> createDummyItemList() {

        ArrayList<MenuItem> items = new ArrayList<>();
        // One variable is reused, but each entry is a fresh MenuItem, so the list never holds the
        // same object twice.
        MenuItem info  = null;
        info = new MenuItem();
        info.title = "1";
        info.imgResouseId = R.drawable.ic_menu_attend;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "2";
        info.imgResouseId = R.drawable.ic_menu_beer;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "3";
        info.imgResouseId = R.drawable.ic_menu_bike;
        info.isNew = true;
        // This is the only item in the list with invisible set; the two later items titled "3"
        // leave it at its default.
        info.invisible = true;
        items.add(info);
        info = new MenuItem();
        info.title = "4";
        info.imgResouseId = R.drawable.ic_menu_blog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "5";
        info.imgResouseId = R.drawable.ic_menu_car;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "6";
        info.imgResouseId = R.drawable.ic_menu_cart;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "7";
        info.imgResouseId = R.drawable.ic_menu_catalog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "8";
        // Titles "7" and "8" share the same icon in every block.
        info.imgResouseId = R.drawable.ic_menu_catalog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "9";
        info.imgResouseId = R.drawable.ic_menu_catalog2;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "10";
        info.imgResouseId = R.drawable.ic_menu_coupon;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "11";
        info.imgResouseId = R.drawable.ic_menu_coupon2;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "12";
        // The twelfth item in each block uses the launcher icon instead of a menu icon.
        info.imgResouseId = R.drawable.ic_launcher;
        info.isNew = true;
        items.add(info);

        // Second block: the same twelve titles and icons again, all new, none invisible.
        info = new MenuItem();
        info.title = "1";
        info.imgResouseId = R.drawable.ic_menu_attend;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "2";
        info.imgResouseId = R.drawable.ic_menu_beer;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "3";
        info.imgResouseId = R.drawable.ic_menu_bike;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "4";
        info.imgResouseId = R.drawable.ic_menu_blog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "5";
        info.imgResouseId = R.drawable.ic_menu_car;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "6";
        info.imgResouseId = R.drawable.ic_menu_cart;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "7";
        info.imgResouseId = R.drawable.ic_menu_catalog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "8";
        info.imgResouseId = R.drawable.ic_menu_catalog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "9";
        info.imgResouseId = R.drawable.ic_menu_catalog2;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "10";
        info.imgResouseId = R.drawable.ic_menu_coupon;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "11";
        info.imgResouseId = R.drawable.ic_menu_coupon2;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "12";
        info.imgResouseId = R.drawable.ic_launcher;
        info.isNew = true;
        items.add(info);

        // Third block, identical to the second, bringing the total to 36 entries.
        info = new MenuItem();
        info.title = "1";
        info.imgResouseId = R.drawable.ic_menu_attend;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "2";
        info.imgResouseId = R.drawable.ic_menu_beer;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "3";
        info.imgResouseId = R.drawable.ic_menu_bike;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "4";
        info.imgResouseId = R.drawable.ic_menu_blog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "5";
        info.imgResouseId = R.drawable.ic_menu_car;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "6";
        info.imgResouseId = R.drawable.ic_menu_cart;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "7";
        info.imgResouseId = R.drawable.ic_menu_catalog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "8";
        info.imgResouseId = R.drawable.ic_menu_catalog;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "9";
        info.imgResouseId = R.drawable.ic_menu_catalog2;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "10";
        info.imgResouseId = R.drawable.ic_menu_coupon;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "11";
        info.imgResouseId = R.drawable.ic_menu_coupon2;
        info.isNew = true;
        items.add(info);
        info = new MenuItem();
        info.title = "12";
        info.imgResouseId = R.drawable.ic_launcher;
        info.isNew = true;
        items.add(info);
        // The caller receives a list that no other code holds a reference to, so changing it
        // affects nothing else.
        return items;
    }

}
