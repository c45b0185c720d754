// Part of the server replacement (see Server.java): friends, friend requests, chat messages, badges and contacts.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Registers the social endpoints on the shared Server, each keyed by the caller's token, which the
 * code compares with user IDs as the caller's own ID. Rows are JSON objects in named tables. A
 * friendship is two "friends" rows, one per direction; both are written when a request is accepted
 * and removed together. Friend requests carry iState 1 until accepted, then 2. Messages are never
 * deleted: reading them sets bIsRead, and removing a conversation sets bSenderRemoved or
 * bReceiverRemoved for the caller's side, which both message lists then skip. Boolean answers are
 * the strings "true" and "false". copy fills absent members with "", so its rows carry every
 * listed key.
 */
class Friends {

	static void register(Server s) {
		// Data "true": the user can be asked to be a friend; "false": already a friend, or oneself.
		Server.Endpoint check = (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			String id = Server.str(in, "ID");
			return Server.ok("", text(!id.equals(token) && !isFriend(s, token, id)));
		};
		s.on("/Api/BuddyOperation/CheckIsFriend", check);
		s.on("/Api/BuddyOperation/NotCheckIsFriend", check);
		s.on("/Api/BuddyOperation/LoadPersonalInformation", (in, token) -> {
			JsonObject user = s.byId("users", Server.str(in, "ID"));
			if (user == null) {
				return Server.fail("用户不存在");
			}
			JsonObject data = copy(user, "ID", "sNickName", "iSex", "sHeadImg", "sCity", "sBackGroundPic");
			data.addProperty("age", Account.age(Server.str(user, "dBirthday")));
			data.addProperty("iBadgesCount", (int) Server.num(user, "iBadgesCount"));
			String album = Server.str(user, "AlbumList");
			data.add("AlbumList", album.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(album));
			return Server.ok("", data);
		});
		s.on("/Api/BuddyOperation/AddFriends", (in, token) -> {
			String id = Server.str(in, "ID");
			if (s.user(token) == null || s.byId("users", id) == null || id.equals(token)) {
				return Server.fail("无法添加该用户");
			}
			if (isFriend(s, token, id)) {
				return Server.fail("您们已经是好友了");
			}
			if (s.find("friendRequests", r -> pair(r, "sClientID", token, "sFriendID", id) && num(r, "iState") != 2) == null) {
				JsonObject request = new JsonObject();
				request.addProperty("ID", s.newId());
				request.addProperty("sClientID", token);
				request.addProperty("sFriendID", id);
				request.addProperty("iState", 1);
				request.addProperty("dInsertTime", Server.now());
				s.table("friendRequests").add(request);
			}
			return Server.ok("好友请求已发出", text(true));
		});
		s.on("/Api/BuddyOperation/AchieveFriendRquest", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			return Server.ok("", new JsonPrimitive(s.select("friendRequests",
					r -> Server.str(r, "sFriendID").equals(token) && num(r, "iState") != 2).size()));
		});
		s.on("/Api/BuddyOperation/AchieveFriendRequestList", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject request : s.select("friendRequests", r -> Server.str(r, "sFriendID").equals(token))) {
				JsonObject row = copy(s.byId("users", Server.str(request, "sClientID")), "ID", "sName", "sNickName", "sHeadImg");
				row.addProperty("iState", num(request, "iState"));
				row.addProperty("CFAID", Server.str(request, "ID"));
				rows.add(row);
			}
			return Server.ok("", rows);
		});
		s.on("/Api/BuddyOperation/InsertFriend", (in, token) -> {
			String friendID = Server.str(in, "friendID");
			JsonObject request = s.find("friendRequests", r -> Server.str(r, "ID").equals(Server.str(in, "ID"))
					&& pair(r, "sClientID", friendID, "sFriendID", token));
			if (request == null) {
				return Server.fail("好友请求不存在");
			}
			boolean added = !isFriend(s, token, friendID);
			if (added) {
				s.table("friends").add(friendship(token, friendID));
				s.table("friends").add(friendship(friendID, token));
			}
			request.addProperty("iState", 2);
			return Server.ok("", text(added));
		});
		s.on("/Api/BuddyOperation/LoadFriendList", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject friendship : s.select("friends", f -> Server.str(f, "sClientID").equals(token))) {
				JsonObject friend = s.byId("users", Server.str(friendship, "sFriendID"));
				if (Server.str(friend, "sNickName").contains(Server.str(in, "searchKey"))) {
					rows.add(copy(friend, "ID", "sNickName", "sHeadImg"));
				}
			}
			return Server.ok("", rows);
		});
		s.on("/Api/BuddyOperation/RemoveFriend", (in, token) -> {
			String id = Server.str(in, "ID");
			if (!isFriend(s, token, id)) {
				return Server.fail("不是好友");
			}
			s.table("friends").removeIf(f -> pair(f, "sClientID", token, "sFriendID", id) || pair(f, "sClientID", id, "sFriendID", token));
			return Server.ok("", text(true));
		});
		// The users among the phone's contacts; "" when there are none.
		s.on("/Api/BuddyOperation/LoadFriendLists", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			List<String> phones = Arrays.asList(Server.str(in, "telPhones").split(","));
			List<JsonObject> users = s.select("users", u -> phones.contains(Server.str(u, "sPhone")) && !Server.str(u, "ID").equals(token));
			JsonArray rows = new JsonArray();
			for (JsonElement user : Server.page(users, (int) Server.num(in, "pageIndex"), (int) Server.num(in, "pageSize"))) {
				rows.add(copy(user.getAsJsonObject(), "ID", "sNickName", "sHeadImg", "sPhone"));
			}
			return Server.ok("", rows.size() == 0 ? new JsonPrimitive("") : rows);
		});
		// The invitation SMS: kept as a row a number that the server sends out.
		s.on("/Api/BuddyOperation/SendMessageToPhone", (in, token) -> {
			String phones = Server.str(in, "PhoneNums").trim();
			if (s.user(token) == null || phones.isEmpty()) {
				return Server.fail("邀请失败");
			}
			for (String phone : phones.split(",")) {
				JsonObject invitation = new JsonObject();
				invitation.addProperty("ID", s.newId());
				invitation.addProperty("sClientID", token);
				invitation.addProperty("sPhone", phone.trim());
				invitation.addProperty("iType", Server.str(in, "iType"));
				invitation.addProperty("dInsertTime", Server.now());
				s.table("invitations").add(invitation);
			}
			return Server.ok("", text(true));
		});
		s.on("/Api/BuddyOperation/SeedMessage", (in, token) -> {
			String content = Server.str(in, "content");
			if (s.user(token) == null || s.byId("users", Server.str(in, "ID")) == null || content.isEmpty()) {
				return Server.fail("发送失败");
			}
			JsonObject message = new JsonObject();
			message.addProperty("ID", s.newId());
			message.addProperty("sSenderClientID", token);
			message.addProperty("sReceviedClientID", Server.str(in, "ID"));
			message.addProperty("sSendMessage", content);
			message.addProperty("dInsertTime", Server.now());
			s.table("messages").add(message);
			return Server.ok("", text(true));
		});
		// The friend's messages that the user has not received yet; the app keeps the history itself.
		s.on("/Api/BuddyOperation/LoadGMessageContent", (in, token) -> {
			JsonObject friend = s.byId("users", Server.str(in, "ID"));
			if (s.user(token) == null || friend == null) {
				return Server.fail("用户不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject message : s.select("messages", m -> pair(m, "sSenderClientID", Server.str(friend, "ID"), "sReceviedClientID", token)
					&& !flag(m, "bIsRead") && !flag(m, "bReceiverRemoved"))) {
				message.addProperty("bIsRead", true);
				JsonObject row = copy(message, "ID", "sSenderClientID", "sReceviedClientID", "sSendMessage", "dInsertTime");
				row.addProperty("sOwnUserID", token);
				row.addProperty("userInfo", Server.str(friend, "sHeadImg") + "|" + Server.str(friend, "sNickName"));
				row.addProperty("MessageType", "1");
				rows.add(row);
			}
			return Server.ok("", rows);
		});
		// One row a conversation with messages the user has not received yet, the newest first: its last
		// message as "text|time" and the unread count. The app keeps the read conversations itself.
		s.on("/Api/BuddyOperation/LoadMessageLists", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			Map<String, JsonObject> boxes = new LinkedHashMap<String, JsonObject>();
			for (JsonObject message : s.table("messages")) {
				boolean sent = Server.str(message, "sSenderClientID").equals(token);
				if (sent ? flag(message, "bSenderRemoved")
						: !Server.str(message, "sReceviedClientID").equals(token) || flag(message, "bReceiverRemoved")) {
					continue;
				}
				String other = Server.str(message, sent ? "sReceviedClientID" : "sSenderClientID");
				JsonObject box = boxes.remove(other);
				if (box == null) {
					box = copy(s.byId("users", other), "ID", "sNickName", "sHeadImg");
					box.addProperty("iReadCount", 0);
				}
				box.addProperty("message", Server.str(message, "sSendMessage") + "|" + Server.str(message, "dInsertTime").substring(5, 16));
				if (!sent && !flag(message, "bIsRead")) {
					box.addProperty("iReadCount", num(box, "iReadCount") + 1);
				}
				boxes.put(other, box);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>(boxes.values());
			rows.removeIf(box -> num(box, "iReadCount") == 0);
			Collections.reverse(rows);
			return Server.ok("", Server.page(rows, (int) Server.num(in, "pageIndex"), (int) Server.num(in, "pageSize")));
		});
		s.on("/Api/BuddyOperation/RemoveMessageBox", (in, token) -> {
			String id = Server.str(in, "ID");
			List<JsonObject> messages = s.select("messages", m -> pair(m, "sSenderClientID", token, "sReceviedClientID", id)
					|| pair(m, "sSenderClientID", id, "sReceviedClientID", token));
			if (s.user(token) == null || messages.isEmpty()) {
				return Server.fail("没有这个消息盒子");
			}
			for (JsonObject message : messages) {
				message.addProperty(Server.str(message, "sSenderClientID").equals(token) ? "bSenderRemoved" : "bReceiverRemoved", true);
			}
			return Server.ok("", text(true));
		});
		// The helpers who signed up for one of the user's help items.
		s.on("/Api/PersonalCenter/LoadHelpUser", (in, token) -> {
			String helpID = Server.str(in, "ID");
			JsonObject help = s.byId("help", helpID);
			if (help == null || !Server.str(help, "sClientID").equals(token)) {
				return Server.fail("没有这条求助");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject signUp : s.select("helpSignUps", u -> Server.str(u, "sHelpID").equals(helpID))) {
				JsonObject row = copy(s.byId("users", Server.str(signUp, "sClientID")), "sHeadImg", "sNickName");
				if (!Server.str(row, "sHeadImg").isEmpty()) {
					// HandsetPersonAdapter shows sHeadImg as it is, so this list gives whole addresses.
					row.addProperty("sHeadImg", s.url() + Server.str(row, "sHeadImg"));
				}
				row.add("ID", signUp.get("ID"));
				row.add("sClientID", signUp.get("sClientID"));
				row.add("dInsertTime", signUp.get("dInsertTime"));
				row.addProperty("bIsBadges", flag(signUp, "bIsBadges"));
				rows.add(row);
			}
			return Server.ok("", rows);
		});
		// A badge for a helper of the user's help item: once a sign-up, counted on the helper.
		s.on("/Api/PersonalCenter/ModifyHelpBadges", (in, token) -> {
			JsonObject signUp = s.byId("helpSignUps", Server.str(in, "ID"));
			JsonObject help = signUp == null ? null : s.byId("help", Server.str(signUp, "sHelpID"));
			if (help == null || !Server.str(help, "sClientID").equals(token) || flag(signUp, "bIsBadges")
					|| !Server.str(signUp, "sClientID").equals(Server.str(in, "sClientID"))) {
				return Server.fail("赠送失败");
			}
			signUp.addProperty("bIsBadges", true);
			JsonObject helper = s.byId("users", Server.str(signUp, "sClientID"));
			helper.addProperty("iBadgesCount", (int) Server.num(helper, "iBadgesCount") + 1);
			return Server.ok("赠送成功", null);
		});
	}

	static boolean isFriend(Server s, String a, String b) {
		return s.find("friends", f -> pair(f, "sClientID", a, "sFriendID", b)) != null;
	}

	private static JsonObject friendship(String a, String b) {
		JsonObject friendship = new JsonObject();
		friendship.addProperty("sClientID", a);
		friendship.addProperty("sFriendID", b);
		friendship.addProperty("dInsertTime", Server.now());
		return friendship;
	}

	private static boolean pair(JsonObject row, String keyA, String a, String keyB, String b) {
		return Server.str(row, keyA).equals(a) && Server.str(row, keyB).equals(b);
	}

	private static boolean flag(JsonObject row, String key) {
		return Server.str(row, key).equals("true");
	}

	private static int num(JsonObject row, String key) {
		return (int) Server.num(row, key);
	}

	private static JsonPrimitive text(boolean value) {
		return new JsonPrimitive(String.valueOf(value));
	}

	/** The named members of a row ("" for those it lacks). */
	private static JsonObject copy(JsonObject row, String... keys) {
		JsonObject copy = new JsonObject();
		for (String key : keys) {
			copy.addProperty(key, Server.str(row, key));
		}
		return copy;
	}
}
