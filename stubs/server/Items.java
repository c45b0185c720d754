// Part of the server replacement (see Server.java): learn, help and custom items, sign-ups, comments and collections.
package server;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Items are rows of "learn" (the fields ZaiXian sends), "help" and "custom" (as Publish keeps them);
 * their pictures rows of "pictures" (sBelongsID, sImgUrl). A learn item is bought with a paid or consumed
 * order ("orders"); help and custom items are signed up for in "helpSignUps" (sHelpID) and
 * "customSignUps" (sCustomID). Comments ("comments") and collections ("collections") name their item
 * by sPublishID and their user by sClientID; a reply names its comment by PID.
 */
class Items {

	/** By sPublishType as the detail screens send it: 1 learn, 2 help, 3 custom. */
	private static final String[] TABLES = { "", "learn", "help", "custom" }, TYPES = { "", "Edu", "Help", "Custom" };

	static void register(Server s) {
		s.on("/api/MainEdu/LoadSingleEdu", (in, token) -> {
			JsonObject learn = s.byId("learn", Server.str(in, "ID"));
			if (learn == null) {
				return Server.fail("该课程不存在");
			}
			String id = Server.str(learn, "ID");
			JsonObject data = item(s, learn, token);
			data.addProperty("sCity", Server.str(learn, "cityName"));
			data.addProperty("dSignupStartTime", Server.str(learn, "dInsertTime"));
			data.addProperty("dPrice", Server.num(learn, "dPrice"));
			data.addProperty("bIsRefund", bool(learn, "bIsRefund"));
			data.addProperty("iPointLng", Server.str(learn, "pointLng"));
			data.addProperty("iPointLat", Server.str(learn, "pointLat"));
			// sign-ups: the amounts of the paid orders
			int signedUp = 0;
			boolean bought = false;
			for (JsonObject order : s.select("orders", o -> Server.str(o, "sEduID").equals(id) && paid(o))) {
				signedUp += (int) Server.num(order, "iAmount");
				bought |= Server.str(order, "sClientID").equals(token);
			}
			data.addProperty("iAmount", String.valueOf(signedUp));
			data.addProperty("iCommentCount", String.valueOf(comments(s, id).size()));
			if (token != null) {
				data.addProperty("bIsBought", bought);
			}
			return Server.ok("", data);
		});
		s.on("/api/MainHelp/LoadSingleHelp", (in, token) -> single(s, "help", in, token));
		s.on("/api/MainCustom/LoadSingleCustom", (in, token) -> single(s, "custom", in, token));
		s.on("/api/Pictures/LoadPictures", (in, token) -> {
			JsonArray data = new JsonArray();
			for (JsonObject picture : pictures(s, Server.str(in, "sBelongsID"))) {
				JsonObject o = new JsonObject();
				o.add("ID", picture.get("ID"));
				o.add("sImgUrl", picture.get("sImgUrl"));
				data.add(o);
			}
			return Server.ok("", data);
		});
		// Who bought a learn item, an order a row; who signed up for a help item.
		s.on("/api/MainEdu/SignUpDetail", (in, token) -> {
			JsonArray data = new JsonArray();
			for (JsonObject order : s.select("orders", o -> Server.str(o, "sEduID").equals(Server.str(in, "ID")) && paid(o))) {
				data.add(person(s, order, "dPayTime"));
			}
			return Server.ok("", data);
		});
		s.on("/api/MainHelp/ShowHelpDetail", (in, token) -> {
			JsonArray data = new JsonArray();
			for (JsonObject signUp : signUps(s, "help", Server.str(in, "ID"))) {
				data.add(person(s, signUp, "dInsertTime"));
			}
			return Server.ok("", data);
		});
		s.on("/api/MainHelp/AddToClientHelp", (in, token) -> signUp(s, "help", in, token));
		s.on("/api/MainCustom/AddToClientCustom", (in, token) -> signUp(s, "custom", in, token));
		// The comments of an item, newest first, each with its replies.
		s.on("/api/Commentary/LoadCommentary", (in, token) -> {
			JsonArray data = new JsonArray();
			for (JsonObject comment : newest(comments(s, Server.str(in, "ID")))) {
				JsonObject o = comment(s, comment);
				JsonArray replies = new JsonArray();
				for (JsonObject reply : s.select("comments", c -> Server.str(c, "PID").equals(Server.str(comment, "ID")))) {
					replies.add(comment(s, reply));
				}
				o.add("ListChilds", replies);
				data.add(o);
			}
			return Server.ok("", data);
		});
		s.on("/api/Commentary/AddCommentary", (in, token) -> {
			JsonObject item = published(s, in);
			String content = Server.str(in, "sContent").trim();
			boolean isComment = Server.str(in, "bIsComment").equals("true");
			JsonObject parent = isComment ? null : s.byId("comments", Server.str(in, "PID"));
			if (s.user(token) == null || item == null) {
				return Server.fail(s.user(token) == null ? "请先登录" : "该信息不存在");
			} else if (content.isEmpty()) {
				return Server.fail("评论内容不能为空");
			} else if (!isComment && (parent == null || !Server.str(parent, "sPublishID").equals(Server.str(item, "ID")))) {
				return Server.fail("该评论不存在");
			} else if (Server.str(in, "sPublishType").equals("1") && !Server.str(item, "sClientID").equals(token)
					&& s.find("orders", o -> Server.str(o, "sEduID").equals(Server.str(item, "ID")) && Server.str(o, "sClientID").equals(token)
							&& paid(o)) == null) {
				return Server.fail("亲，购买后才能评论哦");
			}
			JsonObject comment = row(s, item, in, token);
			comment.addProperty("PID", parent == null ? "" : Server.str(parent, "ID"));
			comment.addProperty("sContent", content);
			s.table("comments").add(comment);
			return Server.ok("评论成功", null);
		});
		// Collects an item, or lets it go when the user has collected it.
		s.on("/api/Collect/AddUpdateCollect", (in, token) -> {
			JsonObject item = published(s, in);
			if (s.user(token) == null || item == null) {
				return Server.fail(s.user(token) == null ? "请先登录" : "该信息不存在");
			}
			JsonObject collection = collection(s, Server.str(item, "ID"), token);
			if (collection != null) {
				s.table("collections").remove(collection);
				return Server.ok("已取消收藏", null);
			}
			s.table("collections").add(row(s, item, in, token));
			return Server.ok("收藏成功", null);
		});
		s.on("/Api/PersonalCenter/LoadMyComments", (in, token) -> commentPage(s, in, token, c -> Server.str(c, "sClientID").equals(token)));
		// Others' comments on the user's items and replies to the user's comments.
		s.on("/Api/PersonalCenter/LoadMyRelatedComments", (in, token) -> commentPage(s, in, token, c -> !Server.str(c, "sClientID").equals(token)
				&& (Server.str(c, "sPublishClientID").equals(token) || s.find("comments", p -> Server.str(p, "ID").equals(Server.str(c, "PID"))
						&& Server.str(p, "sClientID").equals(token)) != null)));
	}

