// Part of the server replacement (see Server.java): my orders, refunds, collections and received orders.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The user's orders (rows of "orders", as Money makes them) by state; a refund gives a paid order's
 * total back to the balance; a deleted order keeps its row, marked bIsDeleted, for its seller. The
 * user's collections ("collections", as Items keeps them) and the help items the user signed up for
 * ("helpSignUps").
 */
class Orders {

	private static final int REFUNDED = 4;

	static void register(Server s) {
		s.on("/api/Order/ListOrders", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			List<JsonObject> rows = Items.newest(s.select("orders", o -> Server.str(o, "sClientID").equals(token) && !Items.bool(o, "bIsDeleted")
					&& Server.num(o, "iState") == Server.num(in, "iState")));
			return Server.ok("", Server.page(rows, (int) Server.num(in, "pageIndex"), (int) Server.num(in, "pageSize")));
		});
		s.on("/api/Order/OrderRefund", (in, token) -> {
			JsonObject user = s.user(token);
			JsonObject order = s.byId("orders", Server.str(in, "sOrderID"));
			if (user == null || order == null || !Server.str(order, "sClientID").equals(token) || Server.num(order, "iState") != Money.PAID) {
				return Server.fail(user == null ? "请先登录" : "订单不存在或不是待消费状态");
			} else if (!Items.bool(order, "bIsRefund")) {
				return Server.fail("亲，该订单不支持退款");
			} else if (!Account.md5(Server.str(in, "sPayPassword")).equals(Server.str(user, "sPayPassWord"))) {
				return Server.fail("支付密码错误");
			} else if (Server.str(in, "sReason").trim().isEmpty()) {
				return Server.fail("请输入退款原因");
			}
			user.addProperty("dPrice", Money.cents(Server.num(user, "dPrice") + Server.num(order, "dTotalPrice")));
			order.addProperty("iState", REFUNDED);
			order.addProperty("sDescribe", Server.str(in, "sReason"));
			return Server.ok("退款成功", null);
		});
		// IDList: the order IDs, comma-joined
		s.on("/api/Order/RemoveOrders", (in, token) -> {
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (String id : Server.str(in, "IDList").split(",")) {
				JsonObject order = s.byId("orders", id);
				if (order == null || token == null || !Server.str(order, "sClientID").equals(token) || Items.bool(order, "bIsDeleted")) {
					return Server.fail("订单不存在");
				}
				orders.add(order);
			}
			for (JsonObject order : orders) {
				order.addProperty("bIsDeleted", true);
			}
			return Server.ok("删除成功", null);
		});
		// itype 2 learn, 3 help, 4 custom: sPublishType 1, 2, 3 as the detail screens collect them
		s.on("/Api/Collect/LoadMyCollect", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			String type = String.valueOf((int) Server.num(in, "itype") - 1);
			List<JsonObject> rows = Items.newest(s.select("collections", c -> Server.str(c, "sClientID").equals(token)
					&& Server.str(c, "sPublishType").equals(type) && Items.published(s, c) != null));
			JsonArray data = new JsonArray();
			for (JsonElement e : Server.page(rows, (int) Server.num(in, "pageNumber"), (int) Server.num(in, "pageSize"))) {
				JsonObject collection = e.getAsJsonObject();
				JsonObject item = Items.published(s, collection);
				List<JsonObject> pictures = Items.pictures(s, Server.str(item, "ID"));
				JsonObject o = new JsonObject();
				for (String key : new String[] { "ID", "sPublishID", "sPublishType", "dInsertTime" }) {
					o.add(key, collection.get(key));
				}
				o.addProperty("ReID", Server.str(item, "ID"));
				o.addProperty("sTitle", Server.str(item, "sTitle"));
				// MyCollectionAdapter shows sImgUrl as it is, so this list gives whole addresses.
				o.addProperty("sImgUrl", pictures.isEmpty() ? "" : s.url() + Server.str(pictures.get(0), "sImgUrl"));
				data.add(o);
			}
			return Server.ok("", data);
		});
		s.on("/Api/Collect/MyCollectDelete", (in, token) -> {
			JsonObject collection = s.byId("collections", Server.str(in, "ID"));
			if (collection == null || token == null || !Server.str(collection, "sClientID").equals(token)) {
				return Server.fail("该收藏不存在");
			}
			s.table("collections").remove(collection);
			return Server.ok("删除成功", null);
		});
		// The help items the user signed up for, the latest sign-up first, with their publisher.
		s.on("/Api/PersonalCenter/LoadMyHelpList", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			List<JsonObject> signUps = Items.newest(s.select("helpSignUps", u -> Server.str(u, "sClientID").equals(token)
					&& s.byId("help", Server.str(u, "sHelpID")) != null));
			JsonArray data = new JsonArray();
			for (JsonElement e : Server.page(signUps, (int) Server.num(in, "pageIndex"), (int) Server.num(in, "pageSize"))) {
				JsonObject signUp = e.getAsJsonObject();
				JsonObject help = s.byId("help", Server.str(signUp, "sHelpID"));
				JsonObject owner = s.user(Server.str(help, "sClientID"));
				List<JsonObject> pictures = Items.pictures(s, Server.str(help, "ID"));
				JsonObject o = new JsonObject();
				o.addProperty("ID", Server.str(help, "ID"));
				o.addProperty("sPublishClientID", Server.str(help, "sClientID"));
				o.addProperty("sTitle", Server.str(help, "sTitle"));
				o.addProperty("dInsertTime", Server.str(signUp, "dInsertTime"));
				o.addProperty("UserInfo", Server.str(owner, "sHeadImg") + "|" + Server.str(owner, "sNickName"));
				o.addProperty("sClientName", Server.str(owner, "sNickName"));
				o.addProperty("sHelpImg", pictures.isEmpty() ? "" : Server.str(pictures.get(0), "sImgUrl"));
				o.addProperty("bIsBadges", Items.bool(signUp, "bIsBadges"));
				data.add(o);
			}
			return Server.ok("", data);
		});
	}
}
