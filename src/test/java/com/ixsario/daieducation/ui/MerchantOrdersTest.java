/*
 * Tests the seller's side of orders: looking up a buyer's consume code in ConsumeCheckActivity and
 * confirming it, and listing one post's orders by state tab in MyPromoteOrderListActivity. Two
 * helpers write a learn post and an order straight into the test server's tables, so each test
 * picks the owner, buyer phone, state and code without going through the publishing or paying
 * screens. The order row a helper returns is read again after the screen acts, so an assertion on
 * its iState sees what the server wrote. Two tests act while holding the server's lock and then
 * check that only the answer for the tab chosen last is shown.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.FriendsTest.showsDefault;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.PromoteOrderAdapter;
import com.ixsario.daieducation.entity.PromoteOrder;
import com.ixsario.daieducation.entity.UserEntity;

import server.Server;

/**
 * Each test logs a seller in first; a later loggedIn call switches the current user, which the
 * tests use to make an order or a post belong to someone else.
 */
public class MerchantOrdersTest extends AppTestCase {

	/** A learn post of the owner, as ZaiXianActivity publishes it. */
	private static String learn(String owner) {
		// Only the listed keys are blanked; the rest carry fixed values, with a sign-up end far
		// ahead so the post is still open.
		JsonObject row = new JsonObject();
		// The new ID is returned so orders can point at the post through sEduID.
		String id = server.newId();
		row.addProperty("ID", id);
		row.addProperty("sClientID", owner);
		row.addProperty("dInsertTime", Server.now());
		for (String key : new String[] { "opt", "sPublishCategories", "sCategoriesName", "sDetailCaption", "sAdress",
				"sPhone", "cityName", "pointLng", "pointLat", "queryWhere" }) {
			row.addProperty(key, "");
		}
		row.addProperty("sTitle", "钢琴课");
		row.addProperty("dSignupEndTime", "2030-01-01");
		row.addProperty("iTotalAmount", "10");
		row.addProperty("dPrice", "50");
		row.addProperty("bIsRefund", "true");
		// The row goes into the "learn" table directly, with no request to the server API.
		server.table("learn").add(row);
		return id;
	}

	/** An order of a registered buyer for the learn post, in the given state. */
	private static JsonObject order(String learnId, String seller, String buyerPhone, int state, String code) throws Exception {
		// The buyer is registered first so a users row exists; looking it up by phone gives the ID
		// stored as the order's sClientID.
		register(buyerPhone, "123456");
		JsonObject buyer = server.find("users", u -> Server.str(u, "sPhone").equals(buyerPhone));
		JsonObject row = new JsonObject();
		row.addProperty("ID", server.newId());
		// The order number is "NO" plus the code, e.g. code 77003 gives "NO77003", which a list
		// row shows as "订单号:NO77003".
		row.addProperty("sOrderNo", "NO" + code);
		row.addProperty("sPublishClientID", seller);
		row.addProperty("sClientID", Server.str(buyer, "ID"));
		row.addProperty("sEduID", learnId);
		row.addProperty("sEduName", "钢琴课");
		row.addProperty("dBookTime", "2024-05-01 10:00:00");
		row.addProperty("sDescribe", "");
		row.addProperty("dPayTime", "2024-05-01 10:05:00");
		row.addProperty("dBalanceTime", "");
		// This is the code the seller types into ConsumeCheckActivity to find the order.
		row.addProperty("sConsumeCode", code);
		row.addProperty("dConsumeTime", "");
		row.addProperty("sClientPhone", buyerPhone);
		row.addProperty("sThemeImgUrl", "");
		// The total is dPrice times iAmount: 50.0 × 2 = 100.0, the amount the look-up screen shows
		// as paid.
		row.addProperty("dTotalPrice", 100.0);
		row.addProperty("dPrice", 50.0);
		row.addProperty("iAmount", 2);
		// Across these tests, 1 is an unpaid order, 2 a paid order awaiting consumption and 3 a
		// consumed one.
		row.addProperty("iState", state);
		row.addProperty("iCheckState", 0);
		row.addProperty("iPayMedthod", 1);
		row.addProperty("iBalanceState", 0);
		row.addProperty("iOrderType", 1);
		row.addProperty("bIsDeleted", false);
		row.addProperty("bIsRefund", false);
		server.table("orders").add(row);
		// The row added to the table is the one returned, so later reads of iState follow the
		// server's changes to it.
		return row;
	}

