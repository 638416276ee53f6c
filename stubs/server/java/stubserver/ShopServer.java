// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * ショップサーバの代役 (127.0.0.1 の HTTPS サーバ)。
 * 答えは stubs/server/shop.json のデータとリクエストから毎回組み立てる。
 * パスごとの答えは {@link #on}、contents.php の modid ごとの答えは {@link #contents} で登録する。
 * 相対パスは作業ディレクトリ (プロジェクトのルート) から解決する。
 */
public final class ShopServer {

	/** 1 リクエストに答える */
	public interface Handler {
		void handle(Req a_req) throws IOException;
	}

	/** contents.php の 1 modid: &lt;contents&gt; の中に item を書く (ショップが分かる時だけ呼ばれる) */
	public interface Contents {
		void build(Xml a_xml, JsonObject a_shop, Req a_req);
	}

	static final Path HOME = Paths.get("stubs", "server");
	static final Path DATA = HOME.resolve("shop.json");
	static final Path FILES = HOME.resolve("files");
	static final Path CERT_DIR = Paths.get("target", "stubserver");
	static final Path KEY_STORE = CERT_DIR.resolve("server.p12");
	static final Path TRUST_STORE = CERT_DIR.resolve("trust.p12");
	static final String PASS = "stubserver";
	static final String ALIAS = "stubserver";
	/** ファイル配信のパス (ServerInfo の CDN に当たる) */
	public static final String FILE_PATH = "/cdn";

	private final Map<String, JsonObject> m_shops = new LinkedHashMap<>();
	private final Map<String, Handler> m_paths = new ConcurrentHashMap<>();
	private final Map<String, Contents> m_contents = new ConcurrentHashMap<>();
	private final Map<String, Path> m_files = new ConcurrentHashMap<>();
	private final Map<String, List<Map<String, String>>> m_received = new ConcurrentHashMap<>();
	private HttpsServer m_server;
	private ExecutorService m_pool;
	private int m_port;
	private boolean m_log;

	private ShopServer() {
	}

	/**
	 * 起動する。a_port 0 なら空いているポート。
	 */
	public static ShopServer start(int a_port) throws IOException {
		ShopServer s = new ShopServer();
		s.load();
		s.on("/api/contents.php", s::contentsAnswer);
		s.files(FILE_PATH + "/", FILES);
		// 画像の多くはアプリが serverPath + path で取りに来るので、サーバのベースの下でも配る
		s.files("/file/", FILES.resolve("file"));
		CoreAnswers.register(s);
		ContentAnswers.register(s);
		BeaconAnswers.register(s);
		RegistrationAnswers.register(s);
		MediaAnswers.register(s);
		GameAreaAnswers.register(s);
		PointAnswers.register(s);
		GameAnswers.register(s);
		GalleryAnswers.register(s);
		s.listen(a_port);
		return s;
	}

	/**
	 * a_port で受け付ける (0 なら空いているポート)。stop() の後、同じポートでデータと受け取ったものを
	 * そのままにまた受け付けるのにも使う。
	 */
	public void listen(int a_port) throws IOException {
		m_server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), a_port), 0);
		m_server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		m_pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		m_server.setExecutor(m_pool);
		m_server.createContext("/", this::dispatch);
		m_server.start();
		m_port = m_server.getAddress().getPort();
	}

	/** 受け付けているポート (stop() の後も止める前のもの) */
	public int port() {
		return m_port;
	}

	public void stop() {
		m_server.stop(0);
		m_pool.shutdownNow();
	}

	/** API のベース (ServerInfo.getServerPath に当たる、"/" で終わる) */
	public String serverBase() {
		return "https://127.0.0.1:" + port() + "/";
	}

	/** ファイルのベース (ServerInfo.getResourcePathWithoutSlash に当たる、"/" なし) */
	public String fileBase() {
		return "https://127.0.0.1:" + port() + FILE_PATH;
	}

	/**
	 * アプリの読むシステムプロパティをこのサーバに向ける。ServerInfo が読み込まれる前、
	 * かつその JVM で最初の TLS 接続の前に呼ぶこと。
	 */
	public static void pointAppAt(ShopServer a_server) {
		System.setProperty("shopapp.server", a_server.serverBase());
		System.setProperty("shopapp.cdn", a_server.fileBase());
		System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.toAbsolutePath().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** a_path (例 "/api/foo.php") の答えを登録する */
	public void on(String a_path, Handler a_handler) {
		m_paths.put(a_path, a_handler);
	}

	/** a_prefix ("/" で終わる) で始まるパスを a_dir の下のファイルで答える */
	public void files(String a_prefix, Path a_dir) {
		m_files.put(a_prefix, a_dir);
	}

	/** contents.php の modid の答えを登録する */
	public void contents(String a_modid, Contents a_builder) {
		m_contents.put(a_modid, a_builder);
	}

	/** appid のショップのデータ (生きたデータ: テストで書き換えてよい)。無ければ null */
	public JsonObject shop(String a_appid) {
		return a_appid == null ? null : m_shops.get(a_appid);
	}

	public List<JsonObject> shops() {
		return new ArrayList<>(m_shops.values());
	}

	/** a_path に届いたリクエストのパラメータ (届いた順) */
	public List<Map<String, String>> received(String a_path) {
		List<Map<String, String>> list = m_received.get(a_path);
		if (list == null) {
			return new ArrayList<>();
		}
		synchronized (list) {
			return new ArrayList<>(list);
		}
	}

	/** registration-gcm.php で送られたプッシュ ID (重複なし、届いた順) */
	public List<String> regIds(String a_appid) {
		List<String> ids = new ArrayList<>();
		for (Map<String, String> p : received("/api/registration-gcm.php")) {
			String id = p.get("regid");
			if (a_appid.equals(p.get("appid")) && id != null && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** 東京時間の "yyyy-MM-dd HH:mm:ss" */
	public static String now() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return fmt.format(new Date());
	}

	private void load() throws IOException {
		try (Reader r = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
			JsonObject shop = new JsonParser().parse(r).getAsJsonObject();
			m_shops.put(shop.get("appid").getAsString(), shop);
		}
	}

	private void dispatch(HttpExchange a_ex) {
		try {
			Req req = new Req(this, a_ex);
			if (m_log) {
				System.out.println(req.method + " " + req.path + " " + req.params);
			}
			for (Map.Entry<String, Path> e : m_files.entrySet()) {
				if (req.path.startsWith(e.getKey())) {
					req.file(e.getValue(), req.path.substring(e.getKey().length()));
					return;
				}
			}
			Handler h = m_paths.get(req.path);
			if (h == null) {
				req.notFound();
				return;
			}
			List<Map<String, String>> list = m_received.computeIfAbsent(req.path, k -> Collections.synchronizedList(new ArrayList<>()));
			list.add(req.params);
			h.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				a_ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			a_ex.close();
		}
	}

	// contents.php (とポップアップのパス): modid ごとの組み立てに回す。知らない appid なら空の <contents>
	void contentsAnswer(Req a_req) throws IOException {
		Contents builder = m_contents.get(a_req.param("modid"));
		if (builder == null) {
			a_req.notFound();
			return;
		}
		Xml xml = new Xml().open("contents", "ctime", now());
		if (a_req.shop != null) {
			builder.build(xml, a_req.shop, a_req);
		}
		a_req.xml(xml.close("contents"));
	}

	// 証明書 (SAN dns:localhost, ip:127.0.0.1) を target/stubserver に作る。あれば使い回す
	static synchronized SSLContext sslContext() throws IOException {
		try {
			if (!Files.exists(KEY_STORE) || !Files.exists(TRUST_STORE)) {
				Files.createDirectories(CERT_DIR);
				Files.deleteIfExists(KEY_STORE);
				Files.deleteIfExists(TRUST_STORE);
				Path cer = CERT_DIR.resolve("server.cer");
				Files.deleteIfExists(cer);
				keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
						"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
						"-storetype", "PKCS12", "-keystore", KEY_STORE.toString(), "-storepass", PASS, "-keypass", PASS);
				keytool("-exportcert", "-alias", ALIAS, "-keystore", KEY_STORE.toString(), "-storepass", PASS,
						"-file", cer.toString());
				keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", cer.toString(),
						"-storetype", "PKCS12", "-keystore", TRUST_STORE.toString(), "-storepass", PASS);
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(KEY_STORE)) {
				ks.load(in, PASS.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void keytool(String... a_args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		Collections.addAll(cmd, a_args);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		byte[] out = readAll(p.getInputStream());
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream a_in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = a_in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** 文字列の値 (無ければ "") */
	public static String str(JsonObject a_obj, String a_key) {
		JsonElement e = a_obj == null ? null : a_obj.get(a_key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public static void main(String[] a_args) throws Exception {
		ShopServer s = start(a_args.length > 0 ? Integer.parseInt(a_args[0]) : 0);
		s.m_log = true;
		System.out.println("stub server on " + s.serverBase());
		Thread.currentThread().join();
	}
}
