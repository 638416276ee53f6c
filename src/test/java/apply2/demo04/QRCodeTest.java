/*
 * Exercises the QR reader screen under Robolectric by feeding it synthetic camera frames.
 * startReader builds the activity and drives its surface callbacks by hand so the camera preview
 * starts. cameraOf reads the activity's camera and checks that it is previewing. frame builds an
 * NV21 buffer of the current preview size, optionally with a QR code drawn into it. Each test
 * passes such a buffer to the shadow camera's preview callback, then checks which activity was
 * started and what its "Text" extra holds.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The reader decodes NV21 preview frames from the camera and hands the text to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
	private static final String URL = "https://example.com/shop?id=42";

	/** Starts the reader as RIntentManager does (no extras); the test plays the device's surface. */
	private static Shopapp_QRCode startReader() {
		// setup() takes the activity through create, start and resume, but the surface is never
		// created here, so the next two lines call the holder's callbacks themselves.
		Shopapp_QRCode a = Robolectric.buildActivity(Shopapp_QRCode.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.Barcode)).getFakeSurfaceHolder();
		// surfaceCreated must reach every registered callback before surfaceChanged is emitted,
		// matching the order a real surface reports in.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
		return a;
	}

	private static Camera cameraOf(Shopapp_QRCode a) {
		// The assertion stops the test early if the surface callbacks did not start the preview,
		// rather than letting a later frame go unread.
		Camera camera = ReflectionHelpers.getField(a, "m_Camera");
		assertTrue(shadowOf(camera).isPreviewing());
		return camera;
	}

	/** An NV21 frame of the preview size: Y plane (the code's modules black on white), then U/V = 128. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luminance bytes followed by half as many interleaved chroma
		// bytes; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Chroma 128 is neutral, so the image stays grey-scale. The second fill then whitens only
		// the Y plane.
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
		if (text != null) {
			// The code spans three quarters of the shorter edge, leaving a white quiet zone around
			// it. For 640x480 that is 360, centred at x0 = (640 - 360) / 2 = 140, y0 = 60.
			int side = Math.min(size.width, size.height) * 3 / 4;
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int x0 = (size.width - m.getWidth()) / 2, y0 = (size.height - m.getHeight()) / 2;
			// Each set module becomes a black Y byte at row-major index (y0 + y) * width + x0 + x.
			// Offsets use the matrix's own size, not side.
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					if (m.get(x, y)) nv21[(y0 + y) * size.width + x0 + x] = 0;
		}
		return nv21;
	}

	@Test
	public void frameWithUrlOpensResultWithThatUrl() throws Exception {
		Shopapp_QRCode a = startReader();
		shadowOf(cameraOf(a)).invokePreviewCallback(frame(cameraOf(a), URL));

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_QRCode_Result.class.getName(), next.getComponent().getClassName());
		assertEquals(URL, next.getStringExtra("Text"));
		// After a successful decode the reader finishes itself, so the result screen replaces it
		// in the back stack.
		assertTrue(a.isFinishing());

		// The result screen is built from the very intent the reader started, so this checks the
		// hand-off end to end.
		Activity_QRCode_Result r = Robolectric.buildActivity(Activity_QRCode_Result.class, next).setup().get();
		TextView text = r.findViewById(R.id.textView);
		assertEquals(URL, text.getText().toString());
		// One URLSpan means the text view turned the decoded URL into exactly one link.
		assertEquals(1, text.getUrls().length);
	}

	@Test
	public void frameWithoutCodeLeavesReaderOpen() throws Exception {
		Shopapp_QRCode a = startReader();
		Camera camera = cameraOf(a);
		shadowOf(camera).invokePreviewCallback(frame(camera, null));

		// getNextStartedActivity removes the intent it returns, so null here means a blank frame
		// started nothing at all.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		// The reader keeps reading: a later frame with a code is still decoded.
		shadowOf(camera).invokePreviewCallback(frame(camera, URL));
		assertEquals(URL, shadowOf(a).getNextStartedActivity().getStringExtra("Text"));
	}
}
