package apply2.demo04;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import stubserver.ShopServer;

/** The shop server stand-in, started once in the test JVM and pointed at by the app. */
public final class TestServer {
	private static ShopServer s_server;

	private TestServer() {
	}

	public static synchronized ShopServer get() {
		if (s_server == null) {
			try {
				s_server = ShopServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			ShopServer.pointAppAt(s_server);
		}
		return s_server;
	}

	/** Stops the stand-in while a_run runs, then starts it again on the same port. */
	public static synchronized void whileStopped(Runnable a_run) {
		int port = get().port();
		s_server.stop();
		try {
			a_run.run();
		} finally {
			try {
				s_server = ShopServer.start(port);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until a_cond holds (background
	 * threads and the server keep going).
	 */
	public static void await(BooleanSupplier a_cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (a_cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in 15 s");
	}
}
