// Part of the server replacement (see Server.java): the home lists, categories, search, publishing learn info, my posts and the centre.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Learn, help and custom items are rows of the tables "learn", "help" and "custom" (itype 2, 3, 4),
 * holding the fields their publishing screen sends. Their pictures are rows of "pictures": sBelongsID
 * (the item's ID), sImgUrl (the served path) and sBase64 (what was sent). A row's iStatus is 1 while
 * listed and 2 once taken down or finished; a learn item whose dSignupEndTime has passed counts as
 * finished too.
 */
class Home {

	static void register(Server s) {
		s.on("/api/MainEdu/LoadEduCategorys", (in, token) -> {
			String pid = Server.str(in, "sCategoryPID");
			double count = Server.str(in, "DataCount").isEmpty() ? Double.MAX_VALUE : Server.num(in, "DataCount");
			JsonArray data = new JsonArray();
			for (JsonElement category : s.data.getAsJsonArray("categories")) {
				if (Server.str(category.getAsJsonObject(), "PID").equals(pid) && data.size() < count) {
					data.add(category);
				}
			}
			return Server.ok("", data);
		});
		s.on("/api/MainEdu/LoadOnlineEdu", (in, token) -> Server.ok("", list(s, "learn", in, token)));
		s.on("/api/MainHelp/LoadOnlineHelp", (in, token) -> Server.ok("", list(s, "help", in, token)));
		s.on("/api/MainCustom/LoadOnlineCustom", (in, token) -> Server.ok("", list(s, "custom", in, token)));
		s.on("/Api/PostMessage/SeleaseEdu", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			JsonObject row;
			if (Server.str(in, "opt").equals("opt")) {
				row = owned(s, "learn", Server.str(in, "ID"), token);
				if (row == null) {
					return Server.fail("该信息不存在");
				}
			} else {
				row = new JsonObject();
				row.addProperty("ID", s.newId());
				row.addProperty("sClientID", token);
				row.addProperty("dInsertTime", Server.now());
				s.table("learn").add(row);
			}
			for (String key : in.keySet()) {
				if (!key.equals("ID") && !key.equals("opt") && !key.equals("queryWhere")) {
					row.add(key, in.get(key));
				}
			}
			row.addProperty("iStatus", 1);
			savePictures(s, row, in.getAsJsonObject("queryWhere"));
			return Server.ok("发布成功", null);
		});
		// Answers the edit screens of all three kinds.
		s.on("/Api/PostMessage/LoadOneRelease", (in, token) -> {
			String table = table(Server.str(in, "itype"));
			JsonObject row = table == null ? null : s.byId(table, Server.str(in, "ID"));
			if (row == null) {
				return Server.fail("该信息不存在");
			}
			JsonObject data = view(s, row);
			// The edit screens show each picture from its data and send it back as it came.
			JsonArray images = new JsonArray();
			for (JsonObject picture : pictures(s, Server.str(row, "ID"))) {
				JsonObject image = new JsonObject();
				image.addProperty("sImgUrl", "data:image/jpeg;base64," + Server.str(picture, "sBase64"));
				images.add(image);
			}
			data.add("ImgUrl", images);
			return Server.ok("", data);
		});
		s.on("/Api/PostMessage/LoadMyRelease", (in, token) -> {
			String table = table(Server.str(in, "itype"));
			if (s.user(token) == null || table == null) {
				return Server.fail("请先登录");
			}
			int statu = (int) Server.num(in, "iStatus");
			List<JsonObject> rows = newest(s.select(table, r -> Server.str(r, "sClientID").equals(token) && status(r) == statu));
			JsonArray data = new JsonArray();
			for (JsonElement e : Server.page(rows, (int) Server.num(in, "pageNumber"), (int) Server.num(in, "pageSize"))) {
				JsonObject row = e.getAsJsonObject();
				String id = Server.str(row, "ID");
				String picture = Server.str(view(s, row), "sThemeImgUrl1");
				JsonObject o = new JsonObject();
				o.addProperty("ID", id);
				o.addProperty("sTitle", Server.str(row, "sTitle"));
				// My posts show the picture by its full address.
				o.addProperty("sImgUrl", picture.isEmpty() ? "" : s.url() + picture);
				o.addProperty("dInsertTime", Server.str(row, "dInsertTime"));
				o.addProperty("iStatus", statu);
				o.addProperty("bIsShelves", !Server.str(row, "iStatus").equals("2"));
				o.addProperty("itype", (int) Server.num(in, "itype"));
				if (table.equals("learn")) {
					// Places: awaiting payment (iState 1), paid (2 to consume, 3 consumed), refunded (4).
					o.addProperty("OrdersNum", places(s, id, 1));
					o.addProperty("iShoppingCartCount", places(s, id, 1));
					o.addProperty("iAmount", places(s, id, 2) + places(s, id, 3));
					o.addProperty("iRefundCount", places(s, id, 4));
				} else {
					o.addProperty("iShoppingCartCount", 0);
					o.addProperty("iAmount", signUps(s, table, id).size());
					o.addProperty("iRefundCount", 0);
				}
				data.add(o);
			}
			return Server.ok("", data);
		});
		s.on("/Api/PostMessage/RemoveOneRelease", (in, token) -> {
			String table = table(Server.str(in, "itype"));
			JsonObject row = table == null ? null : owned(s, table, Server.str(in, "ID"), token);
			if (row == null) {
				return Server.fail("该信息不存在");
			}
			s.table(table).remove(row);
			s.table("pictures").removeAll(pictures(s, Server.str(row, "ID")));
			return Server.ok("删除成功", null);
		});
		s.on("/Api/PostMessage/ReleasedShelves", (in, token) -> {
			String table = table(Server.str(in, "itype"));
			JsonObject row = table == null ? null : owned(s, table, Server.str(in, "ID"), token);
			if (row == null) {
				return Server.fail("该信息不存在");
			}
			row.addProperty("iStatus", Server.str(row, "iStatus").equals("2") ? 1 : 2);
			return Server.ok("操作成功", null);
		});
		s.on("/Api/PersonalCenter/LoadMyStatistics", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			Predicate<JsonObject> mine = r -> Server.str(r, "sClientID").equals(token);
			JsonObject data = new JsonObject();
			data.addProperty("MyOrderCount", s.select("orders", r -> mine.test(r) && !Server.str(r, "bIsDeleted").equals("true")).size());
			data.addProperty("OrderTakingCount", s.select("helpSignUps", mine).size());
			data.addProperty("ReleaseCount", s.select("learn", mine).size() + s.select("help", mine).size() + s.select("custom", mine).size());
			data.addProperty("CollectionCount", s.select("collections", mine).size());
			// Orders on my learn items that are paid and wait to be consumed.
			data.addProperty("iOrderCount", s.select("orders", r -> Server.num(r, "iState") == 2
					&& s.find("learn", l -> mine.test(l) && Server.str(l, "ID").equals(Server.str(r, "sEduID"))) != null).size());
			return Server.ok("", data);
		});
		// All messages to the user not read yet (the messages table of Friends.java).
		s.on("/Api/BuddyOperation/LoadUnReadCount", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			return Server.ok("", new JsonPrimitive(s.select("messages", m -> Server.str(m, "sReceviedClientID").equals(token)
					&& !Server.str(m, "bIsRead").equals("true") && !Server.str(m, "bReceiverRemoved").equals("true")).size()));
		});
		s.on("/Api/PersonalCenter/LoadAboutUsList", (in, token) -> Server.ok("", s.data.get("aboutUs")));
	}

	/** The listed items of a table for the city, category and key words, newest or nearest first, one page. */
	private static JsonArray list(Server s, String table, JsonObject in, String token) {
		String city = Server.str(in, "sCurCity").replace("市", "");
		String category = Server.str(in, "sCategoryID");
		List<String> words = new ArrayList<String>();
		for (String word : Server.str(in, "sKeyWords").split(",")) {
			if (!word.trim().isEmpty()) {
				words.add(word.trim());
			}
		}
		boolean located = !Server.str(in, "iCurLat").isEmpty();
		double lat = located ? Server.num(in, "iCurLat") : 0, lng = located ? Server.num(in, "iCurLng") : 0;
		List<JsonObject> rows = newest(s.select(table, r -> status(r) == 1
				&& (city.isEmpty() || city(r).equals(city))
				&& (category.isEmpty() || inCategory(s, r, category))
				&& (words.isEmpty() || words.stream().anyMatch(w -> (Server.str(r, "sTitle") + Server.str(r, "sDetailCaption")
						+ Server.str(r, "sCategoriesName")).contains(w)))));
		if (located && Server.str(in, "iOrderType").equals("1")) {
			rows.sort(Comparator.comparingDouble(r -> distance(lat, lng, r)));
		}
		JsonArray data = new JsonArray();
		for (JsonElement e : Server.page(rows, (int) Server.num(in, "pageIndex"), (int) Server.num(in, "pageSize"))) {
			JsonObject row = e.getAsJsonObject();
			String id = Server.str(row, "ID");
			JsonObject o = view(s, row);
			JsonObject owner = s.user(Server.str(row, "sClientID"));
			o.addProperty("sClientName", owner == null ? "" : Server.str(owner, "sNickName"));
			o.addProperty("sClientHeadImg", owner == null ? "" : Server.str(owner, "sHeadImg"));
			o.addProperty("sLoginName", owner == null ? "" : Server.str(owner, "sLoginName"));
			o.addProperty("iCommentCount", s.select("comments", c -> Server.str(c, "sPublishID").equals(id)).size());
			o.addProperty("iDistance", located ? String.valueOf(Math.round(distance(lat, lng, row))) : "");
			o.addProperty("maxcount", rows.size());
			if (table.equals("learn")) {
				o.addProperty("iAmount", places(s, id, 2) + places(s, id, 3));
				o.addProperty("bIsBought", token != null && s.find("orders", r -> Server.str(r, "sEduID").equals(id)
						&& Server.str(r, "sClientID").equals(token) && (Server.num(r, "iState") == 2 || Server.num(r, "iState") == 3)) != null);
			} else {
				// The help and custom forms send no categories.
				o.addProperty("sPublishCategories", Server.str(row, "sPublishCategories"));
				List<JsonObject> signUps = signUps(s, table, id);
				o.addProperty("iJoinPerson", signUps.size());
				o.addProperty("bHasHandler", String.valueOf(token != null && signUps.stream().anyMatch(r -> Server.str(r, "sClientID").equals(token))));
			}
			data.add(o);
		}
		return data;
	}

	/** An item under the names its readers use (learn rows keep what ZaiXian sends, help and custom rows sCity and iPoint*). */
	private static JsonObject view(Server s, JsonObject row) {
		JsonObject o = row.deepCopy();
		o.addProperty("sCity", city(row));
		o.addProperty("iPointLng", point(row, "Lng"));
		o.addProperty("iPointLat", point(row, "Lat"));
		o.addProperty("dPrice", Server.num(row, "dPrice"));
		o.addProperty("bIsRefund", Items.bool(row, "bIsRefund"));
		o.addProperty("dSignupStartTime", Server.str(row, "dInsertTime"));
		List<JsonObject> pictures = pictures(s, Server.str(row, "ID"));
		o.addProperty("sThemeImgUrl1", pictures.isEmpty() ? "" : Server.str(pictures.get(0), "sImgUrl"));
		return o;
	}

	private static String city(JsonObject row) {
		return Server.str(row, row.has("sCity") ? "sCity" : "cityName").replace("市", "");
	}

	private static double point(JsonObject row, String axis) {
		return Server.num(row, row.has("iPoint" + axis) ? "iPoint" + axis : "point" + axis);
	}

	private static String table(String itype) {
		return itype.equals("2") ? "learn" : itype.equals("3") ? "help" : itype.equals("4") ? "custom" : null;
	}

	/** 1 while listed, 2 once taken down or finished (for learn items also once sign-up has ended). */
	static int status(JsonObject row) {
		String end = Server.str(row, "dSignupEndTime");
		return Server.str(row, "iStatus").equals("2") || (!end.isEmpty() && end.compareTo(Server.now()) < 0) ? 2 : 1;
	}

	private static JsonObject owned(Server s, String table, String id, String token) {
		JsonObject row = s.byId(table, id);
		return row != null && token != null && Server.str(row, "sClientID").equals(token) ? row : null;
	}

	private static List<JsonObject> newest(List<JsonObject> rows) {
		rows.sort(Comparator.comparing((JsonObject r) -> Server.str(r, "dInsertTime"))
				.thenComparingLong(r -> Long.parseLong(Server.str(r, "ID"))).reversed());
		return rows;
	}

	/** A learn item is in a category when one of its categories is that category or one of its children. */
	private static boolean inCategory(Server s, JsonObject row, String categoryId) {
		for (String id : Server.str(row, "sPublishCategories").split(",")) {
			for (JsonElement c : s.data.getAsJsonArray("categories")) {
				JsonObject category = c.getAsJsonObject();
				if (Server.str(category, "ID").equals(id.trim())
						&& (id.trim().equals(categoryId) || Server.str(category, "PID").equals(categoryId))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Metres between a point and an item's point. */
	private static double distance(double lat, double lng, JsonObject row) {
		double lat2 = Math.toRadians(point(row, "Lat")), lat1 = Math.toRadians(lat);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(Math.toRadians(point(row, "Lng") - lng) / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}

	private static List<JsonObject> pictures(Server s, String itemId) {
		return s.select("pictures", p -> Server.str(p, "sBelongsID").equals(itemId));
	}

	/**
	 * Keeps the pictures sent as {"images0": Base64 or data URI, ...} for an item, in place of its old
	 * ones; the first is the item's sThemeImgUrl1.
	 */
	static void savePictures(Server s, JsonObject item, JsonObject images) {
		String itemId = Server.str(item, "ID");
		s.table("pictures").removeAll(pictures(s, itemId));
		for (String key : images.keySet()) {
			String base64 = Server.str(images, key);
			int at = base64.indexOf("base64,");
			if (at >= 0) {
				base64 = base64.substring(at + "base64,".length());
			}
			JsonObject picture = new JsonObject();
			picture.addProperty("ID", s.newId());
			picture.addProperty("sBelongsID", itemId);
			picture.addProperty("sImgUrl", s.savePicture(base64));
			picture.addProperty("sBase64", base64);
			s.table("pictures").add(picture);
		}
		List<JsonObject> pictures = pictures(s, itemId);
		item.addProperty("sThemeImgUrl1", pictures.isEmpty() ? "" : Server.str(pictures.get(0), "sImgUrl"));
	}

	/** Places of a learn item's orders in one state. */
	private static int places(Server s, String eduId, int state) {
		int places = 0;
		for (JsonObject order : s.select("orders", r -> Server.str(r, "sEduID").equals(eduId) && Server.num(r, "iState") == state)) {
			places += (int) Server.num(order, "iAmount");
		}
		return places;
	}

	/** Who signed up for a help or custom item. */
	private static List<JsonObject> signUps(Server s, String table, String id) {
		return table.equals("help") ? s.select("helpSignUps", r -> Server.str(r, "sHelpID").equals(id))
				: s.select("customSignUps", r -> Server.str(r, "sCustomID").equals(id));
	}
}
