// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import static stubserver.ShopServer.str;

/**
 * スロットの景品とガチャの答え (notes/games.md S3, S8)。
 * スロットの景品画像はアプリが serverPath + path で取りに来る (ShopServer がサーバのベースの下でも /file/ を配る)。
 */
final class GameAreaAnswers {
	private GameAreaAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.contents("slot", GameAreaAnswers::slotPrivileges);
		a_server.on("/api/gacha-info.php", GameAreaAnswers::gachaInfo);
	}

	// contents.php modid=slot: 景品 1 件に thumb 1 枚と image 1 枚 (filename は path の最後の部分)
	private static void slotPrivileges(Xml a_xml, JsonObject a_shop, Req a_req) {
		if (!a_shop.has("slot_privileges")) {
			return;
		}
		for (JsonElement e : a_shop.getAsJsonArray("slot_privileges")) {
			JsonObject item = e.getAsJsonObject();
			a_xml.open("item", "id", str(item, "id"))
					.el("title", str(item, "title"))
					.el("proviso", str(item, "proviso"));
			image(a_xml, "thumb", str(item, "thumb_fileid"), str(item, "thumb"), str(item, "title"), str(item, "version"));
			image(a_xml, "image", str(item, "image_fileid"), str(item, "image"), str(item, "title"), str(item, "version"));
			a_xml.close("item");
		}
	}

	private static void image(Xml a_xml, String a_tag, String a_fileId, String a_path, String a_caption, String a_version) {
		a_xml.image(a_tag, a_fileId, a_path.isEmpty() ? "0" : "1", a_path, a_caption, a_version);
	}

	// ガチャの設定。画像はファイル配信の絶対 URL (https) にする。知らない appid は statusCode 404
	private static void gachaInfo(Req a_req) throws IOException {
		JsonObject gacha = a_req.shop == null ? null : a_req.shop.getAsJsonObject("gacha");
		if (gacha == null) {
			JsonObject res = new JsonObject();
			res.addProperty("statusCode", 404);
			res.addProperty("statusMessage", "no gacha");
			a_req.json(res);
			return;
		}
		JsonObject res = CoreAnswers.pick(gacha, "description", "bg_color", "fg_color", "coin_max");
		// コインの配布は新しい順。every_day (時刻) は毎日の配布: 今日 (店の日付) のその時刻付けで答える。
		// アプリは前回より後の配布だけを数え、初回の前回は今なので、今日の終わりの時刻なら新しい端末にも届く
		JsonArray grants = new JsonArray();
		for (JsonElement e : gacha.getAsJsonArray("coin_add")) {
			JsonObject grant = e.getAsJsonObject();
			String at = grant.has("every_day") ? ShopServer.now().substring(0, 10) + " " + str(grant, "every_day") : str(grant, "add_time");
			JsonObject out = CoreAnswers.pick(grant, "coin");
			out.addProperty("add_time", at);
			grants.add(out);
		}
		res.add("coin_add", grants);
		res.addProperty("banner", url(a_req, str(gacha, "banner")));
		JsonArray items = new JsonArray();
		for (JsonElement e : gacha.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject out = CoreAnswers.pick(item, "title", "description", "rare", "rate", "term_type", "term_days", "term_f", "term_t");
			out.addProperty("image", url(a_req, str(item, "image")));
			out.addProperty("thumb", url(a_req, str(item, "thumb")));
			items.add(out);
		}
		res.add("items", items);
		a_req.json(res);
	}

	// データの相対パスをファイル配信の URL に ("" のまま = 画像なし)
	private static String url(Req a_req, String a_path) {
		return a_path.isEmpty() ? "" : a_req.server.fileBase() + "/" + a_path;
	}
}
