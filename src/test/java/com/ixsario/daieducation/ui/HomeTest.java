/*
 * Drives the home screen under Robolectric against the local test server. Each test seeds items
 * through the server's post API, starts MainActivity for a chosen city and coordinates, and
 * asserts on the titles shown in the learn, help and custom lists. Static helpers reset the
 * application's and fragments' static state before a launch, read titles through list adapters,
 * fire pull-to-refresh listeners by reflection, and build MoreActivity or ChangeCityActivity by
 * hand from the intents the home screen starts. Failures come from pointing static AppConfig URLs
 * at DEAD or at a wrong endpoint, always restored in finally blocks because later tests share
 * those fields.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.StartTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.entity.SubjectCategory;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.weight.PullToRefreshBase;

import server.Server;

/** The home screen's three lists, their categories, order and city, and the search. */
public class HomeTest extends AppTestCase {

	/** A new run of the app, located in a city; the tabs' shared state starts afresh as in a new process. */
	static ActivityController<MainActivity> home(String city, double lat, double lng) {
		// Set before setup() so the first load of every tab sees this location; the order menu's
		// "nearest" choice is checked against these coordinates.
		YunFengAppliction.locationCity = city;
		YunFengAppliction.Latitude = lat;
		YunFengAppliction.Longitude = lng;
		// Tests set a refresh flag to force a reload on resume, so a fresh launch must not inherit
		// one left over from an earlier test.
		YunFengAppliction.refreshLearn = YunFengAppliction.refreshHelp = YunFengAppliction.refreshCustom = false;
		FragmentLearn.CategoryID = FragmentLearn.selectCategory = "";
		FragmentLearn.isRefesh = FragmentHelp.isRefesh = FragmentCustom.isRefesh = false;
		// These statics survive between tests in one JVM; page 1 makes each tab's first request
		// ask for the first page again.
		FragmentLearn.page = FragmentHelp.page = FragmentCustom.page = 1;
		// Index 0 is the custom tab, so it is the page shown at launch.
		HomeActivity.CurrentItem = 0;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for the learn categories and for the learn and custom dialogs; the help dialog is
		// not in the condition, so tests page to help and then wait on its titles.
		until(() -> FragmentLearn.caList.size() > 0 && !FragmentLearn.dialog.isShowing() && !FragmentCustom.dialog.isShowing());
		return main;
	}

	static String id(String table, String title) {
		// Returns the ID of the row in the table whose sTitle equals the title, so titles must be
		// distinct within a table for the lookup to be unambiguous.
		return Server.str(server.find(table, r -> Server.str(r, "sTitle").equals(title)), "ID");
	}

	/** Posts a learn item as ZaiXianActivity does. */
	static void learn(String token, String city, String title, String category, String name, double lat, double lng) throws Exception {
		// Only title, category code and name, city and coordinates vary between calls; every other
		// field is fixed.
		post("/Api/PostMessage/SeleaseEdu", "{\"opt\":\"add\",\"sTitle\":\"" + title + "\",\"sPublishCategories\":\"" + category
				+ "\",\"sCategoriesName\":\"" + name + "\",\"sDetailCaption\":\"详情\",\"dSignupEndTime\":\"2099-01-01 23:59:59\",\"iTotalAmount\":\"9\","
				+ "\"dPrice\":\"10\",\"sAdress\":\"地址\",\"sPhone\":\"13800138000\",\"bIsRefund\":\"1\",\"cityName\":\"" + city + "\",\"pointLng\":\""
				+ lng + "\",\"pointLat\":\"" + lat + "\",\"queryWhere\":{}}", token);
	}

	/** Posts a help ("OnlineHelp") or custom ("OnlinePurchasing") item as PromoteInfoActivity does. */
	static String item(String path, String token, String city, String title, double lat, double lng) throws Exception {
		post("/Api/PostMessage/" + path, "{\"opt\":\"add\",\"sTitle\":\"" + title + "\",\"sDetailCaption\":\"详情\",\"sAdress\":\"地址\","
				+ "\"sPhone\":\"13800138000\",\"cityName\":\"" + city + "\",\"pointLng\":\"" + lng + "\",\"pointLat\":\"" + lat
				+ "\",\"queryWhere\":{}}", token);
		// Maps "OnlineHelp" to the "help" table and any other path to "custom".
		return id(path.equals("OnlineHelp") ? "help" : "custom", title);
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Some ids name a ListView directly; others name a pull-to-refresh container whose inner
		// list carries android.R.id.list.
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
	}