	/** A flag as the publishing screens send it ("1"/"0") or as JSON true/false. */
	static boolean bool(JsonObject o, String key) {
		String value = Server.str(o, key);
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	/** An order that bought its places: paid, or paid and consumed. */
	static boolean paid(JsonObject order) {
		return Server.num(order, "iState") >= Money.PAID && Server.num(order, "iState") <= 3;
	}

	/** What the detail screens read of any item: its owner, collections and the viewer's collection. */
	private static JsonObject item(Server s, JsonObject row, String token) {
		String id = Server.str(row, "ID");
		JsonObject owner = s.user(Server.str(row, "sClientID"));
		JsonObject data = row.deepCopy();
		data.addProperty("sClientHeadImg", owner == null ? "" : Server.str(owner, "sHeadImg"));
		data.addProperty("sLoginName", owner == null ? "" : Server.str(owner, "sLoginName"));
		data.addProperty("sClientName", owner == null ? "" : Server.str(owner, "sNickName"));
		data.addProperty("iCollection", s.select("collections", c -> Server.str(c, "sPublishID").equals(id)).size());
		data.addProperty("bIsCollect", token != null && collection(s, id, token) != null);
		return data;
	}

	/**
	 * A help or custom item (its row holds sCity, iPointLng, iPointLat, iStatus, bIsTopOne and
	 * bIsDeleted as Publish keeps them); bHasHandler tells whether the viewer has signed up.
	 */
	private static JsonObject single(Server s, String table, JsonObject in, String token) {
		JsonObject row = s.byId(table, Server.str(in, "ID"));
		if (row == null) {
			return Server.fail("该信息不存在");
		}
		String id = Server.str(row, "ID");
		List<JsonObject> signUps = signUps(s, table, id);
		JsonObject data = item(s, row, token);
		data.addProperty("iJoinPerson", signUps.size());
		data.addProperty("iBadgesPerson", signUps.stream().filter(u -> bool(u, "bIsBadges")).count());
		data.addProperty("iCommentCount", comments(s, id).size());
		data.addProperty("bHasHandler", signUps.stream().anyMatch(u -> Server.str(u, "sClientID").equals(token)));
		return Server.ok("", data);
	}

	private static List<JsonObject> signUps(Server s, String table, String id) {
		return table.equals("help") ? s.select("helpSignUps", u -> Server.str(u, "sHelpID").equals(id))
				: s.select("customSignUps", u -> Server.str(u, "sCustomID").equals(id));
	}

	/** The user signs up for someone else's help or custom item, once. */
	private static JsonObject signUp(Server s, String table, JsonObject in, String token) {
		JsonObject item = s.byId(table, Server.str(in, "sPublishID"));
		if (s.user(token) == null || item == null) {
			return Server.fail(s.user(token) == null ? "请先登录" : "该信息不存在");
		} else if (Server.str(item, "sClientID").equals(token)) {
			return Server.fail("不能报名自己的发布");
		} else if (signUps(s, table, Server.str(item, "ID")).stream().anyMatch(u -> Server.str(u, "sClientID").equals(token))) {
			return Server.fail("您已经报过名了");
		}
		JsonObject signUp = new JsonObject();
		signUp.addProperty("ID", s.newId());
		signUp.addProperty(table.equals("help") ? "sHelpID" : "sCustomID", Server.str(item, "ID"));
		signUp.addProperty("sClientID", token);
		signUp.addProperty("dInsertTime", Server.now());
		s.table(table.equals("help") ? "helpSignUps" : "customSignUps").add(signUp);
		return Server.ok("报名成功", null);
	}

	/** A sign-up row: the user of an order or sign-up, and its time under the name the screen reads. */
	private static JsonObject person(Server s, JsonObject row, String time) {
		JsonObject user = s.user(Server.str(row, "sClientID"));
		JsonObject o = new JsonObject();
		o.addProperty("ID", Server.str(row, "sClientID"));
		o.addProperty("sHeadImg", Server.str(user, "sHeadImg"));
		o.addProperty("sName", Server.str(user, "sNickName"));
		o.addProperty("iBadgesCount", (int) Server.num(user, "iBadgesCount"));
		o.addProperty(time, Server.str(row, time));
		return o;
	}

	static List<JsonObject> pictures(Server s, String id) {
		return s.select("pictures", p -> Server.str(p, "sBelongsID").equals(id));
	}

	/** The comments (not the replies) on an item. */
	private static List<JsonObject> comments(Server s, String id) {
		return s.select("comments", c -> Server.str(c, "sPublishID").equals(id) && Server.str(c, "PID").isEmpty());
	}

	private static JsonObject comment(Server s, JsonObject comment) {
		JsonObject author = s.user(Server.str(comment, "sClientID"));
		JsonObject o = new JsonObject();
		for (String key : new String[] { "ID", "PID", "sContent", "dInsertTime", "sClientID" }) {
			o.add(key, comment.get(key));
		}
		o.addProperty("sName", Server.str(author, "sNickName"));
		o.addProperty("sHeadImg", Server.str(author, "sHeadImg"));
		return o;
	}

	static List<JsonObject> newest(List<JsonObject> rows) {
		rows.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(Server.str(r, "ID"))).reversed());
		return rows;
	}

	/** The item that sPublishID and sPublishType name. */
	static JsonObject published(Server s, JsonObject in) {
		String type = Server.str(in, "sPublishType");
		return type.matches("[123]") ? s.byId(TABLES[Integer.parseInt(type)], Server.str(in, "sPublishID")) : null;
	}

	private static JsonObject collection(Server s, String id, String token) {
		return s.find("collections", c -> Server.str(c, "sPublishID").equals(id) && Server.str(c, "sClientID").equals(token));
	}

	/** A comment or collection of the user on an item. */
	private static JsonObject row(Server s, JsonObject item, JsonObject in, String token) {
		JsonObject row = new JsonObject();
		row.addProperty("ID", s.newId());
		row.addProperty("sPublishID", Server.str(item, "ID"));
		row.addProperty("sPublishType", Server.str(in, "sPublishType"));
		row.addProperty("sPublishClientID", Server.str(item, "sClientID"));
		row.addProperty("sClientID", token);
		row.addProperty("dInsertTime", Server.now());
		return row;
	}

	/** A page of comments, newest first, with their item's title and first picture and their author. */
	private static JsonObject commentPage(Server s, JsonObject in, String token, Predicate<JsonObject> match) {
		if (s.user(token) == null) {
			return Server.fail("请先登录");
		}
		List<JsonObject> rows = newest(s.select("comments", c -> match.test(c) && published(s, c) != null));
		JsonArray data = new JsonArray();
		for (JsonElement e : Server.page(rows, (int) Server.num(in, "pageIndex"), (int) Server.num(in, "pageSize"))) {
			JsonObject comment = e.getAsJsonObject();
			JsonObject item = published(s, comment);
			JsonObject author = s.user(Server.str(comment, "sClientID"));
			List<JsonObject> pictures = pictures(s, Server.str(item, "ID"));
			JsonObject o = new JsonObject();
			for (String key : new String[] { "sPublishID", "sPublishClientID", "dInsertTime", "sContent", "sClientID" }) {
				o.add(key, comment.get(key));
			}
			o.addProperty("sPublishType", TYPES[Integer.parseInt(Server.str(comment, "sPublishType"))]);
			o.addProperty("sTitle", Server.str(item, "sTitle"));
			o.addProperty("sImgUrl", pictures.isEmpty() ? "" : Server.str(pictures.get(0), "sImgUrl"));
			o.addProperty("UserInfo", Server.str(author, "sHeadImg") + "|" + Server.str(author, "sNickName"));
			data.add(o);
		}
		return Server.ok("", data);
	}
}
