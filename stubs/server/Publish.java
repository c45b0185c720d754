// Part of the server replacement (see Server.java): publishing help and buy requests.
package server;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Help requests are rows of "help", buy requests rows of "custom". Their pictures are rows of
 * "pictures": sBelongsID (the item's ID), sImgUrl (the served path) and sBase64 (what was sent).
 */
class Publish {

	static void register(Server s) {
		s.on("/Api/PostMessage/OnlineHelp", (in, token) -> publish(s, "help", in, token));
		s.on("/Api/PostMessage/OnlinePurchasing", (in, token) -> publish(s, "custom", in, token));
		s.on("/Api/PostMessage/LoadOneRelease", (in, token) -> {
			String itype = Server.str(in, "itype");
			String table = itype.equals("3") ? "help" : itype.equals("4") ? "custom" : null;
			JsonObject row = table == null ? null : s.byId(table, Server.str(in, "ID"));
			if (row == null) {
				return Server.fail("该信息不存在");
			}
			JsonObject data = row.deepCopy();
			// The edit screen shows each picture from its data and sends it back as it came.
			JsonArray images = new JsonArray();
			for (JsonObject picture : pictures(s, Server.str(row, "ID"))) {
				JsonObject image = new JsonObject();
				image.addProperty("sImgUrl", "data:image/jpeg;base64," + Server.str(picture, "sBase64"));
				images.add(image);
			}
			data.add("ImgUrl", images);
			return Server.ok("", data);
		});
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
			row.addProperty("iStatus", 1);
			row.addProperty("bIsTopOne", false);
			row.addProperty("bIsDeleted", false);
			s.table(table).add(row);
		}
		for (String key : new String[] { "sTitle", "sDetailCaption", "sAdress", "sPhone" }) {
			row.addProperty(key, Server.str(in, key));
		}
		row.addProperty("sCity", Server.str(in, "cityName").replace("市", ""));
		row.addProperty("iPointLng", Server.num(in, "pointLng"));
		row.addProperty("iPointLat", Server.num(in, "pointLat"));
		// The pictures sent ({"images0": Base64 or data URI, ...}) take the place of the old ones.
		String id = Server.str(row, "ID");
		s.table("pictures").removeAll(pictures(s, id));
		JsonObject images = in.has("queryWhere") ? in.getAsJsonObject("queryWhere") : new JsonObject();
		for (String key : images.keySet()) {
			String base64 = Server.str(images, key);
			int at = base64.indexOf("base64,");
			if (at >= 0) {
				base64 = base64.substring(at + "base64,".length());
			}
			JsonObject picture = new JsonObject();
			picture.addProperty("ID", s.newId());
			picture.addProperty("sBelongsID", id);
			picture.addProperty("sImgUrl", s.savePicture(base64));
			picture.addProperty("sBase64", base64);
			s.table("pictures").add(picture);
		}
		return Server.ok("发布成功", null);
	}

	private static List<JsonObject> pictures(Server s, String itemId) {
		return s.select("pictures", p -> Server.str(p, "sBelongsID").equals(itemId));
	}
}