	static List<String> titles(Activity a, int id) {
		ListAdapter adapter = list(a, id).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only Organization items count as rows, so anything else the adapter returns, such as
			// null, is skipped.
			if (adapter.getItem(i) instanceof Organization) {
				titles.add(((Organization) adapter.getItem(i)).sTitle);
			}
		}
		return titles;
	}

	static void untilTitles(Activity a, int id, String... titles) {
		// Compares the whole ordered list: ("a", "b") is not satisfied while ("b", "a") or ("a",
		// "b", "c") is shown.
		until(() -> titles(a, id).equals(Arrays.asList(titles)));
	}

	@SuppressWarnings("unchecked")
	static void pullUp(Activity a, int id) throws Exception {
		// The listener sits in a private field of PullToRefreshBase, so calling it directly runs a
		// pull-up without simulating a drag gesture.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<View>) field.get(a.findViewById(id))).onPullUpToRefresh(null);
	}

	/** Taps the tab strip's title of a page: 0 custom, 1 learn, 2 help. */
	static void page(Activity home, int page) {
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(page).performClick();
	}

	/** Picks "离我最近" (0) or "最新发布" (1) from the order menu. */
	private static void order(Activity home, int pick) {
		click(home, R.id.ll_home_right_menu);
		// The order menu is a PopupWindow, fetched from the shadow application as the most
		// recently shown one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.listview);
		// Position and id are both the pick, so 0 selects "离我最近" and 1 "最新发布".
		choices.performItemClick(null, pick, pick);
	}

	/** Taps a view that opens MoreActivity for a result, picks "奥数" (second title, first child) and answers. */
	static void pickCategory(Activity a, int view) {
		click(a, view);
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		// Robolectric only records started activities, so MoreActivity is built by hand from the
		// captured intent.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.grid_classify);
		// the first title's subcategories come first
		until(() -> grid.getCount() > 0);
		// Position 1 is the second title; the wait for exactly two grid entries then confirms its
		// subcategories replaced the first title's.
		list(more, R.id.lv_classify).performItemClick(null, 1, 1);
		until(() -> grid.getCount() == 2);
		grid.performItemClick(null, 0, 0);
		click(more, R.id.btn_title_bar_right);
		assertEquals("奥数", shadowOf(more).getResultIntent().getStringExtra("classify"));
		// Feeds MoreActivity's result back to the caller's onActivityResult, matched by the
		// original intent.
		shadowOf(a).receiveResult(intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
	}

	private static void tapRow(Activity a, int id, int position) {
		list(a, id).performItemClick(null, position, position);
	}

	private static void apply(Activity a, int id, int position) {
		ListView list = list(a, id);
		// The apply button lives inside the row view, so the row is built from the adapter and its
		// button clicked.
		list.getAdapter().getView(position, null, list).findViewById(R.id.item_tv_apply).performClick();
	}

	@Test
	public void theLearnTabShowsCategoriesAndTheCitysItemsPagedAndNarrowed() throws Exception {
		UserEntity owner = loggedIn();
		for (int i = 1; i <= 5; i++) {
			learn(owner.ID, "拉萨", "阅读课" + i, "101", "阅读", 29.6, 91.1);
		}
		// With the five reading items, seven items exist in this city; the list shows them newest
		// first, five per page.
		learn(owner.ID, "拉萨", "计算课", "202", "计算", 29.6, 91.1);
		learn(owner.ID, "拉萨", "奥数课", "201", "奥数", 29.6, 91.1);
		// Same category in another city; it must never appear in the 拉萨 list.
		learn(owner.ID, "西宁", "西宁的课", "201", "奥数", 36.6, 101.7);
		// Logged out here so that the first "报名" tap below leads to LoginActivity.
		YunFengAppliction.isLogin = false;
		HomeActivity home = (HomeActivity) home("拉萨市", 29.6, 91.1).get().getCurrentActivity();
		untilTitles(home, R.id.nslv_home, "奥数课", "计算课", "阅读课5", "阅读课4", "阅读课3");
		assertEquals("语文", StartTest.text(home, R.id.tv_second));
		assertEquals("地理", StartTest.text(home, R.id.tv_seventh));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_more).getVisibility());
		pullUp(home, R.id.pull_sv_learn);
		// The first pull-up appends the remaining two: 阅读课2 and 阅读课1.
		untilTitles(home, R.id.nslv_home, "奥数课", "计算课", "阅读课5", "阅读课4", "阅读课3", "阅读课2", "阅读课1");
		ShadowToast.reset();
		pullUp(home, R.id.pull_sv_learn);
		untilToast("没有更多数据了");
		// A third pull finds nothing more, so the seven rows stay as they were.
		assertEquals(7, titles(home, R.id.nslv_home).size());
		// a row opens its detail; its "报名" asks for a login, then opens the order
		tapRow(home, R.id.nslv_home, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(XueXiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id("learn", "计算课"), detail.getStringExtra("strEduID"));
		apply(home, R.id.nslv_home, 1);
		assertStarted(home, LoginActivity.class);
		loggedIn();
		apply(home, R.id.nslv_home, 1);
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(QueRenOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(detail.getStringExtra("strEduID"), order.getStringExtra("strEduID"));

		// The third category narrows to the two items with codes 201 and 202.
		click(home, R.id.rl_third);
		untilTitles(home, R.id.nslv_home, "奥数课", "计算课");
		click(home, R.id.rl_first);
		// The first category brings back the five items with code 101.
		until(() -> titles(home, R.id.nslv_home).size() == 5);

		// "更多" and, on an empty category, "换个分类" open MoreActivity, whose pick narrows the list
		pickCategory(home, R.id.rl_more);
		untilTitles(home, R.id.nslv_home, "奥数课");
		click(home, R.id.rl_fourth);
		// No item has the fourth category, so the empty-category panel appears.
		until(() -> home.findViewById(R.id.rl_no_classify_info).getVisibility() == View.VISIBLE);
		pickCategory(home, R.id.tv_exchange_classify);
		untilTitles(home, R.id.nslv_home, "奥数课");
	}

	@Test
	public void theHelpAndCustomTabsListTheirsPagedAndRowsOpenTheirItems() throws Exception {
		UserEntity owner = loggedIn();
		String[] custom = new String[6], help = new String[6];
		// Posting runs from 0 to 5 while filling the arrays from the end, so index 0 holds the
		// newest title, 求购5, matching the list's newest-first order.
		for (int i = 0; i < 6; i++) {
			custom[5 - i] = "求购" + i;
			help[5 - i] = "求助" + i;
			item("OnlinePurchasing", owner.ID, "阿克苏", custom[5 - i], 41.2, 80.3);
			item("OnlineHelp", owner.ID, "阿克苏", help[5 - i], 41.2, 80.3);
		}
		HomeActivity home = (HomeActivity) home("阿克苏", 41.2, 80.3).get().getCurrentActivity();
		// First page: the five newest, custom[0] to custom[4].
		untilTitles(home, R.id.pull_lv_custom, Arrays.copyOf(custom, 5));
		pullUp(home, R.id.pull_lv_custom);
		untilTitles(home, R.id.pull_lv_custom, custom);
		// Position 1 opens 求购5, the first title, so the pull list holds one row ahead of its
		// items.
		tapRow(home, R.id.pull_lv_custom, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DingZhiDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id("custom", "求购5"), detail.getStringExtra("dingZhiID"));

		page(home, 2);
		untilTitles(home, R.id.pull_lv_help, Arrays.copyOf(help, 5));
		pullUp(home, R.id.pull_lv_help);
		untilTitles(home, R.id.pull_lv_help, help);
		// With that one-row offset, position 6 is the sixth title, 求助0.
		tapRow(home, R.id.pull_lv_help, 6);
		detail = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id("help", "求助0"), detail.getStringExtra("strHelpID"));
	}

	@Test
	public void theOrderMenuPutsTheNearestOrTheNewestFirstOnTheCurrentTab() throws Exception {
		UserEntity owner = loggedIn();
		// The near item sits exactly at the home coordinates and the far one away from them.
		learn(owner.ID, "阿勒泰", "近处的课", "101", "阅读", 47.85, 88.14);
		learn(owner.ID, "阿勒泰", "远处的课", "101", "阅读", 47.5, 87.5);
		item("OnlineHelp", owner.ID, "阿勒泰", "近处的求助", 47.85, 88.14);
		item("OnlineHelp", owner.ID, "阿勒泰", "远处的求助", 47.5, 87.5);
		HomeActivity home = (HomeActivity) home("阿勒泰市", 47.85, 88.14).get().getCurrentActivity();
		page(home, 1);
		// Default order is newest first, and the far item was posted last.
		untilTitles(home, R.id.nslv_home, "远处的课", "近处的课");
		// the rows a pick clears leave the list at once
		synchronized (server) {
			order(home, 0);
			// While the server is held the new answer cannot arrive, so the list must already be
			// empty.
			assertEquals(0, list(home, R.id.nslv_home).getCount());
		}
		untilTitles(home, R.id.nslv_home, "近处的课", "远处的课");
		order(home, 1);
		untilTitles(home, R.id.nslv_home, "远处的课", "近处的课");
		page(home, 2);
		untilTitles(home, R.id.pull_lv_help, "远处的求助", "近处的求助");
		synchronized (server) {
			order(home, 0);
			// With the reply held back, the ListView's count must match its adapter's count.
			assertEquals(list(home, R.id.pull_lv_help).getAdapter().getCount(), list(home, R.id.pull_lv_help).getCount());
		}
		untilTitles(home, R.id.pull_lv_help, "近处的求助", "远处的求助");
		order(home, 1);
		untilTitles(home, R.id.pull_lv_help, "远处的求助", "近处的求助");
	}

	@Test
	public void aCityChosenFromHomeReloadsTheThreeTabsForIt() throws Exception {
		UserEntity owner = loggedIn();
		for (String city : new String[] { "安康", "安顺" }) {
			// Both cities use the same coordinates, so only the city name separates their items.
			learn(owner.ID, city, city + "的课", "101", "阅读", 32.7, 109.0);
			item("OnlineHelp", owner.ID, city, city + "的求助", 32.7, 109.0);
			item("OnlinePurchasing", owner.ID, city, city + "的求购", 32.7, 109.0);
		}
		ActivityController<MainActivity> main = home("安康市", 32.7, 109.0);
		HomeActivity home = (HomeActivity) main.get().getCurrentActivity();
		page(home, 2);
		untilTitles(home, R.id.pull_lv_help, "安康的求助");
		// a pull leaves the learn tab in its paging state
		pullUp(home, R.id.pull_sv_learn);
		untilToast("没有更多数据了");
		page(home, 1);
		click(home, R.id.tv_home_right_city);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ChangeCityActivity.class.getName(), intent.getComponent().getClassName());
		ChangeCityActivity change = Robolectric.buildActivity(ChangeCityActivity.class, intent).setup().get();
		type(change, R.id.et_search_change, "安顺");
		// Picking the first search result sets the application's city directly.
		list(change, R.id.lv_search_result).performItemClick(null, 0, 0);
		assertEquals("安顺", YunFengAppliction.locationCity);
		// Pausing and resuming the main activity is what makes the tabs reload for the new city.
		main.pause().resume();
		assertEquals("安顺", StartTest.text(home, R.id.tv_home_right_city));
		untilTitles(home, R.id.nslv_home, "安顺的课");
		untilTitles(home, R.id.pull_lv_help, "安顺的求助");
		untilTitles(home, R.id.pull_lv_custom, "安顺的求购");
		// the order menu keeps to the new city
		order(home, 0);
		untilTitles(home, R.id.nslv_home, "安顺的课");
	}

	@SuppressWarnings("unchecked")
	static void pullDown(Activity a, int id) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<View>) field.get(a.findViewById(id))).onPullDownToRefresh(null);
	}

	/**
	 * Tests point AppConfig URLs here to make requests fail, as the "服务器连接失败" toasts confirm.
	 */
	static final String DEAD = "http://127.0.0.1:1/";

	@Test
	public void theLearnTabRecoversFromFailedLoadsAndShowsOnlyTheCategoriesItHas() throws Exception {
		UserEntity owner = loggedIn();
		learn(owner.ID, "阿坝", "阿坝阅读课", "101", "阅读", 31.9, 102.2);
		learn(owner.ID, "阿坝", "阿坝奥数课", "201", "奥数", 31.9, 102.2);
		ActivityController<MainActivity> main = home("阿坝", 31.9, 102.2);
		HomeActivity home = (HomeActivity) main.get().getCurrentActivity();
		page(home, 1);
		untilTitles(home, R.id.nslv_home, "阿坝奥数课", "阿坝阅读课");
		// a category whose list fails leaves no row of the old list to tap
		String list = AppConfig.URL_GET_LEARN_ONLINE_LIST, categories = AppConfig.URL_GET_CATEGORYS_LIST;
		// Only the list URL fails, so the category click can start while its list request cannot
		// succeed.
		AppConfig.URL_GET_LEARN_ONLINE_LIST = DEAD;
		try {
			click(home, R.id.rl_third);
			untilToast("服务器连接失败");
		} finally {
			AppConfig.URL_GET_LEARN_ONLINE_LIST = list;
		}
		// the rows left on screen are tapped where the first one was
		ListView rows = list(home, R.id.nslv_home);
		// Touches at (20, 10), where the first row was drawn; no child views may remain to receive
		// it.
		ChatTest.touch(rows, MotionEvent.ACTION_DOWN, 20, 10);
		ChatTest.touch(rows, MotionEvent.ACTION_UP, 20, 10);
		assertEquals(0, rows.getChildCount());

		// a reload with fewer categories hides the rows left over
		JsonArray all = server.data.getAsJsonArray("categories"), two = new JsonArray();
		two.add(all.get(0));
		two.add(all.get(1));
		server.data.add("categories", two);
		try {
			YunFengAppliction.refreshLearn = true;
			main.pause().resume();
			// The reload must see exactly the two categories left.
			until(() -> FragmentLearn.caList.size() == 2);
			// the reload's list request follows the categories' answer
			untilTitles(home, R.id.nslv_home, "阿坝奥数课", "阿坝阅读课");
		} finally {
			server.data.add("categories", all);
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_third).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_fourth).getVisibility());
		// With two categories, the third slot still shows while the fourth and "更多" are hidden.
		assertEquals(View.GONE, home.findViewById(R.id.rl_more).getVisibility());

		// a failed category reply closes the dialog; a pull down brings the categories back
		AppConfig.URL_GET_CATEGORYS_LIST = server.url() + "/Api/PostMessage/SeleaseEdu";
		try {
			ShadowToast.reset();
			YunFengAppliction.refreshLearn = true;
			main.pause().resume();
			untilToast("获取分类数据失败");
		} finally {
			AppConfig.URL_GET_CATEGORYS_LIST = categories;
		}
		// The failed category reply must not leave the learn dialog open.
		assertFalse(FragmentLearn.dialog.isShowing());
		pullDown(home, R.id.pull_sv_learn);
		// The pull-down reloads the list as 阿坝奥数课 alone.
		untilTitles(home, R.id.nslv_home, "阿坝奥数课");
		// The categories come back to the full eight.
		until(() -> FragmentLearn.caList.size() == 8);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_menue).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_more).getVisibility());
	}

	@Test
	public void aHomeMadeAgainAfterPullsShowsEachTabsFirstPage() throws Exception {
		UserEntity owner = loggedIn();
		String[] learn = new String[5], help = new String[5], custom = new String[5];
		// Posted from 5 down to 0, so index 0 is the newest and each tab's first page holds titles
		// 0 to 4.
		for (int i = 5; i >= 0; i--) {
			learn(owner.ID, "阿拉善", "阿拉善课" + i, "101", "阅读", 38.8, 105.7);
			item("OnlineHelp", owner.ID, "阿拉善", "阿拉善求助" + i, 38.8, 105.7);
			item("OnlinePurchasing", owner.ID, "阿拉善", "阿拉善求购" + i, 38.8, 105.7);
		}
		for (int i = 0; i < 5; i++) {
			learn[i] = "阿拉善课" + i;
			help[i] = "阿拉善求助" + i;
			custom[i] = "阿拉善求购" + i;
		}
		HomeActivity home = (HomeActivity) home("阿拉善", 38.8, 105.7).get().getCurrentActivity();
		untilTitles(home, R.id.pull_lv_custom, custom);
		pullUp(home, R.id.pull_lv_custom);
		page(home, 2);
		untilTitles(home, R.id.pull_lv_help, help);
		pullUp(home, R.id.pull_lv_help);
		pullUp(home, R.id.pull_sv_learn);
		// Lets every pull's request finish before the new home is built, so no late reply can
		// change its lists.
		settleRequests();

		// Built without home(), so the fragments' page counters are not reset first; each tab must
		// still show its first page.
		HomeActivity again = (HomeActivity) Robolectric.buildActivity(MainActivity.class).setup().get().getCurrentActivity();
		untilTitles(again, R.id.pull_lv_custom, custom);
		untilTitles(again, R.id.nslv_home, learn);
		page(again, 2);
		untilTitles(again, R.id.pull_lv_help, help);
	}

	@Test
	public void aTitleTappedBeforeTheFirstAnswersShowsOnlyItsOwnSubcategories() throws Exception {
		// Launched only to get the categories loaded before MoreActivity opens.
		home("阿里", 32.5, 80.1);
		MoreActivity more;
		// the server answers neither title until both are asked
		synchronized (server) {
			more = Robolectric.buildActivity(MoreActivity.class).setup().get();
			list(more, R.id.lv_classify).performItemClick(null, 1, 1);
		}
		settleRequests();
		GridView grid = (GridView) more.findViewById(R.id.grid_classify);
		assertEquals(2, grid.getCount());
		// The grid shows the second title's two subcategories, led by 奥数, not the first title's.
		assertEquals("奥数", ((SubjectCategory) grid.getAdapter().getItem(0)).sCategoryName);
	}

	@Test
	public void failedLoadsOnTheCustomAndHelpTabsCloseTheirDialogsAndKeepTheirPages() throws Exception {
		UserEntity owner = loggedIn();
		String[] custom = new String[6];
		// Posted from 5 down to 0, so custom[0] is the newest; six items give a five-row first
		// page plus one.
		for (int i = 5; i >= 0; i--) {
			custom[i] = "博乐求购" + i;
			item("OnlinePurchasing", owner.ID, "博乐", custom[i], 44.9, 82.1);
		}
		item("OnlineHelp", owner.ID, "博乐", "博乐求助", 44.9, 82.1);
		String customUrl = AppConfig.URL_GET_CUSTOM_LIST, helpUrl = AppConfig.URL_GET_HELP_LIST;
		AppConfig.URL_GET_CUSTOM_LIST = DEAD;
		HomeActivity home;
		try {
			// home() waits for the custom tab's dialog to close after its failed first load
			home = (HomeActivity) home("博乐", 44.9, 82.1).get().getCurrentActivity();
		} finally {
			AppConfig.URL_GET_CUSTOM_LIST = customUrl;
		}
		pullDown(home, R.id.pull_lv_custom);
		// The pull-down loads the first page: custom[0] to custom[4].
		untilTitles(home, R.id.pull_lv_custom, Arrays.copyOf(custom, 5));
		AppConfig.URL_GET_CUSTOM_LIST = DEAD;
		try {
			ShadowToast.reset();
			pullUp(home, R.id.pull_lv_custom);
			untilToast("服务器连接失败");
		} finally {
			AppConfig.URL_GET_CUSTOM_LIST = customUrl;
		}
		// This pull-up fetches the sixth item, custom[5], so the failed pull-up before it did not
		// advance the page.
		pullUp(home, R.id.pull_lv_custom);
		untilTitles(home, R.id.pull_lv_custom, custom);

		page(home, 2);
		untilTitles(home, R.id.pull_lv_help, "博乐求助");
		AppConfig.URL_GET_HELP_LIST = DEAD;
		try {
			// a failed pull-down keeps the rows it would have replaced
			ShadowToast.reset();
			pullDown(home, R.id.pull_lv_help);
			untilToast("服务器连接失败");
			// Checked while the URL is still failing: the old single row stays.
			assertEquals(Arrays.asList("博乐求助"), titles(home, R.id.pull_lv_help));
		} finally {
			AppConfig.URL_GET_HELP_LIST = helpUrl;
		}
		item("OnlineHelp", owner.ID, "博乐", "博乐新求助", 44.9, 82.1);
		pullDown(home, R.id.pull_lv_help);
		// The newly posted item appears first, newest first.
		untilTitles(home, R.id.pull_lv_help, "博乐新求助", "博乐求助");
		AppConfig.URL_GET_HELP_LIST = DEAD;
		try {
			order(home, 0);
			// With the help URL failing, the order pick must still close the help dialog.
			until(() -> !FragmentHelp.dialog.isShowing());
		} finally {
			AppConfig.URL_GET_HELP_LIST = helpUrl;
		}
	}
}
