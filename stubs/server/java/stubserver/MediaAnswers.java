// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.str;

/**
 * 投票と AR の答え。
 * 投票の画像はアプリが serverPath (末尾の "/" なし) + path で、AR のファイルは ar.php に書いた絶対 URL で取りに来る。
 */
final class MediaAnswers {
	/** AR のマーカー画像とコンテンツの置き場 */
	static final String AR_DIR = "file/1001/ar/";

	private MediaAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.on("/api/voteentry.php", MediaAnswers::voteEntry);
		a_server.on("/api/voteindex.php", MediaAnswers::voteIndex);
		a_server.on("/api/vote_index.php", MediaAnswers::voteRanking);
		a_server.on("/api/vote.php", MediaAnswers::vote);
		a_server.on("/api/ar_basic_setting.php", MediaAnswers::arSetting);
		a_server.on("/api/ar.php", MediaAnswers::arContents);
	}

	private static JsonObject vote(JsonObject a_shop) {
		return a_shop == null ? null : a_shop.getAsJsonObject("vote");
	}

	// voteentry.php: 候補者の配列 (id, name, image, thumbnail, display, text)
	private static void voteEntry(Req a_req) throws IOException {
		JsonArray out = new JsonArray();
		JsonObject vote = vote(a_req.shop);
		if (vote != null) {
			for (JsonElement e : vote.getAsJsonArray("entries")) {
				JsonObject entry = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("id", str(entry, "id"));
				o.addProperty("name", str(entry, "name"));
				o.addProperty("image", str(entry, "image"));
				o.addProperty("thumbnail", str(entry, "thumbnail"));
				o.addProperty("display", entry.get("display").getAsInt());
				o.addProperty("text", str(entry, "text"));
				out.add(o);
			}
		}
		a_req.json(out);
	}

	// voteindex.php: イベントの配列 (id, title, start, end, image1, image2, display)
	private static void voteIndex(Req a_req) throws IOException {
		JsonArray out = new JsonArray();
		JsonObject vote = vote(a_req.shop);
		if (vote != null) {
			for (JsonElement e : vote.getAsJsonArray("events")) {
				JsonObject event = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				for (String key : new String[] {"id", "title", "start", "end", "image1", "image2"}) {
					o.addProperty(key, str(event, key));
				}
				o.addProperty("display", event.get("display").getAsInt());
				out.add(o);
			}
		}
		a_req.json(out);
	}

	// vote_index.php?index_id=: {"info":[{"candidate":[...]}]}。ポイント = データの初期値 + 届いた vote.php の合計、多い順
	private static void voteRanking(Req a_req) throws IOException {
		JsonArray info = new JsonArray();
		JsonObject vote = vote(a_req.shop);
		JsonObject event = null;
		if (vote != null) {
			for (JsonElement e : vote.getAsJsonArray("events")) {
				if (str(e.getAsJsonObject(), "id").equals(a_req.param("index_id"))) {
					event = e.getAsJsonObject();
				}
			}
		}
		if (event != null) {
			List<JsonObject> candidates = new ArrayList<>();
			JsonObject points = event.getAsJsonObject("points");
			for (JsonElement id : event.getAsJsonArray("entries")) {
				JsonObject entry = entry(vote, id.getAsString());
				int point = points.has(id.getAsString()) ? points.get(id.getAsString()).getAsInt() : 0;
				for (Map<String, String> p : a_req.server.received("/api/vote.php")) {
					if (a_req.param("appid").equals(p.get("appid")) && str(event, "id").equals(p.get("index_id"))
							&& id.getAsString().equals(p.get("entry_id"))) {
						point += Integer.parseInt(p.get("point"));
					}
				}
				JsonObject c = new JsonObject();
				c.addProperty("entry_id", id.getAsString());
				c.addProperty("text", str(entry, "text"));
				c.addProperty("image", str(entry, "image"));
				c.addProperty("point", point);
				c.addProperty("name", str(entry, "name"));
				candidates.add(c);
			}
			candidates.sort((a, b) -> b.get("point").getAsInt() - a.get("point").getAsInt());
			JsonArray list = new JsonArray();
			candidates.forEach(list::add);
			JsonObject group = new JsonObject();
			group.add("candidate", list);
			info.add(group);
		}
		JsonObject out = new JsonObject();
		out.add("info", info);
		a_req.json(out);
	}

	private static JsonObject entry(JsonObject a_vote, String a_id) {
		for (JsonElement e : a_vote.getAsJsonArray("entries")) {
			if (str(e.getAsJsonObject(), "id").equals(a_id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// vote.php: アプリは本文を読まない。投票は received に残り、ランキングに足される
	private static void vote(Req a_req) throws IOException {
		JsonObject out = new JsonObject();
		out.addProperty("result", a_req.shop == null ? "error" : "ok");
		a_req.json(out);
	}

	private static JsonObject ar(JsonObject a_shop) {
		return a_shop == null ? null : a_shop.getAsJsonObject("ar");
	}

	// ar_basic_setting.php: 要素 0 の explanation だけ読まれる配列
	private static void arSetting(Req a_req) throws IOException {
		JsonArray out = new JsonArray();
		JsonObject ar = ar(a_req.shop);
		if (ar != null) {
			JsonObject o = new JsonObject();
			o.addProperty("explanation", str(ar, "explanation"));
			out.add(o);
		}
		a_req.json(out);
	}

	// ar.php: id, utime, content_type, content, scanimage。画像と動画 (0, 1) とマーカーはこのサーバの絶対 URL にする
	private static void arContents(Req a_req) throws IOException {
		JsonArray out = new JsonArray();
		JsonObject ar = ar(a_req.shop);
		if (ar != null) {
			String base = a_req.server.serverBase() + AR_DIR;
			for (JsonElement e : ar.getAsJsonArray("contents")) {
				JsonObject content = e.getAsJsonObject();
				String type = str(content, "content_type");
				JsonObject o = new JsonObject();
				o.addProperty("id", str(content, "id"));
				o.addProperty("utime", str(content, "utime"));
				o.addProperty("content_type", type);
				o.addProperty("content", "2".equals(type) ? str(content, "content") : base + str(content, "content"));
				o.addProperty("scanimage", base + str(content, "scanimage"));
				out.add(o);
			}
		}
		a_req.json(out);
	}
}
