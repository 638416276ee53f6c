package apply2.demo04;

/**
 * Robolectric takes Test&lt;Application&gt; in place of the manifest's App in tests: the shop server
 * stand-in is then up, and the app pointed at it, before the first App or ServerInfo of the JVM.
 */
public class TestApp extends App {
	static {
		TestServer.get();
	}
}
