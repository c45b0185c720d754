/*
 * Tests the personal centre tab and the screens behind it: the counts and balance, my posts across
 * three kinds with their status pages, paging and row menu actions, the centre's message and
 * friend pages with the unread badge, the about page and JPush broadcasts. Fixtures are made
 * through the same API posts the app sends, here and through ItemDetailTest's helpers, so the
 * screens load real server rows. Started screens are taken from the application shadow with
 * next(), one intent per call. Failure paths are reached by pointing an AppConfig URL at port 1 on
 * localhost and putting it back in finally.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.FriendsTest.text;
import static com.ixsario.daieducation.ui.ItemDetailTest.buy;
import static com.ixsario.daieducation.ui.ItemDetailTest.id;
import static com.ixsario.daieducation.ui.ItemDetailTest.promote;
import static com.ixsario.daieducation.ui.ItemDetailTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.weight.PullToRefreshBase;

import server.Server;

public class CenterTest extends AppTestCase {

	/** The centre tab as MainActivity hosts it, for the logged-in user. */
	static CenterActivity centre() {
		// The centre is reached through the main screen's tab button; the result is the tab's
		// current child activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_main_right_center);
		return (CenterActivity) main.getCurrentActivity();
	}

	/** A learn item published as ZaiXianActivity sends it. */
	static JsonObject learn(UserEntity owner, String title) throws Exception {
		return learn(owner, title, "2030-01-01");
	}

	static JsonObject learn(UserEntity owner, String title, String end) throws Exception {
		// The body mirrors what the publish screen sends, including one base64 image under
		// queryWhere.images0, and is posted with the owner's ID as token.
		post("/Api/PostMessage/SeleaseEdu", "{\"opt\":\"add\",\"sTitle\":\"" + title + "\",\"sPublishCategories\":\"501\",\"sCategoriesName\":\"钢琴\","
				+ "\"sDetailCaption\":\"周末\",\"dSignupEndTime\":\"" + end + " 23:59:59\",\"iTotalAmount\":\"20\",\"dPrice\":\"12.5\",\"sAdress\":\"海淀\","
				+ "\"sPhone\":\"13800000001\",\"bIsRefund\":\"1\",\"cityName\":\"北京\",\"pointLng\":\"116.3\",\"pointLat\":\"39.9\",\"queryWhere\":{\"images0\":\""
				+ Base64.getEncoder().encodeToString(new byte[] { 1, 2 }) + "\"}}", owner.ID);
		List<JsonObject> rows = server.table("learn");
		// The new item is taken as the last row of the learn table, so this relies on the post
		// appending its row.
		return rows.get(rows.size() - 1);
	}

	static Intent next() {
		// Starts are read from the application's shadow so the same call works for screens started
		// from any hosted activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theCentreShowsBalanceAndCountsAndEachRowOpensItsScreen() throws Exception {
		UserEntity other = loggedIn();
		JsonObject piano = learn(other, "钢琴");
		JsonObject help = promote("help", other, "搬家");
		UserEntity me = loggedIn();
		// The balance is raised on the server row only; the centre's answer then brings it into
		// the entity.
		server.byId("users", me.ID).addProperty("dPrice", 25.5);
		promote("help", me, "修电脑");
		promote("custom", me, "买书");
		JsonObject mine = learn(me, "吉他");
		// me buys the other user's course, the other user buys me's, me takes the other's help
		// post and collects the piano course.
		buy(me, piano, 1);
		buy(other, mine, 2);
		post("/api/MainHelp/AddToClientHelp", "{\"sPublishID\":\"" + id(help) + "\"}", me.ID);
		post("/api/Collect/AddUpdateCollect", "{\"sPublishID\":\"" + id(piano) + "\",\"sPublishType\":\"1\"}", me.ID);

		CenterActivity centre = centre();
		// the counts and the balance come in two answers
		until(() -> text(centre, R.id.tv_my_order_count).equals("(1)") && text(centre, R.id.tv_f_center_dprice).equals("25.50"));
		// The balance answer also updates the in-memory entity.
		assertEquals(25.5, me.dPrice, 0);
		assertEquals("(1)", text(centre, R.id.tv_my_recieve_order_count));
		// me published two promotes and one learn item, three posts in all.
		assertEquals("(3)", text(centre, R.id.tv_center_fbnum));
		assertEquals("(1)", text(centre, R.id.tv_my_collection_count));
		assertEquals("1", text(centre, R.id.tv_fabu_order));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_fabu_order).getVisibility());

		int[] rows = { R.id.ll_center_yue, R.id.ll_center_orders, R.id.ll_center_jiedan, R.id.ll_center_fabu, R.id.ll_center_shoucang,
				R.id.ll_center_pinglun };
		Class<?>[] screens = { YuEActivity.class, OrderListActivity.class, MyJieDanListActivity.class, MyPromoteActivity.class,
				MyCollectionActivity.class, CommentActivity.class };
		// rows and screens are parallel arrays; next() takes each start off the queue, so each
		// click is checked against its own screen.
		for (int i = 0; i < rows.length; i++) {
			click(centre, rows[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	static int rows(Activity a) {
		// The pull-to-refresh list wraps its adapter for the header, so the count is taken from
		// the wrapped adapter: data rows only.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	/** The title of row i (0 is the first row under the pull header). */
	static String title(Activity a, int i) {
		// Adapter position i+1 skips the header row.
		return text(list(a).getAdapter().getView(i + 1, null, list(a)), R.id.tv_promote_title);
	}

	/** Opens the action menu of the first row and gives the popup's view. */
	static View menu(Activity a) {
		// Idling lets the list lay out its children; resetting toasts makes a later untilToast
		// wait for a new toast.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		// Child 1 is the first data row under the header.
		list(a).getChildAt(1).findViewById(R.id.tv_promote_edite).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Confirms the dialog with this title. */
	static void confirm(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title is checked first so that only the expected dialog gets confirmed.
		assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.tv_title_warming));
		dialog.findViewById(R.id.tv_delete_ok).performClick();
	}

	@Test
	public void myPostsListEachKindAndStatusPageByPage() throws Exception {
		UserEntity me = loggedIn();
		JsonObject guitar = learn(me, "吉他");
		learn(me, "旧课", "2020-01-01");
		// The course is bought twice over by a second user, which gives the paid count of 2 below.
		buy(loggedIn(), guitar, 2);
		for (int i = 1; i <= 11; i++) {
			promote("help", me, "求助" + i);
		}
		promote("custom", me, "买书");
		ItemDetailTest.as(me);

		MyPromoteActivity a = Robolectric.buildActivity(MyPromoteActivity.class).setup().get();
		settle(a);
		// The learn tab starts on open items, so the expired course is missing from it.
		assertEquals(1, rows(a));
		View row = list(a).getAdapter().getView(1, null, list(a));
		assertEquals("吉他", text(row, R.id.tv_promote_title));
		// The three quotas for the bought course: 0 pending, 2 paid, 0 refunded.
		assertEquals("待付款名额:0", text(row, R.id.tv_promote_add_shoppingcart));
		assertEquals("付款名额:2", text(row, R.id.tv_promote_pay_money));
		assertEquals("退款名额:0", text(row, R.id.tv_promote_return_money));
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the row opens that course's order list, with its ID in strEduID.
		list(a).performItemClick(list(a).getChildAt(1), 1, 0);
		Intent orders = next();
		assertEquals(MyPromoteOrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(id(guitar), orders.getStringExtra("strEduID"));
		click(a, R.id.btn_title_bar_right);
		assertEquals(ConsumeCheckActivity.class.getName(), next().getComponent().getClassName());
		// tv_promote_ok switches to the other status page, where the expired course carries its
		// suffix.
		click(a, R.id.tv_promote_ok);
		settle(a);
		assertEquals(1, rows(a));
		assertEquals("旧课 (已过期)", title(a, 0));

		click(a, R.id.tv_help_info);
		settle(a);
		// The help list comes in pages of 10 with the newest first: 11 posts show 10, starting at
		// "求助11".
		assertEquals(10, rows(a));
		assertEquals("求助11", title(a, 0));
		assertEquals(View.GONE, list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.rl_bottom_info).getVisibility());
		// The pull listener sits in a private field, so it is read by reflection and called
		// directly.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(a.findViewById(R.id.pull_lv_my_promote));
		pull.onPullUpToRefresh(null);
		// The second page adds the oldest post, "求助1", as row 10.
		until(() -> rows(a) == 11);
		assertEquals("求助1", title(a, 10));
		pull.onPullUpToRefresh(null);
		// A pull past the end shows the no-more toast and adds nothing.
		untilToast("没有更多数据了!");
		assertEquals(11, rows(a));

		click(a, R.id.tv_buy_info);
		settle(a);
		assertEquals("买书", title(a, 0));
		// The earlier no-more toast is cleared so the wait below needs a new one.
		ShadowToast.reset();
		click(a, R.id.tv_promote_ok);
		untilToast("没有更多数据了!");
		// The custom post is open, so the other status page of this kind is empty.
		assertEquals(0, rows(a));
	}

	@Test
	public void editTakeDownFinishAndDeleteMyPosts() throws Exception {
		UserEntity me = loggedIn();
		JsonObject guitar = learn(me, "吉他");
		JsonObject piano = learn(me, "钢琴");
		JsonObject pc = promote("help", me, "修电脑");
		JsonObject book = promote("custom", me, "买书");
		JsonObject pen = promote("custom", me, "买笔");
		ItemDetailTest.as(me);
		MyPromoteActivity a = Robolectric.buildActivity(MyPromoteActivity.class).setup().get();
		settle(a);
		// Newest first, so the later piano course is row 0.
		assertEquals("钢琴", title(a, 0));
		View popup = menu(a);
		assertEquals("修改", text(popup, R.id.tv_modify));
		assertEquals("下架", text(popup, R.id.tv_shelves));
		popup.findViewById(R.id.tv_modify).performClick();
		Intent edit = next();
		assertEquals(ZaiXianActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("发布学习信息", edit.getStringExtra("title"));
		assertEquals(id(piano), edit.getStringExtra("ID"));
		menu(a).findViewById(R.id.tv_shelves).performClick();
		// Taking down asks first; the status stays "1" until the dialog is confirmed, then becomes
		// "2" and the row leaves the open list.
		assertEquals("1", Server.str(piano, "iStatus"));
		confirm("是否确定下架");
		untilToast("操作成功");
		assertEquals("2", Server.str(piano, "iStatus"));
		assertEquals(1, rows(a));
		assertEquals("吉他", title(a, 0));

		click(a, R.id.tv_promote_ok);
		settle(a);
		assertEquals("钢琴 (已下架)", title(a, 0));
		// On the taken-down page the menu offers relisting, which opens the edit screen with the
		// same ID, and deleting, which removes the server row.
		menu(a).findViewById(R.id.tv_added_again).performClick();
		assertEquals(id(piano), next().getStringExtra("ID"));
		menu(a).findViewById(R.id.tv_delete).performClick();
		confirm("是否确定删除");
		untilToast("删除成功");
		assertEquals(null, server.byId("learn", id(piano)));
		assertEquals(0, rows(a));

		click(a, R.id.tv_help_info);
		settle(a);
		popup = menu(a);
		// The help menu differs: tv_modify finishes the post and tv_shelves edits it in
		// PromoteInfoActivity.
		assertEquals("完成", text(popup, R.id.tv_modify));
		assertEquals("修改", text(popup, R.id.tv_shelves));
		popup.findViewById(R.id.tv_shelves).performClick();
		edit = next();
		assertEquals(PromoteInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("发布求助信息", edit.getStringExtra("title"));
		assertEquals(id(pc), edit.getStringExtra("ID"));
		menu(a).findViewById(R.id.tv_modify).performClick();
		untilToast("操作成功");
		// Finishing sets iStatus to "2" and moves the post onto the other status page with its
		// suffix.
		assertEquals("2", Server.str(pc, "iStatus"));
		click(a, R.id.tv_promote_ok);
		settle(a);
		assertEquals("修电脑 (已完成)", title(a, 0));
		popup = menu(a);
		// A finished post's menu gives badges and relisting instead.
		assertEquals("赠徽章", text(popup, R.id.tv_modify));
		popup.findViewById(R.id.tv_modify).performClick();
		Intent badges = next();
		assertEquals(HandselBadgeListActivity.class.getName(), badges.getComponent().getClassName());
		assertEquals(id(pc), badges.getStringExtra("ID"));
		popup = menu(a);
		assertEquals("上架", text(popup, R.id.tv_shelves));
		popup.findViewById(R.id.tv_shelves).performClick();
		PromoteInfoActivity again = Robolectric.buildActivity(PromoteInfoActivity.class, next()).setup().get();
		// The relist screen loads the post from the server, so the test waits for its title;
		// publishing sets iStatus back to "1".
		until(() -> text(again, R.id.edit_edit_title).equals("修电脑"));
		click(again, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		assertEquals("1", Server.str(pc, "iStatus"));

		click(a, R.id.tv_buy_info);
		settle(a);
		// deleted elsewhere before the confirm: the server refuses and the row stays
		menu(a).findViewById(R.id.tv_delete_three).performClick();
		// The post is removed through the API with me's token while the dialog is still open.
		post("/Api/PostMessage/RemoveOneRelease", "{\"ID\":\"" + id(pen) + "\",\"itype\":\"4\"}", me.ID);
		confirm("是否确定删除");
		untilToast("删除失败，请稍后重试");
		// After the refusal the row count stays 2; reloading shows "买书" first now that the pen is
		// gone.
		assertEquals(2, rows(a));
		click(a, R.id.tv_buy_info);
		settle(a);
		assertEquals("买书", title(a, 0));
		menu(a).findViewById(R.id.tv_delete_three).performClick();
		confirm("是否确定删除");
		untilToast("删除成功");
		assertEquals(null, server.byId("custom", id(book)));
		// The learn item not touched in this test keeps its open status.
		assertEquals("1", Server.str(guitar, "iStatus"));
	}

	static Fragment shown(CenterActivity centre) {
		// The centre shows its current page as the fragment in ll_center.
		return centre.getSupportFragmentManager().findFragmentById(R.id.ll_center);
	}

	@Test
	public void theCentreHostsItsPagesAndBadgesTheUnreadTotal() throws Exception {
		UserEntity a = loggedIn(), b = loggedIn(), me = loggedIn();
		for (UserEntity from : new UserEntity[] { a, a, b }) {
			post("/Api/BuddyOperation/SeedMessage", "{\"ID\":\"" + me.ID + "\",\"content\":\"你好\"}", from.ID);
		}
		// a sends two messages and b one to me; me's message to a is not unread for me, so the
		// badge shows 3.
		post("/Api/BuddyOperation/SeedMessage", "{\"ID\":\"" + a.ID + "\",\"content\":\"在吗\"}", me.ID);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.ll_main_right_center);
		CenterActivity centre = (CenterActivity) main.get().getCurrentActivity();
		until(() -> text(centre, R.id.tv_unread_msg).equals("3"));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_unread_msg).getVisibility());
		assertTrue(shown(centre) instanceof FragmentCenter);
		click(centre, R.id.iv_center_message);
		assertTrue(shown(centre) instanceof FragmentMessage);
		// Switching pages sets the icon's selected state and clears it when another page is
		// chosen.
		assertTrue(centre.findViewById(R.id.iv_center_message).isSelected());
		click(centre, R.id.iv_center_friend);
		assertTrue(shown(centre) instanceof FragmentFriend);
		assertFalse(centre.findViewById(R.id.iv_center_message).isSelected());

		// a's messages read in the chat: back on the centre the badge counts b's only
		post("/Api/BuddyOperation/LoadGMessageContent", "{\"ID\":\"" + a.ID + "\"}", me.ID);
		// Pause and resume make the centre reload the unread total: 3 drops to 1 after a's
		// messages, and the badge is hidden at 0.
		main.pause().resume();
		until(() -> text(centre, R.id.tv_unread_msg).equals("1"));
		post("/Api/BuddyOperation/LoadGMessageContent", "{\"ID\":\"" + b.ID + "\"}", me.ID);
		main.pause().resume();
		until(() -> centre.findViewById(R.id.tv_unread_msg).getVisibility() == View.GONE);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		centre.getWindow().getDecorView().dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The same back event sent a second time finishes the main screen that hosts the centre.
		centre.getWindow().getDecorView().dispatchKeyEvent(back);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndTheServersAboutList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.layout_guanyu);
		Activity about = Robolectric.buildActivity(AboutDingDangActivity.class, next()).setup().get();
		// The about texts come from the server, so the test waits for the pay section; each view
		// shows its heading line and then the server's text.
		until(() -> text(about, R.id.tv_pay_explain).startsWith("支付说明\n"));
		assertEquals("版本 1.0", text(about, R.id.tv_version));
		assertEquals("关于我们\n本平台是同城的学习、互助和定制信息平台。", text(about, R.id.tv_about_us));
		assertTrue(text(about, R.id.tv_help_center).startsWith("帮助中心\n在“发布”页发布"));
	}

	/** A JPush broadcast, delivered to the receivers that the manifest names for it (the host does not register them). */
	static void push(String action, String message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The category is the package name, and the message goes under
		// JPushInterface.EXTRA_MESSAGE.
		Intent intent = new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, message);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match; it is built by class name and its onReceive is
		// called directly.
		assertEquals(1, receivers.size());
		for (ResolveInfo receiver : receivers) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
		}
	}

	@Test
	public void anOpenedPushOpensItsScreenWhenLoggedInAndLoginOtherwise() throws Exception {
		push(JPushInterface.ACTION_REGISTRATION_ID, null);
		// A received message by itself starts nothing.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "2");
		assertEquals(null, next());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		// Opening a notification while logged out starts login.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] screens = { OrderListActivity.class, MyPromoteActivity.class, MyJieDanListActivity.class, MainActivity.class,
				NewFriendListActivity.class, MainActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Message i+1 followed by an open starts screens[i]; both "4" and "6" go to the main
			// screen.
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, String.valueOf(i + 1));
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
			Intent opened = next();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Every opened screen starts with exactly the new-task and clear-top flags.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
			if (i == 3) {
				// "4" turns the main screen to the centre tab
				assertTrue(main.getCurrentActivity() instanceof CenterActivity);
			}
		}
	}

	@Test
	public void myPostsShowOnlyTheChosenTabsAnswerAndAFailedPageEndsThePull() throws Exception {
		UserEntity me = loggedIn();
		learn(me, "吉他");
		promote("help", me, "修电脑");
		ActivityController<MyPromoteActivity> c;
		// the server answers neither list before the switch
		synchronized (server) {
			// The synchronized block holds the server's lock while the screen opens and the tab
			// switches.
			c = Robolectric.buildActivity(MyPromoteActivity.class).setup();
			click(c.get(), R.id.tv_help_info);
		}
		// Once both answers arrive, only the help tab's list shows.
		settleRequests();
		MyPromoteActivity a = c.get();
		assertEquals(1, rows(a));
		assertEquals("修电脑", title(a, 0));

		MyOrdersTest.refreshing(a.findViewById(R.id.pull_lv_my_promote));
		String url = AppConfig.Url_MY_PROMOTE_LIST;
		// Port 1 on localhost refuses the connection, so the pull-up fails.
		AppConfig.Url_MY_PROMOTE_LIST = "http://127.0.0.1:1/Api/PostMessage/LoadMyRelease";
		try {
			MyOrdersTest.listener(a, R.id.pull_lv_my_promote).onPullUpToRefresh(null);
			untilToast("服务器连接失败");
		} finally {
			AppConfig.Url_MY_PROMOTE_LIST = url;
		}
		// The failed page also ends the refreshing state.
		assertEquals(false, MyOrdersTest.field(a.findViewById(R.id.pull_lv_my_promote), "mRefreshing"));
		// back on the screen the list is told its rows are gone until they load again
		c.pause().resume();
		assertEquals(list(a).getAdapter().getCount(), list(a).getCount());
	}

	@Test
	public void aFailedCountLoadClosesTheCentresDialog() throws Exception {
		loggedIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.ll_main_right_center);
		settleRequests();
		String url = AppConfig.URL_GET_CENTER_COUNT;
		AppConfig.URL_GET_CENTER_COUNT = "http://127.0.0.1:1/";
		try {
			// back on the centre only the counts are asked for
			main.pause().resume();
			// The loading dialog is taken before the failure, so the check shows that the same
			// dialog gets closed.
			Dialog loading = ShadowDialog.getLatestDialog();
			untilToast("服务器连接失败");
			assertFalse(loading.isShowing());
		} finally {
			AppConfig.URL_GET_CENTER_COUNT = url;
		}
	}
}
