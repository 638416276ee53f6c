/*
 * Opens each content module the way the main menu does and checks what it shows or starts, against
 * the TestServer stub. tap, menu, start, next, filled, text and lastContentsRequest are static
 * helpers that ContentListTest also imports. menu writes the global selection
 * ShopappMainMenu.m_dSelMenu, and tap calls it before ShopappMenuCaller.call, so the selection is
 * in place before any module screen is built. offline removes the active network so that a module
 * falls back to its cache for the rest of the test.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import apply2.demo04.web.WebActivity;

/** Content modules opened as the menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	// メニューのタップと同じ: 選択メニューを置き、ShopappMenuCaller で開いた Intent を返す
	static Intent tap(String a_modid, String a_name) {
		// A bare host activity stands in for the menu screen; only the Intent it is asked to start
		// is used.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShopappMenuCaller.CallInfo info = new ShopappMenuCaller.CallInfo();
		info.activity = host;
		info.doc = menu(a_modid, a_name);
		// call returns false for a module id it does not handle, which fails the test here.
		assertTrue(ShopappMenuCaller.call(info, a_modid));
		return shadowOf(host).getNextStartedActivity();
	}

	/**
	 * Besides returning the DocMenuInfo, this replaces the static selection, so each call
	 * overwrites whatever an earlier test selected.
	 */
	static DocMenuInfo menu(String a_modid, String a_name) {
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = a_modid;
		menu.m_strModuleName = a_name;
		ShopappMainMenu.m_dSelMenu = menu;
		return menu;
	}

	static <T extends Activity> T start(Class<T> a_class, Intent a_intent) {
		// Fails early when the Intent targets another class, rather than building the wrong
		// screen.
		assertEquals(a_class.getName(), a_intent.getComponent().getClassName());
		// setup moves the activity through create, start, resume and visible.
		return Robolectric.buildActivity(a_class, a_intent).setup().get();
	}

	/** a_activity が次に開く画面を待つ */
	static Intent next(Activity a_activity) {
		// peek leaves the Intent queued and get then removes it, so a later check does not see the
		// same Intent again.
		TestServer.await(() -> shadowOf(a_activity).peekNextStartedActivity() != null);
		return shadowOf(a_activity).getNextStartedActivity();
	}

	static ListView filled(Activity a_activity, int a_id) {
		ListView lv = a_activity.findViewById(a_id);
		// The adapter is set only when the asynchronous load completes, so a non-null adapter
		// marks the list as filled.
		TestServer.await(() -> lv.getAdapter() != null);
		return lv;
	}

	static String text(View a_row, int a_id) {
		// Assumes a_id names a TextView inside a_row; any other view fails the cast.
		return ((TextView) a_row.findViewById(a_id)).getText().toString();
	}

	static Map<String, String> lastContentsRequest(String a_path) {
		// Takes the last entry of the stub's log for a_path. With an empty log, list.get(-1)
		// throws IndexOutOfBoundsException.
		List<Map<String, String>> list = TestServer.get().received(a_path);
		return list.get(list.size() - 1);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active NetworkInfo, ConnectivityManager reports no connection for the rest of
		// the test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void newsListsTheShopNewsWithDatesAndLinks() {
		ShopappNews news = start(ShopappNews.class, tap("message", "お知らせ"));
		ListView lv = filled(news, R.id.lvNews);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		// The date is shown as yyyy/MM/dd HH:mm:ss.
		assertEquals("2024/05/10 09:00:00", text(row, R.id.tvDate));
		Spanned body = (Spanned) ((TextView) row.findViewById(R.id.tvTitle)).getText();
		// The title text is Spanned, so its links are URLSpan objects; the first span holds the
		// news link.
		URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
		assertEquals("http://www.example.com/news/gw", links[0].getURL());
		// The news list sends limit=50 to the contents API.
		assertEquals("50", lastContentsRequest("/api/contents.php").get("limit"));
	}

	@Test
	public void newsLeftBeforeItsAnswerArrivesDropsIt() {
		List<Runnable> held = new ArrayList<>();
		// Each AsyncTask body is queued instead of run, so the activity can be destroyed while its
		// request is still pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<ShopappNews> news = Robolectric.buildActivity(ShopappNews.class, tap("message", "お知らせ")).setup();
		news.pause().stop().destroy();
		// Runs the held work after destroy and then idles the main looper to deliver the posted
		// results; the test passes as long as none of this throws.
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsExComesFromContents2() {
		ShopappNewsEx news = start(ShopappNewsEx.class, tap("message_ex", "新着情報"));
		ListView lv = filled(news, R.id.lvNews);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("新着情報: 店内を改装しました。", text(lv.getAdapter().getView(0, null, lv), R.id.tvTitle));
		// The ex variant asks contents2.php rather than contents.php and sends its own module id.
		assertEquals("message_ex", lastContentsRequest("/api/contents2.php").get("modid"));
	}

	@Test
	public void shopInfoShowsTheShopImage() {
		ShopappShopInfo info = start(ShopappShopInfo.class, tap("shopinfo", "店舗情報"));
		LinearLayout images = info.findViewById(R.id.llShopInfo);
		// Waits until child 0 exists and its drawable has loaded; the cast assumes that child is a
		// CustomImageView.
		TestServer.await(() -> images.getChildCount() > 0 && ((CustomImageView) images.getChildAt(0)).getDrawable() != null);
		assertEquals(View.VISIBLE, info.findViewById(R.id.llShopInfoMain).getVisibility());
	}

	// 1 件だけのモジュールはすぐにその動作 (ブラウザ、YouTube、メール、共有) を開いて閉じる
	@Test
	public void aSingleLinkRunsItsActionAtOnce() {
		// Each row holds the module id, the expected action and the expected data. For share the
		// data is null, so getDataString must also be null.
		String[][] cases = {
				{"site", Intent.ACTION_VIEW, "https://www.example.com/"},
				{"twitter", Intent.ACTION_VIEW, "https://twitter.com/#!/sample_shop"},
				{"movie", Intent.ACTION_VIEW, "https://www.youtube.com/watch?v=abcdefghijk"},
				{"membership", Intent.ACTION_VIEW, "https://www.example.com/member"},
				{"inquiry", Intent.ACTION_SENDTO, "mailto:info@example.com"},
				{"share", Intent.ACTION_SEND, null},
		};
		for (String[] c : cases) {
			// The module id serves as the menu name and as the message of each assertion in this
			// pass.
			ShopappShopList list = start(ShopappShopList.class, tap(c[0], c[0]));
			Intent action = next(list);
			assertEquals(c[0], c[1], action.getAction());
			assertEquals(c[0], c[2], action.getDataString());
			// With a single entry, the list starts its action and finishes itself at once.
			assertTrue(c[0], list.isFinishing());
		}
	}

	@Test
	public void twoPhoneNumbersAreListedAndTheTappedOneIsDialled() {
		ShopappShopList list = start(ShopappShopList.class, tap("phone", "電話"));
		LinearLayout rows = list.findViewById(R.id.llContentList);
		// Rows are added as child views of a LinearLayout instead of through an adapter, so the
		// child count shows that the load is done.
		TestServer.await(() -> rows.getChildCount() == 2);
		assertEquals("新宿店", text(rows.getChildAt(1), R.id.tvMenuName));
		// The click listener sits on the inner llMenuItem and not on the row itself.
		rows.getChildAt(1).findViewById(R.id.llMenuItem).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:03-8765-4321", dial.getDataString());
	}

	// 地図 (GPS が有効な時に SelectMenuMap が開く店舗一覧): 店を選ぶと Google マップの徒歩ルート
	@Test
	public void mapListsTheShopsAndOpensTheRoute() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The map list is opened through RIntentManager directly instead of ShopappMenuCaller, and
		// menu still sets the global selection first.
		RIntentManager.StartIntentModuleShopList(host, menu("map", "地図"));
		ShopappShopList list = start(ShopappShopList.class, shadowOf(host).getNextStartedActivity());
		LinearLayout rows = list.findViewById(R.id.llContentList);
		TestServer.await(() -> rows.getChildCount() == 2);
		assertEquals("サンプル商店 本店", text(rows.getChildAt(0), R.id.tvMenuName));
		// Here the row view itself takes the click.
		rows.getChildAt(0).performClick();
		Intent route = shadowOf(list).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
		// dirflg=w asks Google Maps for walking directions to the shop's coordinates.
		assertTrue(route.getDataString(), route.getDataString().contains("daddr=35.681236,139.767125&dirflg=w"));
	}

	// 横ギャラリー: 表示する画像だけをスクロールギャラリーに渡す。オフラインでもキャッシュから同じ画像
	@Test
	public void hgalleryHandsTheShownImagesToTheScrollViewOnlineAndOffline() {
		// Pass 0 runs online. offline() at the end of the pass makes pass 1 load the same module
		// from the cache.
		for (int pass = 0; pass < 2; pass++) {
			Activity_HGallery gallery = start(Activity_HGallery.class, tap("hgallery", "フォトギャラリー"));
			Intent scroll = next(gallery);
			assertEquals(Activity_GalleryScrollView.class.getName(), scroll.getComponent().getClassName());
			ArrayList<DocImageInfo> images = (ArrayList<DocImageInfo>) scroll.getSerializableExtra(
					gallery.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
			List<String> captions = new ArrayList<>();
			for (DocImageInfo image : images) {
				captions.add(image.m_strImageCaption);
			}
			// キャッシュは新しい行から読む (hgallery_info の既定の並び)
			assertEquals(pass == 0 ? "[外観, カウンター席]" : "[カウンター席, 外観]", captions.toString());
			// The gallery passes its images on and finishes itself.
			assertTrue(gallery.isFinishing());
			offline();
		}
	}

	// 横ギャラリーに表示する画像が一枚もない: スクロールギャラリーはエラーを出して閉じる
	@Test
	public void aGalleryWithNoShownImageShowsTheErrorAndCloses() {
		// Saves each item's display value, then sets every item to "0" so that no image is shown.
		JsonArray items = TestServer.get().shop("1001").getAsJsonArray("hgallery");
		List<JsonElement> shown = new ArrayList<>();
		for (JsonElement item : items) shown.add(item.getAsJsonObject().get("display"));
		for (JsonElement item : items) item.getAsJsonObject().addProperty("display", "0");
		try {
			Activity_HGallery gallery = start(Activity_HGallery.class, tap("hgallery", "フォトギャラリー"));
			Activity_GalleryScrollView scroll = start(Activity_GalleryScrollView.class, next(gallery));
			// Idles the looper so the dialog posted after the load is created.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(scroll.getString(R.string.STR_MSG_ERROR), shadowOf(dialog).getMessage().toString());
			// Confirming the error dialog is what finishes the scroll view.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(scroll.isFinishing());
		} finally {
			// The saved values go back by index; shown was filled in the same array order, so
			// shown.get(i) belongs to items.get(i).
			for (int i = 0; i < items.size(); i++) items.get(i).getAsJsonObject().add("display", shown.get(i));
		}
	}

	@Test
	public void webActivityLoadsTheGivenUrl() {
		// WebActivity takes its address from the WEB_URL extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("WEB_URL", "https://www.example.com/campaign");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = web.findViewById(R.id.activity_web_content);
		assertNotNull(view);
		// Robolectric's WebView shadow records the last loadUrl argument without fetching it.
		assertEquals("https://www.example.com/campaign", shadowOf(view).getLastLoadedUrl());
	}
}
