/*
 * Checks publishing a learn offer end to end: the validation order on submit, the stored fields, a
 * draft kept for one reopen, and editing an existing offer by ID. open builds the screen straight
 * from an intent, while the first test reaches it through the main screen's publish tab. endDate
 * and address answer the date and map screens the way those screens reply. A successful submit
 * writes a row to the learn table with its picture rows, which pictures counts by owning ID.
 * HomeTest supplies the home screen setup, the category picker and the list title checks.
 */
package com.ixsario.daieducation.ui;

import static com.ixsario.daieducation.ui.HomeTest.home;
import static com.ixsario.daieducation.ui.HomeTest.untilTitles;
import static com.ixsario.daieducation.ui.StartTest.assertStarted;
import static com.ixsario.daieducation.ui.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.entity.UserEntity;

import server.Server;

/** Publishing learn info: FaBu's first entry, ZaiXianActivity, its draft and its editing. */
public class PublishLearnTest extends AppTestCase {

	/**
	 * An empty ID starts a new offer; a server row's ID loads it for editing.
	 */
	private static ZaiXianActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZaiXianActivity.class)
				.putExtra("title", "发布学习信息").putExtra("ID", id);
		return Robolectric.buildActivity(ZaiXianActivity.class, intent).setup().get();
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.ns_zaixian_imgs);
	}

	/** Answers the date screen as DatePickActivity does: its "time" extra as result code. */
	private static void endDate(Activity a, String date) {
		click(a, R.id.tv_zaixian_end_time);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(DatePickActivity.class.getName(), intent.getComponent().getClassName());
		// The date screen replies with the request code it was sent, so if the "time" extra were
		// missing the code would be 0.
		shadowOf(a).receiveResult(intent, intent.getIntExtra("time", 0), new Intent().putExtra("time", date));
	}

	/** Answers the map screen with a place. */
	private static void address(Activity a, String city, String place, String latLng) {
		click(a, R.id.tv_zaixian_address);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapSelectAddressActivity.class.getName(), map.getComponent().getClassName());
		// Result code 3 is the code the map screen answers with here; latLng is a single "lat,lng"
		// string.
		shadowOf(a).receiveResult(map, 3, new Intent().putExtra("city", city).putExtra("address", place).putExtra("latLng", latLng));
	}

	private static void submitSays(Activity a, String toast) {
		click(a, R.id.btn_title_bar_right);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts the picture rows whose sBelongsID is the item's ID.
	 */
	private static int pictures(JsonObject item) {
		return server.select("pictures", p -> Server.str(p, "sBelongsID").equals(Server.str(item, "ID"))).size();
	}

	@Test
	public void aLearnOfferPassesEachCheckInOrderAndShowsOnTheLearnTab() throws Exception {
		UserEntity user = loggedIn();
		// home gives the main screen set to a city and position; the publish tab becomes its
		// current activity after the click below.
		ActivityController<MainActivity> main = home("鞍山市", 41.1, 122.9);
		click(main.get(), R.id.ll_main_right_fabu);
		Activity fabu = main.get().getCurrentActivity();
		click(fabu, R.id.ll_fabu_zaixian);
		Intent intent = shadowOf(fabu).getNextStartedActivity();
		// The publish tab opens the learn screen with an empty ID, so it creates a new offer.
		assertEquals("", intent.getStringExtra("ID"));
		ZaiXianActivity a = Robolectric.buildActivity(ZaiXianActivity.class, intent).setup().get();
		assertEquals("发布学习信息", text(a, R.id.tv_title_bar_title));

		// Each refusal below names the next empty or bad field, so this sequence fixes the check
		// order: title, category, detail, two pictures, end date, headcount, a headcount of 0,
		// price, address, phone, phone format, agreement, and finally a past end date.
		submitSays(a, "请输入发布标题");
		type(a, R.id.et_zaixian_title, "鞍山奥数班");
		submitSays(a, "请选择发布分类");
		HomeTest.pickCategory(a, R.id.tv_zaixian_fenlei);
		assertEquals("奥数", text(a, R.id.tv_zaixian_fenlei));
		submitSays(a, "请输入发布详情");
		type(a, R.id.et_zaixian_xiangqing, "每周六上课");
		addPicture(a, grid(a));
		// One picture is not enough; two are required.
		submitSays(a, "请至少上传两张发布图片");
		addPicture(a, grid(a));
		submitSays(a, "请选填写报名时间");
		// A past date is accepted into the field and refused only as the last check.
		endDate(a, "2001-01-01");
		assertEquals("2001-01-01", text(a, R.id.tv_zaixian_end_time));
		submitSays(a, "请输入人数上限");
		type(a, R.id.et_zaixian_person, "0");
		submitSays(a, "人数上限不能为0");
		type(a, R.id.et_zaixian_person, "20");
		submitSays(a, "请输入价格");
		type(a, R.id.et_zaixian_price, "99");
		submitSays(a, "请输入详细地址");
		address(a, "鞍山市", "人民广场", "41.11,122.99");
		assertEquals("人民广场", text(a, R.id.tv_zaixian_address));
		submitSays(a, "请输入联系电话");
		type(a, R.id.et_zaixian_phone, "12345");
		submitSays(a, "请输入正确的联系电话");
		type(a, R.id.et_zaixian_phone, "13800138000");
		submitSays(a, "必须要同意商家协议才能发布");
		click(a, R.id.tv_sjxy);
		// Tapping the agreement text opens a page titled "商家协议" but does not tick the box; the box
		// is ticked on the next line.
		assertEquals("商家协议", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
		click(a, R.id.img_select_xieyi);
		submitSays(a, "截止报名时间不能为过去日期");
		endDate(a, "2099-12-31");
		click(a, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		assertTrue(a.isFinishing());

		JsonObject item = server.find("learn", r -> Server.str(r, "sTitle").equals("鞍山奥数班"));
		assertEquals(user.ID, Server.str(item, "sClientID"));
		// The date is stored with the end of that day, 23:59:59.
		assertEquals("2099-12-31 23:59:59", Server.str(item, "dSignupEndTime"));
		// The map's "鞍山市" is stored as "鞍山".
		assertEquals("鞍山", Server.str(item, "cityName"));
		assertEquals(41.11, Server.num(item, "pointLat"), 0);
		assertEquals(2, pictures(item));
		// back on the home tab the learn list reloads with it
		click(main.get(), R.id.ll_main_right_home);
		// Switching back to the home tab reloads the learn list, which must now show the new
		// title.
		untilTitles(main.get().getCurrentActivity(), R.id.nslv_home, "鞍山奥数班");
	}

	@Test
	public void aDraftIsKeptOnceAndItsPicturesArePublished() throws Exception {
		UserEntity user = loggedIn();
		home("本溪市", 41.3, 123.7);
		ZaiXianActivity a = open("");
		type(a, R.id.et_zaixian_title, "本溪草稿课");
		HomeTest.pickCategory(a, R.id.tv_zaixian_fenlei);
		type(a, R.id.et_zaixian_xiangqing, "详情");
		endDate(a, "2099-12-31");
		type(a, R.id.et_zaixian_person, "5");
		type(a, R.id.et_zaixian_price, "50");
		type(a, R.id.et_zaixian_phone, "13800138000");
		addPicture(a, grid(a));
		addPicture(a, grid(a));
		click(a, R.id.ll_back);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_draft).performClick();
		assertTrue(a.isFinishing());

		ZaiXianActivity b = open("");
		assertEquals("本溪草稿课", text(b, R.id.et_zaixian_title));
		assertEquals("奥数", text(b, R.id.tv_zaixian_fenlei));
		assertEquals("2099-12-31", text(b, R.id.tv_zaixian_end_time));
		// Three cells: the two saved pictures plus the add cell.
		assertEquals(3, grid(b).getCount());
		// Opening once more gives a blank form, so the draft is restored only once; b stays open
		// and is completed afterwards.
		ZaiXianActivity c = open("");
		assertEquals("", text(c, R.id.et_zaixian_title));
		assertEquals(1, grid(c).getCount());
		click(c, R.id.ll_back);
		assertTrue(c.isFinishing());

		address(b, "本溪市", "平山区", "41.3,123.7");
		click(b, R.id.img_select_xieyi);
		click(b, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		JsonObject item = server.find("learn", r -> Server.str(r, "sTitle").equals("本溪草稿课") && Server.str(r, "sClientID").equals(user.ID));
		// The category picked through pickCategory, shown as "奥数", is stored as "201".
		assertEquals("201", Server.str(item, "sPublishCategories"));
		assertEquals(2, pictures(item));
	}

	@Test
	public void anOfferOpenedAsMyPostsDoesIsLoadedAndUpdatedInPlace() throws Exception {
		UserEntity user = loggedIn();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// A small generated JPEG is Base64-encoded and sent twice, as images0 and images1, to give
		// the item two pictures.
		String picture = Base64.getEncoder().encodeToString(jpeg.toByteArray());
		post("/Api/PostMessage/SeleaseEdu", "{\"opt\":\"add\",\"sTitle\":\"旧的课\",\"sPublishCategories\":\"101\",\"sCategoriesName\":\"阅读\","
				+ "\"sDetailCaption\":\"旧详情\",\"dSignupEndTime\":\"2099-01-01 23:59:59\",\"iTotalAmount\":\"9\",\"dPrice\":\"10\",\"sAdress\":\"旧地址\","
				+ "\"sPhone\":\"13800138000\",\"bIsRefund\":\"0\",\"cityName\":\"丹东\",\"pointLng\":\"124.3\",\"pointLat\":\"40.1\","
				+ "\"queryWhere\":{\"images0\":\"" + picture + "\",\"images1\":\"" + picture + "\"}}", user.ID);
		JsonObject item = server.find("learn", r -> Server.str(r, "sTitle").equals("旧的课") && Server.str(r, "sClientID").equals(user.ID));
		int items = server.table("learn").size();
		ZaiXianActivity a = open(Server.str(item, "ID"));
		until(() -> text(a, R.id.et_zaixian_title).equals("旧的课"));
		assertEquals("阅读", text(a, R.id.tv_zaixian_fenlei));
		// The stored end time shows as its date part only.
		assertEquals("2099-01-01", text(a, R.id.tv_zaixian_end_time));
		assertEquals("旧地址", text(a, R.id.tv_zaixian_address));
		// Three cells: two stored pictures plus the add cell.
		assertEquals(3, grid(a).getCount());
		type(a, R.id.et_zaixian_title, "新的课");
		click(a, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		assertEquals("新的课", Server.str(item, "sTitle"));
		// The row count is unchanged, so the edit replaced the title in place instead of adding an
		// offer.
		assertEquals(items, server.table("learn").size());
		// what was not touched stays: no refund, the city, the picture
		assertEquals("0", Server.str(item, "bIsRefund"));
		assertEquals("丹东", Server.str(item, "cityName"));
		assertEquals(2, pictures(item));
	}

	@Test
	public void aDraftsAddressAndPicturesArePublishedAsKeptAndDeleted() throws Exception {
		UserEntity user = loggedIn();
		ZaiXianActivity a = open("");
		type(a, R.id.et_zaixian_title, "草稿地址课");
		// The address is picked before the draft is saved and must come back with it.
		address(a, "本溪市", "平山区", "41.3,123.7");
		for (int i = 0; i < 3; i++) {
			addPicture(a, grid(a));
		}
		click(a, R.id.ll_back);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_draft).performClick();

		ZaiXianActivity b = open("");
		assertEquals("平山区", text(b, R.id.tv_zaixian_address));
		grid(b).performItemClick(null, 0, 0);
		// Deleting the first of three restored pictures leaves two to publish.
		grid(b).getAdapter().getView(0, null, grid(b)).findViewById(R.id.img_delete).performClick();
		// The category and end date are typed straight into their views, without the picker
		// screens.
		type(b, R.id.tv_zaixian_fenlei, "奥数");
		type(b, R.id.et_zaixian_xiangqing, "详情");
		type(b, R.id.tv_zaixian_end_time, "2099-12-31");
		type(b, R.id.et_zaixian_person, "5");
		type(b, R.id.et_zaixian_price, "50");
		type(b, R.id.et_zaixian_phone, "13800138000");
		click(b, R.id.img_select_xieyi);
		click(b, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		JsonObject item = server.find("learn", r -> Server.str(r, "sTitle").equals("草稿地址课") && Server.str(r, "sClientID").equals(user.ID));
		// The map's "本溪市" from the draft is stored as "本溪", with its latitude of 41.3.
		assertEquals("本溪", Server.str(item, "cityName"));
		assertEquals(41.3, Server.num(item, "pointLat"), 0);
		assertEquals(2, pictures(item));
	}
}
