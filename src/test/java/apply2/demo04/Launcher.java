package apply2.demo04;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device for ./run: starts the manifest's launcher activity under Robolectric (TestApp brings up the
 * server stand-in), keeps the main looper running in real time, keeps the activity back stack, and reads
 * commands from standard input, printing the screen after each. Not a test (surefire does not pick it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Launcher.OpenCamera.class, Launcher.PlayingVideoView.class, Launcher.DeviceSurface.class }, qualifiers = "w360dp-h640dp")
public class Launcher {
	private static final String HELP = "commands:\n"
			+ "  tap <text|id>          a touch at the centre of a view, list row or dialog button (longpress: held)\n"
			+ "  tap <id> <n> [<m>]     row n of a list, child n of a group (shown as [id n]), child m of that; also longpress\n"
			+ "  swipe <text|id> left|right|up|down   a finger moved across the view\n"
			+ "  drag <text|id> <text|id>             a long press on the first, moved onto the second, released\n"
			+ "  type <id> <text>       set the text of an edit field (id: its name or number)\n"
			+ "  pick <id> <n>          item n of a spinner, page n of a pager\n"
			+ "  back (the back key) | wait <seconds> | screen | shot <file.png> | quit\n"
			+ "  net off|on             the device's network (off: no connection, the shop server out of reach)\n"
			+ "  start                  a tap on the app's icon: opens the launcher activity when the app is closed\n"
			+ "  push <message>         a push message (C2DM RECEIVE broadcast)\n"
			+ "  ble <uuid> <major> <minor> <rssi>   an iBeacon advertisement to the app's BLE scans\n"
			+ "  frame <text|image>     a camera preview frame showing a QR code of <text>, or an image file";
	private static final String EOF = "\u0000eof";

