/*
 * Drives the personal information screen against the test server and checks that each edit shows
 * on screen and lands in the user's stored row. Each test logs in and calls open, which waits
 * until the album grid holds the expected number of photos plus one more cell. The tests then work
 * the screen's dialogs and started screens by hand: dialogConfirm fills and confirms the newest
 * text dialog, and photo plays the picture screen through to a result that is handed back to the
 * info screen. row re-reads the server record on each call, so assertions see what was stored.
 * Toasts are reset before steps whose toast is checked, so an earlier step's toast cannot satisfy
 * the check.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;

public class PersonInfoTest extends AppTestCase {

	/**
	 * Looks the user up by ID on every call, so the result reflects edits made since the last
	 * read.
	 */
	private static JsonObject row(UserEntity user) {
		return server.user(user.ID);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the screen and waits for the personal information (the album grid) to load. */
	private static PersonInfoActivity open(int albumSize) {
		PersonInfoActivity a = Robolectric.setupActivity(PersonInfoActivity.class);
		GridView grid = a.findViewById(R.id.gv_person_info_pic);
		// The grid always has one cell after the photos, so an empty album gives one cell and two
		// photos give three; the full-album test taps that extra cell at position 7 to add a
		// photo.
		until(() -> grid.getAdapter().getCount() == albumSize + 1);
		return a;
	}

	/** Types into the open text dialog and confirms it. */
	private static void dialogConfirm(String text) {
		// Works on whichever dialog was shown last, so it must follow the click that opens it; a
		// rejected entry leaves the same dialog latest, which lets a second call retry in it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edt_dialog_person_info_dialog)).setText(text);
		dialog.findViewById(R.id.btn_confirm_person_info_dialog).performClick();
	}

	/** Runs the CarmerActivity that the screen started, answering its gallery with a new picture. */
	private static void photo(PersonInfoActivity a, int cropX) throws Exception {
		// The started screen must be CarmerActivity, and its CROP_X extra must be the width the
		// caller expects: 400 for an album photo, 200 for the avatar, 800 for the background; 0 is
		// read when the extra is absent.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CarmerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(cropX, started.getIntExtra("CROP_X", 0));
		// The screen is built from the very intent the info screen started, so it sees the same
		// extras.
		CarmerActivity carmer = Robolectric.buildActivity(CarmerActivity.class, started).setup().get();
		click(carmer, R.id.btn_pick_photo);
		// A real 1000 by 700 JPEG is written to a temporary file, so the gallery answer carries a
		// file URI the screen can read.
		Bitmap picture = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
		File file = File.createTempFile("gallery", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(carmer).receiveResult(shadowOf(carmer).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		assertTrue(carmer.isFinishing());
		// Clears toasts here, so the upload toast the caller waits for comes from this round trip.
		ShadowToast.reset();
		// Forwards CarmerActivity's own result code and intent as the answer to the original
		// request, closing the loop that starts the upload.
		shadowOf(a).receiveResult(started, shadowOf(carmer).getResultCode(), shadowOf(carmer).getResultIntent());
	}

	@Test
	public void nicknameSexCityAndAddressChangeOnTheServerAndOnScreen() throws Exception {
		UserEntity user = loggedIn();
		PersonInfoActivity a = open(0);
		assertEquals("小明", text(a, R.id.tv_person_info_layout_nickname));

		click(a, R.id.layout_person_info_layout_nickname);
		dialogConfirm("小红2");
		// "小红2" holds a digit, so the nickname rule rejects it at once with a toast.
		assertEquals("亲，昵称只能包含中文和字母", ShadowToast.getTextOfLatestToast());
		dialogConfirm("小红");
		untilToast("修改成功！");
		// The new nickname is checked in the header's username view, not in the nickname row.
		assertEquals("小红", text(a, R.id.tv_person_info_username));
		assertEquals("小红", row(user).get("sNickName").getAsString());

		click(a, R.id.layout_person_info_layout_sex);
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.iv_dialog_person_sex).performClick();
		ShadowToast.reset();
		sex.findViewById(R.id.btn_confirm_person_sex_dialog).performClick();
		untilToast("修改成功！");
		assertEquals("女", text(a, R.id.tv_person_info_layout_sex));
		// Picking the option at iv_dialog_person_sex is stored as "2" and shown as "女".
		assertEquals("2", row(user).get("iSex").getAsString());

		click(a, R.id.layout_person_info_layout_city);
		Intent city = shadowOf(a).getNextStartedActivity();
		assertEquals(ChangeCityActivity.class.getName(), city.getComponent().getClassName());
		ShadowToast.reset();
		// The city comes back as the "city" extra of the ChangeCityActivity result.
		shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
		untilToast("修改成功！");
		assertEquals("上海", text(a, R.id.tv_person_info_layout_city));
		assertEquals("上海", row(user).get("sCity").getAsString());

		click(a, R.id.layout_person_info_layout_address);
		ShadowToast.reset();
		// The quotes in the address must reach both the view and the stored row unchanged.
		dialogConfirm("人民路\"1\"号");
		untilToast("修改成功！");
		assertEquals("人民路\"1\"号", text(a, R.id.tv_person_info_layout_address));
		assertEquals("人民路\"1\"号", row(user).get("sAddress").getAsString());
	}

	@Test
	public void theLoginPasswordIsCheckedBeforeSettingANewLoginOrPayPassword() throws Exception {
		UserEntity user = loggedIn();
		PersonInfoActivity a = open(0);
		click(a, R.id.layout_person_info_layout_pay_pwd);
		// "1234567" is not the login password, so the dialog only toasts and no screen starts;
		// "123456" passes, as the later logIn check confirms.
		dialogConfirm("1234567");
		assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		dialogConfirm("123456");
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(SetNewPwdActivity.class.getName(), pay.getComponent().getClassName());
		// The flag extra tells SetNewPwdActivity which password to set: "3" for the pay password,
		// "2" for the login password.
		assertEquals("3", pay.getStringExtra("flag"));

		click(a, R.id.layout_person_info_layout_login_pwd);
		dialogConfirm("12345");
		assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		dialogConfirm("123456");
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals("2", login.getStringExtra("flag"));
		assertEquals("修改登录密码", login.getStringExtra("title"));

		SetNewPwdActivity set = Robolectric.buildActivity(SetNewPwdActivity.class, login).setup().get();
		type(set, R.id.et_setnewpwd_one, "654321");
		type(set, R.id.et_setnewpwd_two, "654321");
		click(set, R.id.btn_set_new_pwd);
		untilToast("修改成功");
		// The new password must log in and the old one must fail, proving the server changed it.
		assertTrue(logIn(user.sPhone, "654321").getBoolean("IsSucceed"));
		assertFalse(logIn(user.sPhone, "123456").getBoolean("IsSucceed"));
	}

	@Test
	public void albumPhotoAvatarAndBackgroundGoThroughTheCameraScreenUpAndOnScreen() throws Exception {
		UserEntity user = loggedIn();
		PersonInfoActivity a = open(0);
		GridView grid = a.findViewById(R.id.gv_person_info_pic);
		// With an empty album, position 0 is the add cell.
		grid.performItemClick(null, 0, 0);
		photo(a, 400);
		untilToast("上传成功");
		String album = row(user).get("AlbumList").getAsString();
		assertTrue(server.hasPicture(album));
		// Two cells: the uploaded photo plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		click(a, R.id.riv_person_info_user_icon);
		photo(a, 200);
		untilToast("头像修改成功");
		assertTrue(server.hasPicture(row(user).get("sHeadImg").getAsString()));
		// The app's cached user must carry the same avatar path as the server row.
		assertEquals(row(user).get("sHeadImg").getAsString(), YunFengAppliction.userEntity.sHeadImg);

		click(a, R.id.iv_person_info_background);
		photo(a, 800);
		untilToast("上传成功");
		assertTrue(server.hasPicture(row(user).get("sBackGroundPic").getAsString()));
		ImageView bg = a.findViewById(R.id.iv_person_info_background);
		// Waits for a background bitmap 800 wide, the CROP_X width requested for the background.
		until(() -> ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth() == 800);
		assertEquals(YunFengAppliction.localPicPath, bg.getTag());

		// cancelling the camera screen uploads nothing
		click(a, R.id.iv_person_info_background);
		Intent started = shadowOf(a).getNextStartedActivity();
		CarmerActivity carmer = Robolectric.buildActivity(CarmerActivity.class, started).setup().get();
		click(carmer, R.id.btn_cancel);
		assertTrue(carmer.isFinishing());
		// Cancelling finishes with no result intent, so nothing reaches the info screen.
		assertNull(shadowOf(carmer).getResultIntent());
	}

	@Test
	public void aLongPressedAlbumPhotoIsDeletedAndAFullAlbumTakesNoMore() throws Exception {
		UserEntity user = loggedIn();
		String first = "/Content/upload/1.jpg";
		// AlbumList is a comma-separated list of paths, seeded before the screen loads it.
		row(user).addProperty("AlbumList", first + ",/Content/upload/2.jpg");
		PersonInfoActivity a = open(2);
		GridView grid = a.findViewById(R.id.gv_person_info_pic);
		// A long press is sent first, then the first item's delete button is tapped and confirmed
		// in the dialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_img_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_ok).performClick();
		untilToast("删除成功");
		// Only the first path is removed from the list.
		assertEquals("/Content/upload/2.jpg", row(user).get("AlbumList").getAsString());
		assertEquals(2, grid.getAdapter().getCount());

		row(user).addProperty("AlbumList", "/Content/1,/Content/2,/Content/3,/Content/4,/Content/5,/Content/6,/Content/7");
		a = open(7);
		grid = a.findViewById(R.id.gv_person_info_pic);
		// Position 7 is the add cell after seven photos; the limit toasts and starts nothing.
		grid.performItemClick(null, 7, 0);
		assertEquals("最多只能添加7张图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
