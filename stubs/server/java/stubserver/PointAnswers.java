// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.ShopServer.str;

/**
 * ポイントカードの特典 (modid=point)。
 * 画像はアプリが serverPath + path で取りに来る (ShopServer がサーバのベースの下でも /file/ を配る)。
 */
final class PointAnswers {
	private PointAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.contents("point", PointAnswers::point);
	}

	// contents.php modid=point: 1 item に特典 1 件と画像 1 枚 (filename は path の最後の部分)
	private static void point(Xml a_xml, JsonObject a_shop, Req a_req) {
		if (!a_shop.has("point")) {
			return;
		}
		for (JsonElement e : a_shop.getAsJsonArray("point")) {
			JsonObject item = e.getAsJsonObject();
			a_xml.open("item", "id", str(item, "id"))
					.el("title", str(item, "title"))
					.el("proviso", str(item, "proviso"))
					.el("point", str(item, "point"))
					.el("term", str(item, "term"))
					.image("image", str(item, "fileid"), str(item, "display"), str(item, "path"), str(item, "title"), str(item, "version"))
					.close("item");
		}
	}
}