	public static void main(String[] a_args) {
		Result r = new JUnitCore().run(Launcher.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** The camera the app opened last (the device has one). */
	@Implements(Camera.class)
	public static class OpenCamera extends ShadowCamera {
		static Camera s_camera;
		static File s_picture;	// the image of the last frame, if it was one
		@RealObject private Camera m_real;

		@Implementation
		protected static Camera open() {
			return s_camera = ShadowCamera.open();
		}

		@Implementation
		protected static Camera open(int a_id) {
			return s_camera = ShadowCamera.open(a_id);
		}

		/** The shutter: the JPEG is the picture the camera shows, the last frame image (white when none was given). */
		@Implementation
		protected void takePicture(Camera.ShutterCallback a_shutter, Camera.PictureCallback a_raw, Camera.PictureCallback a_jpeg) {
			Camera.Size size = getParameters().getPictureSize();
			Bitmap b = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xffffffff);
			if (s_picture != null) new Canvas(b).drawBitmap(BitmapFactory.decodeFile(s_picture.getPath()), null, new Rect(0, 0, size.width, size.height), null);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			if (a_shutter != null) a_shutter.onShutter();
			if (a_jpeg != null) a_jpeg.onPictureTaken(jpeg.toByteArray(), m_real);
		}
	}

	/**
	 * The device's video player: a VideoView plays its clip on a MediaPlayer (Robolectric's, whose MediaInfo gives
	 * the clip's length), so its prepared listener hears the clip ready and its completion listener the clip's end
	 * (a looping clip plays on). As on a device, a started view plays each clip set on it once prepared, and
	 * nothing is heard once the view has left the window.
	 */
	@Implements(VideoView.class)
	public static class PlayingVideoView extends DeviceSurface {
		@RealObject
		private VideoView m_view;
		private MediaPlayer m_player;
		private MediaPlayer.OnPreparedListener m_prepared;
		private MediaPlayer.OnCompletionListener m_completion;
		private Uri m_uri;
		private boolean m_started;

		@Implementation
		protected void setOnPreparedListener(MediaPlayer.OnPreparedListener a_listener) {
			m_prepared = a_listener;
		}

		@Implementation
		protected void setOnCompletionListener(MediaPlayer.OnCompletionListener a_listener) {
			m_completion = a_listener;
		}

		@Implementation
		protected void setVideoPath(String a_path) {
			setVideoURI(Uri.parse(a_path));
		}

		@Implementation
		protected void setVideoURI(Uri a_uri) {
			if (m_player != null) m_player.release();
			m_uri = a_uri;
			m_player = new MediaPlayer();
			try {
				m_player.setDataSource(m_view.getContext(), a_uri);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			m_player.setOnPreparedListener(mp -> {
				if (m_view.isAttachedToWindow() && m_prepared != null) m_prepared.onPrepared(mp);
				if (m_started) mp.start();
			});
			m_player.setOnCompletionListener(mp -> {
				m_started = false;
				if (m_view.isAttachedToWindow() && m_completion != null) m_completion.onCompletion(mp);
			});
			m_player.prepareAsync();
		}

		@Implementation
		protected void start() {
			m_started = true;
			if (ready() && !m_player.isPlaying()) m_player.start();
		}

		@Implementation
		protected void pause() {
			m_started = false;
			if (isPlaying()) m_player.pause();
		}

		@Implementation
		protected void stopPlayback() {
			if (m_player != null) m_player.release();
			m_player = null;
			m_started = false;
		}

		@Implementation
		protected boolean isPlaying() {
			return ready() && m_player.isPlaying();
		}

		@Implementation
		protected void seekTo(int a_ms) {
			if (ready()) m_player.seekTo(a_ms);
		}

		@Implementation
		protected int getCurrentPosition() {
			return ready() ? m_player.getCurrentPosition() : 0;
		}

		/** The player has its clip ready (prepared, playing, paused or at its end). */
		private boolean ready() {
			ShadowMediaPlayer.State st = m_player == null ? null : shadowOf(m_player).getState();
			return st == ShadowMediaPlayer.State.PREPARED || st == ShadowMediaPlayer.State.STARTED
					|| st == ShadowMediaPlayer.State.PAUSED || st == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
		}

		/** What the screen shows of the video: its clip (a raw resource by name), and whether it plays. */
		String shown() {
			if (m_uri == null) return "(no clip)";
			String clip = "android.resource".equals(m_uri.getScheme())
					? m_view.getResources().getResourceEntryName(Integer.parseInt(m_uri.getLastPathSegment())) : m_uri.toString();
			return clip + (isPlaying() ? " (playing)" : " (stopped)");
		}
	}

	/**
	 * The device's surface behind a SurfaceView: its holder locks a canvas over the surface's pixels (the view's
	 * size) while the surface lives, and posts them; the view shows what was posted last. The start makes and
	 * ends the surface (Launcher.surfaces), as the device's window does.
	 */
	@Implements(SurfaceView.class)
	public static class DeviceSurface extends ShadowSurfaceView {
		final Surface m_surface = new Surface();

		@Implementation
		protected SurfaceHolder getHolder() {
			return m_surface;
		}

		@Implementation
		protected void dispatchDraw(Canvas a_canvas) {
			synchronized (m_surface) {
				if (m_surface.m_posted != null) a_canvas.drawBitmap(m_surface.m_posted, 0, 0, null);
			}
		}

		static class Surface implements SurfaceHolder {
			private final List<Callback> m_callbacks = new CopyOnWriteArrayList<>();
			private Bitmap m_pixels;	// null while there is no surface
			private Bitmap m_posted;

			/** The surface is there, a_w x a_h: made (created, then changed) or resized (changed). */
			void show(int a_w, int a_h) {
				boolean made;
				synchronized (this) {
					if (m_pixels != null && m_pixels.getWidth() == a_w && m_pixels.getHeight() == a_h) return;
					made = m_pixels == null;
					m_pixels = Bitmap.createBitmap(a_w, a_h, Bitmap.Config.ARGB_8888);
				}
				for (Callback cb : m_callbacks) {
					if (made) cb.surfaceCreated(this);
					cb.surfaceChanged(this, PixelFormat.RGBA_8888, a_w, a_h);
				}
			}

			void hide() {
				for (Callback cb : m_callbacks) cb.surfaceDestroyed(this);
				synchronized (this) {
					m_pixels = m_posted = null;
				}
			}

			@Override
			public synchronized Canvas lockCanvas() {
				return m_pixels == null ? null : new Canvas(m_pixels);
			}

			@Override
			public Canvas lockCanvas(Rect a_dirty) {
				return lockCanvas();
			}

			@Override
			public synchronized void unlockCanvasAndPost(Canvas a_canvas) {
				if (m_pixels != null) m_posted = m_pixels.copy(Bitmap.Config.ARGB_8888, false);
			}

			@Override
			public void addCallback(Callback a_cb) {
				m_callbacks.add(a_cb);
			}

			@Override
			public void removeCallback(Callback a_cb) {
				m_callbacks.remove(a_cb);
			}

			@Override
			public synchronized Rect getSurfaceFrame() {
				return m_pixels == null ? new Rect() : new Rect(0, 0, m_pixels.getWidth(), m_pixels.getHeight());
			}

			@Override
			public boolean isCreating() {
				return false;
			}

			@Override
			public void setType(int a_type) {
			}

			@Override
			public void setFixedSize(int a_w, int a_h) {
			}

			@Override
			public void setSizeFromLayout() {
			}

			@Override
			public void setFormat(int a_format) {
			}

			@Override
			public void setKeepScreenOn(boolean a_on) {
			}

			@Override
			public android.view.Surface getSurface() {
				return null;
			}
		}
	}

	/** A command that names nothing on the screen. */
	private static class NoSuchView extends RuntimeException {
		NoSuchView(String a_msg) {
			super(a_msg);
		}
	}

	/** One activity on the back stack, with the intent and request code it was started with. */
	private static class Screen {
		ActivityController<? extends Activity> ctl;
		Intent intent;
		int request;

		Activity a() {
			return ctl.get();
		}
	}

	private final Deque<Screen> m_stack = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> m_services = new HashMap<>();
	private final BlockingQueue<String> m_input = new LinkedBlockingQueue<>();
	private Application m_app;
	private NetworkInfo m_network;
	private List<DeviceSurface.Surface> m_surfaces = new ArrayList<>();
	private long m_clock;
	private int m_toasts;
	private volatile Throwable m_bgCrash;

	@Test
	public void run() throws Exception {
		m_app = RuntimeEnvironment.getApplication();
		LegacyMediaStore.register();
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();	// the device's storage holds its usual folders
		shadowOf(m_app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(m_app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// every sound and movie plays (one second long)
		ShadowMediaPlayer.setMediaInfoProvider(a_source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// the device draws its frames as the clock reaches them (an animation does not make the clock race),
		// and views animate and scroll in those frames
		ShadowChoreographer.setPaused(true);
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> m_bgCrash = e);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String l; (l = in.readLine()) != null;) m_input.add(l);
			} catch (Exception e) {
				// 入力の終わりとして扱う
			}
			m_input.add(EOF);
		}, "stdin");
		reader.setDaemon(true);
		reader.start();

		m_clock = System.nanoTime();
		Intent launch = m_app.getPackageManager().getLaunchIntentForPackage(m_app.getPackageName());
		open(launch, -1);
		print();
		while (true) {
			String line = m_input.poll(10, TimeUnit.MILLISECONDS);
			if (line == null) {
				step();
				continue;
			}
			if (line.equals(EOF) || line.trim().equals("quit")) break;
			if (line.trim().isEmpty()) continue;
			System.out.println("> " + line);
			try {
				if (command(line.trim())) {
					settle();
					print();
				}
			} catch (NoSuchView e) {
				System.out.println("(" + e.getMessage() + ")");
			} catch (Throwable e) {
				crash(e);
				settle();
				print();
			}
		}
		System.out.println("bye");
	}

