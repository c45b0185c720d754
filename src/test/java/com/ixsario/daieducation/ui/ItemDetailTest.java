/*
 * Drives the learn, help and custom item detail screens and the comment list screen under
 * Robolectric, against the test server that AppTestCase provides. Helpers either write server rows
 * directly or post to the same API paths the screens use. They switch the logged-in user through
 * YunFengAppliction's static fields, open a screen with the item's ID as an intent extra, and wait
 * for its loading dialog to close before reading views. List rows are read by calling the
 * adapter's getView, so assertions see what the adapter builds rather than what is laid out. Tests
 * that repoint a static AppConfig URL restore it in a finally block, so later tests reach the
 * usual endpoint.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.CommentAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.CommentAboutMe;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import server.Server;

public class ItemDetailTest extends AppTestCase {

	/**
	 * The cast makes an id that is missing, or that is not a TextView, fail the test with an
	 * exception rather than an assertion message.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Searching from the decor view finds any view in the activity's window by id.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A new user with this nickname, logged in. */
	static UserEntity named(String nick) throws Exception {
		// Each call creates a new user and logs it in, so the last named call decides who is
		// logged in. In the collect test, other is named last, and the collection row carries
		// other.ID. Only the server row gets the nickname; the returned entity is not changed.
		UserEntity user = loggedIn();
		server.byId("users", user.ID).addProperty("sNickName", nick);
		return user;
	}

	/**
	 * All three statics change together. A null user gives isLogin false and nulls userEntity and
	 * userID, so a screen checking any one of them sees a logged-out state.
	 */
	static void as(UserEntity user) {
		YunFengAppliction.isLogin = user != null;
		YunFengAppliction.userEntity = user;
		YunFengAppliction.userID = user == null ? null : user.ID;
	}

	/** A learn item as ZaiXian sends it (its publishing endpoint is not here yet). */
	static JsonObject learn(UserEntity owner) {
		// The row goes straight into the learn table without passing through an endpoint. Every
		// value is a string, including iTotalAmount and dPrice, which the first test expects to
		// see as "人数上限:20" and "价格 : 12.5".
		JsonObject row = new JsonObject();
		row.addProperty("ID", server.newId());
		row.addProperty("sClientID", owner.ID);
		row.addProperty("dInsertTime", Server.now());
		String[][] fields = { { "opt", "add" }, { "sTitle", "钢琴入门" }, { "sPublishCategories", "501" }, { "sCategoriesName", "钢琴" },
				{ "sDetailCaption", "周末下午" }, { "dSignupEndTime", "2030-01-01 23:59:59" }, { "iTotalAmount", "20" }, { "dPrice", "12.5" },
				{ "sAdress", "北京市海淀区" }, { "sPhone", "13800000001" }, { "bIsRefund", "1" }, { "cityName", "北京" }, { "pointLng", "116.3" },
				{ "pointLat", "39.9" }, { "queryWhere", "" } };
		// Each pair becomes one string property. queryWhere is an empty string here, while promote
		// sends it as an object.
		for (String[] field : fields) {
			row.addProperty(field[0], field[1]);
		}
		server.table("learn").add(row);
		return row;
	}

	/** A help or buy request published as PromoteInfoActivity sends it, with these pictures (Base64). */
	static JsonObject promote(String table, UserEntity owner, String title, String... pictures) throws Exception {
		// Builds the members of the queryWhere object as "images0":"p","images1":"q" for two
		// pictures, with a comma before every member but the first. No pictures gives an empty
		// object. Values are spliced in without escaping, so a picture must not contain a quote.
		StringBuilder images = new StringBuilder();
		for (int i = 0; i < pictures.length; i++) {
			images.append(i == 0 ? "" : ",").append("\"images" + i + "\":\"" + pictures[i] + "\"");
		}
		// "help" posts to OnlineHelp and any other name, including "custom", posts to
		// OnlinePurchasing. The row returned is the last one in the named table, so the name must
		// be the table that endpoint writes to.
		post(table.equals("help") ? "/Api/PostMessage/OnlineHelp" : "/Api/PostMessage/OnlinePurchasing", "{\"opt\":\"add\",\"sTitle\":\"" + title
				+ "\",\"sDetailCaption\":\"周末下午\",\"sAdress\":\"北京市海淀区\",\"sPhone\":\"13800000001\",\"cityName\":\"北京\","
				+ "\"pointLng\":\"116.3\",\"pointLat\":\"39.9\",\"queryWhere\":{" + images + "}}", owner.ID);
		return last(table);
	}

	/** A picture of an item, as the publishing endpoints keep it. */
	static void picture(JsonObject item, String path) {
		// sBelongsID ties the picture to the item's ID, and sImgUrl is the path later passed to
		// the image pager.
		JsonObject picture = new JsonObject();
		picture.addProperty("ID", server.newId());
		picture.addProperty("sBelongsID", id(item));
		picture.addProperty("sImgUrl", path);
		server.table("pictures").add(picture);
	}

	static String id(JsonObject row) {
		return row.get("ID").getAsString();
	}

	static void buy(UserEntity buyer, JsonObject learn, int amount) throws Exception {
		// The order is created through the API as the buyer. It is then marked paid by writing
		// iState 2 and dPayTime directly on the server row, which skips any payment flow. The
		// first test buys 2 of 20 and expects "报名:2/20", so the amount is what the sign-up count
		// adds.
		String order = post("/api/Order/CreateOrder", "{\"sPublishID\":\"" + id(learn) + "\",\"iAmount\":\"" + amount + "\",\"iEqType\":\"1\"}",
				buyer.ID).getJSONObject("Data").getString("sOrderID");
		server.byId("orders", order).addProperty("iState", 2);
		server.byId("orders", order).addProperty("dPayTime", Server.now());
	}

	/** A comment (or a reply to pid) as the detail screens send it; gives its ID. */
	static String comment(JsonObject item, String type, UserEntity user, String text, String pid) throws Exception {
		// A null pid sends bIsComment true and no PID. Otherwise it sends a reply carrying that
		// PID. The returned ID is that of the last comments row, which assumes the post appended
		// exactly one row.
		post("/api/Commentary/AddCommentary", "{\"sPublishID\":\"" + id(item) + "\",\"sPublishClientID\":\"" + user.ID + "\",\"sPublishType\":\""
				+ type + "\",\"bIsComment\":" + (pid == null) + ",\"sContent\":\"" + text + "\"" + (pid == null ? "" : ",\"PID\":\"" + pid + "\"")
				+ "}", user.ID);
		List<JsonObject> comments = server.table("comments");
		return id(comments.get(comments.size() - 1));
	}

	/** Waits until the screen's loading dialog has closed. */
	static void settle(Activity a) throws Exception {
		// getDeclaredField looks only at the activity's own class, so the screen must declare a
		// field named "dialog" holding a LoadingDialog.
		Field field = a.getClass().getDeclaredField("dialog");
		field.setAccessible(true);
		LoadingDialog dialog = (LoadingDialog) field.get(a);
		until(() -> !dialog.isShowing());
	}

	static <T extends Activity> T open(Class<T> type, String key, JsonObject item) throws Exception {
		// setup() takes the activity through create, start and resume. The extra key differs per
		// screen: strEduID, strHelpID and dingZhiID.
		T a = Robolectric.buildActivity(type, new Intent().putExtra(key, id(item))).setup().get();
		settle(a);
		return a;
	}

	static void toast(String text) {
		// Clearing the recorded toasts after a match means a repeated text, such as the two "操作成功"
		// toasts of a collect toggle, has to appear again to pass the second time.
		untilToast(text);
		ShadowToast.reset();
	}

	static int background(Activity a, int id) {
		// Gives the resource id the background drawable was inflated from, which tells the
		// collected image images_26_2 apart from the uncollected images_26_1.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static View row(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		// A null convertView makes the adapter build a fresh row on every call.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String reply(View row) {
		// Reads the name of only the first reply under a comment row.
		return text(((ViewGroup) row.findViewById(R.id.ll_item_pl_item)).getChildAt(0), R.id.tv_item_plz_name);
	}

	/** Writes in the comment bar, sends it and waits until the comment list shows it. */
	static void send(Activity a, int edit, int submit, int list, String text) throws Exception {
		// Each pass of the wait re-reads the adapter, because the screen can swap or clear it
		// while reloading. Until it exists, the loop sees no rows and keeps waiting.
		type(a, edit, text);
		click(a, submit);
		toast("操作成功");
		until(() -> {
			ListView lv = (ListView) a.findViewById(list);
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				ViewGroup replies = (ViewGroup) row.findViewById(R.id.ll_item_pl_item);
				// j = -1 stands for the top-level comment text, tv_pl_nr. From 0 upward, j walks
				// every reply's tv_item_plz_nr, so the sent text is found whether it was a comment
				// or a reply.
				for (int j = -1; j < replies.getChildCount(); j++) {
					if (text.equals(j < 0 ? text(row, R.id.tv_pl_nr) : text(replies.getChildAt(j), R.id.tv_item_plz_nr))) {
						return true;
					}
				}
			}
			return false;
		});
		// Waiting for the dialog again leaves the screen idle before the next step reads it.
		settle(a);
	}

	static JsonObject last(String table) {
		// An empty table makes get(-1) throw, failing the test.
		List<JsonObject> rows = server.table(table);
		return rows.get(rows.size() - 1);
	}

	/**
	 * The buyer is named last but as(null) logs out before opening, which is why the buy button
	 * leads to LoginActivity. "评论:1" counts only the top-level comment even though the owner's
	 * reply also exists.
	 */
	@Test
	public void learnDetailShowsItsFieldsPicturesSignUpsAndComments() throws Exception {
		UserEntity owner = named("王老师"), buyer = named("小红");
		JsonObject learn = learn(owner);
		picture(learn, "/Content/Upload/a.jpg");
		picture(learn, "/Content/Upload/b.jpg");
		buy(buyer, learn, 2);
		// The inner call runs first, posting the buyer's comment. Its ID then becomes the pid of
		// the owner's reply.
		comment(learn, "1", owner, "谢谢", comment(learn, "1", buyer, "老师很好", null));
		as(null);
		XueXiDetailActivity a = open(XueXiDetailActivity.class, "strEduID", learn);
		assertEquals("报名:2/20", text(a, R.id.tv_xx_baoming));
		assertEquals("评论:1", text(a, R.id.tv_xx_pl));
		assertEquals("王老师", text(a, R.id.tv_xx_name));
		assertEquals("钢琴入门", text(a, R.id.tv_xx_title));
		assertEquals("价格 : 12.5", text(a, R.id.tv_xx_price));
		assertEquals("人数上限:20", text(a, R.id.tv_xx_rs));
		assertEquals("报名截止时间:2030-01-01 23:59", text(a, R.id.tv_xx_btime));
		assertEquals("地点:北京市海淀区", text(a, R.id.tv_xx_address));
		assertEquals("支持退款", text(a, R.id.tv_xx_tksm));
		assertEquals("小红", text(row(a, R.id.nslv_xx_bm, 0), R.id.tv_name));
		View comment = row(a, R.id.nslv_xx_pl, 0);
		assertEquals("老师很好", text(comment, R.id.tv_pl_nr));
		assertEquals("王老师（商家） : ", reply(comment));

		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.nsgv_xx_imgs);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second picture added, b.jpg. The pager gets the whole URL list plus
		// image_index 1.
		grid.performItemClick(null, 1, 1);
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals("/Content/Upload/b.jpg", pager.getStringArrayListExtra("image_urls").get(1));
		assertEquals(1, pager.getIntExtra("image_index", 0));
		click(a, R.id.ll_xx_detail_daohang);
		assertEquals("北京市海淀区", shadowOf(a).getNextStartedActivity().getStringExtra("address"));
		click(a, R.id.btn_xx_goumai);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * other is named last, so a logged-in non-buyer gets the buy-first toast and the comment bar
	 * stays hidden. Only after as(buyer) does the bar open.
	 */
	@Test
	public void learnCollectTogglesAndOnlyBuyersAndTheOwnerCommentAndReply() throws Exception {
		UserEntity owner = named("王老师"), buyer = named("小红"), other = named("路人");
		JsonObject learn = learn(owner);
		buy(buyer, learn, 1);
		XueXiDetailActivity a = open(XueXiDetailActivity.class, "strEduID", learn);
		click(a, R.id.rl_xx_detail_pl);
		toast("亲，购买后才能评论哦");
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_pl).getVisibility());
		click(a, R.id.rl_xx_detail_sc);
		toast("操作成功");
		assertEquals(R.drawable.images_26_2, background(a, R.id.ivsc));
		assertEquals("1", last("collections").get("sPublishType").getAsString());
		assertEquals(other.ID, last("collections").get("sClientID").getAsString());
		click(a, R.id.rl_xx_detail_sc);
		toast("操作成功");
		assertEquals(R.drawable.images_26_1, background(a, R.id.ivsc));
		// The second toggle deletes the collection row instead of flagging it, so no row for this
		// item is left.
		assertTrue(server.select("collections", c -> c.get("sPublishID").getAsString().equals(id(learn))).isEmpty());

		as(buyer);
		a = open(XueXiDetailActivity.class, "strEduID", learn);
		click(a, R.id.rl_xx_detail_pl);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_pl).getVisibility());
		click(a, R.id.btn_xx_detail_qd);
		toast("评论内容不能为空");
		send(a, R.id.et_xx_detail_pl, R.id.btn_xx_detail_qd, R.id.nslv_xx_pl, "讲得清楚");
		assertEquals("评论:1", text(a, R.id.tv_xx_pl));
		assertEquals("讲得清楚", text(row(a, R.id.nslv_xx_pl, 0), R.id.tv_pl_nr));
		String commentId = id(last("comments"));

		as(owner);
		a = open(XueXiDetailActivity.class, "strEduID", learn);
		// Tapping the row's reply control makes the next send a reply, which is why the new
		// comment's PID equals commentId. The count stays at 1 because replies are not counted.
		row(a, R.id.nslv_xx_pl, 0).findViewById(R.id.tv_pl_hf).performClick();
		send(a, R.id.et_xx_detail_pl, R.id.btn_xx_detail_qd, R.id.nslv_xx_pl, "谢谢");
		assertEquals(commentId, last("comments").get("PID").getAsString());
		assertEquals("王老师（商家） : ", reply(row(a, R.id.nslv_xx_pl, 0)));
		assertEquals("评论:1", text(a, R.id.tv_xx_pl));
		// a reply that can't be read is told as a failure
		server.on("/test/comment/unreadable", (in, token) -> new JsonObject());
		String url = AppConfig.URL_GET_COMMENTARY_ADDCOMMENTARY;
		// The replacement endpoint answers with an empty JSON object. The screen must report that
		// as "操作失败" rather than success.
		AppConfig.URL_GET_COMMENTARY_ADDCOMMENTARY = server.url() + "/test/comment/unreadable";
		try {
			type(a, R.id.et_xx_detail_pl, "还有问题吗");
			click(a, R.id.btn_xx_detail_qd);
			toast("操作失败");
		} finally {
			AppConfig.URL_GET_COMMENTARY_ADDCOMMENTARY = url;
		}
	}

	/**
	 * 小红 is named after the owner, so a logged-in user gets the order screen rather than the login
	 * screen.
	 */
	@Test
	public void learnBuyOpensTheOrderAndShareReachesWeChatAndQQ() throws Exception {
		JsonObject learn = learn(named("王老师"));
		named("小红");
		// what the screen hands to WeChat, and whether WeChat takes it
		List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		List<Object> taken = new ArrayList<Object>();
		IWXAPI wechat = YunFengAppliction.api;
		// The proxy forwards every call to the original api. For sendReq it also records the
		// request and the value WeChat returned, so both can be checked after the share dialog is
		// gone.
		YunFengAppliction.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
				(proxy, method, args) -> {
					Object answer = method.invoke(wechat, args);
					if (method.getName().equals("sendReq")) {
						sent.add((SendMessageToWX.Req) args[0]);
						taken.add(answer);
					}
					return answer;
				});
		XueXiDetailActivity a = open(XueXiDetailActivity.class, "strEduID", learn);
		click(a, R.id.btn_xx_goumai);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(QueRenOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(id(learn), order.getStringExtra("strEduID"));

		// The share dialog is reopened for each target, and each target click must dismiss it.
		// Only the two WeChat targets reach sendReq.
		int[] targets = { R.id.ll_share_wx, R.id.ll_share_wx_py, R.id.ll_share_qq, R.id.ll_share_qz };
		for (int target : targets) {
			click(a, R.id.rl_xx_detail_share);
			Dialog share = ShadowDialog.getLatestDialog();
			assertTrue(share.isShowing());
			share.findViewById(target).performClick();
			assertFalse(share.isShowing());
		}
		assertEquals(2, sent.size());
		for (int scene = 0; scene < 2; scene++) {
			// The first WeChat target sends scene 0 and the second scene 1, which the WeChat SDK
			// defines as session and timeline.
			assertEquals(scene, sent.get(scene).scene);
			assertEquals("钢琴入门", sent.get(scene).message.description);
			assertEquals(AppConfig.URL_SHARE + id(learn) + "&Itype=2&DeviceType=1", ((WXWebpageObject) sent.get(scene).message.mediaObject).webpageUrl);
			assertEquals(true, taken.get(scene));
		}
		// Exactly two toasts appear across the four shares, and the latest one carries the raw
		// response text asserted below.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("{\"ret\":0}", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The helper is named last and so acts as the logged-in visitor. sPublishType "2" marks a help
	 * collection, against "1" for learn and "3" for custom.
	 */
	@Test
	public void helpDetailCollectsSignsUpAndListsItsHelpers() throws Exception {
		UserEntity owner = named("张阿姨"), helper = named("小刚");
		JsonObject help = promote("help", owner, "求助搬家");
		HelpDetailActivity a = open(HelpDetailActivity.class, "strHelpID", help);
		assertEquals("求助搬家", text(a, R.id.tv_help_title));
		assertEquals("张阿姨", text(a, R.id.tv_help_name));
		assertEquals("地址:北京市海淀区", text(a, R.id.tv_help_address));
		assertEquals("报名:0", text(a, R.id.tv_help_baoming));
		click(a, R.id.rl_help_detail);
		toast("操作成功");
		assertEquals(R.drawable.images_26_2, background(a, R.id.ivhelp));
		assertEquals("2", last("collections").get("sPublishType").getAsString());

		click(a, R.id.btn_help_goumai);
		// Contacting stores a sign-up, starts a dial intent for the item's phone, and sets
		// YunFengAppliction.refreshHelp. The button text turning to "已联系" is the signal that this
		// is done.
		until(() -> "已联系".equals(text(a, R.id.btn_help_goumai)));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		assertTrue(YunFengAppliction.refreshHelp);
		assertEquals(helper.ID, last("helpSignUps").get("sClientID").getAsString());
		// once only, and never one's own
		assertFalse(post("/api/MainHelp/AddToClientHelp", "{\"sPublishID\":\"" + id(help) + "\"}", helper.ID).getBoolean("IsSucceed"));
		assertFalse(post("/api/MainHelp/AddToClientHelp", "{\"sPublishID\":\"" + id(help) + "\"}", owner.ID).getBoolean("IsSucceed"));

		// Reopening shows that the sign-up count, the contacted label and the collected image all
		// come back from the server.
		HelpDetailActivity again = open(HelpDetailActivity.class, "strHelpID", help);
		assertEquals("报名:1", text(again, R.id.tv_help_baoming));
		assertEquals("已联系", text(again, R.id.btn_help_goumai));
		assertEquals(R.drawable.images_26_2, background(again, R.id.ivhelp));
		assertEquals("小刚", text(row(again, R.id.nslv_help_bm, 0), R.id.tv_name));
	}

	/**
	 * The owner's comment shows with the "（商家）" suffix, while 小刚's reply keeps 小刚's own name.
	 * Tapping the comment bar afterwards clears the reply target, so the next send is top-level
	 * with an empty PID and shows first in the list.
	 */
	@Test
	public void helpCommentAfterAReplyIsAGoodCommentAndRepliesKeepTheirAuthor() throws Exception {
		UserEntity owner = named("张阿姨");
		JsonObject help = promote("help", owner, "求助搬家");
		String first = comment(help, "2", owner, "谁来帮忙", null);
		named("小刚");
		HelpDetailActivity a = open(HelpDetailActivity.class, "strHelpID", help);
		assertEquals("张阿姨（商家）", text(row(a, R.id.nslv_help_pl, 0), R.id.tv_pl_name));
		row(a, R.id.nslv_help_pl, 0).findViewById(R.id.tv_pl_hf).performClick();
		send(a, R.id.et_help_detail_pl, R.id.btn_help_detail_qd, R.id.nslv_help_pl, "我来");
		assertEquals(first, last("comments").get("PID").getAsString());
		assertEquals("小刚 : ", reply(row(a, R.id.nslv_help_pl, 0)));
		assertEquals("评论:1", text(a, R.id.tv_help_pl));

		click(a, R.id.rl_help_detail_pl);
		send(a, R.id.et_help_detail_pl, R.id.btn_help_detail_qd, R.id.nslv_help_pl, "几点？");
		assertEquals("", last("comments").get("PID").getAsString());
		assertEquals("评论:2", text(a, R.id.tv_help_pl));
		assertEquals("几点？", text(row(a, R.id.nslv_help_pl, 0), R.id.tv_pl_nr));
	}

	@Test
	public void customDetailCommentsRepliesCollectsAndSignsUp() throws Exception {
		UserEntity owner = named("李先生");
		// Unlike the learn item, this one carries its picture in the publish request, so tapping
		// position 0 opens the pager at index 0.
		JsonObject custom = promote("custom", owner, "求购自行车", "aGVsbG8=");
		comment(custom, "3", owner, "九成新即可", null);
		UserEntity seller = named("小刚");
		DingZhiDetialActivity a = open(DingZhiDetialActivity.class, "dingZhiID", custom);
		((AdapterView<?>) a.findViewById(R.id.nsgv_dz_imgs)).performItemClick(null, 0, 0);
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("image_index", -1));
		assertEquals("求购自行车", text(a, R.id.tv_dz_title));
		assertEquals("联系电话:13800000001", text(a, R.id.tv_dz_phone));
		// The custom screen shows its comment count in tv_help_baoming and uses the help screen's
		// comment edit and submit ids.
		assertEquals("评论:1", text(a, R.id.tv_help_baoming));
		row(a, R.id.nslv_dz_pl, 0).findViewById(R.id.tv_pl_hf).performClick();
		send(a, R.id.et_help_detail_pl, R.id.btn_help_detail_qd, R.id.nslv_dz_pl, "我有一辆");
		assertEquals("小刚 : ", reply(row(a, R.id.nslv_dz_pl, 0)));
		click(a, R.id.rl_dz_detail_pl);
		send(a, R.id.et_help_detail_pl, R.id.btn_help_detail_qd, R.id.nslv_dz_pl, "什么颜色？");
		assertEquals("评论:2", text(a, R.id.tv_help_baoming));
		assertEquals("", last("comments").get("PID").getAsString());

		click(a, R.id.rl_dz_detail_sc);
		toast("操作成功");
		assertEquals(R.drawable.images_26_2, background(a, R.id.ivdz));
		assertEquals("3", last("collections").get("sPublishType").getAsString());
		click(a, R.id.btn_dz_goumai);
		// After contacting, the button stops being clickable, and a freshly opened screen keeps it
		// that way.
		until(() -> !a.findViewById(R.id.btn_dz_goumai).isClickable());
		assertEquals("tel:13800000001", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(seller.ID, last("customSignUps").get("sClientID").getAsString());
		assertFalse(open(DingZhiDetialActivity.class, "dingZhiID", custom).findViewById(R.id.btn_dz_goumai).isClickable());
	}

	@Test
	public void commentsAboutMeAndMyCommentsArePagedAndOpenTheirItems() throws Exception {
		UserEntity owner = named("王老师"), fan = named("小红");
		JsonObject learn = learn(owner), help = promote("help", owner, "求助搬家"), custom = promote("custom", owner, "求购自行车");
		// The fan leaves 10 help comments, then one custom and one learn comment: 12 about the
		// owner. The owner's own reply is not among them. With newest first, row 1 is the learn
		// comment, row 2 the custom one and row 12 the oldest help comment, which the clicks below
		// rely on.
		for (int i = 0; i < 10; i++) {
			comment(help, "2", fan, "第" + i + "条", null);
		}
		String onCustom = comment(custom, "3", fan, "我有", null);
		buy(fan, learn, 1);
		comment(learn, "1", fan, "课程真好", null);
		comment(custom, "3", owner, "多少钱", onCustom);
		as(owner);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class).setup().get();
		settle(a);
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// The first page holds 10 rows. The pull-up adds the other 2, and a further pull finds
		// nothing more.
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Position 0 of the outer adapter is the header, so the first data row is at position 1.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("课程真好", text(newest, R.id.tv_comment_content));
		assertEquals("小红", text(newest, R.id.tv_comment_nickname));
		// Reading the private listener lets the test start a pull-up without a touch gesture.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(a.findViewById(R.id.pull_lv_my_comment));
		pull.onPullUpToRefresh(null);
		until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 12);
		pull.onPullUpToRefresh(null);
		toast("没有更多数据");
		// the former last row has its divider again once more rows follow
		View former = list.getAdapter().getView(12, null, list);
		// Row 12 is the last row. Passing it as convertView for row 10 checks that the adapter
		// shows the divider again instead of keeping the recycled row's state.
		assertEquals(View.VISIBLE, list.getAdapter().getView(10, former, list).findViewById(R.id.img_xuxian_comment).getVisibility());

		int[] rows = { 1, 2, 12 };
		String[][] opened = { { XueXiDetailActivity.class.getName(), "strEduID", id(learn) }, { DingZhiDetialActivity.class.getName(), "dingZhiID", id(custom) },
				{ HelpDetailActivity.class.getName(), "strHelpID", id(help) } };
		for (int i = 0; i < rows.length; i++) {
			list.performItemClick(null, rows[i], rows[i]);
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(opened[i][0], intent.getComponent().getClassName());
			assertEquals(opened[i][2], intent.getStringExtra(opened[i][1]));
		}

		// Switching to the owner's own comments leaves only the reply on the custom item. That row
		// shows the item's title in the nickname field, and clicking it opens the custom screen.
		click(a, R.id.tv_my_comment);
		settle(a);
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("求购自行车", text(list.getAdapter().getView(1, null, list), R.id.tv_comment_nickname));
		list.performItemClick(null, 1, 1);
		assertEquals(id(custom), shadowOf(a).getNextStartedActivity().getStringExtra("dingZhiID"));
		// Only one activity was started by that click.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailTapsBeforeTheItemLoadsDoNothingAndAnUnknownItemClosesTheDialog() throws Exception {
		loggedIn();
		Object[][] screens = { { XueXiDetailActivity.class, "strEduID", new int[] { R.id.iv_xx_icon, R.id.ll_xx_detail_daohang, R.id.rl_xx_detail_pl,
				R.id.rl_xx_detail_sc, R.id.rl_xx_detail_share } }, { HelpDetailActivity.class, "strHelpID", new int[] { R.id.iv_help_icon,
				R.id.rl_help_detail_pl, R.id.rl_help_detail, R.id.rl_help_detail_share } }, { DingZhiDetialActivity.class, "dingZhiID",
				new int[] { R.id.iv_dz_icon, R.id.rl_dz_detail_pl, R.id.rl_dz_detail_sc, R.id.rl_dz_detail_share } } };
		for (Object[] screen : screens) {
			Activity a;
			// the server holds its answer until the taps are done
			synchronized (server) {
				// ID "0" matches no item. While the server is held, the screen has no data, so
				// every listed tap must start nothing, keep the comment bar hidden and open no
				// share dialog.
				a = Robolectric.buildActivity((Class<? extends Activity>) screen[0], new Intent().putExtra((String) screen[1], "0")).setup().get();
				for (int id : (int[]) screen[2]) {
					click(a, id);
				}
			}
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_pl).getVisibility());
			assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx));
			// Once the server answers for the unknown item, the loading dialog must still close.
			settle(a);
		}
	}

	@Test
	public void aFailedPullUpEndsTheRefreshAndLoadsThatPageNextTime() throws Exception {
		UserEntity owner = named("王老师"), fan = named("小红");
		JsonObject help = promote("help", owner, "求助搬家");
		for (int i = 0; i < 11; i++) {
			comment(help, "2", fan, "第" + i + "条", null);
		}
		as(owner);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class).setup().get();
		settle(a);
		View view = a.findViewById(R.id.pull_lv_my_comment);
		// mRefreshing is set to true by hand to stand for a pull already in progress. After the
		// failed load the screen must set it back to false.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2"), refreshing = PullToRefreshBase.class.getDeclaredField("mRefreshing");
		listener.setAccessible(true);
		refreshing.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view);
		String url = AppConfig.URL_GET_COMMENT_ABOUT_ME;
		// Port 1 on the local host accepts no connection, so the request fails with the connection
		// error toast.
		AppConfig.URL_GET_COMMENT_ABOUT_ME = "http://127.0.0.1:1/Api/PersonalCenter/LoadMyRelatedComments";
		try {
			refreshing.set(view, true);
			pull.onPullUpToRefresh(null);
			toast("服务器连接失败");
		} finally {
			AppConfig.URL_GET_COMMENT_ABOUT_ME = url;
		}
		assertFalse((Boolean) refreshing.get(view));
		// The failed page was not counted, so the next pull fetches it and reaches all 11 rows:
		// the first 10 plus the last.
		pull.onPullUpToRefresh(null);
		ListView list = (ListView) a.findViewById(android.R.id.list);
		until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 11);
	}

	@Test
	public void aCommentWhoseUserInfoLacksTheBarShowsNoName() {
		// Without the separator the adapter expects in UserInfo, the nickname field is left empty
		// instead of showing the raw string.
		CommentAboutMe comment = new CommentAboutMe();
		comment.UserInfo = "小红";
		View row = new CommentAdapter(Robolectric.setupActivity(Activity.class), Arrays.asList(comment), 1).getView(0, null, null);
		assertEquals("", text(row, R.id.tv_comment_nickname));
	}
}