	private static String text(View a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A second overload is needed because an Activity is not a View.
	 */
	private static String text(ConsumeCheckActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a fresh look-up screen, enters the code, presses the look-up button and returns once
	 * the status text equals the expected one.
	 */
	private static ConsumeCheckActivity lookUp(String code, String shown) {
		ConsumeCheckActivity a = Robolectric.setupActivity(ConsumeCheckActivity.class);
		type(a, R.id.edit_check_code, code);
		click(a, R.id.btn_consume_check_confirm);
		// The answer arrives asynchronously, so the status text is the sign that the order has
		// been shown.
		until(() -> shown.equals(text(a, R.id.tv_consume_statu)));
		return a;
	}

	@Test
	public void theBuyersCodeShowsTheOrderAndConfirmingMarksItConsumed() throws Exception {
		UserEntity seller = loggedIn();
		// A paid order (state 2) of the logged-in seller's own post, with code 88001.
		JsonObject order = order(learn(seller.ID), seller.ID, "13812345678", 2, "88001");
		ConsumeCheckActivity a = lookUp("88001", "待消费");
		assertEquals(View.VISIBLE, a.findViewById(R.id.sv_order_info).getVisibility());
		assertEquals("钢琴课", text(a, R.id.tv_product_name));
		assertEquals("小明", text(a, R.id.tv_consumer_nickname));
		// The buyer's phone is masked to its first three and last four digits: 13812345678 becomes
		// 138****5678.
		assertEquals("138****5678", text(a, R.id.tv_consumer_phone));
		// The paid amount is the order's dTotalPrice of 100.0.
		assertEquals("实付款：￥100.0", text(a, R.id.tv_pay_price));

		click(a, R.id.tv_consume_confirm);
		untilToast("验证成功");
		// A successful confirm closes the screen and moves the order from state 2 to 3.
		assertTrue(a.isFinishing());
		assertEquals(3, order.get("iState").getAsInt());
	}

	@Test
	public void emptyUnknownOthersAndSpentCodesConfirmNothing() throws Exception {
		// This order belongs to the first seller; the second loggedIn call makes a different user
		// the seller looking up codes.
		UserEntity other = loggedIn();
		order(learn(other.ID), other.ID, newPhone(), 2, "88002");
		UserEntity seller = loggedIn();
		JsonObject spent = order(learn(seller.ID), seller.ID, newPhone(), 3, "88003");

		ConsumeCheckActivity a = Robolectric.setupActivity(ConsumeCheckActivity.class);
		// A code of spaces is refused before any request, so the toast is checked at once without
		// waiting.
		type(a, R.id.edit_check_code, "  ");
		click(a, R.id.btn_consume_check_confirm);
		assertEquals("请输入消费验证码", ShadowToast.getTextOfLatestToast());
		// 99999 matches no order, and 88002 belongs to the other seller; both give the same
		// not-found toast.
		for (String code : new String[] { "99999", "88002" }) {
			// The toast is reset so untilToast cannot match the toast from the previous round.
			ShadowToast.reset();
			type(a, R.id.edit_check_code, code);
			click(a, R.id.btn_consume_check_confirm);
			untilToast("没有获取到订单信息，请确认消费验证码无误");
			assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_consume_confirm).getVisibility());
		}

		// A consumed order (state 3) is still shown, with its status text marking it as consumed.
		a = lookUp("88003", "已消费");
		click(a, R.id.tv_consume_confirm);
		// Confirming it fails and leaves the state at 3.
		untilToast("验证失败，请稍后重试");
		assertEquals(3, spent.get("iState").getAsInt());
	}

