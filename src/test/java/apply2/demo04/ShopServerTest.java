/*
 * Runs the app's own request and parsing code against TestServer's data for shop 1001 and compares
 * each result with that data. One test parses the menu and compares category and module ids, in
 * order, with the data's categories and their modules. The other calls AppInfoRepository.setup
 * with a slot whose hours never include the current time. It then checks that the delivered module
 * state hides the slot and that the billboard text was stored.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.AppInfoRepository;

/** The app's own clients against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopServerTest {

	@Test
	public void menuHoldsTheDataCategoriesAndModulesInOrder() {
		Context ctx = RuntimeEnvironment.getApplication();
		ArrayList<DocCategoryInfo> categories = new ArrayList<>();
		ArrayList<DocMenuInfo> menus = new ArrayList<>();
		// Categories are collected into the list, and each menu entry is handed to menus::add; the
		// call must report success.
		assertTrue(new RXmlParser().GetMenuXmlData(ctx, HttpRequest.PostGetMenuData(1001), categories, menus::add));

		List<String> wantCategories = new ArrayList<>(), wantModules = new ArrayList<>();
		// The expected modules are flattened category by category in data order, so the comparison
		// also catches entries that are reordered or moved between categories.
		for (JsonElement c : TestServer.get().shop("1001").getAsJsonArray("categories")) {
			wantCategories.add(c.getAsJsonObject().get("catid").getAsString());
			for (JsonElement m : c.getAsJsonObject().getAsJsonArray("modules")) {
				wantModules.add(m.getAsJsonObject().get("modid").getAsString());
			}
		}
		List<String> gotCategories = new ArrayList<>(), gotModules = new ArrayList<>();
		for (DocCategoryInfo c : categories) gotCategories.add(c.m_strItemID);
		for (DocMenuInfo m : menus) gotModules.add(m.m_strModuleID);
		assertEquals(wantCategories, gotCategories);
		assertEquals(wantModules, gotModules);
	}

	@Test
	public void setupDeliversTheBillboardAndHidesASlotOutsideItsHours() {
		JsonObject shop = TestServer.get().shop("1001");
		JsonObject slot = shop.getAsJsonObject("slot");
		// The shop object is changed in place, so the original closing time is kept and restored
		// in the finally block for other tests.
		String till = slot.get("till").getAsString();
		slot.addProperty("till", "00:00:00");	// 時刻は "kk" (01..24) で比べるので、この枠はいつも閉じている
		try {
			AtomicReference<AppInfoRepository.ModuleState> state = new AtomicReference<>();
			// Results arrive through the callback, so the state is captured in an AtomicReference
			// that the condition on the next line reads.
			App.GetInstance().repositories().appInfo().setup(state::set, new AppInfoRepository.Request(true, false));
			TestServer.await(() -> state.get() != null);
			assertFalse(state.get().displaySlot);
			// setup also stores the billboard in ResourceManager2's held data, where its text must
			// match the data's body.
			assertEquals(shop.getAsJsonObject("billboard").get("body").getAsString(),
					ResourceManager2.GetInstance().GetAppHoldData().getBillboard().text);
		} finally {
			slot.addProperty("till", till);
		}
	}
}
