// Part of the server replacement (see Server.java): personal information, photos, consume check and the orders of a post.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Profile {

	static void register(Server s) {
		s.on("/Api/PersonalCenter/LoadPersonalInformation", (in, token) -> {
			JsonObject user = s.user(token);
			if (user == null) {
				return Server.fail("请先登录");
			}
			JsonObject data = new JsonObject();
			String bg = Server.str(user, "sBackGroundPic");
			data.add("sBackGroundPic", bg.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(bg));
			data.add("iBadgesCount", user.get("iBadgesCount"));
			data.addProperty("AlbumList", Server.str(user, "AlbumList"));
			return Server.ok("", data);
		});
		// 用户资料的一个字段改成 sInput 里的值
		set(s, "/Api/PersonalCenter/ModifyNickName", "NickName", "sNickName");
		set(s, "/Api/PersonalCenter/ModifySex", "Sex", "iSex");
		set(s, "/Api/PersonalCenter/ModifyCity", "CityName", "sCity");
		set(s, "/Api/PersonalCenter/ModifyAddress", "address", "sAddress");
		s.on("/Api/PersonalCenter/ChangePassWord", (in, token) -> {
			JsonObject user = s.user(token);
			if (user == null || Server.str(in, "password").isEmpty()) {
				return Server.fail("修改失败");
			}
			user.addProperty("sPassWord", Account.md5(Server.str(in, "password")));
			return Server.ok("修改成功", null);
		});
		// 图片：头像、背景、相册
		picture(s, "/Api/PersonalCenter/ChangeHeadImages", "Image", "sHeadImg");
		picture(s, "/Api/PersonalCenter/UploadBackGround", "sImg", "sBackGroundPic");
		s.on("/Api/PersonalCenter/InsertAblums", (in, token) -> {
			JsonObject user = s.user(token);
			if (user == null || Server.str(in, "ImageUrl").isEmpty()) {
				return Server.fail("上传失败");
			}
			String path = s.savePicture(Server.str(in, "ImageUrl"));
			List<String> album = album(user);
			album.add(path);
			user.addProperty("AlbumList", String.join(",", album));
			return Server.ok("上传成功", new JsonPrimitive(path));
		});
		s.on("/Api/PersonalCenter/RemoveAblumImg", (in, token) -> {
			JsonObject user = s.user(token);
			List<String> album = user == null ? new ArrayList<String>() : album(user);
			if (!album.remove(Server.str(in, "imgUrl"))) {
				return Server.fail("删除失败");
			}
			user.addProperty("AlbumList", String.join(",", album));
			return Server.ok("删除成功", null);
		});

		// 商家（发布者）按消费码查看自己发布内容的订单
		s.on("/Api/PostMessage/LoadMyOrdersDetail", (in, token) -> {
			String code = Server.str(in, "code");
			JsonObject order = token == null ? null : s.find("orders", o -> Server.str(o, "sPublishClientID").equals(token)
					&& Server.str(o, "sConsumeCode").equals(code));
			if (order == null) {
				return Server.ok("", JsonNull.INSTANCE);
			}
			JsonObject buyer = s.user(Server.str(order, "sClientID"));
			JsonObject data = new JsonObject();
			data.addProperty("ID", Server.str(order, "ID"));
			data.addProperty("edusImgUrl", Server.str(order, "sThemeImgUrl"));
			data.addProperty("sHeadImg", buyer == null ? "" : Server.str(buyer, "sHeadImg"));
			data.addProperty("sTitle", Server.str(order, "sEduName"));
			data.addProperty("eduPirce", Server.str(order, "dPrice"));
			data.addProperty("sName", buyer == null ? "" : Server.str(buyer, "sNickName"));
			data.addProperty("dBookTime", Server.str(order, "dBookTime"));
			data.add("iState", order.get("iState"));
			data.addProperty("sOrderNo", Server.str(order, "sOrderNo"));
			data.addProperty("sConsumeCode", code);
			data.addProperty("dPayTime", Server.str(order, "dPayTime"));
			data.addProperty("sPhone", Server.str(order, "sClientPhone"));
			data.addProperty("iAmount", Server.str(order, "iAmount"));
			data.addProperty("dTotalPrice", Server.str(order, "dTotalPrice"));
			return Server.ok("", data);
		});
		// 确认消费：订单、消费码和买家电话都对上，且订单待消费
		s.on("/Api/PostMessage/ModifyOrderState", (in, token) -> {
			JsonObject order = s.byId("orders", Server.str(in, "ID"));
			if (order == null || token == null || !Server.str(order, "sPublishClientID").equals(token)
					|| !Server.str(order, "sConsumeCode").equals(Server.str(in, "code"))
					|| !Server.str(order, "sClientPhone").equals(Server.str(in, "sPhone"))) {
				return Server.fail("订单信息不符");
			}
			if (Server.num(order, "iState") != 2) {
				return Server.fail("订单不是待消费状态");
			}
			order.addProperty("iState", 3);
			order.addProperty("iCheckState", 1);
			order.addProperty("dConsumeTime", Server.now());
			return Server.ok("验证成功", null);
		});
		// 我发布的一条学习内容在某个状态下的订单
		s.on("/Api/PostMessage/LoadMyOrdersAI", (in, token) -> {
			JsonObject learn = s.byId("learn", Server.str(in, "EduID"));
			if (learn == null || token == null || !Server.str(learn, "sClientID").equals(token)) {
				return Server.fail("没有这条发布");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject order : s.select("orders", o -> Server.str(o, "sEduID").equals(Server.str(learn, "ID"))
					&& Server.num(o, "iState") == Server.num(in, "iState"))) {
				JsonObject buyer = s.user(Server.str(order, "sClientID"));
				JsonObject row = new JsonObject();
				row.addProperty("dBookTime", Server.str(order, "dBookTime"));
				row.addProperty("sOrderNo", Server.str(order, "sOrderNo"));
				row.addProperty("iAmount", Server.str(order, "iAmount"));
				row.addProperty("UserInfo", buyer == null ? "|" : Server.str(buyer, "sHeadImg") + "|" + Server.str(buyer, "sNickName"));
				rows.add(row);
			}
			return Server.ok("", rows);
		});
	}

	private static void set(Server s, String path, String key, String field) {
		s.on(path, (in, token) -> {
			JsonObject user = s.user(token);
			if (user == null) {
				return Server.fail("修改失败");
			}
			user.addProperty(field, Server.str(in, key));
			return Server.ok("修改成功", null);
		});
	}

	private static void picture(Server s, String path, String key, String field) {
		s.on(path, (in, token) -> {
			JsonObject user = s.user(token);
			if (user == null || Server.str(in, key).isEmpty()) {
				return Server.fail("上传失败");
			}
			String picture = s.savePicture(Server.str(in, key));
			user.addProperty(field, picture);
			return Server.ok("上传成功", new JsonPrimitive(picture));
		});
	}

	/** 相册：AlbumList 里逗号分隔的图片路径 */
	private static List<String> album(JsonObject user) {
		List<String> album = new ArrayList<String>();
		for (String path : Server.str(user, "AlbumList").split(",")) {
			if (!path.isEmpty()) {
				album.add(path);
			}
		}
		return album;
	}
}
