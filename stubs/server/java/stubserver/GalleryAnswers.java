// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.ShopServer.str;

/**
 * ギャラリー (notes/content.md S1 の gallery: hgallery と同じ形)。
 * 画像はアプリが serverPath + path で取りに来るので、サーバのベースの下でもファイルを配る。
 */
final class GalleryAnswers {
	/** ギャラリー画像の置き場 (サーバのベースからの相対) */
	static final String IMAGE_DIR = "file/1001/gallery/";

	private GalleryAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.contents("gallery", GalleryAnswers::gallery);
		a_server.files("/" + IMAGE_DIR, ShopServer.FILES.resolve(IMAGE_DIR));
	}

	// contents.php modid=gallery: 1 item に画像 1 枚 (filename は path の最後の部分)
	private static void gallery(Xml a_xml, JsonObject a_shop, Req a_req) {
		for (JsonElement e : a_shop.getAsJsonArray("gallery")) {
			JsonObject item = e.getAsJsonObject();
			String path = str(item, "path");
			a_xml.open("item", "id", str(item, "id"))
					.open("image", "fileid", str(item, "fileid"), "display", str(item, "display"))
					.el("path", path)
					.el("filename", path.substring(path.lastIndexOf('/') + 1))
					.el("type", path.substring(path.lastIndexOf('.') + 1))
					.el("caption", str(item, "caption"))
					.el("version", str(item, "version"))
					.close("image")
					.close("item");
		}
	}
}
