// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import static stubserver.ShopServer.str;

/**
 * iBeacon (来店ポイント、ジオフェンス、商品、クーポン、ポイントチケット、特別ポイント) と求人。
 * データは shop.json の "ibeacon" と "recruit"。
 * ビーコンの uuid は "ibeacon"."uuid" を全件で共有する (アプリは先頭の uuid しか見ない)。
 */
final class BeaconAnswers {
	/** チケット画像の置き場 (サーバのベースからの相対: アプリは serverPath + image_url で取りに来る) */
	static final String IMAGE_DIR = "file/1001/ibeacon/";
	private static final String[] KINDS = { null, "point", "geofence", "product", "coupon" };

	private BeaconAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.on("/api/i-beacon-list.php", BeaconAnswers::list);
		a_server.on("/api/i-beacon-ticket.php", BeaconAnswers::tickets);
		a_server.on("/api/i-beacon-coupon.php", BeaconAnswers::couponCheck);
		a_server.on("/api/i-beacon-ticket-use.php", BeaconAnswers::stored);
		a_server.on("/api/i-beacon-visit.php", BeaconAnswers::stored);
		a_server.on("/api/i-beacon-point.php", BeaconAnswers::specialPoints);
		a_server.contents("recruit", BeaconAnswers::recruit);
	}

	// i-beacon-list.php?major=1..4: status は文字列 "200"。クーポンの remain は使用確認の済んだ分だけ減る
	private static void list(Req a_req) throws IOException {
		JsonObject res = new JsonObject();
		int major;
		try {
			major = Integer.parseInt(a_req.param("major"));
		} catch (NumberFormatException e) {
			major = 0;
		}
		if (a_req.shop == null || major < 1 || major >= KINDS.length) {
			res.addProperty("status", "400");
			a_req.json(res);
			return;
		}
		JsonObject beacon = a_req.shop.getAsJsonObject("ibeacon");
		JsonArray out = new JsonArray();
		for (JsonElement e : beacon.getAsJsonArray(KINDS[major])) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.addProperty("uuid", str(beacon, "uuid"));
			item.addProperty("major", major);
			if (major == 3 || major == 4) {
				// ポップアップの画像は CDN + image_url ("/" で始める)
				item.addProperty("image_url", "/" + str(item, "image_url"));
			}
			if (major == 4) {
				item.addProperty("remain", Math.max(0, item.get("remain").getAsInt() - used(a_req, str(item, "id"))));
			}
			out.add(item);
		}
		res.addProperty("status", "200");
		res.add("beacons", out);
		a_req.json(res);
	}

	// i-beacon-ticket.php: ポイントチケット (necessary_point は数字の文字列)
	private static void tickets(Req a_req) throws IOException {
		JsonObject res = new JsonObject();
		res.addProperty("status", a_req.shop == null ? "400" : "200");
		JsonArray out = new JsonArray();
		if (a_req.shop != null) {
			for (JsonElement e : a_req.shop.getAsJsonObject("ibeacon").getAsJsonArray("tickets")) {
				JsonObject item = e.getAsJsonObject().deepCopy();
				item.addProperty("image_url", IMAGE_DIR + str(item, "image_url"));
				out.add(item);
			}
		}
		res.add("point_tickets", out);
		a_req.json(res);
	}

	// i-beacon-coupon.php?id=: 使える (これまでの確認の数 < remain) なら "200"。確認の数が使った数になる
	private static void couponCheck(Req a_req) throws IOException {
		JsonObject res = new JsonObject();
		JsonObject coupon = null;
		if (a_req.shop != null) {
			for (JsonElement e : a_req.shop.getAsJsonObject("ibeacon").getAsJsonArray("coupon")) {
				if (a_req.param("id").equals(str(e.getAsJsonObject(), "id"))) {
					coupon = e.getAsJsonObject();
				}
			}
		}
		// 今回の確認は received に入っているので 1 引く
		boolean ok = coupon != null && used(a_req, a_req.param("id")) - 1 < coupon.get("remain").getAsInt();
		res.addProperty("status", ok ? "200" : "400");
		res.addProperty("result", ok ? "1" : "0");
		a_req.json(res);
	}

	// i-beacon-ticket-use.php, i-beacon-visit.php: 届いたものは received に残る。会員と端末が分かれば 200
	private static void stored(Req a_req) throws IOException {
		JsonObject res = new JsonObject();
		boolean ok = a_req.shop != null && !a_req.param("user_id").isEmpty() && !a_req.param("token").isEmpty();
		res.addProperty("status", ok ? 200 : 400);
		res.addProperty("message", ok ? "" : "unknown user");
		a_req.json(res);
	}

	// /api/i-beacon-point.php: 特別ポイントの配列 [{date, point}]
	private static void specialPoints(Req a_req) throws IOException {
		a_req.json(a_req.shop == null ? new JsonArray() : a_req.shop.getAsJsonObject("ibeacon").getAsJsonArray("special_points"));
	}

	// contents.php modid=recruit: item 1 つ。画像は imageNN (filename だけアプリが使う)
	private static void recruit(Xml a_xml, JsonObject a_shop, Req a_req) {
		JsonObject recruit = a_shop.getAsJsonObject("recruit");
		a_xml.open("item", "id", str(recruit, "id"));
		for (Map.Entry<String, JsonElement> e : recruit.entrySet()) {
			if (!e.getKey().equals("id") && !e.getKey().equals("images")) {
				a_xml.el(e.getKey(), e.getValue().getAsString());
			}
		}
		JsonArray images = recruit.getAsJsonArray("images");
		for (int i = 0; i < images.size(); i++) {
			String tag = String.format("image%02d", i + 1);
			String name = images.get(i).getAsString();
			a_xml.open(tag, "fileid", String.valueOf(i + 1), "display", "1")
					.el("path", "file/" + str(a_shop, "appid") + "/recruit/" + tag + "/" + name)
					.el("filename", name)
					.el("type", name.substring(name.lastIndexOf('.') + 1))
					.el("caption", "")
					.el("version", "1")
					.close(tag);
		}
		a_xml.close("item");
	}

	// a_id のクーポンの使用確認がこれまでに届いた数
	private static int used(Req a_req, String a_id) {
		int n = 0;
		for (Map<String, String> p : a_req.server.received("/api/i-beacon-coupon.php")) {
			if (a_id.equals(p.get("id")) && a_req.param("appid").equals(p.get("appid"))) {
				n++;
			}
		}
		return n;
	}
}
