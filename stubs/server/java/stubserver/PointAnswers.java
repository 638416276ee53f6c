// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.ShopServer.str;

/**
 * ポイントカードの特典 (notes/content.md S1 の point)。
 * 画像はアプリが serverPath + path で取りに来るので、サーバのベースの下でもファイルを配る。
 */
final class PointAnswers {
	/** 特典画像の置き場 (サーバのベースからの相対) */
	static final String IMAGE_DIR = "file/1001/point/";

	private PointAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.contents("point", PointAnswers::point);
		a_server.files("/" + IMAGE_DIR, ShopServer.FILES.resolve(IMAGE_DIR));
	}

	// contents.php modid=point: 1 item に特典 1 件と画像 1 枚 (filename は path の最後の部分)
	private static void point(Xml a_xml, JsonObject a_shop, Req a_req) {
		if (!a_shop.has("point")) {
			return;
		}
		for (JsonElement e : a_shop.getAsJsonArray("point")) {
			JsonObject item = e.getAsJsonObject();
			String path = str(item, "path");
			a_xml.open("item", "id", str(item, "id"))
					.el("title", str(item, "title"))
					.el("proviso", str(item, "proviso"))
					.el("point", str(item, "point"))
					.el("term", str(item, "term"))
					.open("image", "fileid", str(item, "fileid"), "display", str(item, "display"))
					.el("path", path)
					.el("filename", path.substring(path.lastIndexOf('/') + 1))
					.el("type", path.substring(path.lastIndexOf('.') + 1))
					.el("caption", str(item, "title"))
					.el("version", str(item, "version"))
					.close("image")
					.close("item");
		}
	}
}
