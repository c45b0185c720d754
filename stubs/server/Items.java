// Part of the server replacement (see Server.java): learn, help and custom items, sign-ups, comments and collections.
package server;

import com.google.gson.JsonObject;

class Items {

	static void register(Server s) {
		s.on("/api/MainEdu/LoadSingleEdu", (in, token) -> {
			JsonObject learn = s.byId("learn", Server.str(in, "ID"));
			if (learn == null) {
				return Server.fail("该课程不存在");
			}
			String id = Server.str(learn, "ID");
			JsonObject owner = s.user(Server.str(learn, "sClientID"));
			JsonObject data = learn.deepCopy();
			data.addProperty("sClientHeadImg", owner == null ? "" : Server.str(owner, "sHeadImg"));
			data.addProperty("sLoginName", owner == null ? "" : Server.str(owner, "sLoginName"));
			data.addProperty("sClientName", owner == null ? "" : Server.str(owner, "sNickName"));
			data.addProperty("sCity", Server.str(learn, "cityName"));
			data.addProperty("dSignupStartTime", Server.str(learn, "dInsertTime"));
			data.addProperty("dPrice", Server.num(learn, "dPrice"));
			data.addProperty("bIsRefund", bool(learn, "bIsRefund"));
			data.addProperty("iPointLng", Server.str(learn, "pointLng"));
			data.addProperty("iPointLat", Server.str(learn, "pointLat"));
			// sign-ups: the amounts of the paid orders
			int signedUp = 0;
			boolean bought = false;
			for (JsonObject order : s.select("orders", o -> Server.str(o, "sEduID").equals(id) && Server.num(o, "iState") >= Money.PAID
					&& Server.num(o, "iState") <= 3)) {
				signedUp += (int) Server.num(order, "iAmount");
				bought |= Server.str(order, "sClientID").equals(token);
			}
			data.addProperty("iAmount", String.valueOf(signedUp));
			data.addProperty("iCommentCount", String.valueOf(s.select("comments", c -> Server.str(c, "sPublishID").equals(id)).size()));
			data.addProperty("iCollection", s.select("collections", c -> Server.str(c, "sPublishID").equals(id)).size());
			data.addProperty("bIsCollect", token != null && s.find("collections", c -> Server.str(c, "sPublishID").equals(id)
					&& Server.str(c, "sClientID").equals(token)) != null);
			if (token != null) {
				data.addProperty("bIsBought", bought);
			}
			return Server.ok("", data);
		});
	}

	/** A flag as the publishing screens send it ("1"/"0") or as JSON true/false. */
	static boolean bool(JsonObject o, String key) {
		String value = Server.str(o, key);
		return value.equals("1") || value.equalsIgnoreCase("true");
	}
}
