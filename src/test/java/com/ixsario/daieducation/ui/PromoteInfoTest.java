/*
 * Exercises the screen for publishing help and buy requests, which opens empty for a new item or
 * loads an existing one when given a server item ID. Tests fill the form with type and click, and
 * answer the map screen through fill. Submitting goes through the title bar's right button. A
 * successful submit finishes the screen and writes one row plus picture rows to the server.
 * pictures and assertPicturesKept check those picture rows by their owning item's ID and check
 * that each stored URL has a picture on the server. Drafts are saved through the back dialog and
 * restored on the next open of an empty form.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.entity.UpLoadImage;
import com.ixsario.daieducation.entity.UserEntity;

import server.Server;

public class PromoteInfoTest extends AppTestCase {

	/**
	 * An empty ID opens a blank form; a server item's ID loads that item for editing.
	 */
	private static PromoteInfoActivity open(String title, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteInfoActivity.class)
				.putExtra("title", title).putExtra("ID", id);
		return Robolectric.buildActivity(PromoteInfoActivity.class, intent).setup().get();
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.ns_grid_add_img);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the form, the address through the map screen's answer. */
	private static void fill(Activity a, String title) {
		type(a, R.id.edit_edit_title, title);
		type(a, R.id.edit_edit_detail, "周末需要帮忙");
		type(a, R.id.edit_phone, "13800138000");
		click(a, R.id.tv_address);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapSelectAddressActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(3, map.getIntExtra("MAP_SELECT_ADDRESS", 0));
		// The result code 3 matches the MAP_SELECT_ADDRESS extra checked above. latLng is one
		// "lat,lng" string, which the stored item later shows split into iPointLat 30.66 and
		// iPointLng 104.06.
		shadowOf(a).receiveResult(map, 3, new Intent().putExtra("city", "成都市").putExtra("address", "天府广场")
				.putExtra("latLng", "30.66,104.06"));
	}

	/**
	 * Reads the latest toast right after the click, so each refusal must toast without waiting for
	 * the server.
	 */
	private static void submitSays(Activity a, String toast) {
		click(a, R.id.btn_title_bar_right);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static List<JsonObject> pictures(JsonObject item) {
		// Matches picture rows whose sBelongsID equals the item's ID, both read as strings.
		return server.select("pictures", p -> Server.str(p, "sBelongsID").equals(Server.str(item, "ID")));
	}

	/**
	 * Checks the number of picture rows for the item, and checks that each row's sImgUrl has a
	 * picture on the server.
	 */
	private static void assertPicturesKept(JsonObject item, int count) {
		List<JsonObject> pictures = pictures(item);
		assertEquals(count, pictures.size());
		for (JsonObject picture : pictures) {
			assertTrue(server.hasPicture(Server.str(picture, "sImgUrl")));
		}
	}

	@Test
	public void aHelpAndABuyRequestReachTheServerWithAddressAndPictures() throws Exception {
		UserEntity user = loggedIn();
		// Each pair gives the screen title and the server table; the table name also prefixes the
		// typed title, so each pass finds its own row.
		String[][] kinds = { { "发布求助信息", "help" }, { "发布求购信息", "custom" } };
		for (String[] kind : kinds) {
			PromoteInfoActivity a = open(kind[0], "");
			assertEquals(kind[0], text(a, R.id.tv_title_bar_title));
			fill(a, kind[1] + "标题");
			assertEquals("天府广场", text(a, R.id.tv_address));
			addPicture(a, grid(a));
			addPicture(a, grid(a));
			// Three cells: two pictures plus the add cell.
			assertEquals(3, grid(a).getCount());
			ShadowToast.reset();
			click(a, R.id.btn_title_bar_right);
			untilToast("发布成功，可以在我的发布中查看");
			assertTrue(a.isFinishing());
			JsonObject item = server.find(kind[1], r -> Server.str(r, "sTitle").equals(kind[1] + "标题"));
			assertEquals(user.ID, Server.str(item, "sClientID"));
			assertEquals("周末需要帮忙", Server.str(item, "sDetailCaption"));
			assertEquals("天府广场", Server.str(item, "sAdress"));
			assertEquals("13800138000", Server.str(item, "sPhone"));
			// The map's "成都市" is stored as "成都".
			assertEquals("成都", Server.str(item, "sCity"));
			assertEquals(30.66, Server.num(item, "iPointLat"), 0);
			assertEquals(104.06, Server.num(item, "iPointLng"), 0);
			// Both added pictures must be stored for the item.
			assertPicturesKept(item, 2);
		}
	}

	@Test
	public void theScreenRefusesMissingFieldsABadPhoneAndASeventhPicture() throws Exception {
		PromoteInfoActivity a = open("发布求助信息", "");
		click(a, R.id.btn_title_bar_right);
		// While logged out, submitting opens LoginActivity instead of checking fields; the same
		// screen is reused after logging in.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		loggedIn();
		// Fields are checked in a fixed order: title, detail, address, phone, then phone format.
		// Filling each one moves the refusal on to the next field.
		submitSays(a, "发布标题不能为空");
		type(a, R.id.edit_edit_title, "标题");
		submitSays(a, "发布详情不能为空");
		type(a, R.id.edit_edit_detail, "详情");
		submitSays(a, "详细地址不能为空");
		// The address is typed straight into its view, without the map screen.
		type(a, R.id.tv_address, "天府广场");
		submitSays(a, "联系电话不能为空");
		type(a, R.id.edit_phone, "12345");
		submitSays(a, "请输入正确的联系电话");
		for (int i = 0; i < 6; i++) {
			addPicture(a, grid(a));
		}
		// After six pictures the add cell is at position 6; tapping it toasts the limit and starts
		// nothing, and the grid stays at seven cells.
		grid(a).performItemClick(null, 6, 6);
		assertEquals("最多可以上传六张图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(7, grid(a).getCount());
	}

	@Test
	public void aSavedDraftComesBackOnceWithPicturesThatUploadAndDelete() throws Exception {
		UserEntity user = loggedIn();
		PromoteInfoActivity a = open("发布求购信息", "");
		type(a, R.id.edit_edit_title, "草稿标题");
		type(a, R.id.edit_phone, "13800138000");
		addPicture(a, grid(a));
		addPicture(a, grid(a));
		addPicture(a, grid(a));
		click(a, R.id.ll_back);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_save_draft).performClick();
		// Saving the draft closes the screen.
		assertTrue(a.isFinishing());
		// A picture whose file is gone since is not restored.
		new File(((UpLoadImage) grid(a).getAdapter().getItem(2)).imagePath).delete();

		PromoteInfoActivity b = open("发布求购信息", "");
		assertEquals("草稿标题", text(b, R.id.edit_edit_title));
		assertEquals("13800138000", text(b, R.id.edit_phone));
		assertEquals(3, grid(b).getCount());
		// A restored picture can be deleted, and the one left is uploaded.
		grid(b).performItemClick(null, 0, 0);
		grid(b).getAdapter().getView(0, null, grid(b)).findViewById(R.id.img_delete).performClick();
		assertEquals(2, grid(b).getCount());
		type(b, R.id.edit_edit_detail, "详情");
		type(b, R.id.tv_address, "天府广场");
		click(b, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		// The published draft must carry just the one remaining picture, found by title and owner.
		assertPicturesKept(server.find("custom", r -> Server.str(r, "sTitle").equals("草稿标题")
				&& Server.str(r, "sClientID").equals(user.ID)), 1);

		PromoteInfoActivity c = open("发布求购信息", "");
		// A third open is blank with only the add cell, so a draft is restored just once.
		assertEquals("", text(c, R.id.edit_edit_title));
		assertEquals(1, grid(c).getCount());
		// Leaving without input just closes the screen.
		click(c, R.id.ll_back);
		assertTrue(c.isFinishing());
	}

	@Test
	public void anItemOpenedByItsIdIsLoadedAndSavedInPlace() throws Exception {
		UserEntity user = loggedIn();
		// Creates an item through the app's API as this user, with one image in queryWhere.
		post("/Api/PostMessage/OnlineHelp", "{\"opt\":\"add\",\"sTitle\":\"旧标题\",\"sDetailCaption\":\"旧详情\",\"sAdress\":\"春熙路\","
				+ "\"sPhone\":\"13800138000\",\"cityName\":\"成都\",\"pointLng\":\"104.08\",\"pointLat\":\"30.65\","
				+ "\"queryWhere\":{\"images0\":\"" + java.util.Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }) + "\"}}", user.ID);
		JsonObject item = server.find("help", r -> Server.str(r, "sTitle").equals("旧标题") && Server.str(r, "sClientID").equals(user.ID));
		// The row count is kept to prove that the edit updates the item and adds none.
		int items = server.table("help").size();
		PromoteInfoActivity a = open("发布求助信息", Server.str(item, "ID"));
		until(() -> text(a, R.id.edit_edit_title).equals("旧标题"));
		assertEquals("春熙路", text(a, R.id.tv_address));
		// Two cells: the item's stored picture plus the add cell.
		assertEquals(2, grid(a).getCount());
		type(a, R.id.edit_edit_title, "新标题");
		click(a, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		// item was fetched before the edit, and these reads show the new values, so the same row
		// was changed in place.
		assertEquals("新标题", Server.str(item, "sTitle"));
		assertEquals("成都", Server.str(item, "sCity"));
		assertEquals(items, server.table("help").size());
		assertPicturesKept(item, 1);

		// Someone else's item is not theirs to change.
		loggedIn();
		PromoteInfoActivity other = open("发布求助信息", Server.str(item, "ID"));
		until(() -> text(other, R.id.edit_edit_title).equals("新标题"));
		type(other, R.id.edit_edit_title, "改了别人的");
		click(other, R.id.btn_title_bar_right);
		untilToast("发布失败，请稍后重试");
		assertEquals("新标题", Server.str(item, "sTitle"));
		// The refused edit leaves the title as it was and keeps the screen open.
		assertFalse(other.isFinishing());
	}

	@Test
	public void aDraftsAddressIsSentWithItsCityAndPosition() throws Exception {
		UserEntity user = loggedIn();
		PromoteInfoActivity a = open("发布求助信息", "");
		fill(a, "草稿求助");
		click(a, R.id.ll_back);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_draft).performClick();
		PromoteInfoActivity b = open("发布求助信息", "");
		// The draft restores the address picked on the map.
		assertEquals("天府广场", text(b, R.id.tv_address));
		click(b, R.id.btn_title_bar_right);
		untilToast("发布成功，可以在我的发布中查看");
		JsonObject item = server.find("help", r -> Server.str(r, "sTitle").equals("草稿求助") && Server.str(r, "sClientID").equals(user.ID));
		// The city and coordinates from the map answer survive the draft and are sent on submit.
		assertEquals("成都", Server.str(item, "sCity"));
		assertEquals(30.66, Server.num(item, "iPointLat"), 0);
		assertEquals(104.06, Server.num(item, "iPointLng"), 0);
	}
}
