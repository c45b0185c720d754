/*
 * Robolectric tests of three screens: the chat screen, the conversation list fragment and the
 * friend list fragment. Static helpers open a chat for a friend, host a fragment in a bare
 * FragmentActivity, send single touch events and reload a fragment's page. The tests use these
 * together with FriendsTest's as, befriend and text helpers. Each test first seeds users,
 * friendships or rows stored on the phone through DbUtils, then opens the screen and checks list
 * rows and toasts. Calls to as switch the logged-in user, so their order decides whose view the
 * next screen shows.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.FriendsTest.as;
import static com.ixsario.daieducation.ui.FriendsTest.befriend;
import static com.ixsario.daieducation.ui.FriendsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.MsgAdapter;
import com.ixsario.daieducation.entity.Message;
import com.ixsario.daieducation.entity.MessageDetail;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.util.SortModel;
import com.lidroid.xutils.DbUtils;

public class ChatTest extends AppTestCase {

	/**
	 * Passes the two extras the chat screen reads: the friend's ID under "friendID" and a fixed
	 * nickname under "sNickName". setup() runs create, start and resume, so the list exists when
	 * this returns.
	 */
	static MessageDetailActivity chat(UserEntity friend) {
		return Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent().putExtra("friendID", friend.ID).putExtra("sNickName", "好友")).setup().get();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Uses the current uptime as both down time and event time. Meta state 0 means no modifier
		// keys.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Idling the main looper 300 ms runs handlers the view posted with a delay before the next
		// touch arrives, so a sequence of calls acts as a paced gesture rather than a burst.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// Fills the activity's content view with the fragment.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the transaction now instead of on a later looper pass, so the fragment's views can
		// be found as soon as this returns.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void aSentMessageIsKeptHereAndReachesTheFriendsChat() throws Exception {
		UserEntity friend = loggedIn();
		UserEntity me = loggedIn();
		befriend(me, friend);
		// A message from friend to me saved only on the phone before the chat opens. The server
		// holds no history for this pair, so this local row is the only one the list can show.
		MessageDetail notice = new MessageDetail();
		notice.sSenderClientID = friend.ID;
		notice.sReceviedClientID = me.ID;
		notice.MessageType = "3";
		notice.userInfo = "|好友";
		notice.sSendMessage = "通知";
		notice.dInsertTime = "2024-05-01 10:20:30";
		DbUtils.create(Robolectric.setupActivity(FragmentActivity.class)).save(notice);

		MessageDetailActivity chat = chat(friend);
		ListView lv = (ListView) chat.findViewById(R.id.lv_message_detail);
		// The server's empty history still raises its toast, and the local row sits at position 0
		// on the friend's side.
		untilToast("没有获取到消息记录");
		assertEquals("通知", text(lv.getChildAt(0), R.id.tv_friend_msg));
		assertEquals(View.GONE, chat.findViewById(R.id.tv_message_add).getVisibility());
		click(chat, R.id.tv_reply_message);
		// With the reply field empty, send only toasts a prompt and adds no row.
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		type(chat, R.id.edit_reply_message, "你好");
		click(chat, R.id.tv_reply_message);
		// The sent text joins the stored one, making two rows, and the input is cleared
		// afterwards.
		until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("", text(chat, R.id.edit_reply_message));

		// A second chat with the same friend reads the history kept on the phone again, and the
		// reply is at position 1 on my side.
		MessageDetailActivity again = chat(friend);
		ListView kept = (ListView) again.findViewById(R.id.lv_message_detail);
		untilToast("没有获取到消息记录");
		assertEquals("你好", text(kept.getAdapter().getView(1, null, kept), R.id.tv_my_msg));

		// Switching to friend and then deleting every local MessageDetail row means the single row
		// friend sees can come only from the server.
		as(friend);
		DbUtils.create(chat).deleteAll(MessageDetail.class);
		MessageDetailActivity theirs = chat(me);
		ListView received = (ListView) theirs.findViewById(R.id.lv_message_detail);
		until(() -> received.getAdapter().getCount() == 1);
		assertEquals("你好", text(received.getAdapter().getView(0, null, received), R.id.tv_friend_msg));
	}

	/** Opens the fragment's page again, as the centre does, and waits for the list's answer. */
	static void reopen(FragmentActivity host, Fragment fragment) {
		// Detaching and attaching in one transaction destroys and rebuilds the fragment's view,
		// which runs its loading again.
		host.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Expects the reload to have shown a dialog. If no dialog was ever shown, getLatestDialog
		// gives null and the condition throws.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Swipes a row open and taps its 删除. */
	static void swipeDelete(ListView lv, int position) {
		View row = lv.getChildAt(position);
		// position is a child index, so it matches the adapter position only while the list is
		// scrolled to the top; y is that row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		// The first four touches drag from 10 px inside the right edge to x = 10, which opens the
		// row's menu. With a width of 480 the drag goes 470 → 380 → 10.
		touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 10, y);
		touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 100, y);
		touch(lv, MotionEvent.ACTION_MOVE, 10, y);
		touch(lv, MotionEvent.ACTION_UP, 10, y);
		// A tap at the starting x, where the opened menu's delete button now lies.
		touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 10, y);
		touch(lv, MotionEvent.ACTION_UP, lv.getWidth() - 10, y);
	}

	@Test
	public void conversationsShowTextsWithoutTimeAndSwipedOnesStayGone() throws Exception {
		UserEntity a = loggedIn(), b = loggedIn(), me = loggedIn();
		// Each post is sent as the user whose ID is last, to the ID in the body: a to me, b to me,
		// then me to b. This gives me two conversations on the server.
		post("/Api/BuddyOperation/SeedMessage", "{\"content\":\"在吗\",\"ID\":\"" + me.ID + "\"}", a.ID);
		post("/Api/BuddyOperation/SeedMessage", "{\"content\":\"你好吗\",\"ID\":\"" + me.ID + "\"}", b.ID);
		post("/Api/BuddyOperation/SeedMessage", "{\"content\":\"嗯\",\"ID\":\"" + b.ID + "\"}", me.ID);
		// A conversation stored only on the phone. Its message has no "|time" part, so its row
		// should show the text with an empty time.
		Message old = new Message();
		old.message = "你好";
		old.sNickName = "老朋友";
		old.friendID = "1";
		old.iReadCount = "0";
		DbUtils.create(Robolectric.setupActivity(FragmentActivity.class)).save(old);

		FragmentMessage fragment = new FragmentMessage();
		FragmentActivity host = host(fragment);
		ListView lv = (ListView) host.findViewById(R.id.smlv_fragment_msg);
		// Two conversations come from the server and one from the phone.
		until(() -> lv.getChildCount() == 3);
		assertEquals(Arrays.asList("小明", "嗯", "在吗"), Arrays.asList(text(lv.getChildAt(0), R.id.tv_item_msg_name),
				text(lv.getChildAt(0), R.id.tv_item_msg_detail), text(lv.getChildAt(1), R.id.tv_item_msg_detail)));
		assertEquals(Arrays.asList("你好", ""), Arrays.asList(text(lv.getChildAt(2), R.id.tv_item_msg_detail),
				text(lv.getChildAt(2), R.id.tv_item_msg_time)));

		// a's conversation read in the chat: the phone keeps it, the server lists b's unread one only
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		// Building the chat from getNextStartedActivity gives it exactly the extras the list put
		// on the Intent.
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.lv_message_detail);
		until(() -> messages.getAdapter().getCount() == 1);
		reopen(host, fragment);
		until(() -> lv.getChildCount() == 3);
		// After a's conversation was read, b's comes first and the two kept on the phone follow.
		assertEquals(Arrays.asList("嗯", "你好", "在吗"), Arrays.asList(text(lv.getChildAt(0), R.id.tv_item_msg_detail),
				text(lv.getChildAt(1), R.id.tv_item_msg_detail), text(lv.getChildAt(2), R.id.tv_item_msg_detail)));

		// Deletes a's conversation at row 2. b's conversation stays at row 0 and is deleted next,
		// confirmed by a toast.
		swipeDelete(lv, 2);
		until(() -> lv.getAdapter().getCount() == 2);
		swipeDelete(lv, 0);
		untilToast("消息已删除");
		reopen(host, fragment);
		until(() -> lv.getChildCount() == 1);
		// After a reload only the phone-only conversation is left.
		assertEquals("老朋友", text(lv.getChildAt(0), R.id.tv_item_msg_name));
		// The server's list for me is empty, so both deletions reached the server.
		assertEquals(0, post("/Api/BuddyOperation/LoadMessageLists", "{\"pageIndex\":\"1\",\"pageSize\":\"150\"}", me.ID).getJSONArray("Data").length());
	}

	@Test
	public void friendsAreSortedByTheirSpellingAndTheSideBarCanBeTouchedAtOnce() throws Exception {
		UserEntity me = loggedIn();
		for (String name : new String[] { "张三", "李四", "Amy", "1号" }) {
			UserEntity friend = loggedIn();
			FriendsTest.row(friend).addProperty("sNickName", name);
			befriend(friend, me);
		}
		// A fifth user's request stays unaccepted, so the new-friend counter should read 1.
		post("/Api/BuddyOperation/AddFriends", "{\"ID\":\"" + me.ID + "\"}", loggedIn().ID);
		as(me);
		FragmentFriend fragment = new FragmentFriend();
		FragmentActivity host = host(fragment);
		View sideBar = host.findViewById(R.id.sidebar);
		// The sidebar is touched at once, before the friend list has loaded, so its handler runs
		// against an empty list.
		touch(sideBar, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() / 2f);
		ListView lv = (ListView) host.findViewById(R.id.lv_ff_right);
		until(() -> lv.getAdapter().getCount() == 4 && ((android.widget.TextView) host.findViewById(R.id.tv_newfriend_num)).getText().toString().equals("1"));
		// Reads the fragment's private sortModels by reflection, because the order is checked on
		// its data and not on laid-out rows; the cast is unchecked.
		List<SortModel> rows = (List<SortModel>) org.robolectric.util.ReflectionHelpers.getField(fragment, "sortModels");
		// Expected order: the Latin name first, then the two Chinese names by pinyin (L before Z),
		// and the name led by a digit last.
		assertEquals(Arrays.asList("Amy", "李四", "张三", "1号"), Arrays.asList(rows.get(0).getsNickName(),
				rows.get(1).getsNickName(), rows.get(2).getsNickName(), rows.get(3).getsNickName()));
	}

	@Test
	public void aConversationWithoutTextKeepsNoTextOfTheRowItReuses() {
		Message said = new Message(), none = new Message();
		// A message in "text|time" form fills both the detail and the time views. The literal
		// string "null" is expected to show no text at all.
		said.message = "你好|10:30";
		none.message = "null";
		said.iReadCount = none.iReadCount = "0";
		BaseAdapter adapter = new MsgAdapter(Robolectric.setupActivity(FragmentActivity.class), Arrays.asList(said, none));
		// Row 0's view is passed as convertView for row 1, so any text it still held would leak
		// into the second row unless the adapter clears it.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(Arrays.asList("", ""), Arrays.asList(text(row, R.id.tv_item_msg_detail), text(row, R.id.tv_item_msg_time)));
	}

	@Test
	public void aFriendWithoutANicknameIsListedAndASearchThatFindsNoneEmptiesTheList() throws Exception {
		UserEntity me = loggedIn();
		for (String name : new String[] { "张三", "", "Amy" }) {
			UserEntity friend = loggedIn();
			FriendsTest.row(friend).addProperty("sNickName", name);
			befriend(friend, me);
		}
		as(me);
		FragmentActivity host = host(new FragmentFriend());
		ListView lv = (ListView) host.findViewById(R.id.lv_ff_right);
		until(() -> lv.getAdapter().getCount() == 3);
		// The friend with an empty nickname is still listed, sorted last under the section letter
		// "#".
		assertEquals("#", ((SortModel) lv.getAdapter().getItem(2)).getSortLetters());
		type(host, R.id.et_fragment_f_search, "没有这个人");
		click(host, R.id.iv_friend_search);
		settleRequests();
		// A tap on the emptied list must not fail, and no child rows remain laid out.
		touch(lv, MotionEvent.ACTION_DOWN, 20, 10);
		touch(lv, MotionEvent.ACTION_UP, 20, 10);
		assertEquals(0, lv.getChildCount());
	}
}
