/*
 * Robolectric tests of the friend screens: the user page, new-friend requests, contact matching
 * with SMS invites, and badge giving. It also holds static helpers that ChatTest imports. text
 * reads a TextView's content; as switches the logged-in user through YunFengAppliction's static
 * fields; row returns a user's object held by the server, so tests edit profiles in place.
 * befriend and accept make two users friends through the same posts the app sends. Contacts serves
 * a fixed contact table to the screens, and help puts a help post straight into the server's
 * table.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.HandsetPersonAdapter;
import com.ixsario.daieducation.adapter.NewFriendsAdapter;
import com.ixsario.daieducation.adapter.TxlFriendsAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.HandsetPerson;
import com.ixsario.daieducation.entity.UserEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import server.Server;

public class FriendsTest extends AppTestCase {

	static String text(View view, int id) {
		// id must name a TextView, or a subclass such as Button, inside view. Any other view
		// throws ClassCastException, and a missing one a NullPointerException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void as(UserEntity user) {
		// Sets both the entity and its ID, so the screens opened next see one consistent user.
		YunFengAppliction.userEntity = user;
		YunFengAppliction.userID = user.ID;
	}

	static JsonObject row(UserEntity user) {
		// The tests treat the returned object as live: properties added to it show up in the
		// server's later answers.
		return server.byId("users", user.ID);
	}

	/** a asks b, and b accepts. */
	static void befriend(UserEntity a, UserEntity b) throws Exception {
		post("/Api/BuddyOperation/AddFriends", "{\"ID\":\"" + b.ID + "\"}", a.ID);
		accept(a, b);
	}

	/** b accepts the request of a, as NewFriendListActivity sends it. */
	static void accept(UserEntity a, UserEntity b) throws Exception {
		// Takes the last request in b's list. With no pending request, getJSONObject(-1) throws
		// JSONException.
		JSONArray requests = post("/Api/BuddyOperation/AchieveFriendRequestList", "{}", b.ID).getJSONArray("Data");
		String cfaid = requests.getJSONObject(requests.length() - 1).getString("CFAID");
		// Posted as b, with the request's CFAID as "ID" and the asker as "friendID".
		post("/Api/BuddyOperation/InsertFriend", "{\"ID\":\"" + cfaid + "\",\"friendID\":\"" + a.ID + "\"}", b.ID);
	}

	static <T extends Activity> T open(Class<T> type, String id) {
		// The user page and the badge page both read their subject's ID from the "ID" extra.
		return Robolectric.buildActivity(type, new Intent().putExtra("ID", id)).setup().get();
	}

	@Test
	public void userPageShowsTheProfileAndAlbumAsksToBeFriendsAndThenChats() throws Exception {
		UserEntity other = loggedIn();
		row(other).addProperty("sNickName", "李雷");
		// A comma-separated album of two paths. The grid builds each image URL as AppConfig.URL_IP
		// followed by the path.
		row(other).addProperty("AlbumList", "/Content/a.jpg,/Content/b.jpg");
		row(other).addProperty("iBadgesCount", 3);
		UserEntity me = loggedIn();
		UserDetailActivity page = open(UserDetailActivity.class, other.ID);
		until(() -> text(page, R.id.tv_title_bar_title).equals("李雷的个人信息"));
		assertEquals(Arrays.asList("李雷", other.ID, "男", "3", "加好友"), Arrays.asList(text(page, R.id.tv_userdetail_nc),
				text(page, R.id.tv_userdetail_uid), text(page, R.id.tv_userdetail_sex),
				text(page, R.id.tv_userdetail_hznum), text(page, R.id.btn_userdetail_submmit)));

		GridView grid = (GridView) page.findViewById(R.id.nsgrid_userdetail_imgs);
		// getView builds the second cell directly, without waiting for the grid's layout.
		View last = grid.getAdapter().getView(1, null, grid);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) last.findViewById(R.id.item_my_photo)).startsWith(AppConfig.URL_IP + "/Content/b.jpg"));
		// Tapping cell 1 passes all the paths and the index, so the pager opens on page 1 and its
		// indicator reads "2/2".
		grid.performItemClick(last, 1, 1);
		Intent pager = shadowOf(page).getNextStartedActivity();
		assertEquals(Arrays.asList("/Content/a.jpg", "/Content/b.jpg"), pager.getStringArrayListExtra("image_urls"));
		ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		assertEquals(1, ((ViewPager) images.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("2/2", text(images, R.id.indicator));

		// Before acceptance the button sends a request, and the server then holds exactly one
		// request from me.
		click(page, R.id.btn_userdetail_submmit);
		untilToast("添加好友请求已发出");
		assertEquals(1, server.select("friendRequests", r -> Server.str(r, "sClientID").equals(me.ID)).size());

		// Once other accepts, a newly opened page turns the button into the message action, which
		// starts the chat with the friend's ID and nickname.
		accept(me, other);
		UserDetailActivity friendPage = open(UserDetailActivity.class, other.ID);
		until(() -> text(friendPage, R.id.btn_userdetail_submmit).equals("发消息") && text(friendPage, R.id.tv_userdetail_nc).equals("李雷"));
		click(friendPage, R.id.btn_userdetail_submmit);
		Intent chat = shadowOf(friendPage).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Arrays.asList(other.ID, "李雷"), Arrays.asList(chat.getStringExtra("friendID"), chat.getStringExtra("sNickName")));
	}

	@Test
	public void aRequestIsAcceptedInNewFriendsOnlyOnce() throws Exception {
		UserEntity asker = loggedIn();
		row(asker).addProperty("sNickName", "韩梅梅");
		UserEntity me = loggedIn();
		post("/Api/BuddyOperation/AddFriends", "{\"ID\":\"" + me.ID + "\"}", asker.ID);
		// Counts requests pending for me: 1 before accepting and 0 after.
		assertEquals(1, post("/Api/BuddyOperation/AchieveFriendRquest", "{\"ID\":\"" + me.ID + "\"}", me.ID).getInt("Data"));

		NewFriendListActivity list = Robolectric.setupActivity(NewFriendListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.nlv_newfriend_list);
		until(() -> lv.getChildCount() == 1);
		View row = lv.getChildAt(0);
		assertEquals(Arrays.asList("韩梅梅", "接收"), Arrays.asList(text(row, R.id.tv_item_newfriend_name), text(row, R.id.btn_item_newfriend)));
		row.findViewById(R.id.btn_item_newfriend).performClick();
		untilToast("添加好友成功");
		until(() -> text(lv.getChildAt(0), R.id.btn_item_newfriend).equals("已添加"));
		assertEquals("false", post("/Api/BuddyOperation/CheckIsFriend", "{\"ID\":\"" + me.ID + "\"}", asker.ID).getString("Data"));
		assertEquals(0, post("/Api/BuddyOperation/AchieveFriendRquest", "{\"ID\":\"" + me.ID + "\"}", me.ID).getInt("Data"));

		// A second accept on the same row is refused on the screen with a toast, and tapping the
		// row itself opens the asker's page.
		lv.getChildAt(0).findViewById(R.id.btn_item_newfriend).performClick();
		assertEquals("您们已经是好友了", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(asker.ID, shadowOf(list).getNextStartedActivity().getStringExtra("ID"));
	}

	/** The phone's contacts, as Android's contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Must be set before any query, since the loop reads it and a null array throws. Each
		 * inner array gives one row's values in the order of the projection columns.
		 */
		static String[][] people;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// uri, selection, arguments and sort order are ignored: every query gets all of people
			// under the caller's column names.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] person : people) {
				cursor.addRow(person);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsWhoAreUsersCanBeAddedAndTheOthersInvitedBySms() throws Exception {
		UserEntity friend = loggedIn();
		String phone = Server.str(row(friend), "sPhone");
		UserEntity me = loggedIn();
		// The friend's phone is given with a space after the third digit, yet the screen is
		// expected to match it to that user. The second contact belongs to no user.
		Contacts.people = new String[][] { { "韩梅梅", phone.substring(0, 3) + " " + phone.substring(3) }, { "王老师", "13800000000" } };
		// Registers Contacts under the contacts authority, so the activity's contact queries reach
		// it.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");

		TxlFriendsListActivity txl = Robolectric.setupActivity(TxlFriendsListActivity.class);
		click(txl, R.id.btn_txl_friend_search);
		ListView lv = (ListView) txl.findViewById(android.R.id.list);
		// In search mode the count is 3, and the matched contact is at position 1.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(Arrays.asList("韩梅梅", "丁丁铛铛昵称:小明"), Arrays.asList(text(row, R.id.tv_item_txl_friend_phonename),
				text(row, R.id.tv_item_txl_friend_nc)));
		row.findViewById(R.id.iv_txl_friend_add).performClick();
		assertEquals(friend.ID, shadowOf(txl).getNextStartedActivity().getStringExtra("ID"));

		TxlFriendsListActivity invite = Robolectric.setupActivity(TxlFriendsListActivity.class);
		click(invite, R.id.btn_txl_yq_friend);
		ListView contacts = (ListView) invite.findViewById(android.R.id.list);
		// In invite mode the count is 4, and the contact who is not a user is at position 2.
		until(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4);
		View teacher = contacts.getAdapter().getView(2, null, contacts);
		assertEquals("13800000000", text(teacher, R.id.tv_item_txl_friend_nc));
		teacher.findViewById(R.id.iv_txl_friend_add).performClick();
		untilToast("邀请好友消息发布成功");
		// A successful invite removes that row, taking the count from 4 to 3, and the server
		// records one invitation from me to that number.
		assertEquals(3, contacts.getAdapter().getCount());
		assertEquals(1, server.select("invitations", i -> Server.str(i, "sClientID").equals(me.ID)
				&& Server.str(i, "sPhone").equals("13800000000")).size());
	}

	static JsonObject help(UserEntity poster) {
		// Every text field holds the same placeholder, and the coordinates are fixed. The post is
		// added straight to the server's "help" table, and tests pass its "ID" to the badge
		// screen.
		JsonObject help = new JsonObject();
		help.addProperty("ID", server.newId());
		help.addProperty("sClientID", poster.ID);
		help.addProperty("dInsertTime", Server.now());
		for (String key : new String[] { "sTitle", "sDetailCaption", "sAdress", "sPhone", "cityName" }) {
			help.addProperty(key, "求助");
		}
		help.addProperty("pointLng", "116.4");
		help.addProperty("pointLat", "39.9");
		server.table("help").add(help);
		return help;
	}

	@Test
	public void thePosterGivesAHelperABadgeOnce() throws Exception {
		UserEntity helper = loggedIn();
		row(helper).addProperty("sNickName", "李雷");
		UserEntity poster = loggedIn();
		JsonObject help = help(poster);
		// A sign-up tying the helper to the post, added straight to the server's table so no
		// screen is needed to apply.
		JsonObject signUp = new JsonObject();
		signUp.addProperty("ID", server.newId());
		signUp.addProperty("sHelpID", Server.str(help, "ID"));
		signUp.addProperty("sClientID", helper.ID);
		signUp.addProperty("dInsertTime", "2024-05-01 10:20:30");
		server.table("helpSignUps").add(signUp);

		HandselBadgeListActivity badges = open(HandselBadgeListActivity.class, Server.str(help, "ID"));
		assertEquals("赠徽章", text(badges, R.id.tv_title_bar_title));
		ListView lv = (ListView) badges.findViewById(android.R.id.list);
		// Count 3, with the helper's row at position 1. Its stored time shows only to the minute.
		until(() -> lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(Arrays.asList("李雷", "2024-05-01 10:20"), Arrays.asList(text(row, R.id.tv_handset_person_nickname),
				text(row, R.id.tv_handset_person_time)));
		row.findViewById(R.id.tv_handset).performClick();
		untilToast("赠送成功");
		// Passing row back as convertView rebinds it, and it now shows the given state.
		assertEquals("已赠徽章", text(lv.getAdapter().getView(1, row, lv), R.id.tv_handset));
		assertEquals(1, (int) Server.num(row(helper), "iBadgesCount"));
		// A second request for the same sign-up is refused by the server, so the helper keeps one
		// badge.
		assertEquals(false, post("/Api/PersonalCenter/ModifyHelpBadges", "{\"ID\":\"" + Server.str(signUp, "ID")
				+ "\",\"sClientID\":\"" + helper.ID + "\"}", poster.ID).getBoolean("IsSucceed"));
		row.findViewById(R.id.riv_handset_person_icon).performClick();
		assertEquals(helper.ID, shadowOf(badges).getNextStartedActivity().getStringExtra("ID"));

		// A help post with no sign-ups shows the empty view and hides the list.
		HandselBadgeListActivity none = open(HandselBadgeListActivity.class, Server.str(help(poster), "ID"));
		untilToast("获取数据完成");
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_zhz_no).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.plv_helpperson_info).getVisibility());
	}

	@Test
	public void theMessageButtonDoesNothingWithoutTheProfile() throws Exception {
		UserEntity other = loggedIn(), me = loggedIn();
		befriend(me, other);
		// With the profile row removed, the page cannot load it. The button still reads as the
		// message action for a friend, but clicking it starts nothing.
		server.table("users").remove(row(other));
		UserDetailActivity page = open(UserDetailActivity.class, other.ID);
		untilToast("未获取到信息");
		assertEquals("发消息", text(page, R.id.btn_userdetail_submmit));
		click(page, R.id.btn_userdetail_submmit);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** The image shows the drawable, and no other picture is loading into it. */
	static void showsDefault(View row, int id, int drawable) {
		ImageView image = (ImageView) row.findViewById(id);
		// getLoadingUriForView gives null when no image load is bound to this view.
		assertNull(ImageLoader.getInstance().getLoadingUriForView(image));
		// getCreatedFromResId identifies which drawable resource the image was built from.
		assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aReusedRowKeepsNoPictureOrBadgeOfThePersonItShowedBefore() {
		// Each adapter gets row 0's view back as convertView for row 1, which has no picture or
		// badge. The reused row must fall back to the default image and the unbadged state.
		Activity a = Robolectric.setupActivity(Activity.class);
		UserEntity with = new UserEntity(), without = new UserEntity();
		with.sHeadImg = "/Content/a.jpg";
		BaseAdapter txl = new TxlFriendsAdapter(a, Arrays.asList(with, without), null);
		showsDefault(txl.getView(1, txl.getView(0, null, null), null), R.id.riv_txl_friend_icon, R.drawable.img_user_icon_default);
		BaseAdapter requests = new NewFriendsAdapter(a, Arrays.asList(with, without), null);
		showsDefault(requests.getView(1, requests.getView(0, null, null), null), R.id.iv_item_newfriend_icon, R.drawable.img_user_icon_default);

		HandsetPerson badged = new HandsetPerson(), helper = new HandsetPerson();
		badged.bIsBadges = true;
		BaseAdapter badges = new HandsetPersonAdapter(a, null, Arrays.asList(badged, helper));
		TextView give = (TextView) badges.getView(1, badges.getView(0, null, null), null).findViewById(R.id.tv_handset);
		// The give button must be back to its label, white text (0xffffffff, opaque white in ARGB)
		// and the apply selector background.
		assertEquals(Arrays.asList("赠徽章", 0xffffffff, R.drawable.selector_apply_btn_bg), Arrays.asList(give.getText().toString(),
				give.getCurrentTextColor(), shadowOf(give.getBackground()).getCreatedFromResId()));
	}
}
