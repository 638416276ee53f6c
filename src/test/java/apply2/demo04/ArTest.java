package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MisaLio.core.GPCameraManager;
import com.MisaLio.manager.GPImageRecognitionEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import apply2.demo04.ar.Activity_Ar;
import apply2.demo04.ar.ShopappAr;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.presentation.fragment.Fragment_ContentImage;
import apply2.demo04.ar.presentation.fragment.Fragment_Recognizing;
import apply2.demo04.web.WebActivity;

/**
 * AR: the start screen shows the explanation, syncs the content list and downloads the files, then
 * opens the scan screen with the contents. The scan screen shows the camera preview; the test plays
 * the camera (NV21 preview frames) and ShadowGPFineRecognizer plays the native recognizer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the engine scales the frame with Bitmap.createBitmap(.., Matrix, ..)
public class ArTest {

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** Start screen as ShopappMenuCaller starts it ("ar", no extras), then the scan button: the intent it starts. */
	private static Intent startScan() {
		ShopappAr ar = Robolectric.buildActivity(ShopappAr.class, new Intent(ctx(), ShopappAr.class)).setup().get();
		TextView explanation = ar.findViewById(R.id.tv_explanation);
		TestServer.await(() -> explanation.getText().length() > 0);
		assertEquals("ポスターのマークにカメラを向けてください。", explanation.getText().toString());
		assertEquals(View.GONE, ar.findViewById(R.id.progress_bar).getVisibility());

		ar.findViewById(R.id.btn_start_scan).performClick();
		Intent[] next = new Intent[1];
		TestServer.await(() -> (next[0] = shadowOf(ar).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void startScanDownloadsTheContentsAndOpensTheScanScreen() {
		Intent next = startScan();
		assertEquals(Activity_Ar.class.getName(), next.getComponent().getClassName());
		ArContentsEntity contents = (ArContentsEntity) next.getSerializableExtra("contents");
		List<String> uids = new ArrayList<>();
		for (ArContentsEntity.StArContent c : contents.listArContent) {
			uids.add(c.strUid + ":" + c.strContentType);
		}
		assertEquals(List.of("ar1:0", "ar2:2"), uids);
		// マーカー画像 (<uid>_s) と画像コンテンツ (<uid>_0) が端末に保存され、読める
		for (String name : new String[] {"ar1_s", "ar1_0", "ar2_s"}) {
			assertNotNull(name, BitmapFactory.decodeFile(new File(ctx().getFilesDir(), name).getPath()));
		}
	}

	/** The camera GPCameraManager opened for the scan screen, previewing. */
	private static Camera camera() {
		Camera camera = ReflectionHelpers.getField(GPCameraManager.getInstance(), "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		return camera;
	}

	/** An NV21 frame of the preview size showing a_poster (ARGB, on white) filling the view; null = a plain grey wall. */
	private static byte[] frame(Camera camera, Bitmap a_poster) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = 128, g = 128, b = 128;
				if (a_poster != null) {
					int c = a_poster.getPixel(x * a_poster.getWidth() / w, y * a_poster.getHeight() / h);
					int a = c >>> 24;
					r = (((c >> 16) & 0xff) * a + 255 * (255 - a)) / 255;
					g = (((c >> 8) & 0xff) * a + 255 * (255 - a)) / 255;
					b = ((c & 0xff) * a + 255 * (255 - a)) / 255;
				}
				nv21[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((x & 1) == 0 && (y & 1) == 0) {
					int uv = w * h + (y >> 1) * w + x;
					nv21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					nv21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				}
			}
		}
		return nv21;
	}

	/** Delivers a frame and runs until the recognition of it has reached the screen. */
	private static void show(byte[] a_frame) {
		shadowOf(camera()).invokePreviewCallback(a_frame);
		TestServer.await(() -> !(Boolean) ReflectionHelpers.getField(GPImageRecognitionEngine.getInstance(), "isProcessing"));
	}

	private static Bitmap file(String a_name) {
		return BitmapFactory.decodeFile(new File(ctx().getFilesDir(), a_name).getPath());
	}

	@Test
	public void markerOfImageContentShowsThatImage() {
		ActivityController<Activity_Ar> c = Robolectric.buildActivity(Activity_Ar.class, startScan()).setup();
		Activity_Ar a = c.get();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment_Recognizing);

		show(frame(camera(), file("ar1_s")));
		Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof Fragment_ContentImage);
		ImageView image = shown.getView().findViewById(R.id.iv_content);
		Bitmap content = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(file("ar1_0").getWidth(), content.getWidth());
		assertEquals(file("ar1_0").getHeight(), content.getHeight());
		assertNull(shadowOf(a).getNextStartedActivity());
		// 画像の配置 (Timer が大きさを見てから main looper に送る) が済むまで待つ: 先に壊すと次のテストで走る
		TestServer.await(() -> !image.getImageMatrix().isIdentity());
		c.pause().stop().destroy();
	}

	@Test
	public void plainFrameShowsNothingAndUrlMarkerOpensThePage() {
		ActivityController<Activity_Ar> c = Robolectric.buildActivity(Activity_Ar.class, startScan()).setup();
		Activity_Ar a = c.get();

		show(frame(camera(), null));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment_Recognizing);
		assertNull(shadowOf(a).getNextStartedActivity());

		// 認識は続く: URL コンテンツ (ar2) のマーカーでそのページを開く
		show(frame(camera(), file("ar2_s")));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://shop.example/campaign", web.getStringExtra("WEB_URL"));
		c.pause().stop().destroy();
	}
}
