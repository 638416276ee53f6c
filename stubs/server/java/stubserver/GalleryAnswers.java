// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.ShopServer.str;

/**
 * ギャラリー (gallery: hgallery と同じ形)。
 * 画像はアプリが serverPath + path で取りに来る (ShopServer がサーバのベースの下でも /file/ を配る)。
 */
final class GalleryAnswers {
	private GalleryAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.contents("gallery", GalleryAnswers::gallery);
	}

	// contents.php modid=gallery: 1 item に画像 1 枚 (filename は path の最後の部分)
	private static void gallery(Xml a_xml, JsonObject a_shop, Req a_req) {
		for (JsonElement e : a_shop.getAsJsonArray("gallery")) {
			JsonObject item = e.getAsJsonObject();
			a_xml.open("item", "id", str(item, "id"))
					.image("image", str(item, "fileid"), str(item, "display"), str(item, "path"), str(item, "caption"), str(item, "version"))
					.close("item");
		}
	}
}
