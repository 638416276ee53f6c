// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import static stubserver.ShopServer.str;

/**
 * 起動とメニューまわり、プッシュ履歴の答え。
 */
final class CoreAnswers {
	private CoreAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.on("/api/modules3.php", CoreAnswers::menu);
		a_server.contents("map", CoreAnswers::map);
		a_server.on("/api/billboard.php", CoreAnswers::billboard);
		a_server.on("/api/slot-info.php", CoreAnswers::slotInfo);
		a_server.on("/api/pachi-info.php", CoreAnswers::pachiInfo);
		a_server.on("/api/slot-user.php", CoreAnswers::notified);
		a_server.on("/api/slot-drow.php", CoreAnswers::notified);
		a_server.on("/api/pachi-user.php", CoreAnswers::notified);
		a_server.on("/api/pachi-drow.php", CoreAnswers::pachiDrow);
		a_server.on("/api/registration-gcm.php", CoreAnswers::registration);
		a_server.on("/api/enquete-history.php", CoreAnswers::enqueteHistory);
		// ポップアップは "api/<popup モジュールのカテゴリ>.php?modid=popup&appid=..": contents.php と同じ扱い
		a_server.contents("popup", CoreAnswers::popup);
		for (JsonObject shop : a_server.shops()) {
			for (JsonElement c : shop.getAsJsonArray("categories")) {
				JsonObject cat = c.getAsJsonObject();
				if (hasModule(cat, "popup") && !"contents".equals(str(cat, "catid"))) {
					a_server.on("/api/" + str(cat, "catid") + ".php", a_server::contentsAnswer);
				}
			}
		}
	}

	// メニュー (カテゴリとモジュールをデータの順に)
	private static void menu(Req a_req) throws IOException {
		Xml xml = new Xml();
		if (a_req.shop == null) {
			a_req.xml(xml.open("modules").close("modules"));
			return;
		}
		xml.open("modules", "theme", str(a_req.shop, "theme"), "ctime", ShopServer.now());
		for (JsonElement c : a_req.shop.getAsJsonArray("categories")) {
			JsonObject cat = c.getAsJsonObject();
			xml.open("category", "catid", str(cat, "catid"), "catname", str(cat, "catname"));
			for (JsonElement m : cat.getAsJsonArray("modules")) {
				JsonObject mod = m.getAsJsonObject();
				xml.open("module", "modid", str(mod, "modid"), "utime", str(mod, "lastmodified"))
						.el("modname", str(mod, "name"))
						.el("icon", str(mod, "icon"));
				if (mod.has("icon_path")) {
					xml.el("icon_path", str(mod, "icon_path"));
				}
				xml.el("lastmodified", str(mod, "lastmodified")).close("module");
			}
			xml.close("category");
		}
		a_req.xml(xml.close("modules"));
	}

	// contents.php modid=map
	private static void map(Xml a_xml, JsonObject a_shop, Req a_req) {
		for (JsonElement e : a_shop.getAsJsonArray("map")) {
			JsonObject item = e.getAsJsonObject();
			a_xml.open("item", "id", str(item, "id"))
					.el("shopname", str(item, "shopname"))
					.el("latitude", str(item, "latitude"))
					.el("longitude", str(item, "longitude"))
					.el("map_address", str(item, "address"))
					.close("item");
		}
	}

	// 電光掲示板
	private static void billboard(Req a_req) throws IOException {
		JsonObject res = new JsonObject();
		if (a_req.shop != null) {
			res.add("billboard", pick(a_req.shop.getAsJsonObject("billboard"),
					"id", "body", "speed", "image1", "image2", "image3", "image4", "image5", "term_f", "term_t", "color"));
		}
		a_req.json(res);
	}

	// スロットの設定 (from/till は "kk:mm:ss")
	private static void slotInfo(Req a_req) throws IOException {
		a_req.json(a_req.shop == null ? new JsonObject()
				: pick(a_req.shop.getAsJsonObject("slot"), "title", "description", "coin", "rate", "reset", "from", "till"));
	}

	// パチスロの設定。景品の画像はファイル配信の絶対 URL にする
	private static void pachiInfo(Req a_req) throws IOException {
		if (a_req.shop == null) {
			a_req.json(new JsonObject());
			return;
		}
		JsonObject pachi = a_req.shop.getAsJsonObject("pachi");
		JsonObject res = pick(pachi, "title", "description", "coin", "rate", "reset", "isDisplay");
		JsonArray items = new JsonArray();
		for (JsonElement e : pachi.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject out = new JsonObject();
			out.addProperty("title", str(item, "title"));
			out.addProperty("image", a_req.server.fileBase() + "/" + str(item, "image"));
			out.addProperty("thumb", a_req.server.fileBase() + "/" + str(item, "thumb"));
			out.addProperty("proviso", str(item, "proviso"));
			items.add(out);
		}
		res.add("items", items);
		a_req.json(res);
	}

	// 起動・プレイの通知 (届いたものは ShopServer.received に残る)
	private static void notified(Req a_req) throws IOException {
		a_req.json(new JsonArray());
	}

	// パチスロのプレイ通知: その端末のプレイ回数を返す
	private static void pachiDrow(Req a_req) throws IOException {
		JsonObject res = new JsonObject();
		if (a_req.shop != null) {
			int count = 0;
			for (Map<String, String> p : a_req.server.received(a_req.path)) {
				if (a_req.param("appid").equals(p.get("appid")) && a_req.param("devid").equals(p.get("devid"))) {
					count++;
				}
			}
			res.addProperty("drow", count);
		}
		a_req.json(res);
	}

	// プッシュ ID の登録。登録済みの ID の数を返す (知らない appid は空 = 失敗)
	private static void registration(Req a_req) throws IOException {
		a_req.text(a_req.shop == null ? "" : String.valueOf(a_req.server.regIds(a_req.param("appid")).size()));
	}

	// "//api/enquete-history.php": 会員向けプッシュの履歴
	private static void enqueteHistory(Req a_req) throws IOException {
		JsonObject res = new JsonObject();
		res.addProperty("status", 200);
		res.addProperty("message", "");
		JsonArray list = new JsonArray();
		if (a_req.shop != null) {
			for (JsonElement e : a_req.shop.getAsJsonArray("enquete_history")) {
				list.add(pick(e.getAsJsonObject(), "body", "ctime"));
			}
		}
		res.add("enquete", list);
		a_req.json(res);
	}

	// ログイン時のポップアップ。popup モジュールもデータも無ければ item なし (= id "" で表示しない)
	private static void popup(Xml a_xml, JsonObject a_shop, Req a_req) {
		JsonObject popup = a_shop.getAsJsonObject("popup");
		boolean exists = false;
		for (JsonElement c : a_shop.getAsJsonArray("categories")) {
			exists |= hasModule(c.getAsJsonObject(), "popup");
		}
		if (popup == null || !exists) {
			return;
		}
		String image = str(popup, "image");
		a_xml.open("item", "id", str(popup, "id"))
				.el("body", str(popup, "body"))
				.el("url", str(popup, "url"))
				.open("image1").el("path", image).el("filename", image.substring(image.lastIndexOf('/') + 1)).close("image1")
				.close("item");
	}

	private static boolean hasModule(JsonObject a_category, String a_modid) {
		for (JsonElement m : a_category.getAsJsonArray("modules")) {
			if (a_modid.equals(str(m.getAsJsonObject(), "modid"))) {
				return true;
			}
		}
		return false;
	}

	// a_keys のうちデータにあるものを写す
	static JsonObject pick(JsonObject a_from, String... a_keys) {
		JsonObject out = new JsonObject();
		for (String key : a_keys) {
			if (a_from != null && a_from.has(key)) {
				out.add(key, a_from.get(key));
			}
		}
		return out;
	}
}
