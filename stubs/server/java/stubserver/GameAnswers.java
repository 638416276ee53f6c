// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.ShopServer.str;

/**
 * スライドパズルの答え (contents.php modid=game)。
 */
final class GameAnswers {
	private GameAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.contents("game", GameAnswers::game);
	}

	// ゲーム情報 (タイトル、オープニング、クロージング = 景品)。データが無ければ item なし
	private static void game(Xml a_xml, JsonObject a_shop, Req a_req) {
		JsonObject game = a_shop.getAsJsonObject("game");
		if (game == null) {
			return;
		}
		a_xml.open("item", "id", str(game, "id"))
				.el("title", str(game, "title"))
				.el("opening", str(game, "opening"))
				.el("closing", str(game, "closing"))
				.close("item");
	}
}
