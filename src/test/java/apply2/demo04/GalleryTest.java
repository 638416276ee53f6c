/*
 * Opens the gallery module the way the menu does and checks the scroll view it starts, first
 * online and then offline. galleryIntent puts the menu selection both in the static field and in
 * the Intent. openGallery builds the gallery, takes the Intent it starts, builds the scroll view
 * from it and waits for pages to appear. assertShowsTheTwoImages then checks the pages, the image
 * sizes, the captions and the dots.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gallery: contents.php modid gallery, handed to the scroll view; offline from the cache. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	// メニューから開くのと同じ: 選択メニューと Intent の DocMenuInfo
	private static Intent galleryIntent() {
		// The same DocMenuInfo goes into the static selection and into the Intent extra, so both
		// places agree.
		Context ctx = RuntimeEnvironment.getApplication();
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = "gallery";
		menu.m_strCategoryID = "contents";
		ShopappMainMenu.m_dSelMenu = menu;
		return new Intent(ctx, ShopappGallery.class).putExtra(ctx.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), menu);
	}

	// ギャラリーを開き、画像スクロール画面を開いて画像が並ぶまで待つ
	private static Activity_GalleryScrollView openGallery() {
		ShopappGallery gallery = Robolectric.buildActivity(ShopappGallery.class, galleryIntent()).setup().get();
		// The gallery starts the scroll view only after its data arrive, so the test waits for an
		// Intent to be queued.
		TestServer.await(() -> shadowOf(gallery).peekNextStartedActivity() != null);
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Activity_GalleryScrollView.class.getName(), next.getComponent().getClassName());
		Activity_GalleryScrollView scroll = Robolectric.buildActivity(Activity_GalleryScrollView.class, next).setup().get();
		LinearLayout pages = scroll.findViewById(R.id.Layout_ScrollView);
		TestServer.await(() -> pages.getChildCount() > 0);
		return scroll;
	}

	// 表示する 2 枚 (display=0 の 3 枚目は出ない): 画像の大きさ、説明文、ぽち
	private static void assertShowsTheTwoImages(Activity_GalleryScrollView a_scroll) {
		LinearLayout pages = a_scroll.findViewById(R.id.Layout_ScrollView);
		assertEquals(2, pages.getChildCount());
		// Expected intrinsic sizes: the first image is 64 wide by 48 high and the second 48 by 64,
		// so a swapped order fails.
		int[][] sizes = {{64, 48}, {48, 64}};
		for (int i = 0; i < 2; i++) {
			Drawable d = ((CustomImageView) pages.getChildAt(i)).getDrawable();
			assertNotNull(d);
			assertEquals(sizes[i][0], d.getIntrinsicWidth());
			assertEquals(sizes[i][1], d.getIntrinsicHeight());
		}
		ArrayList<DocImageInfo> images = (ArrayList<DocImageInfo>) a_scroll.getIntent()
				.getSerializableExtra(a_scroll.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
		// The second shown image carries this caption, while the caption TextView shows the first
		// image's text.
		assertEquals("季節のおすすめ", images.get(1).m_strImageCaption);
		assertEquals("店内の様子", ((TextView) a_scroll.findViewById(R.id.textscrollview)).getText().toString());
		// One dot is expected for each of the two shown pages.
		assertEquals(2, ((LinearLayout) a_scroll.findViewById(R.id.Layout_bochi)).getChildCount());
	}

	@Test
	public void galleryOpensTheScrollViewWithTheDataImagesAndCaptions() {
		assertShowsTheTwoImages(openGallery());
	}

	@Test
	public void offlineTheCachedImagesAreShown() {
		openGallery();
		// Counts the contents.php requests made by the online open.
		int requests = TestServer.get().received("/api/contents.php").size();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertShowsTheTwoImages(openGallery());
		// An unchanged count shows that the offline open sent no request and built the same pages
		// without the network.
		assertEquals(requests, TestServer.get().received("/api/contents.php").size());
	}
}
