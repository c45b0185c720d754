/*
 * Drives the account screens against the local server: two-step registration with its code and
 * field checks, login and what it saves, the third-party login button, the service policy page,
 * the city picker, a cancelled camera result and a login reply that carries no user. Each test
 * builds its screens itself, takes the intent a screen started from its shadow and, where a result
 * is needed, hands the finished screen's result back with answer. The tests then check the views,
 * the static application state and the rows the server stored.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;

import server.Server;

public class AccountTest extends AppTestCase {

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks row `position` of a list, as a tap does. */
	private static void pick(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// The row view is built straight from the adapter, so this works before the list has laid
		// out any children; position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Passes the result of a finished screen back to the screen that started it. */
	private static void answer(Activity caller, Intent started, Activity done) {
		// receiveResult matches `started` to the request code recorded when the caller launched
		// it, so it must be the very intent taken from the caller's getNextStartedActivity.
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void registerInTwoStepsThenLogInWithThatPhone() throws Exception {
		RegisterActivity one = Robolectric.setupActivity(RegisterActivity.class);
		// A phone that register() has just used, so the screen must refuse it before sending any
		// code.
		type(one, R.id.et_register_phone, register(newPhone(), "123456"));
		click(one, R.id.btn_register);
		untilToast("该手机号已注册");

		String phone = newPhone();
		type(one, R.id.et_register_phone, phone);
		click(one, R.id.btn_register);
		untilToast("验证码已发送到您手机");
		// The code that was sent is read from the screen's strCode field; appending "1" to it
		// gives a code that is sure to be wrong.
		String code = ReflectionHelpers.getField(one, "strCode");
		type(one, R.id.et_register_code, code + "1");
		type(one, R.id.et_register_pwd, "654321");
		click(one, R.id.btn_register_next);
		assertEquals("您输入验证码不正确", ShadowToast.getTextOfLatestToast());
		type(one, R.id.et_register_code, code);
		// Five characters, one short of the six-to-fifteen range in the toast; the code is now
		// right, so this shows the code is checked before the password.
		type(one, R.id.et_register_pwd, "65432");
		click(one, R.id.btn_register_next);
		assertEquals("您输入6到15位数字或字母", ShadowToast.getTextOfLatestToast());
		type(one, R.id.et_register_pwd, "654321");
		click(one, R.id.btn_register_next);
		// On success the first screen finishes, and the intent it started opens step two below.
		assertTrue(one.isFinishing());

		RegisterNextActivity two = Robolectric.buildActivity(RegisterNextActivity.class,
				shadowOf(one).getNextStartedActivity()).setup().get();
		// One tap on the sex icon is what leads to the iSex of "2" checked on the server row at
		// the end.
		click(two, R.id.iv_rn_sex);

		click(two, R.id.ll_rn_borthday);
		Intent toDate = shadowOf(two).getNextStartedActivity();
		// Only the year is set, so month and day stay as the picker had them, which is why the
		// birthday is checked only by its "1995-" prefix.
		DatePickActivity date = Robolectric.buildActivity(DatePickActivity.class, toDate).setup().get();
		((NumberPicker) date.findViewById(R.id.year)).setValue(1995);
		click(date, R.id.tv_ok);
		answer(two, toDate, date);
		assertTrue(text(two, R.id.tv_rn_borthday).startsWith("1995-"));

		click(two, R.id.ll_rn_city);
		Intent toCity = shadowOf(two).getNextStartedActivity();
		assertEquals(ChangeCityActivity.class.getName(), toCity.getComponent().getClassName());
		ChangeCityActivity city = Robolectric.buildActivity(ChangeCityActivity.class, toCity).setup().get();
		type(city, R.id.et_search_change, "杭州");
		// Typing the city name fills the search list, and picking row 0 finishes the picker with
		// that city as its result.
		pick(city, R.id.lv_search_result, 0);
		answer(two, toCity, city);
		assertEquals("杭州", text(two, R.id.tv_rn_city));

		click(two, R.id.riv_rn_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_img).performClick();
		Intent toGallery = shadowOf(two).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, toGallery.getAction());
		// The avatar dialog's gallery button starts ACTION_PICK; returning a content uri makes the
		// screen start a crop on that same uri.
		shadowOf(two).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent toCrop = shadowOf(two).getNextStartedActivity();
		assertEquals("content://media/1", toCrop.getData().toString());
		Bitmap avatar = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		shadowOf(two).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
		// assertSame proves that the Bitmap sent under "data" is the object the icon view now
		// draws.
		assertSame(avatar, ((BitmapDrawable) ((ImageView) two.findViewById(R.id.riv_rn_icon)).getDrawable()).getBitmap());

		type(two, R.id.et_register_next_nicheng, "小红2");
		click(two, R.id.btn_rn_ok);
		// The digit in "小红2" breaks the nickname rule, so nothing is sent to the server.
		assertEquals("亲，昵称只能有中文和字母", ShadowToast.getTextOfLatestToast());
		type(two, R.id.et_register_next_nicheng, "小红");
		click(two, R.id.btn_rn_ok);
		untilToast("注册成功");
		assertEquals(LoginActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());

		// The stored row is found by phone and checked field by field; sHeadImg must name a
		// picture the server holds, which proves the avatar was uploaded.
		JsonObject user = server.find("users", u -> u.get("sPhone").getAsString().equals(phone));
		assertEquals("小红", user.get("sNickName").getAsString());
		assertEquals("2", user.get("iSex").getAsString());
		assertEquals("杭州", user.get("sCity").getAsString());
		assertTrue(user.get("dBirthday").getAsString().startsWith("1995-"));
		assertTrue(server.hasPicture(user.get("sHeadImg").getAsString()));
		// Logging in through the API with the new password shows the account works, not only that
		// its row exists.
		assertTrue(logIn(phone, "654321").getBoolean("IsSucceed"));
	}

	@Test
	public void logInKeepsTheUserAndSavesPhonePasswordAndCity() throws Exception {
		String phone = register(newPhone(), "123456");
		// locationCity is set before the screen opens because it is what login saves as "city".
		YunFengAppliction.locationCity = "苏州";
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_login_phone, "1234");
		// "1234" is not a valid phone number, and the phone is checked before the empty password.
		click(login, R.id.btn_login_l);
		assertEquals("请输入有效的电话号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_phone, phone);
		click(login, R.id.btn_login_l);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_pwd, "1234567");
		click(login, R.id.btn_login_l);
		untilToast("用户名或密码错误");
		// A refused password leaves the global login flag unset.
		assertFalse(YunFengAppliction.isLogin);

		type(login, R.id.et_login_pwd, "123456");
		click(login, R.id.btn_login_l);
		// The screen finishes only after the login reply has been handled, so the checks below
		// wait on that.
		until(login::isFinishing);
		assertTrue(YunFengAppliction.isLogin);
		assertEquals(phone, YunFengAppliction.userEntity.sPhone);
		// userID is kept equal to the ID of the logged-in entity.
		assertEquals(YunFengAppliction.userEntity.ID, YunFengAppliction.userID);
		// register() gives the birthday 2000-01-01; Msg is the age
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000), YunFengAppliction.userEntity.strAge);
		// Login saves the phone, the password as typed and the city to the "yunfeng" preferences;
		// a new login screen then fills its phone field from them.
		SharedPreferences prefs = login.getSharedPreferences("yunfeng", Activity.MODE_PRIVATE);
		assertEquals(phone, prefs.getString("phone", null));
		assertEquals("123456", prefs.getString("pwd", null));
		assertEquals("苏州", prefs.getString("city", null));
		assertEquals(phone, text(Robolectric.setupActivity(LoginActivity.class), R.id.et_login_phone));
	}

	@Test
	public void sinaButtonSignsInThroughShareSdk() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.img_login_sina);
		// The toast is read right after the click with no wait, so the third-party step finishes
		// at once in this host.
		assertEquals("三方登录成功，执行本地登录验证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void servicePolicyFromTheRegisterScreenShowsTheServersText() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		click(register, R.id.tv_register_fwzc);
		Intent toPolicy = shadowOf(register).getNextStartedActivity();
		MerchantAgreementActivity policy = Robolectric.buildActivity(MerchantAgreementActivity.class, toPolicy).setup().get();
		// The policy text comes from the server, so the test waits until the title arrives.
		until(() -> text(policy, R.id.tv_xieyi_title).equals("服务政策"));
		assertEquals("服务政策", text(policy, R.id.tv_title_bar_title));
		assertEquals("2015-06-01 09:00", text(policy, R.id.tv_xieyi_time));
		// The body must equal agreement "4"'s sContents once trimmed, since the view may wrap it
		// in whitespace.
		assertEquals(server.data.getAsJsonObject("agreements").getAsJsonObject("4").get("sContents").getAsString(),
				text(policy, R.id.tv_xieyi_content).trim());
	}

	@Test
	public void cityPickerNarrowsBySearchAndSetsTheCurrentCityOrReturnsIt() {
		ChangeCityActivity home = Robolectric.setupActivity(ChangeCityActivity.class);
		ListView all = (ListView) home.findViewById(R.id.list_view);
		View first = all.getAdapter().getView(0, null, all);
		// Row 0 shows its letter header "A", while row 1's header is GONE, so a header does not
		// appear on every row.
		assertEquals("A", ((TextView) first.findViewById(R.id.alpha)).getText().toString());
		assertEquals(View.GONE, all.getAdapter().getView(1, null, all).findViewById(R.id.alpha).getVisibility());
		type(home, R.id.et_search_change, "su");
		ListView found = (ListView) home.findViewById(R.id.lv_search_result);
		assertEquals(View.GONE, all.getVisibility());
		// A pinyin fragment hides the full list and gives more than one match but fewer than the
		// full count.
		assertTrue(found.getAdapter().getCount() > 1 && found.getAdapter().getCount() < all.getAdapter().getCount());
		type(home, R.id.et_search_change, "苏州");
		// The full city name narrows the search to exactly one match.
		assertEquals(1, found.getAdapter().getCount());
		pick(home, R.id.lv_search_result, 0);
		// With no "city" extra, a pick changes the global locationCity and finishes without a
		// result intent.
		assertEquals("苏州", YunFengAppliction.locationCity);
		assertTrue(home.isFinishing());
		assertNull(shadowOf(home).getResultIntent());

		ChangeCityActivity person = Robolectric.buildActivity(ChangeCityActivity.class,
				new Intent().putExtra("city", 1)).setup().get();
		// Clearing the search brings the full list back into view.
		type(person, R.id.et_search_change, "");
		assertEquals(View.VISIBLE, person.findViewById(R.id.list_view).getVisibility());
		pick(person, R.id.list_view, 0);
		// Row 0 of this list has the same name as row 0 of the first screen's list, and the global
		// city keeps the earlier "苏州".
		assertEquals(((TextView) first.findViewById(R.id.name)).getText().toString(), shadowOf(person).getResultIntent().getStringExtra("city"));
		assertEquals("苏州", YunFengAppliction.locationCity);
	}

	@Test
	public void theRegisterCodeHoldsOnlyForThePhoneItWasSentTo() {
		RegisterActivity one = Robolectric.setupActivity(RegisterActivity.class);
		type(one, R.id.et_register_phone, newPhone());
		click(one, R.id.btn_register);
		untilToast("验证码已发送到您手机");
		type(one, R.id.et_register_code, ReflectionHelpers.getField(one, "strCode"));
		type(one, R.id.et_register_pwd, "654321");
		// Changing the phone after the code was sent makes even the right code fail, and the
		// screen stays open.
		type(one, R.id.et_register_phone, newPhone());
		click(one, R.id.btn_register_next);
		assertEquals("您输入验证码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(one.isFinishing());
	}

	@Test
	public void aCancelledCameraLeavesTheAvatarUncropped() {
		RegisterNextActivity two = Robolectric.setupActivity(RegisterNextActivity.class);
		// the camera's answer (the host can't start a capture into a file), cancelled
		two.onActivityResult(ReflectionHelpers.getStaticField(RegisterNextActivity.class, "PHOTO_REQUEST_TAKEPHOTO"),
				Activity.RESULT_CANCELED, null);
		// A cancelled result with null data starts nothing, so no crop follows.
		assertNull(shadowOf(two).getNextStartedActivity());
	}

	@Test
	public void aLoginReplyWithoutAUserLogsNobodyIn() throws Exception {
		JsonObject noUser = new JsonObject();
		noUser.add("Client", JsonNull.INSTANCE);
		// A route answering success but with a null Client.
		server.on("/test/login/nouser", (in, token) -> Server.ok("", noUser));
		String url = AppConfig.URL_LOGIN;
		// URL_LOGIN is a mutable static; it is pointed at that route and put back in finally so
		// later tests use the real login.
		AppConfig.URL_LOGIN = server.url() + "/test/login/nouser";
		try {
			LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
			type(login, R.id.et_login_phone, newPhone());
			type(login, R.id.et_login_pwd, "123456");
			click(login, R.id.btn_login_l);
			// A success reply with no user is treated as a failed login: the network toast, no
			// login flag and the screen stays open.
			untilToast("登录失败，请检查网络是否连接正常");
			assertFalse(YunFengAppliction.isLogin);
			assertFalse(login.isFinishing());
		} finally {
			AppConfig.URL_LOGIN = url;
		}
	}
}