	/** Runs one command; false when nothing is to be printed. */
	private boolean command(String a_line) throws Exception {
		String[] w = a_line.split(" ", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		String[] p = arg.split(" +");
		switch (w[0]) {
		case "screen":
			return true;
		case "wait":
			idle((long) (Double.parseDouble(arg) * 1000));
			return true;
		case "tap": // tap <text|id>, or tap <id> <n>: row n of a list, child n of a group
		case "longpress":
			tap(arg, w[0].equals("longpress"));
			return true;
		case "type": {
			View v = find(p[0]);
			((TextView) v).setText(arg.substring(p[0].length()).trim());
			return true;
		}
		case "pick": {
			View v = find(p[0]);
			int i = Integer.parseInt(p[1]);
			if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(i, false);
			else ((AdapterView<?>) v).setSelection(i);
			return true;
		}
		case "swipe": {
			if (p.length < 2) throw new NoSuchView("swipe <text|id> left|right|up|down");
			View v = find(arg.substring(0, arg.lastIndexOf(' ')));
			String dir = p[p.length - 1];
			float d = 0.6f * (dir.equals("left") || dir.equals("right") ? v.getWidth() : v.getHeight());
			float dx = dir.equals("left") ? -d : dir.equals("right") ? d : 0, dy = dir.equals("up") ? -d : dir.equals("down") ? d : 0;
			if (dx == 0 && dy == 0) throw new NoSuchView("swipe left, right, up or down");
			float[] c = centre(v);
			gesture(c[0] - dx / 2, c[1] - dy / 2, c[0] + dx / 2, c[1] + dy / 2, 0);
			return true;
		}
		case "drag": {
			float[] from = centre(find(p[0])), to = centre(find(p[1]));
			gesture(from[0], from[1], to[0], to[1], ViewConfiguration.getLongPressTimeout() + 200);
			return true;
		}
		case "back":
			key(KeyEvent.KEYCODE_BACK);
			return true;
		case "net":
			net(arg.equals("on"));
			return true;
		case "start":
			if (top() != null) throw new NoSuchView("the app is open: back out of it first");
			open(m_app.getPackageManager().getLaunchIntentForPackage(m_app.getPackageName()), -1);
			return true;
		case "shot":
			shot(arg);
			return false;
		case "push":
			m_app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(m_app.getPackageName())
					.setPackage(m_app.getPackageName()).putExtra("message", arg));
			return true;
		case "ble":
			ble(UUID.fromString(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
			return true;
		case "frame":
			if (arg.isEmpty()) throw new NoSuchView("frame needs a text or an image file");
			frame(arg);
			return true;
		default:
			System.out.println(HELP);
			return false;
		}
	}

	// ---- the looper, the clock and the back stack

	/**
	 * Runs the main looper with its clock at real time (at most 50 ms a step, so the JVM's slow first
	 * steps do not jump the clock), then follows what the app started or finished.
	 */
	private void step() {
		long now = System.nanoTime();
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.min(now - m_clock, 50000000L)));
			surfaces(top() == null ? null : top().a().getWindow().getDecorView());
		} catch (Throwable e) {
			crash(e);
		} finally {
			m_clock = now;
		}
		if (m_bgCrash != null) {
			Throwable e = m_bgCrash;
			m_bgCrash = null;
			crash(e);
		}
		follow();
	}

	private void idle(long a_ms) throws InterruptedException {
		long end = System.nanoTime() + a_ms * 1000000;
		while (System.nanoTime() < end) {
			step();
			Thread.sleep(10);
		}
	}

	/** Runs until the screen has stayed the same for 0.6 s (at most 5 s). */
	private void settle() throws InterruptedException {
		String last = null;
		long since = System.nanoTime(), end = since + 5000000000L;
		while (System.nanoTime() < end) {
			idle(100);
			String now = describe();
			if (!now.equals(last)) {
				last = now;
				since = System.nanoTime();
			} else if (System.nanoTime() - since > 600000000L) {
				return;
			}
		}
	}

	private Screen top() {
		return m_stack.peek();
	}

	private void follow() {
		ShadowApplication sa = shadowOf(m_app);
		for (Intent s; (s = sa.getNextStartedService()) != null;) {
			try {
				String cls = s.getComponent().getClassName();
				if (!m_services.containsKey(cls)) {
					ServiceController<? extends Service> c = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), s);
					m_services.put(cls, c);
					c.create();
				}
				m_services.get(cls).startCommand(0, 1);
			} catch (Throwable e) {
				report("service " + s, e);
			}
		}
		for (Intent s; (s = sa.getNextStoppedService()) != null;) {
			ServiceController<? extends Service> c = s.getComponent() == null ? null : m_services.remove(s.getComponent().getClassName());
			if (c != null) c.destroy();
		}
		ShadowAlarmManager am = shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(am.getScheduledAlarms())) {
			boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
			if (a.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) am.fireAlarm(a);
		}
		for (Intent i; (i = sa.getNextStartedActivity()) != null;) {
			ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
			open(i, r == null ? -1 : r.requestCode);
		}
		for (Screen s : new ArrayList<>(m_stack)) {
			if (s.a().isFinishing()) close(s);
		}
	}

	private void open(Intent a_intent, int a_request) {
		if (a_intent.getComponent() == null || !a_intent.getComponent().getPackageName().equals(m_app.getPackageName())) {
			System.out.println("(opens another app: " + a_intent.getAction() + " " + a_intent.getDataString() + ")");
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(a_intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("(no such activity: " + a_intent.getComponent().getClassName() + ")");
			return;
		}
		if ((a_intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			Screen old = null;
			for (Screen s : m_stack) if (s.a().getClass() == cls && old == null) old = s;
			if (old != null) {
				while (top() != old) close(top());
				if ((a_intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					old.ctl.pause().newIntent(a_intent).resume();
					return;
				}
				close(old);
			}
		}
		Screen below = top();
		Screen s = new Screen();
		s.ctl = Robolectric.buildActivity(cls, a_intent);
		s.intent = a_intent;
		s.request = a_request;
		if (below != null) below.ctl.pause();
		m_stack.push(s);
		System.out.println("(opened " + cls.getName() + ")");
		// A device runs the launch up to onResume in one go and lays the window out at the next frame, before
		// a background read started in onCreate hands its result back; here the launch is slower than such a
		// read. So ordinary messages wait behind a sync barrier (the frame's are asynchronous and pass it)
		// until the first frame has laid the window out.
		MessageQueue q = Looper.getMainLooper().getQueue();
		int barrier = q.postSyncBarrier();
		try {
			try {
				s.ctl.setup();
				shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
			} finally {
				q.removeSyncBarrier(barrier);
			}
			surfaces(s.a().getWindow().getDecorView());
		} catch (Throwable e) {
			crash(e);
			return;
		}
		if (below != null) below.ctl.stop();
	}

	/** Takes a_s off the stack; when it was on top, the one below gets its result and comes back. */
	private void close(Screen a_s) {
		boolean wasTop = top() == a_s;
		m_stack.remove(a_s);
		System.out.println("(closed " + a_s.a().getClass().getName() + ")");
		try {
			if (wasTop) {
				a_s.ctl.pause();
				surfaces(null);
				Screen below = top();
				if (below != null) {
					if (a_s.request >= 0) {
						ShadowActivity sa = shadowOf(a_s.a());
						shadowOf(below.a()).receiveResult(a_s.intent, sa.getResultCode(), sa.getResultIntent());
					}
					below.ctl.restart().resume();
					surfaces(below.a().getWindow().getDecorView());
				}
			}
			a_s.ctl.stop().destroy();
		} catch (Throwable e) {
			report("closing " + a_s.a().getClass().getName(), e);
		}
	}

	/** A crash of the top screen: print it, and the device goes back to the screen below. */
	private void crash(Throwable a_e) {
		Screen s = top();
		report(s == null ? "app" : s.a().getClass().getName(), a_e);
		if (s != null) close(s);
	}

	private static void report(String a_where, Throwable a_e) {
		System.out.println("!! crash in " + a_where + ": " + a_e);
		for (Throwable c = a_e; c != null; c = c.getCause()) {
			if (c != a_e) System.out.println("   caused by " + c);
			int n = 0;
			for (StackTraceElement f : c.getStackTrace()) {
				if (n++ < 6) System.out.println("     at " + f);
			}
		}
	}

	/**
	 * The device's surfaces: each SurfaceView shown in a_window (the top screen; null for none) has one, sized as
	 * the view, and every other surface is gone.
	 */
	private void surfaces(View a_window) {
		List<View> shown = new ArrayList<>();
		if (a_window != null) visible(a_window, shown);
		List<DeviceSurface.Surface> now = new ArrayList<>();
		for (View v : shown) {
			if (v instanceof SurfaceView && v.getWidth() > 0 && v.getHeight() > 0) {
				DeviceSurface.Surface h = ((DeviceSurface) Shadow.extract(v)).m_surface;
				h.show(v.getWidth(), v.getHeight());
				now.add(h);
			}
		}
		for (DeviceSurface.Surface h : m_surfaces) if (!now.contains(h)) h.hide();
		m_surfaces = now;
	}

	/** The showing dialog of the top activity, if any. */
	private Dialog dialog() {
		Dialog d = null;
		for (Dialog x : ShadowDialog.getShownDialogs()) {
			if (x.isShowing() && top() != null && activityOf(x.getContext()) == top().a()) d = x;
		}
		return d;
	}

	private static Activity activityOf(Context a_c) {
		while (a_c instanceof ContextWrapper && !(a_c instanceof Activity)) a_c = ((ContextWrapper) a_c).getBaseContext();
		return a_c instanceof Activity ? (Activity) a_c : null;
	}

	/** The window that takes input: the dialog when one shows, else the top activity. */
	private View window() {
		Dialog d = dialog();
		if (d != null) return d.getWindow().getDecorView();
		if (top() == null) throw new NoSuchView("no activity");
		return top().a().getWindow().getDecorView();
	}

	// ---- finding and touching views

	/** Visible views in drawing order: of a pager only its current page (pages lie side by side, a width apart). */
	private static void visible(View a_v, List<View> a_out) {
		if (a_v.getVisibility() != View.VISIBLE) return;
		a_out.add(a_v);
		if (!(a_v instanceof ViewGroup)) return;
		ViewGroup g = (ViewGroup) a_v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (g instanceof ViewPager && g.getWidth() > 0 && c.getLeft() / g.getWidth() != ((ViewPager) g).getCurrentItem()) continue;
			visible(c, a_out);
		}
	}

	private String idName(View a_v) {
		if (a_v.getId() == View.NO_ID) return null;
		try {
			return a_v.getResources().getResourceEntryName(a_v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(View a_v) {
		if (a_v instanceof TextView) return ((TextView) a_v).getText().toString().trim();
		return a_v.getContentDescription() == null ? "" : a_v.getContentDescription().toString().trim();
	}

	/** A view by id name, else by exact text, else by a text that contains a_what. */
	private View find(String a_what) {
		List<View> all = new ArrayList<>();
		visible(window(), all);
		for (View v : all) if (a_what.equals(idName(v))) return v;
		for (View v : all) if (a_what.equals(text(v))) return v;
		for (View v : all) if (idName(v) == null && a_what.equals(String.valueOf(v.getId()))) return v;
		for (View v : all) if (!text(v).isEmpty() && text(v).contains(a_what)) return v;
		throw new NoSuchView("nothing on the screen is called " + a_what);
	}

	/** A touch at the centre of a view, or of row n of a list / child n of a group (then child m of that ...). */
	private void tap(String a_what, boolean a_long) throws InterruptedException {
		View v;
		if (a_what.matches("\\S+( \\d+)+") && findOrNull(a_what) == null) {
			String[] p = a_what.split(" ");
			v = find(p[0]);
			for (int k = 1; k < p.length; k++) {
				int pos = Integer.parseInt(p[k]);
				if (v instanceof AdapterView) {
					AdapterView<?> av = (AdapterView<?>) v;
					if (pos < av.getFirstVisiblePosition() || pos > av.getLastVisiblePosition()) {
						av.setSelection(pos);	// the user scrolls the row into view
						idle(100);
					}
					v = av.getChildAt(pos - av.getFirstVisiblePosition());
				} else {
					v = v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(pos) : null;
				}
				if (v == null) throw new NoSuchView(p[0] + " has no " + String.join(" ", Arrays.copyOfRange(p, 1, k + 1)));
			}
		} else {
			v = find(a_what);
		}
		float[] c = centre(v);
		gesture(c[0], c[1], c[0], c[1], a_long ? ViewConfiguration.getLongPressTimeout() + 200 : 80);
	}

	private View findOrNull(String a_what) {
		try {
			return find(a_what);
		} catch (NoSuchView e) {
			return null;
		}
	}

	/** The centre of a_v in its window, scrolled into view first as a user would. */
	private static float[] centre(View a_v) {
		a_v.requestRectangleOnScreen(new Rect(0, 0, a_v.getWidth(), a_v.getHeight()), true);
		int[] at = new int[2];
		a_v.getLocationInWindow(at);
		return new float[] { at[0] + a_v.getWidth() / 2f, at[1] + a_v.getHeight() / 2f };
	}

	/**
	 * One finger on the input window: down at (x0, y0), held a_hold ms, moved to (x1, y1) in ten steps of a
	 * frame (16 ms by the events' own times, as a finger moves whatever the app's frames take), then up; the
	 * events go through the window's decor view, as the device's input does.
	 */
	private void gesture(float a_x0, float a_y0, float a_x1, float a_y1, long a_hold) throws InterruptedException {
		View w = window();
		long down = SystemClock.uptimeMillis();
		touch(w, down, down, MotionEvent.ACTION_DOWN, a_x0, a_y0);
		idle(a_hold);
		long t = SystemClock.uptimeMillis();
		int n = a_x0 == a_x1 && a_y0 == a_y1 ? 0 : 10;
		for (int i = 1; i <= n; i++) {
			idle(16);
			touch(w, down, t + 16 * i, MotionEvent.ACTION_MOVE, a_x0 + (a_x1 - a_x0) * i / n, a_y0 + (a_y1 - a_y0) * i / n);
		}
		touch(w, down, t + 16 * n, MotionEvent.ACTION_UP, a_x1, a_y1);
	}

	private static void touch(View a_window, long a_down, long a_time, int a_action, float a_x, float a_y) {
		MotionEvent e = MotionEvent.obtain(a_down, a_time, a_action, a_x, a_y, 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		a_window.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A key pressed and released on the input window (the dialog, else the activity). */
	private void key(int a_code) {
		View w = window();
		long t = SystemClock.uptimeMillis();
		w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, a_code, 0));
		w.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, a_code, 0));
	}

	/** The device's network: off, it reports no connection and the shop server is out of reach. */
	private void net(boolean a_on) {
		ConnectivityManager cm = (ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (m_network == null) m_network = cm.getActiveNetworkInfo();
		if (a_on) shadowOf(cm).setActiveNetworkInfo(m_network);
		else StartTest.networkOff();
		TestServer.reachable(a_on);
	}

	// ---- printing the screen

	private String describe() {
		StringBuilder sb = new StringBuilder();
		if (top() == null) return "== (no activity: the app is closed) ==\n";
		sb.append("== ").append(top().a().getClass().getName()).append(" ==\n");
		describe(top().a().getWindow().getDecorView(), sb);
		Dialog d = dialog();
		if (d != null) {
			sb.append("-- dialog ").append(d.getClass().getSimpleName()).append(" --\n");
			describe(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private void describe(View a_root, StringBuilder a_sb) {
		List<View> all = new ArrayList<>();
		visible(a_root, all);
		List<View> skip = new ArrayList<>();
		for (View v : all) {
			if (skip.contains(v)) continue;
			String id = idName(v);
			String parent = v.getParent() instanceof ViewGroup ? idName((View) v.getParent()) : null;
			String tag = id != null ? " [" + id + "]"
					: parent != null && tappable(v) ? " [" + parent + " " + ((ViewGroup) v.getParent()).indexOfChild(v) + "]" : "";
			if (id == null && v instanceof EditText && v.getId() > 0) tag = " [" + v.getId() + "]";
			String tap = tappable(v) ? " (tap)" : "";
			if (v instanceof ViewPager) {
				ViewPager vp = (ViewPager) v;
				a_sb.append("  pager").append(tag).append(" page ").append(vp.getCurrentItem()).append(" of ")
						.append(vp.getAdapter() == null ? 0 : vp.getAdapter().getCount()).append(" (pick ").append(id).append(" <page>)\n");
			} else if (v instanceof AdapterView) {
				AdapterView<?> av = (AdapterView<?>) v;
				List<View> rows = new ArrayList<>();
				visible(v, rows);
				skip.addAll(rows);
				if (v instanceof Spinner) {
					View sel = av.getSelectedView();
					a_sb.append("  spinner").append(tag).append(" #").append(av.getSelectedItemPosition()).append(' ')
							.append(sel == null ? "" : rowText(sel)).append(" (").append(av.getCount()).append(" items)\n");
					continue;
				}
				a_sb.append("  list").append(tag).append(' ').append(av.getCount()).append(" rows\n");
				for (int i = 0; i < av.getChildCount(); i++) {
					View row = av.getChildAt(i);
					if (row.getVisibility() == View.VISIBLE) {
						a_sb.append("    #").append(av.getFirstVisiblePosition() + i).append(' ').append(rowText(row)).append('\n');
					}
				}
			} else if (v instanceof EditText) {
				CharSequence hint = ((EditText) v).getHint();
				a_sb.append("  edit").append(tag).append(" \"").append(text(v)).append('"').append(hint == null ? "" : " hint \"" + hint + "\"").append('\n');
			} else if (v instanceof CompoundButton) {
				a_sb.append("  check").append(tag).append(" \"").append(text(v)).append("\" ").append(((CompoundButton) v).isChecked() ? "on" : "off").append('\n');
			} else if (v instanceof Button) {
				a_sb.append("  button").append(tag).append(" \"").append(text(v)).append("\"\n");
			} else if (v instanceof TextView && !text(v).isEmpty()) {
				a_sb.append("  text").append(tag).append(" \"").append(text(v).replace("\n", "\\n")).append('"').append(tap).append('\n');
			} else if (v instanceof WebView) {
				a_sb.append("  web").append(tag).append(' ').append(((WebView) v).getUrl()).append('\n');
			} else if ((v instanceof ScrollView || v instanceof HorizontalScrollView) && id != null && v.getId() >>> 24 == 0x7f) {
				a_sb.append("  scroll").append(tag).append(" (swipe ").append(id).append(" <direction>)\n");
			} else if (v instanceof ProgressBar) {
				a_sb.append("  progress").append(tag).append('\n');
			} else if (v instanceof VideoView) {
				a_sb.append("  video").append(tag).append(' ').append(((PlayingVideoView) Shadow.extract(v)).shown()).append(tap).append('\n');
			} else if (!(v instanceof ViewGroup) && (v.isClickable() || id != null && tappable(v))) {
				a_sb.append("  ").append(v instanceof ImageView ? "image" : "view").append(tag).append(tap).append('\n');
			}
		}
	}

	/** A view that a tap acts on: clickable, or with a touch listener of the app's. */
	private static boolean tappable(View a_v) {
		Object info = ReflectionHelpers.getField(a_v, "mListenerInfo");
		return a_v.isClickable() || info != null && ReflectionHelpers.getField(info, "mOnTouchListener") != null;
	}

	private String rowText(View a_row) {
		List<View> in = new ArrayList<>();
		visible(a_row, in);
		List<String> t = new ArrayList<>();
		for (View v : in) {
			if (v instanceof TextView && !text(v).isEmpty()) t.add(text(v).replace("\n", "\\n"));
			else if (v instanceof ImageView && idName(v) != null) t.add("<" + idName(v) + ">");
		}
		return String.join(" | ", t);
	}

	private void print() {
		System.out.print(describe());
		if (ShadowToast.shownToastCount() > m_toasts) {
			m_toasts = ShadowToast.shownToastCount();
			System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		System.out.flush();
	}

	// ---- the picture and the device's stand-ins

	private void shot(String a_file) throws Exception {
		if (top() == null) throw new NoSuchView("no activity");
		View root = top().a().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
		}
		File f = given(a_file);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(saved " + f + ", " + b.getWidth() + "x" + b.getHeight() + ")");
	}

	/** A file named on the command line: a relative path is taken from where ./run was started. */
	private static File given(String a_path) {
		File f = new File(a_path);
		return f.isAbsolute() ? f : new File(System.getProperty("launcher.cwd", "."), a_path);
	}

	/** An iBeacon advertisement (flags, then Apple's manufacturer data) to every LE scan callback. */
	private static void ble(UUID a_uuid, int a_major, int a_minor, int a_rssi) {
		byte[] rec = new byte[62];
		byte[] head = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, rec, 0, head.length);
		for (int i = 0; i < 8; i++) {
			rec[9 + i] = (byte) (a_uuid.getMostSignificantBits() >>> (56 - 8 * i));
			rec[17 + i] = (byte) (a_uuid.getLeastSignificantBits() >>> (56 - 8 * i));
		}
		rec[25] = (byte) (a_major >> 8);
		rec[26] = (byte) a_major;
		rec[27] = (byte) (a_minor >> 8);
		rec[28] = (byte) a_minor;
		rec[29] = (byte) 0xC5;
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(bt).getLeScanCallbacks())) {
			cb.onLeScan(bt.getRemoteDevice("00:11:22:33:44:55"), a_rssi, rec);
		}
		System.out.println("(" + shadowOf(bt).getLeScanCallbacks().size() + " scan callbacks)");
	}

	/** A preview frame (NV21: Y with the image, or the code's modules black on white, then U/V = 128) to the open camera. */
	private static void frame(String a_text) throws Exception {
		Camera camera = OpenCamera.s_camera;
		if (camera == null || shadowOf(camera).isReleased()) {
			System.out.println("(no camera is open)");
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
		File file = given(a_text);
		if (file.isFile()) {	// an image (e.g. an AR marker) filling the view, as grey levels
			OpenCamera.s_picture = file;
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			for (int y = 0; y < size.height; y++)
				for (int x = 0; x < size.width; x++) {
					int c = bmp.getPixel(x * bmp.getWidth() / size.width, y * bmp.getHeight() / size.height), a = c >>> 24;
					int grey = (((c >> 16) & 0xff) * 77 + ((c >> 8) & 0xff) * 150 + (c & 0xff) * 29) >> 8;
					nv21[y * size.width + x] = (byte) ((grey * a + 255 * (255 - a)) / 255);
				}
			shadowOf(camera).invokePreviewCallback(nv21);
			return;
		}
		int side = Math.min(size.width, size.height) * 3 / 4;
		BitMatrix m = new QRCodeWriter().encode(a_text, BarcodeFormat.QR_CODE, side, side,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int x0 = (size.width - m.getWidth()) / 2, y0 = (size.height - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y)) nv21[(y0 + y) * size.width + x0 + x] = 0;
		shadowOf(camera).invokePreviewCallback(nv21);
	}
}
