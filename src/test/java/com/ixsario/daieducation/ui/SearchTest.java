/*
 * Searches the home screen's lists. search switches home to a tab and opens the search screen from
 * it, and find types words and taps the search icon. Tests check paging, the city and word
 * filters, what a tap on a result or on its button starts, and the sign-up a button records. apply
 * and buttonText reach a result's button by building that row's view, and both shift by one
 * because results begin at adapter position 1. One test drives HomePageAdapter directly to check a
 * reused row view. Another points the learn list URL at an unreachable address to check how a
 * failed load-more is handled.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.HomeTest.home;
import static com.ixsario.daieducation.ui.HomeTest.item;
import static com.ixsario.daieducation.ui.HomeTest.learn;
import static com.ixsario.daieducation.ui.HomeTest.list;
import static com.ixsario.daieducation.ui.HomeTest.page;
import static com.ixsario.daieducation.ui.HomeTest.pullUp;
import static com.ixsario.daieducation.ui.HomeTest.untilTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.HomePageAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.entity.UserEntity;

import server.Server;

/** The search of the learn, help and custom lists, opened from the home screen's current tab. */
public class SearchTest extends AppTestCase {

	private static SearchActivity search(Activity home, int tab) {
		page(home, tab);
		click(home, R.id.ll_home_right_search);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static void find(SearchActivity a, String words) {
		type(a, R.id.edit_search, words);
		click(a, R.id.img_search);
	}

	/** Taps a result's button and gives the started screen. */
	private static Intent apply(SearchActivity a, int row) {
		ListView list = list(a, R.id.pull_lv_search);
		// Row 0 is the first result at adapter position 1; performItemClick at position 1 likewise
		// hits the first result.
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.item_tv_apply).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String buttonText(SearchActivity a, int row) {
		ListView list = list(a, R.id.pull_lv_search);
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.item_tv_apply)).getText().toString();
	}

	@Test
	public void hotWordsAndTypedWordsSearchTheLearnListPageByPage() throws Exception {
		UserEntity owner = loggedIn();
		String[] found = new String[6];
		for (int i = 0; i < 6; i++) {
			// found is filled from the end, so found[0] is "数学课5", the course created last, which
			// the list shows first.
			found[5 - i] = "数学课" + i;
			learn(owner.ID, "白城", found[5 - i], "2", "数学", 45.6, 122.8);
		}
		// A piano course and a math course in another city are added, so the word and city filters
		// both have something to exclude.
		learn(owner.ID, "白城", "白城钢琴课", "501", "钢琴", 45.6, 122.8);
		learn(owner.ID, "白山", "白山数学课", "2", "数学", 41.9, 126.4);
		// Searching happens as a different user from the courses' owner.
		loggedIn();
		SearchActivity a = search(home("白城市", 45.6, 122.8).get().getCurrentActivity(), 1);
		((GridView) a.findViewById(R.id.grid_hot_search)).performItemClick(null, 1, 1);
		assertEquals("数学", ((TextView) a.findViewById(R.id.edit_search)).getText().toString());
		// The first page shows five results; one pull-up adds the sixth, and another toasts that
		// nothing is left.
		untilTitles(a, R.id.pull_lv_search, "数学课5", "数学课4", "数学课3", "数学课2", "数学课1");
		pullUp(a, R.id.pull_lv_search);
		untilTitles(a, R.id.pull_lv_search, found);
		ShadowToast.reset();
		pullUp(a, R.id.pull_lv_search);
		untilToast("没有更多数据了");

		find(a, "钢琴");
		untilTitles(a, R.id.pull_lv_search, "白城钢琴课");
		list(a, R.id.pull_lv_search).performItemClick(null, 1, 1);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(XueXiDetailActivity.class.getName(), opened.getComponent().getClassName());
		String id = HomeTest.id("learn", "白城钢琴课");
		assertEquals(id, opened.getStringExtra("strEduID"));
		// The result's button opens the order screen with the same strEduID as its detail screen.
		opened = apply(a, 0);
		assertEquals(QueRenOrderActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getStringExtra("strEduID"));

		find(a, "没有这门课");
		untilToast("没有搜索到相关内容");
		// A blank query is refused at once, without a request.
		find(a, " ");
		assertEquals("请输入您要搜索内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAndCustomResultsOpenTheirItemsAndSignUp() throws Exception {
		UserEntity owner = loggedIn();
		String help = item("OnlineHelp", owner.ID, "保定", "作业求助", 38.9, 115.5);
		String custom = item("OnlinePurchasing", owner.ID, "保定", "旧书求购", 38.9, 115.5);
		UserEntity user = loggedIn();
		Activity home = home("保定市", 38.9, 115.5).get().getCurrentActivity();
		// Columns: tab index, search word, title, item ID, detail screen, ID extra, sign-up table,
		// sign-up field.
		String[][] kinds = { { "2", "作业", "作业求助", help, HelpDetailActivity.class.getName(), "strHelpID", "helpSignUps", "sHelpID" },
				{ "0", "旧书", "旧书求购", custom, DingZhiDetialActivity.class.getName(), "dingZhiID", "customSignUps", "sCustomID" } };
		for (String[] kind : kinds) {
			SearchActivity a = search(home, Integer.parseInt(kind[0]));
			find(a, kind[1]);
			untilTitles(a, R.id.pull_lv_search, kind[2]);
			list(a, R.id.pull_lv_search).performItemClick(null, 1, 1);
			Intent opened = shadowOf(a).getNextStartedActivity();
			assertEquals(kind[4], opened.getComponent().getClassName());
			assertEquals(kind[3], opened.getStringExtra(kind[5]));
			Intent dial = apply(a, 0);
			// The button dials the item's phone number and records a sign-up, after which it reads
			// "已联系".
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:13800138000", dial.getDataString());
			until(() -> "已联系".equals(buttonText(a, 0)));
			// The sign-up row must link this item to the searching user.
			assertNotNull(server.find(kind[6], r -> Server.str(r, kind[7]).equals(kind[3]) && Server.str(r, "sClientID").equals(user.ID)));
			ShadowToast.reset();
			find(a, "没有这种求助");
			// Help and custom searches use a different no-result message from the learn search.
			untilToast("没有搜索到相关类容");
		}
	}

	@Test
	public void aLearnRowReusingACustomRowShowsItsPriceAndSignUps() {
		Organization custom = new Organization(), learn = new Organization();
		custom.type = "custom";
		custom.bHasHandler = "false";
		learn.type = "learn";
		custom.iPointLat = custom.iPointLng = learn.iPointLat = learn.iPointLng = "0";
		BaseAdapter adapter = new HomePageAdapter(Robolectric.setupActivity(Activity.class), null, Arrays.asList(custom, learn));
		// The custom row's view is passed back as the view to reuse for the learn row, so price
		// and sign-up views hidden for custom must be shown again for learn.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(row.findViewById(R.id.item_tv_price).getVisibility(),
				row.findViewById(R.id.item_img_users).getVisibility()));
	}

	@Test
	public void aFailedLoadMoreEndsThePullAndTheNextPullAsksForTheSamePage() throws Exception {
		UserEntity owner = loggedIn();
		String[] found = new String[6];
		for (int i = 0; i < 6; i++) {
			found[5 - i] = "书法课" + i;
			learn(owner.ID, "包头", found[5 - i], "802", "书法", 40.6, 109.8);
		}
		SearchActivity a = search(home("包头市", 40.6, 109.8).get().getCurrentActivity(), 1);
		find(a, "书法");
		// With a page size of five, the first page holds the five newest courses.
		untilTitles(a, R.id.pull_lv_search, Arrays.copyOf(found, 5));
		View pull = a.findViewById(R.id.pull_lv_search);
		String url = AppConfig.URL_GET_LEARN_ONLINE_LIST;
		// Port 1 on the local host refuses connections, so the next load-more fails; the finally
		// block restores the URL so later tests reach the server.
		AppConfig.URL_GET_LEARN_ONLINE_LIST = "http://127.0.0.1:1/api/MainEdu/LoadOnlineEdu";
		try {
			// a pull-up shows its indicator until the answer
			ReflectionHelpers.setField(pull, "mRefreshing", true);
			ShadowToast.reset();
			pullUp(a, R.id.pull_lv_search);
			untilToast("服务器连接失败");
		} finally {
			AppConfig.URL_GET_LEARN_ONLINE_LIST = url;
		}
		// The failed load ends the refresh, and the next pull-up asks for the same page again,
		// which now brings all six courses.
		assertFalse((Boolean) ReflectionHelpers.getField(pull, "mRefreshing"));
		pullUp(a, R.id.pull_lv_search);
		untilTitles(a, R.id.pull_lv_search, found);
	}
}
