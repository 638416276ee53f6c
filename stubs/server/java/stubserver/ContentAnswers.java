// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ShopServer.str;

/**
 * コンテンツの答え: お知らせ、店舗情報、リンク・連絡先、クーポン、限定クーポン、
 * スタッフ・カタログ、パンフレット、横ギャラリー。地図は CoreAnswers、ポイントとギャラリーは別ファイル。
 * 画像はアプリが serverPath + path で取りに来る (ShopServer がサーバのベースの下でも /file/ を配る)。
 */
final class ContentAnswers {
	/** お知らせの件数の上限 (limit が無い・読めない時) */
	private static final int NEWS_LIMIT = 50;
	/** リンク・連絡先の中身の要素名 (GetContentXmlData が読むもの) */
	private static final String[] CONTENT_TAGS = {"url", "account", "phone", "contact", "android", "mail"};

	private ContentAnswers() {
	}

	static void register(ShopServer a_server) {
		// GET で届く (contents2.php も同じ組み立て)
		a_server.contents("message", (x, shop, req) -> news(x, shop.getAsJsonArray("news"), req));
		a_server.contents("message_ex", (x, shop, req) -> news(x, shop.getAsJsonArray("news_ex"), req));
		a_server.on("/api/contents2.php", a_server::contentsAnswer);
		a_server.contents("shopinfo", ContentAnswers::shopInfo);
		for (String modid : new String[] {"movie", "membership", "phone", "twitter", "facebook", "tabelog", "link",
				"link2", "inquiry", "site", "external_request", "shopping", "blog", "share"}) {
			a_server.contents(modid, ContentAnswers::links);
		}
		a_server.contents("coupon", ContentAnswers::coupons);
		a_server.contents("coupon_ex", ContentAnswers::limitedCoupons);
		for (String modid : new String[] {"staff2", "catalog2", "catalog3", "catalog4"}) {
			a_server.contents(modid, ContentAnswers::catalog);
		}
		for (String modid : new String[] {"pamphlet", "pamphlet2", "pamphlet3"}) {
			a_server.contents(modid, ContentAnswers::pamphlets);
		}
		a_server.contents("hgallery", ContentAnswers::hgallery);
	}

	// 新しい順に limit 件まで (<item ctime><body/></item>)
	private static void news(Xml a_xml, JsonArray a_news, Req a_req) {
		if (a_news == null) {
			return;
		}
		int limit;
		try {
			limit = Integer.parseInt(a_req.param("limit"));
		} catch (NumberFormatException e) {
			limit = NEWS_LIMIT;
		}
		for (int i = 0; i < a_news.size() && i < limit; i++) {
			JsonObject item = a_news.get(i).getAsJsonObject();
			a_xml.open("item", "ctime", str(item, "ctime")).el("body", str(item, "body")).close("item");
		}
	}

	// shopinfo: <item id><type/><url/><image …/></item> (どの item にも画像が要る)
	private static void shopInfo(Xml a_xml, JsonObject a_shop, Req a_req) {
		for (JsonObject item : list(a_shop.getAsJsonArray("shopinfo"))) {
			a_xml.open("item", "id", str(item, "id"))
					.el("type", str(item, "type"))
					.el("url", str(item, "url"));
			image(a_xml, "image", item);
			a_xml.close("item");
		}
	}

	// リンク・連絡先: modid ごとの一覧。name と中身 (url/account/phone/contact/android/mail のうちデータにあるもの)
	private static void links(Xml a_xml, JsonObject a_shop, Req a_req) {
		JsonObject links = a_shop.getAsJsonObject("links");
		for (JsonObject item : list(links == null ? null : links.getAsJsonArray(a_req.param("modid")))) {
			a_xml.open("item", "id", str(item, "id")).el("name", str(item, "name"));
			for (String tag : CONTENT_TAGS) {
				if (item.has(tag)) {
					a_xml.el(tag, str(item, tag));
				}
			}
			a_xml.close("item");
		}
	}

	// coupon: 期限切れもそのまま送る (落とすのはアプリ)
	private static void coupons(Xml a_xml, JsonObject a_shop, Req a_req) {
		for (JsonObject item : list(a_shop.getAsJsonArray("coupons"))) {
			a_xml.open("item", "id", str(item, "id"))
					.el("title", str(item, "title"))
					.el("data", str(item, "data"))
					.el("term", str(item, "term"))
					.close("item");
		}
	}

	// coupon_ex: 残り回数はアプリが端末に持つので、サーバはデータの回数を送る
	private static void limitedCoupons(Xml a_xml, JsonObject a_shop, Req a_req) {
		for (JsonObject item : list(a_shop.getAsJsonArray("limited_coupons"))) {
			a_xml.open("item", "id", str(item, "id"))
					.el("title", str(item, "title"))
					.el("data", str(item, "data"))
					.el("url", "")
					.el("type", str(item, "type"))
					.el("term", str(item, "term"))
					.el("remain", str(item, "remain"))
					.close("item");
		}
	}

	// staff2 / catalog2-4: images の 0 番目が image0 (サムネイル)、以降が image1..image5
	private static void catalog(Xml a_xml, JsonObject a_shop, Req a_req) {
		JsonObject catalog = a_shop.getAsJsonObject("catalog");
		for (JsonObject item : list(catalog == null ? null : catalog.getAsJsonArray(a_req.param("modid")))) {
			a_xml.open("item", "id", str(item, "id"))
					.el("name", str(item, "name"))
					.el("hours_f", str(item, "hours_f"))
					.el("hours_t", str(item, "hours_t"));
			JsonArray images = item.getAsJsonArray("images");
			for (int i = 0; i < images.size() && i < 6; i++) {
				image(a_xml, "image" + i, images.get(i).getAsJsonObject());
			}
			a_xml.close("item");
		}
	}

	// pamphlet/2/3: images の 0 番目が image0 (サムネイル)、以降はどれも image1
	private static void pamphlets(Xml a_xml, JsonObject a_shop, Req a_req) {
		JsonObject pamphlets = a_shop.getAsJsonObject("pamphlets");
		for (JsonObject item : list(pamphlets == null ? null : pamphlets.getAsJsonArray(a_req.param("modid")))) {
			a_xml.open("item", "id", str(item, "id"))
					.el("title", str(item, "title"))
					.el("text", str(item, "text"))
					.el("latitude", str(item, "latitude"))
					.el("longitude", str(item, "longitude"));
			JsonArray images = item.getAsJsonArray("images");
			for (int i = 0; i < images.size(); i++) {
				image(a_xml, i == 0 ? "image0" : "image1", images.get(i).getAsJsonObject());
			}
			a_xml.close("item");
		}
	}

	// hgallery: 1 item に画像 1 枚
	private static void hgallery(Xml a_xml, JsonObject a_shop, Req a_req) {
		for (JsonObject item : list(a_shop.getAsJsonArray("hgallery"))) {
			a_xml.open("item", "id", str(item, "id"));
			image(a_xml, "image", item);
			a_xml.close("item");
		}
	}

	private static void image(Xml a_xml, String a_tag, JsonObject a_img) {
		a_xml.image(a_tag, str(a_img, "fileid"), str(a_img, "display"), str(a_img, "path"), str(a_img, "caption"), str(a_img, "version"));
	}

	private static Iterable<JsonObject> list(JsonArray a_array) {
		List<JsonObject> out = new ArrayList<>();
		if (a_array != null) {
			for (JsonElement e : a_array) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}
}
