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
	private static boolean s_reachable = true;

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

	/** Stops the stand-in while a_run runs, then has it listen again on the same port. */
	public static void whileStopped(Runnable a_run) {
		reachable(false);
		try {
			a_run.run();
		} finally {
			reachable(true);
		}
	}

	/** Stops the stand-in (out of reach, as with no network) or has it listen again on its port, its data kept. */
	public static synchronized void reachable(boolean a_on) {
		if (a_on == s_reachable) return;
		s_reachable = a_on;
		if (!a_on) {
			get().stop();
			return;
		}
		try {
			get().listen(get().port());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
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
