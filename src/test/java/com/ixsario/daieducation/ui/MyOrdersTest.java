/*
 * Tests the buyer's screens: the order list with its state tabs, the order detail and refund
 * dialog, the collection list with its three type tabs, and the list of help posts the user signed
 * up to. Helpers build data through the same API posts the app's screens send, so the server's
 * rules on pay passwords, balance and refundability apply, and order and user rows are read back
 * to check states and balances. The list helpers unwrap the HeaderViewListAdapter because the pull
 * layout adds a header row, which is also why item clicks start at position 1. Pull listeners and
 * the refresh state are reached through reflection on PullToRefreshBase's private fields.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.BalanceTest.fill;
import static com.ixsario.daieducation.ui.BalanceTest.started;
import static com.ixsario.daieducation.ui.FriendsTest.showsDefault;
import static com.ixsario.daieducation.ui.ItemDetailTest.background;
import static com.ixsario.daieducation.ui.ItemDetailTest.id;
import static com.ixsario.daieducation.ui.ItemDetailTest.last;
import static com.ixsario.daieducation.ui.ItemDetailTest.named;
import static com.ixsario.daieducation.ui.ItemDetailTest.open;
import static com.ixsario.daieducation.ui.ItemDetailTest.promote;
import static com.ixsario.daieducation.ui.ItemDetailTest.settle;
import static com.ixsario.daieducation.ui.ItemDetailTest.text;
import static com.ixsario.daieducation.ui.ItemDetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.MyJieDanAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.JieDanEntity;
import com.ixsario.daieducation.entity.MyCollection;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.weight.PullToRefreshBase;

public class MyOrdersTest extends AppTestCase {

	/** A logged-in buyer with 100 on the balance and the pay password 666666, set as YuEActivity sets it. */
	static JsonObject buyer() throws Exception {
		// The user is made with a balance of 100 and no pay password.
		JsonObject user = BalanceTest.user(100, null);
		// ModifyPsw with iType "1" sets the pay password, keyed by the login name.
		post("/Api/Login/ModifyPsw", "{\"sPhone\":\"" + user.get("sLoginName").getAsString() + "\",\"sPassword\":\"666666\",\"iType\":\"1\"}", null);
		return user;
	}

	/** A learn item with one picture, published by a new user as ZaiXianActivity sends it. */
	static JsonObject learn(String price, String refund) throws Exception {
		// Each call registers a new publisher, so every learn item has its own owner.
		String phone = register(newPhone(), "123456");
		String owner = server.find("users", u -> u.get("sPhone").getAsString().equals(phone)).get("ID").getAsString();
		// bIsRefund "1" makes the item refundable and "0" does not, as the refund test shows; the
		// request is made as the new owner.
		post("/Api/PostMessage/SeleaseEdu", "{\"opt\":\"add\",\"sTitle\":\"钢琴入门\",\"sPublishCategories\":\"501\",\"sCategoriesName\":\"钢琴\","
				+ "\"sDetailCaption\":\"周末下午\",\"dSignupEndTime\":\"2030-01-01 23:59:59\",\"iTotalAmount\":\"20\",\"dPrice\":\"" + price
				+ "\",\"sAdress\":\"北京市海淀区\",\"sPhone\":\"13800000001\",\"bIsRefund\":\"" + refund + "\",\"cityName\":\"北京\","
				+ "\"pointLng\":\"116.3\",\"pointLat\":\"39.9\",\"queryWhere\":{\"images0\":\"aGVsbG8=\"}}", owner);
		// The helper returns the row the post stored, the last one in the "learn" table.
		return last("learn");
	}

	/** An order of two places, paid by balance as QueRenPayActivity pays it, unless unpaid. */
	static JsonObject order(JsonObject learn, boolean paid) throws Exception {
		// The order has two places, so its total is twice the price, e.g. 12.5 gives 25.00.
		JsonObject order = OrderPayTest.order(learn, 2);
		if (paid) {
			// Paying by balance needs the pay password 666666, so buyer() must have run first;
			// payment moves the order from state 1 to 2.
			post("/api/Order/DoPayByMyMoney", "{\"ID\":\"" + id(order) + "\",\"sPayPassword\":\"666666\",\"iEqType\":\"1\"}",
					YunFengAppliction.userEntity.ID);
		}
		return order;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/** The rows without the pull layouts. */
	static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	static View row(Activity a, int i) {
		// Each call builds a new row view with no convertView.
		return rows(a).getView(i, null, list(a));
	}

	static Object field(Object o, String name) throws Exception {
		// The field is looked up on PullToRefreshBase itself, so the name must be declared there
		// and the object must be an instance of it.
		Field field = PullToRefreshBase.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(o);
	}

	/** The pull listener the screen registered on the list. */
	@SuppressWarnings("unchecked")
	static PullToRefreshBase.OnRefreshListener2<ListView> listener(Activity a, int id) throws Exception {
		return (PullToRefreshBase.OnRefreshListener2<ListView>) field(a.findViewById(id), "mOnRefreshListener2");
	}

	/** The same, after checking that the layout lets both pulls through. */
	static PullToRefreshBase.OnRefreshListener2<ListView> pulls(Activity a, int id) throws Exception {
		// Mode.BOTH means both pull-down and pull-up are enabled on the layout.
		assertEquals(PullToRefreshBase.Mode.BOTH, field(a.findViewById(id), "mMode"));
		return listener(a, id);
	}

	static void tab(Activity a, int id) throws Exception {
		click(a, id);
		// After the click, settle waits for the tab's load before the test reads the rows.
		settle(a);
	}

	/**
	 * Fills the refund dialog's pay password and reason, then presses its confirm button.
	 */
	static void confirm(Dialog dialog, String password, String reason) {
		fill(dialog, R.id.et_tuikuan_pay_pwd, password);
		fill(dialog, R.id.et_tuikuan_yuanyin, reason);
		dialog.findViewById(R.id.btn_tuikuan_queren).performClick();
	}

	static void collect(JsonObject item, String type, UserEntity user) throws Exception {
		// sPublishType is "1" for a learn item, "2" for a help post and "3" for a custom request,
		// as the tests use it.
		post("/api/Collect/AddUpdateCollect", "{\"sPublishID\":\"" + id(item) + "\",\"sPublishClientID\":\"" + item.get("sClientID").getAsString()
				+ "\",\"sPublishType\":\"" + type + "\"}", user.ID);
	}

	static void opens(Activity a, int position, Class<?> type, String key, JsonObject item) {
		// The position counts the header row, so the first data row is position 1.
		list(a).performItemClick(null, position, position);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The started screen must get the item's ID under the key that screen reads.
		assertEquals(id(item), intent.getStringExtra(key));
	}

	@Test
	public void tabsListTheOrdersByStateAndRowsOpenPaymentAndDetail() throws Exception {
		buyer();
		JsonObject learn = learn("12.5", "1");
		// The unpaid order is created first, then the paid one.
		JsonObject unpaid = order(learn, false), paid = order(learn, true);
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		settle(a);
		assertEquals("我的订单", text(a, R.id.tv_title_bar_title));
		// The default tab lists only unpaid orders, so the paid order is left out.
		assertEquals(1, rows(a).getCount());
		View row = row(a, 0);
		assertEquals("钢琴入门", text(row, R.id.tv_item_order_title));
		// The price is shown with two decimals: 12.5 becomes ￥12.50.
		assertEquals("￥12.50", text(row, R.id.tv_item_order_price));
		assertEquals("订单号:" + unpaid.get("sOrderNo").getAsString(), text(row, R.id.tv_item_order_num));
		assertEquals("立即支付", text(row, R.id.btn_item_order_right));
		// The pay-now button of an unpaid row opens payment with the order's ID as sOrderID.
		row.findViewById(R.id.btn_item_order_right).performClick();
		assertEquals(id(unpaid), started(a).getStringExtra("sOrderID"));
		row.findViewById(R.id.ll_item_order_todetail).performClick();
		Intent detail = started(a);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id(unpaid), detail.getStringExtra("orderID"));

		tab(a, R.id.btn_order_list_dxf);
		// The chosen tab gets the underlined background and the unpaid tab goes back to plain
		// white.
		assertEquals(R.drawable.layer_list_bottom, background(a, R.id.btn_order_list_dxf));
		assertEquals(R.drawable.dr_white, background(a, R.id.btn_order_list_dfk));
		assertEquals(1, rows(a).getCount());
		// A paid order's right button offers a refund instead of payment.
		assertEquals("申请退款", text(row(a, 0), R.id.btn_item_order_right));
		// The remaining tabs have no orders, since none is consumed, refunded or expired.
		for (int other : new int[] { R.id.btn_order_list_ysx, R.id.btn_order_list_ytk, R.id.btn_order_list_yxf }) {
			tab(a, other);
			assertEquals(0, rows(a).getCount());
		}

		OrderDetailActivity d = open(OrderDetailActivity.class, "orderID", unpaid);
		assertEquals("钢琴入门", text(d, R.id.tv_orderdetail_title));
		assertEquals("￥12.50", text(d, R.id.tv_orderdetail_price));
		assertEquals(unpaid.get("sOrderNo").getAsString(), text(d, R.id.tv_orderdetial_ordernum));
		assertEquals("2", text(d, R.id.tv_orderdetial_num));
		// The paid price is 2 × 12.5 = 25.00.
		assertEquals("￥25.00", text(d, R.id.tv_orderdetial_payprice));
		// An unpaid order has no consume code yet.
		assertEquals("", text(d, R.id.tv_orderdetial_yzm));
		click(d, R.id.rl_orderdetail_todetail);
		assertEquals(id(learn), shadowOf(d).getNextStartedActivity().getStringExtra("strEduID"));
		click(d, R.id.btn_orderdetail_submmint);
		assertEquals(id(unpaid), shadowOf(d).getNextStartedActivity().getStringExtra("sOrderID"));
		d = open(OrderDetailActivity.class, "orderID", paid);
		assertEquals(paid.get("sConsumeCode").getAsString(), text(d, R.id.tv_orderdetial_yzm));
		// A paid order shows its consume code and hides the pay button.
		assertEquals(View.GONE, d.findViewById(R.id.btn_orderdetail_submmint).getVisibility());
	}

	@Test
	public void refundChecksPasswordReasonAndRefundabilityThenReturnsThePaidTotal() throws Exception {
		JsonObject user = buyer();
		// The first item allows refunds and the second, priced 10, does not.
		JsonObject learn = learn("12.5", "1"), fixed = learn("10", "0");
		JsonObject paid = order(learn, true);
		order(fixed, true);
		// Two paid orders: 100 − 2 × 12.5 − 2 × 10 = 55.
		assertEquals(55.0, user.get("dPrice").getAsDouble(), 0);
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		settle(a);
		tab(a, R.id.btn_order_list_dxf);
		assertEquals(2, rows(a).getCount());
		// Row 0 is the later, non-refundable order, so this list shows the newest order first; it
		// gets a toast and no dialog.
		row(a, 0).findViewById(R.id.btn_item_order_right).performClick();
		toast("亲，该订单不支持退款");
		row(a, 1).findViewById(R.id.btn_item_order_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("课程名称:钢琴入门", text(dialog.getWindow().getDecorView(), R.id.tv_tuikuan_name));
		// The refund amount is the paid total, 25.00.
		assertEquals("退款金额:￥25.00", text(dialog.getWindow().getDecorView(), R.id.tv_tuikuan_price));
		// An empty password or a blank reason is refused with a toast and the dialog stays open.
		confirm(dialog, "", "时间冲突");
		assertTrue(ShadowToast.showedToast("请输入支付密码"));
		confirm(dialog, "666666", " ");
		assertTrue(ShadowToast.showedToast("请输入退款原因"));
		assertTrue(dialog.isShowing());
		// A wrong password closes the dialog, is rejected by the server and leaves the order paid
		// (state 2).
		confirm(dialog, "123456", "时间冲突");
		assertFalse(dialog.isShowing());
		toast("支付密码错误");
		assertEquals(2, paid.get("iState").getAsInt());

		row(a, 1).findViewById(R.id.btn_item_order_right).performClick();
		confirm(ShadowDialog.getLatestDialog(), "666666", "时间冲突");
		// A successful refund drops the row from this tab, sets state 4, stores the reason and
		// returns 25: 55 + 25 = 80.
		toast("申请退款成功");
		assertEquals(1, rows(a).getCount());
		assertEquals(4, paid.get("iState").getAsInt());
		assertEquals("时间冲突", paid.get("sDescribe").getAsString());
		assertEquals(80.0, user.get("dPrice").getAsDouble(), 0);

		tab(a, R.id.btn_order_list_ytk);
		// A refunded order's button offers deletion, which marks the row deleted on the server and
		// removes it from the tab.
		assertEquals("删除", text(row(a, 0), R.id.btn_item_order_right));
		row(a, 0).findViewById(R.id.btn_item_order_right).performClick();
		toast("订单删除成功");
		assertEquals(0, rows(a).getCount());
		assertTrue(paid.get("bIsDeleted").getAsBoolean());
	}

	@Test
	public void ordersPageOnPullsAndAFailedLoadNeedsNoRefundDialog() throws Exception {
		buyer();
		JsonObject learn = learn("1", "1");
		// Eleven unpaid orders make one full page of ten and a second page of one.
		for (int i = 0; i < 11; i++) {
			order(learn, false);
		}
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		settle(a);
		assertEquals(10, rows(a).getCount());
		PullToRefreshBase.OnRefreshListener2<ListView> pull = pulls(a, R.id.plv_order_list);
		// Pulling up loads the next page and appends it: 10 + 1 = 11 rows.
		pull.onPullUpToRefresh(null);
		settle(a);
		assertEquals(11, rows(a).getCount());
		// Pulling down reloads from the first page, so the list is back to 10 rows.
		pull.onPullDownToRefresh(null);
		settle(a);
		assertEquals(10, rows(a).getCount());

		String url = AppConfig.URL_GET_ORDER_LISTORDERSINFO;
		// The list URL points at a local port the test expects to fail; the finally block restores
		// the shared static so later tests reach the server.
		AppConfig.URL_GET_ORDER_LISTORDERSINFO = "http://127.0.0.1:1/api/Order/ListOrders";
		try {
			click(a, R.id.btn_order_list_ysx);
			untilToast("获取数据失败，请检查网络是否连接正常");
		} finally {
			AppConfig.URL_GET_ORDER_LISTORDERSINFO = url;
		}
	}

	@Test
	public void collectionTabsPageApartDeleteOnTheServerAndOpenTheirItems() throws Exception {
		UserEntity owner = named("王老师");
		List<JsonObject> learns = new ArrayList<JsonObject>();
		// Eleven learn items, so their collection tab needs two pages.
		for (int i = 0; i < 11; i++) {
			learns.add(learn("12.5", "1"));
		}
		JsonObject help = promote("help", owner, "求助搬家"), custom = promote("custom", owner, "求购自行车");
		UserEntity me = named("小红");
		for (JsonObject learn : learns) {
			collect(learn, "1", me);
		}
		collect(help, "2", me);
		collect(custom, "3", me);
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		settle(a);
		// The first page holds ten of the eleven learn collections.
		assertEquals(10, rows(a).getCount());
		assertEquals("钢琴入门", text(row(a, 0), R.id.tv_collection_title));
		// the adapter shows the picture by the address as it comes
		assertEquals(server.url() + learns.get(10).get("sThemeImgUrl1").getAsString(), ((MyCollection) rows(a).getItem(0)).sImgUrl);
		listener(a, R.id.pull_lv_my_collection).onPullUpToRefresh(null);
		// The pull-up appends the eleventh learn collection.
		until(() -> rows(a).getCount() == 11);

		// the help tab starts at its own first page
		click(a, R.id.tv_help_info_collection);
		until(() -> rows(a).getCount() == 1);
		assertEquals("求助搬家", text(row(a, 0), R.id.tv_collection_title));
		// Position 1 is the first data row after the header.
		opens(a, 1, HelpDetailActivity.class, "strHelpID", help);
		row(a, 0).findViewById(R.id.img_collection_delete).performClick();
		// Deleting asks for confirmation in a dialog; its OK button sends the delete, which
		// removes the collection row on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_ok).performClick();
		toast("删除成功");
		assertEquals(0, rows(a).getCount());
		assertNull(server.find("collections", c -> c.get("sPublishID").getAsString().equals(id(help))));

		// The custom-request tab lists the one type "3" collection and opens DingZhiDetialActivity
		// with it.
		tab(a, R.id.tv_buy_info_collection);
		until(() -> rows(a).getCount() == 1);
		opens(a, 1, DingZhiDetialActivity.class, "dingZhiID", custom);
		click(a, R.id.tv_learn_online_collection);
		// The learn tab shows its 11 rows at once, without a new load, so each tab keeps the rows
		// it loaded.
		assertEquals(11, rows(a).getCount());
		opens(a, 1, XueXiDetailActivity.class, "strEduID", learns.get(10));
		// 11 learn + 1 help + 1 custom − 1 deleted help = 12 collections left.
		assertEquals(12, server.select("collections", c -> c.get("sClientID").getAsString().equals(me.ID)).size());
	}

	@Test
	public void receivedOrdersListTheSignedUpHelpPagedAndOpenIt() throws Exception {
		UserEntity owner = named("张阿姨");
		List<JsonObject> helps = new ArrayList<JsonObject>();
		for (int i = 0; i < 11; i++) {
			// Eleven help posts by one owner, so the list has a second page.
			helps.add(promote("help", owner, "求助" + i));
		}
		UserEntity me = named("小刚");
		for (JsonObject help : helps) {
			// The new user signs up to every help post, oldest first.
			post("/api/MainHelp/AddToClientHelp", "{\"sPublishID\":\"" + id(help) + "\"}", me.ID);
		}
		// A badge is granted on the last sign-up, the one for "求助10".
		post("/Api/PersonalCenter/ModifyHelpBadges", "{\"ID\":\"" + id(last("helpSignUps")) + "\",\"sClientID\":\"" + me.ID + "\"}", owner.ID);
		MyJieDanListActivity a = Robolectric.buildActivity(MyJieDanListActivity.class).setup().get();
		settle(a);
		assertEquals("我的接单", text(a, R.id.tv_title_bar_title));
		assertEquals(10, rows(a).getCount());
		View first = row(a, 0);
		// The newest sign-up is listed first, with its poster's name.
		assertEquals("求助10", text(first, R.id.tv_item_myjiedan_title));
		assertEquals("张阿姨", text(first, R.id.tv_item_myjiedan_fbname));
		assertEquals("已获徽章", text(first, R.id.tv_item_myjiedan_hz));
		// Only the sign-up given the badge is marked as having one.
		assertEquals("未获徽章", text(row(a, 1), R.id.tv_item_myjiedan_hz));
		pulls(a, R.id.plv_jiedan_list).onPullUpToRefresh(null);
		settle(a);
		assertEquals(11, rows(a).getCount());
		// Position 11 is the last data row after the header, the first help post created.
		opens(a, 11, HelpDetailActivity.class, "strHelpID", helps.get(0));
	}

	@Test
	public void aReceivedOrderWithoutThePostersIconShowsTheDefaultOneInAReusedRow() {
		JieDanEntity withIcon = new JieDanEntity(), noBar = new JieDanEntity(), noIcon = new JieDanEntity();
		withIcon.UserInfo = "/Content/a.jpg|张阿姨";
		noBar.UserInfo = "张阿姨";
		noIcon.UserInfo = "|张阿姨";
		// The list alternates a full UserInfo with ones lacking the bar or the icon part, so each
		// case is drawn into a reused row.
		BaseAdapter adapter = new MyJieDanAdapter(Robolectric.setupActivity(Activity.class), Arrays.asList(withIcon, noBar, withIcon, noIcon));
		// A value with no bar leaves the default icon in the reused row.
		showsDefault(adapter.getView(1, adapter.getView(0, null, null), null), R.id.riv_item_myjiedan_icon, R.drawable.img_user_icon_default);
		// "|张阿姨" has an empty icon part and also gets the default icon.
		showsDefault(adapter.getView(3, adapter.getView(2, null, null), null), R.id.riv_item_myjiedan_icon, R.drawable.img_user_icon_default);
	}

	@Test
	public void aCollectionLoadAnsweredAfterATabSwitchStaysWithItsTab() throws Exception {
		// One collection of each of two types, so each tab has a single row to tell the answers
		// apart.
		JsonObject learn = learn("12.5", "1"), help = promote("help", named("李老师"), "求助修车");
		UserEntity me = named("小亮");
		collect(learn, "1", me);
		collect(help, "2", me);
		MyCollectionActivity a;
		// the server answers neither list before the switch
		synchronized (server) {
			a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
			click(a, R.id.tv_help_info_collection);
		}
		// The two loads are answered here, after the switch to the help tab.
		settleRequests();
		// The help tab shows only the help post; the learn answer did not land in it.
		assertEquals(1, rows(a).getCount());
		assertEquals("求助修车", text(row(a, 0), R.id.tv_collection_title));
		// Switching back shows the learn collection at once.
		click(a, R.id.tv_learn_online_collection);
		assertEquals(1, rows(a).getCount());
		assertEquals("钢琴入门", text(row(a, 0), R.id.tv_collection_title));
	}

	@Test
	public void aPullDownTellsTheListItsRowsAreGone() throws Exception {
		JsonObject help = promote("help", named("赵阿姨"), "求助搬书");
		post("/api/MainHelp/AddToClientHelp", "{\"sPublishID\":\"" + id(help) + "\"}", named("小强").ID);
		MyJieDanListActivity a = Robolectric.buildActivity(MyJieDanListActivity.class).setup().get();
		settle(a);
		// The one sign-up is listed before the pull.
		assertEquals(1, rows(a).getCount());
		pulls(a, R.id.plv_jiedan_list).onPullDownToRefresh(null);
		// The ListView's own count must agree with its adapter's count right after the pull-down.
		assertEquals(list(a).getAdapter().getCount(), list(a).getCount());
	}

	/** Shows the pull view refreshing, as a released pull leaves it. */
	static void refreshing(View pull) throws Exception {
		// mRefreshing is private to PullToRefreshBase, so it is set through reflection.
		Field field = PullToRefreshBase.class.getDeclaredField("mRefreshing");
		field.setAccessible(true);
		field.set(pull, true);
	}

	@Test
	public void anOrderTabShowsOnlyItsOwnAnswerAndAFailedPullEnds() throws Exception {
		buyer();
		JsonObject learn = learn("1", "1");
		// One unpaid and one paid order, so the unpaid tab and the awaiting-consumption tab each
		// hold one row.
		order(learn, false);
		order(learn, true);
		OrderListActivity a;
		// the server answers neither list before the switch
		synchronized (server) {
			a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
			click(a, R.id.btn_order_list_dxf);
		}
		// Both answers arrive after the switch; only the chosen tab's answer is shown.
		settleRequests();
		assertEquals(1, rows(a).getCount());
		assertEquals("申请退款", text(row(a, 0), R.id.btn_item_order_right));

		// The layout is put in the refreshing state first, so the test can see that a failed load
		// ends it.
		refreshing(a.findViewById(R.id.plv_order_list));
		String url = AppConfig.URL_GET_ORDER_LISTORDERSINFO;
		AppConfig.URL_GET_ORDER_LISTORDERSINFO = "http://127.0.0.1:1/api/Order/ListOrders";
		try {
			// The next-page load fails against the unreachable URL; the URL is restored afterwards
			// for other tests.
			listener(a, R.id.plv_order_list).onPullUpToRefresh(null);
			untilToast("获取数据失败，请检查网络是否连接正常");
		} finally {
			AppConfig.URL_GET_ORDER_LISTORDERSINFO = url;
		}
		// The failed load must take the layout out of the refreshing state.
		assertEquals(false, field(a.findViewById(R.id.plv_order_list), "mRefreshing"));
		listener(a, R.id.plv_order_list).onPullDownToRefresh(null);
		// After a pull-down the ListView's count must still agree with its adapter's count.
		assertEquals(list(a).getAdapter().getCount(), list(a).getCount());
	}
}