	@Test
	public void theOrdersOfMyPostAreListedByStateTab() throws Exception {
		UserEntity seller = loggedIn();
		String post = learn(seller.ID);
		// Of the four orders, one is unpaid and two are paid on this post, and one paid order is
		// on a second post that must not be listed.
		order(post, seller.ID, newPhone(), 1, "77001");
		order(post, seller.ID, newPhone(), 2, "77002");
		order(post, seller.ID, newPhone(), 2, "77003");
		order(learn(seller.ID), seller.ID, newPhone(), 2, "77004");
		Intent intent = new Intent().putExtra("strEduID", post);
		MyPromoteOrderListActivity a = Robolectric.buildActivity(MyPromoteOrderListActivity.class, intent).setup().get();
		ListView list = a.findViewById(android.R.id.list);
		// The wrapped adapter is taken because the list is wrapped in a HeaderViewListAdapter for
		// its header row.
		ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first tab lists the single unpaid order.
		until(() -> orders.getCount() == 1);

		click(a, R.id.tv_daixiaofei);
		// The adapter is fetched again because switching the tab puts a new adapter on the list.
		ListAdapter paid = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(() -> paid.getCount() == 2);
		// Position 1 is the second paid order added, 77003, so this list keeps the order in which
		// the orders were added.
		View row = paid.getView(1, null, list);
		assertEquals("小明", text(row, R.id.tv_promote_order_nickname));
		assertEquals("订单号:NO77003", text(row, R.id.tv_promote_order_num));
		assertEquals("数量:2", text(row, R.id.tv_promote_order_count));

		click(a, R.id.tv_yituikuan);
		// A tab with no orders ends with the load-finished toast and an empty list.
		untilToast("数据加载完毕");
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// A user who does not own the post opens the same post's orders and gets the load-failure
		// toast.
		loggedIn();
		Robolectric.buildActivity(MyPromoteOrderListActivity.class, intent).setup();
		untilToast("获取数据失败,请稍后重试");
	}

	@Test
	public void anOrderWhoseUserInfoLacksTheBarOrItsPartsShowsNoNameOrIcon() {
		PromoteOrder named = new PromoteOrder(), noBar = new PromoteOrder(), noParts = new PromoteOrder();
		// UserInfo is split at the bar into an icon path and a nickname.
		named.UserInfo = "/Content/a.jpg|小红";
		noBar.UserInfo = "小明";
		noParts.UserInfo = "|";
		BaseAdapter adapter = new PromoteOrderAdapter(Robolectric.setupActivity(Activity.class), null, 1, Arrays.asList(named, noBar, noParts));
		// Row 0 is built and then reused as convertView for row 1, so any name or icon left over
		// from row 0 would show here.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", text(row, R.id.tv_promote_order_nickname));
		// A value with no bar yields an empty nickname and the default picture.
		showsDefault(row, R.id.riv_promote_order_usericon, R.drawable.pictures_no);
		// "|" has a bar but empty parts, which also yields an empty nickname.
		assertEquals("", text(adapter.getView(2, null, null), R.id.tv_promote_order_nickname));
	}

	@Test
	public void anOrderThatCannotBeShownHidesTheOneShownBefore() throws Exception {
		UserEntity seller = loggedIn();
		order(learn(seller.ID), seller.ID, newPhone(), 2, "88011");
		// The second buyer's phone has only five digits; the test expects that order to fail to
		// show.
		order(learn(seller.ID), seller.ID, "12345", 2, "88012");
		ConsumeCheckActivity a = lookUp("88011", "待消费");
		type(a, R.id.edit_check_code, "88012");
		click(a, R.id.btn_consume_check_confirm);
		untilToast("获取订单信息失败");
		// The order panel that 88011 made visible is hidden again, and so is the confirm button.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.sv_order_info).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_consume_confirm).getVisibility());
	}

	@Test
	public void anOrderTabOfMyPostShowsOnlyItsOwnAnswer() throws Exception {
		UserEntity seller = loggedIn();
		String post = learn(seller.ID);
		// One unpaid and one paid order, so each tab has exactly one row to tell the answers
		// apart.
		order(post, seller.ID, newPhone(), 1, "78001");
		order(post, seller.ID, newPhone(), 2, "78002");
		MyPromoteOrderListActivity a;
		// the server answers neither list before the switch
		synchronized (server) {
			a = Robolectric.buildActivity(MyPromoteOrderListActivity.class, new Intent().putExtra("strEduID", post)).setup().get();
			click(a, R.id.tv_daixiaofei);
		}
		// Both requests are answered here, in order, after the tab switch has already happened.
		settleRequests();
		ListView list = a.findViewById(android.R.id.list);
		ListAdapter paid = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Only the paid tab's answer is shown; the earlier unpaid-tab answer did not replace it.
		assertEquals(1, paid.getCount());
		assertEquals("订单号:NO78002", text(paid.getView(0, null, list), R.id.tv_promote_order_num));
	}
}
