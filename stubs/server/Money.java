// Part of the server replacement (see Server.java): balances, pay passwords, bank cards, withdrawals, orders and their payment.
package server;

import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Money {

	// The merchant settings of the payment services (the app's WeChat APP_ID is a placeholder too).
	private static final String WX_APPID = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1900000109", WX_KEY = "wxpay-merchant-key";
	private static final String ALI_PARTNER = "2088000000000000", ALI_SELLER = "pay@daieducation.com";
	/** Orders: 1 unpaid, 2 paid (to consume), 3 consumed, 4 refunded, 5 expired (OrderListActivity's tabs). */
	static final int UNPAID = 1, PAID = 2;
	private static final Random RANDOM = new Random();
	private static String alipayKey;

	static void register(Server s) {
		s.on("/api/Balance/LoadBalance", (in, token) -> {
			JsonObject user = s.user(token);
			return user == null ? Server.fail("请先登录") : Server.ok("", new JsonPrimitive(String.format("%.2f", Server.num(user, "dPrice"))));
		});
		s.on("/Api/PersonalCenter/ChangePayPassword", (in, token) -> {
			JsonObject user = s.user(token);
			if (user == null || Server.str(in, "password").isEmpty()) {
				return Server.fail(user == null ? "请先登录" : "请输入支付密码");
			}
			user.addProperty("sPayPassWord", Account.md5(Server.str(in, "password")));
			return Server.ok("修改成功", null);
		});
		s.on("/api/Balance/AndroidIOSPay", (in, token) -> {
			double price = Double.parseDouble(Server.str(in, "price"));
			if (s.user(token) == null || price <= 0) {
				return Server.fail(s.user(token) == null ? "请先登录" : "请输入有效的充值金额");
			}
			return payment(s, token, "", Server.str(in, "iPayMedthod"), price, "余额充值");
		});
		s.on("/Api/Balance/CheckBankCardInfo", (in, token) -> {
			if (s.user(token) == null) {
				return Server.fail("请先登录");
			}
			JsonObject card = s.find("bankcards", c -> Server.str(c, "sClientID").equals(token));
			return Server.ok("", card == null ? new JsonPrimitive("") : card);
		});
		s.on("/Api/Balance/InsertWithdrawalsInfo", (in, token) -> {
			JsonObject user = s.user(token);
			double price = Double.parseDouble(Server.str(in, "dPrice"));
			if (user == null) {
				return Server.fail("请先登录");
			} else if (!Account.md5(Server.str(in, "payPassword")).equals(Server.str(user, "sPayPassWord"))) {
				return Server.fail("支付密码错误");
			} else if (price <= 0 || price > Server.num(user, "dPrice")) {
				return Server.fail(price <= 0 ? "提现金额必须大于0" : "余额不足");
			}
			JsonObject card = "2".equals(Server.str(in, "type")) ? s.byId("bankcards", Server.str(in, "CardID")) : null;
			if (card == null || !Server.str(card, "sClientID").equals(token)) {
				card = new JsonObject();
				card.addProperty("ID", s.newId());
				card.addProperty("sClientID", token);
				s.table("bankcards").add(card);
			}
			card.addProperty("sOwnName", Server.str(in, "OwnName"));
			card.addProperty("sBankCarDName", Server.str(in, "BankCardName"));
			card.addProperty("sPhone", Server.str(in, "sPhone"));
			card.addProperty("sBankCarDNo", Server.str(in, "BankCardNo"));
			JsonObject withdrawal = new JsonObject();
			withdrawal.addProperty("ID", s.newId());
			withdrawal.addProperty("sClientID", token);
			withdrawal.addProperty("sCardID", Server.str(card, "ID"));
			withdrawal.addProperty("dPrice", price);
			withdrawal.addProperty("iState", 0);
			withdrawal.addProperty("dInsertTime", Server.now());
			s.table("withdrawals").add(withdrawal);
			user.addProperty("dPrice", cents(Server.num(user, "dPrice") - price));
			return Server.ok("提现申请已提交", new JsonPrimitive("true"));
		});
		s.on("/api/Order/CreateOrder", (in, token) -> {
			JsonObject user = s.user(token);
			JsonObject learn = s.byId("learn", Server.str(in, "sPublishID"));
			int amount = Integer.parseInt(Server.str(in, "iAmount"));
			if (user == null || learn == null || amount <= 0) {
				return Server.fail(user == null ? "请先登录" : learn == null ? "该课程不存在" : "数量输入不正确");
			}
			JsonObject order = new JsonObject();
			String id = s.newId();
			order.addProperty("ID", id);
			order.addProperty("sOrderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
			order.addProperty("sPublishClientID", Server.str(learn, "sClientID"));
			order.addProperty("sClientID", token);
			order.addProperty("sEduID", Server.str(learn, "ID"));
			order.addProperty("sEduName", Server.str(learn, "sTitle"));
			order.addProperty("dBookTime", Server.now());
			order.addProperty("sDescribe", "");
			order.addProperty("dPayTime", "");
			order.addProperty("dBalanceTime", "");
			order.addProperty("sConsumeCode", "");
			order.addProperty("dConsumeTime", "");
			order.addProperty("sClientPhone", Server.str(user, "sPhone"));
			order.addProperty("sThemeImgUrl", Server.str(learn, "sThemeImgUrl1"));
			order.addProperty("dPrice", Server.num(learn, "dPrice"));
			order.addProperty("dTotalPrice", cents(Server.num(learn, "dPrice") * amount));
			order.addProperty("iAmount", amount);
			order.addProperty("iState", UNPAID);
			order.addProperty("iCheckState", 0);
			order.addProperty("iPayMedthod", 0);
			order.addProperty("iBalanceState", 0);
			order.addProperty("iOrderType", 1);
			order.addProperty("bIsDeleted", false);
			order.addProperty("bIsRefund", Items.bool(learn, "bIsRefund"));
			s.table("orders").add(order);
			JsonObject data = new JsonObject();
			data.addProperty("sOrderID", id);
			return Server.ok("", data);
		});
		s.on("/api/Order/ShowOrderInfo", (in, token) -> {
			JsonObject order = s.byId("orders", Server.str(in, "ID"));
			if (order == null || token == null || !(token.equals(Server.str(order, "sClientID")) || token.equals(Server.str(order, "sPublishClientID")))) {
				return Server.fail("订单不存在");
			}
			return Server.ok("", order);
		});
		s.on("/api/Order/DoPayByMyMoney", (in, token) -> {
			JsonObject user = s.user(token);
			JsonObject order = unpaid(s, Server.str(in, "ID"), token);
			if (user == null || order == null) {
				return Server.fail(user == null ? "请先登录" : "订单不存在或已支付");
			}
			double total = Server.num(order, "dTotalPrice");
			if (!Account.md5(Server.str(in, "sPayPassword")).equals(Server.str(user, "sPayPassWord"))) {
				return Server.ok("", new JsonPrimitive(-2));
			} else if (total > Server.num(user, "dPrice")) {
				return Server.ok("", new JsonPrimitive(-1));
			}
			user.addProperty("dPrice", cents(Server.num(user, "dPrice") - total));
			order.addProperty("iState", PAID);
			order.addProperty("iPayMedthod", 1);
			order.addProperty("dPayTime", Server.now());
			order.addProperty("sConsumeCode", String.format("%08d", RANDOM.nextInt(100000000)));
			return Server.ok("支付成功", new JsonPrimitive(1));
		});
		s.on("/api/Order/DoPay", (in, token) -> {
			JsonObject order = unpaid(s, Server.str(in, "ID"), token);
			if (order == null) {
				return Server.fail("订单不存在或已支付");
			}
			return payment(s, token, Server.str(order, "ID"), Server.str(in, "iPayMedthod"), Server.num(order, "dTotalPrice"),
					Server.str(order, "sEduName"));
		});
	}

	private static JsonObject unpaid(Server s, String id, String token) {
		JsonObject order = s.byId("orders", id);
		return order != null && Server.str(order, "sClientID").equals(token) && Server.num(order, "iState") == UNPAID ? order : null;
	}

	static double cents(double price) {
		return Math.round(price * 100) / 100.0;
	}

	/**
	 * Keeps a payment (a recharge when orderId is "") as unpaid until the payment service tells that it
	 * is paid, and answers with what the app hands to that service: WeChat's signed pay request (2),
	 * UnionPay's trade number (3), or Alipay's order string with the key to sign it (4).
	 */
	private static JsonObject payment(Server s, String token, String orderId, String method, double price, String subject) throws Exception {
		if (!method.matches("[234]")) {
			return Server.fail("不支持的支付方式");
		}
		String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newId();
		JsonObject pay = new JsonObject();
		pay.addProperty("ID", tradeNo);
		pay.addProperty("sClientID", token);
		pay.addProperty("sOrderID", orderId);
		pay.addProperty("iPayMedthod", Integer.parseInt(method));
		pay.addProperty("dPrice", cents(price));
		pay.addProperty("iState", 0);
		pay.addProperty("dInsertTime", Server.now());
		s.table("payments").add(pay);
		JsonElement data;
		if (method.equals("2")) {
			Map<String, String> wx = new TreeMap<String, String>();
			wx.put("appid", WX_APPID);
			wx.put("partnerid", WX_PARTNER);
			// The prepayid is built here from the trade number. With WeChat Pay, the prepayid
			// comes back from the merchant's unified-order request to WeChat, and this stub does
			// not make that request.
			wx.put("prepayid", "wx" + tradeNo);
			wx.put("noncestr", Account.md5(tradeNo + RANDOM.nextLong()));
			wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("package", "Sign=WXPay");
			StringBuilder text = new StringBuilder();
			JsonObject request = new JsonObject();
			for (Map.Entry<String, String> e : wx.entrySet()) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
				request.addProperty(e.getKey(), e.getValue());
			}
			request.addProperty("sign", Account.md5(text + "key=" + WX_KEY).toUpperCase());
			data = request;
		} else if (method.equals("3")) {
			// The trade number itself goes back as UnionPay's transaction number. With UnionPay,
			// the app's payment control needs a tn that UnionPay's own order request returns.
			data = new JsonPrimitive(tradeNo);
		} else {
			String info = "partner=\"" + ALI_PARTNER + "\"&seller_id=\"" + ALI_SELLER + "\"&out_trade_no=\"" + tradeNo + "\"&subject=\""
					+ subject + "\"&body=\"" + subject + "\"&total_fee=\"" + String.format("%.2f", price)
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			JsonObject alipay = new JsonObject();
			alipay.addProperty("sOrderInfo", URLEncoder.encode(info, "UTF-8"));
			// The key handed out is the RSA key that alipayKey generates in this process, not one
			// whose public half Alipay holds for the merchant. Alipay verifies an order string's
			// signature against the merchant's registered public key, so a string signed with this
			// key does not pass that check.
			alipay.addProperty("AlipayPrivateKey", alipayKey());
			data = alipay;
		}
		return Server.ok("", data);
	}

	/** The merchant's RSA key (PKCS8, Base64), made once. */
	private static synchronized String alipayKey() throws Exception {
		if (alipayKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		}
		return alipayKey;
	}
}
