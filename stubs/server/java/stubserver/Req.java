// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 1 リクエスト: パス (連続する "/" は 1 つに)、クエリと form 本文のパラメータ、appid のショップ、返事。
 */
public final class Req {
	public final ShopServer server;
	public final String method;
	public final String path;
	/** クエリと本文 (application/x-www-form-urlencoded) のパラメータ */
	public final Map<String, String> params;
	/** appid のショップ。知らない appid なら null */
	public final JsonObject shop;
	private final HttpExchange m_ex;

	Req(ShopServer a_server, HttpExchange a_ex) throws IOException {
		server = a_server;
		m_ex = a_ex;
		method = a_ex.getRequestMethod();
		// "//api/x.php" は URI としては authority "api" になるので、届いた文字列のまま分ける
		String target = a_ex.getRequestURI().toString();
		int q = target.indexOf('?');
		path = decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B")).replaceAll("/{2,}", "/");
		Map<String, String> p = new LinkedHashMap<>();
		parse(p, q < 0 ? null : target.substring(q + 1));
		parse(p, new String(ShopServer.readAll(a_ex.getRequestBody()), StandardCharsets.UTF_8));
		params = Collections.unmodifiableMap(p);
		shop = a_server.shop(p.get("appid"));
	}

	/** パラメータ (無ければ "") */
	public String param(String a_key) {
		String v = params.get(a_key);
		return v == null ? "" : v;
	}

	public void xml(Xml a_xml) throws IOException {
		send(200, "text/xml; charset=utf-8", a_xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void json(JsonElement a_json) throws IOException {
		String body = new GsonBuilder().disableHtmlEscaping().create().toJson(a_json);
		send(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public void text(String a_text) throws IOException {
		send(200, "text/plain; charset=utf-8", a_text.getBytes(StandardCharsets.UTF_8));
	}

	/** a_dir の下のファイル a_rel を返す (無ければ 404) */
	public void file(Path a_dir, String a_rel) throws IOException {
		Path f = a_dir.resolve(a_rel).normalize();
		if (a_rel.isEmpty() || !f.startsWith(a_dir) || !Files.isRegularFile(f)) {
			notFound();
			return;
		}
		String name = f.getFileName().toString().toLowerCase();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: "application/octet-stream";
		send(200, type, Files.readAllBytes(f));
	}

	public void notFound() throws IOException {
		send(404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
	}

	public void send(int a_code, String a_type, byte[] a_body) throws IOException {
		m_ex.getResponseHeaders().set("Content-Type", a_type);
		m_ex.sendResponseHeaders(a_code, a_body.length == 0 ? -1 : a_body.length);
		try (OutputStream os = m_ex.getResponseBody()) {
			os.write(a_body);
		}
	}

	// 値がエンコードされずに来ることもある (投票 API など): 読めない "%" はそのまま
	private static String decode(String a_text) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(a_text, "UTF-8");
		} catch (IllegalArgumentException e) {
			return a_text;
		}
	}

	private static void parse(Map<String, String> a_map, String a_text) throws UnsupportedEncodingException {
		if (a_text == null || a_text.isEmpty()) {
			return;
		}
		for (String pair : a_text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			a_map.put(decode(key), decode(value));
		}
	}
}
