/*
 * Tests the two-step purchase: QueRenOrderActivity picks a quantity and creates the order, and
 * QueRenPayActivity pays it by balance with a pay password or hands it to WeChat, UnionPay or
 * Alipay. Helpers put a learn row straight into the server table, create orders through the same
 * CreateOrder post the confirm screen sends for the logged-in user, and open the pay screen only
 * after it has loaded the order. Order and user rows are read from the server after each step to
 * check state and balance, along with the logged-in user held in YunFengAppliction.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.BalanceTest.fill;
import static com.ixsario.daieducation.ui.BalanceTest.started;
import static com.ixsario.daieducation.ui.BalanceTest.text;
import static com.ixsario.daieducation.ui.BalanceTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.wxapi.WXPayEntryActivity;

import server.Server;

public class OrderPayTest extends AppTestCase {

	/** A learn item published by another user, put on the server as the publishing screen would. */
	static JsonObject learn(String price) throws Exception {
		// The owner is a newly registered user, so the buyer who orders is never the publisher.
		String owner = register(newPhone(), "123456");
		JsonObject learn = new JsonObject();
		learn.addProperty("ID", server.newId());
		learn.addProperty("sClientID", server.find("users", u -> u.get("sPhone").getAsString().equals(owner)).get("ID").getAsString());
		learn.addProperty("dInsertTime", Server.now());
		// bIsRefund "1" makes the course refundable, which the confirm screen shows as supporting
		// refunds.
		for (String[] field : new String[][] { { "opt", "add" }, { "sTitle", "钢琴入门" }, { "sPublishCategories", "3" },
				{ "sCategoriesName", "音乐" }, { "sDetailCaption", "每周两次" }, { "dSignupEndTime", "2030-01-01" },
				{ "iTotalAmount", "20" }, { "dPrice", price }, { "sAdress", "北京市海淀区" }, { "sPhone", "13800000001" },
				{ "bIsRefund", "1" }, { "cityName", "北京" }, { "pointLng", "116.3" }, { "pointLat", "39.9" }, { "queryWhere", "" } }) {
			learn.addProperty(field[0], field[1]);
		}
		// The row is added directly, with no publish request.
		server.table("learn").add(learn);
		return learn;
	}

	/** An order of the logged-in user, created as QueRenOrderActivity does. */
	static JsonObject order(JsonObject learn, int amount) throws Exception {
		// The order is made for the logged-in user, so a user must be set up first; the amount is
		// sent as a string.
		JSONObject reply = post("/api/Order/CreateOrder", "{\"sPublishID\":\"" + learn.get("ID").getAsString() + "\",\"iAmount\":\""
				+ amount + "\",\"iEqType\":\"1\"}", YunFengAppliction.userEntity.ID);
		// The reply gives the new order's ID under Data.sOrderID, which is used to fetch the
		// stored row.
		return server.byId("orders", reply.getJSONObject("Data").getString("sOrderID"));
	}

	static QueRenPayActivity payScreen(JsonObject order) {
		QueRenPayActivity pay = Robolectric.buildActivity(QueRenPayActivity.class,
				new Intent().putExtra("sOrderID", order.get("ID").getAsString())).setup().get();
		// The price label gets its total prefix only once the order has loaded, so the screen is
		// ready after this.
		until(() -> text(pay, R.id.tv_qrp_price).startsWith("订单总价"));
		return pay;
	}

	static void payByBalance(QueRenPayActivity pay, String password) {
		// Pressing pay with the balance option opens a password dialog, and its confirm button
		// sends the payment.
		click(pay, R.id.btn_qrp_commint);
		Dialog dialog = ShadowDialog.getLatestDialog();
		fill(dialog, R.id.et_dialog_pay_pwd, password);
		dialog.findViewById(R.id.btn_dialog_pay_pwd_queren).performClick();
	}

	@Test
	public void confirmOrderCountsTheTotalAndSubmitOpensPayment() throws Exception {
		user(0, null);
		JsonObject learn = learn("12.5");
		QueRenOrderActivity confirm = Robolectric.buildActivity(QueRenOrderActivity.class,
				new Intent().putExtra("strEduID", learn.get("ID").getAsString())).setup().get();
		until(() -> text(confirm, R.id.tv_qro_name).equals("课程标题:钢琴入门"));
		// The unit price is shown with two decimals: 12.5 becomes 12.50.
		assertEquals("单价:12.50元", text(confirm, R.id.tv_qro_price));
		assertEquals("支持退款", text(confirm, R.id.tv_qr_order));
		assertEquals("合计支付:￥12.50", text(confirm, R.id.tv_qr_order_totleprice));
		click(confirm, R.id.iv_qro_add);
		click(confirm, R.id.iv_qro_add);
		// Two presses of plus raise the quantity to 3: 3 × 12.5 = 37.50.
		assertEquals("合计支付:￥37.50", text(confirm, R.id.tv_qr_order_totleprice));
		click(confirm, R.id.iv_qro_jian);
		assertEquals("2", text(confirm, R.id.et_qro_num));
		// One press of minus brings it back to 2: 2 × 12.5 = 25.00.
		assertEquals("合计支付:￥25.00", text(confirm, R.id.tv_qr_order_totleprice));

		// A quantity of 0 is refused with a toast and no order is created.
		type(confirm, R.id.et_qro_num, "0");
		click(confirm, R.id.btn_qro_commint);
		untilToast("数量输入不正确");
		type(confirm, R.id.et_qro_num, "3");
		click(confirm, R.id.btn_qro_commint);
		// A valid quantity creates the order, opens the pay screen with its ID and closes the
		// confirm screen.
		Intent next = started(confirm);
		assertEquals(QueRenPayActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(confirm.isFinishing());
		JsonObject order = server.byId("orders", next.getStringExtra("sOrderID"));
		assertEquals(37.5, order.get("dTotalPrice").getAsDouble(), 0);
		assertEquals(3, order.get("iAmount").getAsInt());
		// The new order is unpaid (state 1), with total 3 × 12.5 = 37.5.
		assertEquals(1, order.get("iState").getAsInt());

		QueRenPayActivity pay = payScreen(order);
		assertEquals("订单名称:钢琴入门", text(pay, R.id.tv_qrp_ordername));
		assertEquals("订单编号:" + order.get("sOrderNo").getAsString(), text(pay, R.id.tv_qrp_ordernum));
		// Nothing has been paid, so the amount still due equals the whole total.
		assertEquals("还需支付:￥37.50", text(pay, R.id.tv_qrp_sprice));
	}

	@Test
	public void payByBalanceChecksThePasswordAndTheBalance() throws Exception {
		// The buyer has 30 on the balance and the pay password 666666.
		JsonObject user = user(30, "666666");
		JsonObject learn = learn("12.5");
		// This order costs 3 × 12.5 = 37.5, more than the balance of 30.
		JsonObject big = order(learn, 3);
		QueRenPayActivity pay = payScreen(big);
		assertEquals("余额:￥30.00", text(pay, R.id.tv_qr_pay_ye));
		// An empty password is refused, then a wrong one, then a right one meets too small a
		// balance; the order stays unpaid.
		payByBalance(pay, "");
		untilToast("请输入支付密码");
		payByBalance(pay, "666665");
		untilToast("支付密码错误");
		payByBalance(pay, "666666");
		untilToast("余额不足");
		assertEquals(1, big.get("iState").getAsInt());

		// This order costs 2 × 12.5 = 25, within the balance.
		JsonObject small = order(learn, 2);
		pay = payScreen(small);
		payByBalance(pay, "666666");
		untilToast("支付成功");
		assertTrue(pay.isFinishing());
		assertEquals(2, small.get("iState").getAsInt());
		// The balance drops from 30 to 30 − 25 = 5, on the server and in the logged-in user the
		// app holds.
		assertEquals(5.0, user.get("dPrice").getAsDouble(), 0);
		assertEquals(5.0, YunFengAppliction.userEntity.dPrice, 0);
		// The failed order is untouched by the later payment.
		assertEquals(1, big.get("iState").getAsInt());
	}

	@Test
	public void payByWeChatUnionPayOrAlipayReachesTheBillingStandInAndStaysUnpaid() throws Exception {
		JsonObject user = user(0, "666666");
		JsonObject order = order(learn("12.5"), 1);
		QueRenPayActivity pay = payScreen(order);
		// With WeChat chosen, paying starts another screen and closes the pay screen; opening
		// WXPayEntryActivity with that intent ends in a cancel toast.
		click(pay, R.id.rl_qrp_wx);
		click(pay, R.id.btn_qrp_commint);
		Intent wx = started(pay);
		assertTrue(pay.isFinishing());
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		untilToast("取消支付");

		pay = payScreen(order);
		// UnionPay also ends in a cancel toast and closes the pay screen.
		click(pay, R.id.rl_qrp_yl);
		click(pay, R.id.btn_qrp_commint);
		untilToast("取消支付！");
		assertTrue(pay.isFinishing());

		pay = payScreen(order);
		click(pay, R.id.rl_qrp_alipay);
		click(pay, R.id.btn_qrp_commint);
		untilToast("取消支付");

		// After all three channels the order is still unpaid and the balance still 0, while each
		// channel has left one payment row for it.
		assertEquals(1, order.get("iState").getAsInt());
		assertEquals(3, server.select("payments", p -> p.get("sOrderID").getAsString().equals(order.get("ID").getAsString())).size());
		assertEquals(0.0, user.get("dPrice").getAsDouble(), 0);
	}

	@Test
	public void plusAndMinusWaitForTheCourseAndMinusForAQuantity() throws Exception {
		user(0, null);
		// The course ID "0" gets a not-found toast, so no course is loaded.
		QueRenOrderActivity gone = Robolectric.buildActivity(QueRenOrderActivity.class,
				new Intent().putExtra("strEduID", "0")).setup().get();
		untilToast("该课程不存在");
		click(gone, R.id.iv_qro_add);
		click(gone, R.id.iv_qro_jian);
		// With no course loaded, plus and minus leave the quantity at 1.
		assertEquals("1", text(gone, R.id.et_qro_num));

		QueRenOrderActivity confirm = Robolectric.buildActivity(QueRenOrderActivity.class,
				new Intent().putExtra("strEduID", learn("12.5").get("ID").getAsString())).setup().get();
		until(() -> text(confirm, R.id.tv_qro_name).equals("课程标题:钢琴入门"));
		// An empty quantity stays empty after minus.
		type(confirm, R.id.et_qro_num, "");
		click(confirm, R.id.iv_qro_jian);
		assertEquals("", text(confirm, R.id.et_qro_num));
	}
}
