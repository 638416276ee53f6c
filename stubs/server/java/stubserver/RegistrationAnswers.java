// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import static stubserver.ShopServer.str;

/**
 * 会員登録の答え (user-enquete.php と user-regist.php)。
 * 登録した会員はショップのデータ "user" の "members" に送られた内容ごと残し、
 * "first_user_id" から順に番号を振る。
 */
final class RegistrationAnswers {
	private RegistrationAnswers() {
	}

	static void register(ShopServer a_server) {
		a_server.on("/api/user-enquete.php", RegistrationAnswers::enquete);
		a_server.on("/api/user-regist.php", RegistrationAnswers::regist);
	}

	// 登録画面の設問と選択肢。知らない appid や設問の無いショップは空 (= アプリは通信エラー)
	private static void enquete(Req a_req) throws IOException {
		JsonObject user = a_req.shop == null ? null : a_req.shop.getAsJsonObject("user");
		if (user == null) {
			a_req.text("");
			return;
		}
		JsonObject enquete = new JsonObject();
		enquete.addProperty("question", str(user, "question"));
		JsonArray answers = new JsonArray();
		for (JsonElement e : user.getAsJsonArray("answer")) {
			answers.add(e.getAsString());
		}
		enquete.add("answer", answers);
		JsonObject res = new JsonObject();
		res.add("enquete", enquete);
		a_req.json(res);
	}

	// 会員を残して次の番号を返す。知らない appid は空 (= アプリは登録失敗)
	private static void regist(Req a_req) throws IOException {
		JsonObject user = a_req.shop == null ? null : a_req.shop.getAsJsonObject("user");
		if (user == null) {
			a_req.text("");
			return;
		}
		JsonObject member = new JsonObject();
		synchronized (user) {
			if (!user.has("members")) {
				user.add("members", new JsonArray());
			}
			JsonArray members = user.getAsJsonArray("members");
			long id = Long.parseLong(str(user, "first_user_id")) + members.size();
			member.addProperty("user_id", String.valueOf(id));
			for (String key : new String[] {"devid", "sex", "pref", "addr1", "birthday", "enq"}) {
				member.addProperty(key, a_req.param(key));
			}
			members.add(member);
		}
		JsonObject res = new JsonObject();
		res.add("user", CoreAnswers.pick(member, "user_id"));
		a_req.json(res);
	}
}
