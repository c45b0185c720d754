// Part of the server replacement (see Server.java): publishing help and buy requests.
package server;

import com.google.gson.JsonObject;

/**
 * Help requests are rows of "help", buy requests rows of "custom". Their pictures are rows of
 * "pictures": sBelongsID (the item's ID), sImgUrl (the served path) and sBase64 (what was sent).
 */
class Publish {

	static void register(Server s) {
		s.on("/Api/PostMessage/OnlineHelp", (in, token) -> publish(s, "help", in, token));
		s.on("/Api/PostMessage/OnlinePurchasing", (in, token) -> publish(s, "custom", in, token));
	}

	/** Adds (opt "add") or edits (opt "opt", the owner's own item) a help or buy request. */
	private static JsonObject publish(Server s, String table, JsonObject in, String token) {
		if (s.user(token) == null) {
			return Server.fail("请先登录");
		}
		JsonObject row;
		if (Server.str(in, "opt").equals("opt")) {
			row = s.byId(table, Server.str(in, "ID"));
			if (row == null || !Server.str(row, "sClientID").equals(token)) {
				return Server.fail("该信息不存在");
			}
		} else {
			row = new JsonObject();
			row.addProperty("ID", s.newId());
			row.addProperty("sClientID", token);
			row.addProperty("dInsertTime", Server.now());
			row.addProperty("sPublishCategories", "");
			row.addProperty("bIsTopOne", false);
			row.addProperty("bIsDeleted", false);
			s.table(table).add(row);
		}
		for (String key : new String[] { "sTitle", "sDetailCaption", "sAdress", "sPhone" }) {
			row.addProperty(key, Server.str(in, key));
		}
		// Saving lists it again, as "上架" and "再次发布" in my posts do.
		row.addProperty("iStatus", 1);
		row.addProperty("sCity", Server.str(in, "cityName").replace("市", ""));
		row.addProperty("iPointLng", Server.num(in, "pointLng"));
		row.addProperty("iPointLat", Server.num(in, "pointLat"));
		// The pictures sent take the place of the old ones.
		Home.savePictures(s, row, in.has("queryWhere") ? in.getAsJsonObject("queryWhere") : new JsonObject());
		return Server.ok("发布成功", null);
	}
}
