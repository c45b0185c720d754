// Part of the server replacement (see Server.java): sign-up, log-in, passwords, agreements and feedback.
package server;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Random;

import com.google.gson.JsonObject;

/**
 * Registers the account endpoints on the shared Server: each handler reads fields from the request
 * JSON and answers through Server.ok or Server.fail. Users are JSON rows in the "users" table,
 * found by login name through phoneUser. Passwords are stored and compared as the MD5 hex of the
 * submitted text. The verification code is a random six-digit number handed back as the answer's
 * message.
 */
class Account {

	private static final Random RANDOM = new Random();

	static void register(Server s) {
		Server.Endpoint code = (in, token) -> Server.ok(String.format("%06d", RANDOM.nextInt(1000000)), null);
		s.on("/Api/Registered/VerificationCode", (in, token) -> {
			if (phoneUser(s, Server.str(in, "sLoginName")) != null) {
				return Server.fail("该手机号已注册");
			}
			return code.answer(in, token);
		});
		s.on("/Api/Login/VerificationCode", (in, token) -> {
			if (phoneUser(s, Server.str(in, "sLoginName")) == null) {
				return Server.fail("该手机号未注册");
			}
			return code.answer(in, token);
		});
		s.on("/Api/Registered/Registered", (in, token) -> {
			String phone = Server.str(in, "sPhone");
			if (phoneUser(s, phone) != null) {
				return Server.fail("该手机号已注册");
			}
			JsonObject user = new JsonObject();
			user.addProperty("ID", s.newId());
			user.addProperty("sLoginName", phone);
			user.addProperty("sPhone", phone);
			user.addProperty("sPassWord", md5(Server.str(in, "sPassWord")));
			user.addProperty("sPayPassWord", "");
			user.addProperty("sNickName", Server.str(in, "sNickName"));
			user.addProperty("iSex", Server.str(in, "iSex"));
			user.addProperty("dBirthday", Server.str(in, "dBirthday"));
			user.addProperty("sCity", Server.str(in, "sCity"));
			String head = Server.str(in, "sHeadImg");
			user.addProperty("sHeadImg", head.isEmpty() ? "" : s.savePicture(head));
			user.addProperty("sBackGroundPic", "");
			user.addProperty("sAddress", "");
			user.addProperty("AlbumList", "");
			user.addProperty("dPrice", 0);
			user.addProperty("iBadgesCount", 0);
			user.addProperty("dRegTime", Server.now());
			s.table("users").add(user);
			return Server.ok("注册成功", null);
		});
		s.on("/Api/Login/Login", (in, token) -> {
			JsonObject user = phoneUser(s, Server.str(in, "sLoginName"));
			if (user == null || !Server.str(user, "sPassWord").equals(md5(Server.str(in, "sPassWord")))) {
				return Server.fail("用户名或密码错误");
			}
			JsonObject data = new JsonObject();
			data.add("Client", user);
			return Server.ok(age(Server.str(user, "dBirthday")), data);
		});
		s.on("/Api/Login/ModifyPsw", (in, token) -> {
			JsonObject user = phoneUser(s, Server.str(in, "sPhone"));
			if (user == null) {
				return Server.fail("该手机号未注册");
			}
			// iType "1" sets the pay password, "0" the login password
			user.addProperty("1".equals(Server.str(in, "iType")) ? "sPayPassWord" : "sPassWord", md5(Server.str(in, "sPassword")));
			return Server.ok("密码修改成功", null);
		});
		s.on("/Api/PostMessage/LoadMallAgreement", (in, token) -> {
			JsonObject agreement = s.data.getAsJsonObject("agreements").getAsJsonObject(Server.str(in, "iType"));
			return agreement == null ? Server.fail("没有该协议") : Server.ok("", agreement);
		});
		s.on("/Api/PersonalCenter/InsertFeedback", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			JsonObject feedback = in.deepCopy();
			feedback.addProperty("sClientID", token);
			s.table("feedback").add(feedback);
			return Server.ok("提交成功", null);
		});
	}

	static JsonObject phoneUser(Server s, String phone) {
		return s.find("users", user -> Server.str(user, "sLoginName").equals(phone));
	}

	/** The age, in years, of a yyyy-MM-dd birthday; "" when there is none. */
	static String age(String birthday) {
		if (birthday.length() < 4) {
			return "";
		}
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
	}

	/** MD5 as 32 lower-case hex digits, the form the app's MD5Utils gives. */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
