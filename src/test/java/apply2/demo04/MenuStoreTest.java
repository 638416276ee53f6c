/*
 * Checks the menu's storage path from XML to the database and back. A menu XML with two categories
 * and three modules is parsed by RXmlParser: categories go into a list and modules come through a
 * callback in document order. Each one is then written to RDBShopapp in shopapp2.db at version 8.
 * The test reads back a module map keyed by module id and a category list ordered by category_id.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule the menu rests on: the menu XML is parsed, stored in shopapp2.db and read back. */
@RunWith(RobolectricTestRunner.class)
public class MenuStoreTest {
	/**
	 * Builds one module element. The id also names its icon path, and both timestamps are fixed.
	 */
	private static String module(String id, String name, String icon) {
		return "<module modid=\"" + id + "\" utime=\"2024-01-01 10:00:00\"><modname>" + name + "</modname><icon>" + icon
				+ "</icon><icon_path>/icons/" + id + ".png</icon_path><lastmodified>2024-01-02 10:00:00</lastmodified></module>";
	}

	@Test
	public void menuXmlIsStoredAndReadBack() {
		Context ctx = RuntimeEnvironment.getApplication();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><modules theme=\"3\" ctime=\"2024-01-01 10:00:00\">"
				+ "<category catid=\"information\" catname=\"お知らせ\">" + module("message", "お知らせ", "menu_news")
				+ module("coupon", "クーポン", "menu_coupon") + "</category>"
				+ "<category catid=\"game\" catname=\"ゲーム\">" + module("slot", "スロット", "menu_game") + "</category></modules>";
		ArrayList<DocCategoryInfo> categories = new ArrayList<>();
		ArrayList<DocMenuInfo> menus = new ArrayList<>();
		// GetMenuXmlData reports success with true and hands modules to menus::add in document
		// order, so index 2 is "slot" under "game".
		assertTrue(new RXmlParser().GetMenuXmlData(ctx, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), categories, menus::add));
		assertEquals(3, menus.size());
		assertEquals("game", menus.get(2).m_strCategoryID);

		RDBShopapp db = new RDBShopapp();
		assertTrue(db.OpenDB(ctx, "shopapp2.db", 8));
		for (DocCategoryInfo c : categories) db.UpdateCategoryInfoTable(c);
		for (DocMenuInfo m : menus) db.UpdateMenuInfoTable(m);
		HashMap<String, DocMenuInfo> stored = new HashMap<>();
		db.getMenuInfo(stored);
		// Ordering by "category_id" puts "game" before "information", which is why index 0 is ゲーム
		// and index 1 is information.
		ArrayList<DocCategoryInfo> storedCategories = db.GetCategoryInfoTable(null, "category_id");
		db.CloseDB();

		// The map is keyed by module id, so the three modules give three entries looked up as
		// "coupon" and "slot".
		assertEquals(3, stored.size());
		assertEquals("クーポン", stored.get("coupon").m_strModuleName);
		assertEquals("information", stored.get("coupon").m_strCategoryID);
		assertEquals("menu_game", stored.get("slot").m_strIconID);
		assertEquals(2, storedCategories.size());
		assertEquals("ゲーム", storedCategories.get(0).m_strCategoryName);
		assertEquals("information", storedCategories.get(1).m_strItemID);
	}
}
