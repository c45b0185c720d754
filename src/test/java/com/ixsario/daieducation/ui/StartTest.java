/*
 * Drives the splash and the tabbed main screen through Robolectric, running the main looper by
 * hand so that delayed work runs when a test asks for it. Login state lives in static fields of
 * YunFengAppliction: isLogin, userEntity, userID and locationCity. These fields carry a login from
 * one screen to the next and from one test to the next, so tests set or clear them directly. The
 * splash reads the saved phone and password from the "yunfeng" preferences. The login URL in
 * AppConfig is pointed at paths on the test server and put back afterwards. splashToMain is the
 * shared entry: later steps use the MainActivity it builds from the splash's own intent.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;

import server.Server;

/** The start after the first run, the main screen's tabs and drawer, and leaving by back. */
public class StartTest extends AppTestCase {

	@Before
	public void notLocatedYet() {
		// locationCity is static and so outlives a test; clearing it means a city shown on the
		// home tab was set during the current test.
		YunFengAppliction.locationCity = "";
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and
		// NullPointerException if the screen has no such view.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void assertStarted(Activity from, Class<?> screen) {
		// getNextStartedActivity takes the intent off the shadow's queue, so back-to-back calls
		// check back-to-back starts; with nothing started it gives null and this throws.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the splash until it moves on, and opens the screen it starts. */
	private static MainActivity splashToMain() {
		Context app = RuntimeEnvironment.getApplication();
		// Writes "true" under ISFIRST before the splash is built, so the splash reads it during
		// setup.
		Utils.putStringSharedPreferences(app, "ISFIRST", "true");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		until(() -> {
			// Each round advances the clock one second and runs what became due, so a splash that
			// waits N seconds needs about N rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return splash.isFinishing();
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Passing the splash's intent lets MainActivity see whatever extras the splash put on it.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void laterRunsGoFromTheSplashToTheMainScreenInTheLocatedCity() {
		MainActivity main = splashToMain();
		assertFalse(YunFengAppliction.isLogin);
		assertEquals(0, main.getTabHost().getCurrentTab());
		// The city is read from the home tab's own activity, not from MainActivity's views.
		assertEquals("北京市", text(main.getCurrentActivity(), R.id.tv_home_right_city));
	}

	@Test
	public void theSplashLogsInWithTheSavedPhoneAndPassword() throws Exception {
		String phone = register(newPhone(), "123456");
		// commit writes synchronously, so the splash built next already sees these keys.
		RuntimeEnvironment.getApplication().getSharedPreferences("yunfeng", Context.MODE_PRIVATE).edit()
				.putString("phone", phone).putString("pwd", "123456").putString("city", "北京市").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The login answer arrives asynchronously, so the test waits on the flag instead of
		// asserting at once.
		until(() -> YunFengAppliction.isLogin);
		assertEquals(phone, YunFengAppliction.userEntity.sLoginName);
		assertEquals(YunFengAppliction.userEntity.ID, YunFengAppliction.userID);
		// the login's loading dialog closes with its answer
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		MainActivity main = splashToMain();
		assertEquals("小明", text(main, R.id.tv_main_left_username));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_left).getVisibility());

		// A password changed elsewhere: the splash says so and goes on logged out.
		YunFengAppliction.isLogin = false;
		RuntimeEnvironment.getApplication().getSharedPreferences("yunfeng", Context.MODE_PRIVATE).edit()
				.putString("pwd", "654321").commit();
		splashToMain();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(YunFengAppliction.isLogin);
	}

	@Test
	public void theBarButtonsSwitchTabsAndTheCentreAsksToLogIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_main_right_fabu);
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals(FaBuActivity.class, main.getCurrentActivity().getClass());
		// While logged out, the centre button starts LoginActivity and leaves the tab at 1, as the
		// next line checks.
		click(main, R.id.ll_main_right_center);
		assertStarted(main, LoginActivity.class);
		assertEquals(1, main.getTabHost().getCurrentTab());
		click(main, R.id.ll_main_right_home);
		assertEquals(HomeActivity.class, main.getCurrentActivity().getClass());
		loggedIn();
		click(main, R.id.ll_main_right_center);
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(CenterActivity.class, main.getCurrentActivity().getClass());
		// logging out leaves the centre, which needs a user, for the home tab
		click(main, R.id.ll_home_left_exit);
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void theAvatarOpensTheDrawerWhichFollowsTheLogin() throws Exception {
		// The controller is kept so the test can pause and resume the screen after logging in.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main.getCurrentActivity(), R.id.iv_home_right_usericon);
		// the drawer slides in as it is drawn
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < 2; i++) {
			// Each pass draws the whole window onto an offscreen 480×800 bitmap and then runs what
			// the draw posted; the test needs the drawer fully open before its assertion.
			main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// mDrawerLayout and rlLeft are static fields of MainActivity, read here without an
		// instance.
		assertTrue(MainActivity.mDrawerLayout.isDrawerOpen(MainActivity.rlLeft));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_home_left_login).getVisibility());
		click(main, R.id.btn_home_left_login);
		assertStarted(main, LoginActivity.class);
		click(main, R.id.layout_person_info);
		assertStarted(main, LoginActivity.class);
		click(main, R.id.layout_feedback);
		assertStarted(main, LoginActivity.class);
		click(main, R.id.layout_guanyu);
		assertStarted(main, AboutDingDangActivity.class);
		// Logged out, exit starts nothing and only shows a toast.
		click(main, R.id.ll_home_left_exit);
		assertEquals("亲，您还没有登录", ShadowToast.getTextOfLatestToast());

		loggedIn();
		// The drawer picks up the new login only after this pause and resume, as the next
		// assertions show.
		controller.pause().resume();
		assertEquals("小明", text(main, R.id.tv_main_left_username));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_home_left_login).getVisibility());
		click(main, R.id.layout_person_info);
		assertStarted(main, PersonInfoActivity.class);
		click(main, R.id.layout_feedback);
		assertStarted(main, FeedbackActivity.class);
		// Logged in, exit clears all three static login fields and starts LoginActivity.
		click(main, R.id.ll_home_left_exit);
		assertStarted(main, LoginActivity.class);
		assertFalse(YunFengAppliction.isLogin);
		assertNull(YunFengAppliction.userEntity);
		assertNull(YunFengAppliction.userID);
	}

	private static boolean back(Activity tab) {
		// Only ACTION_DOWN is sent; the return value says whether the tab handled the key.
		return tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinTwoSecondsOnATabLeavesTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity home = main.getCurrentActivity();
		// Resets the toast count so that shownToastCount below counts only this test's toasts.
		ShadowToast.reset();
		assertTrue(back(home));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		click(main, R.id.ll_main_right_fabu);
		Activity fabu = main.getCurrentActivity();
		// The clock is not advanced, yet the fabu tab still shows the first-press toast, so each
		// tab keeps its own first press.
		assertTrue(back(fabu));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		assertTrue(back(fabu));
		assertTrue(main.isFinishing());
		// Finishing MainActivity also finishes the tab activities it hosts.
		assertTrue(home.isFinishing());
	}

	@Test
	public void theSplashGoesOnLoggedOutWhenItsLoginCantBeReadOrReached() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("yunfeng", Context.MODE_PRIVATE).edit()
				.putString("phone", newPhone()).putString("pwd", "123456").commit();
		JsonObject noUser = new JsonObject();
		// The reply has a "Client" member whose value is JSON null.
		noUser.add("Client", JsonNull.INSTANCE);
		server.on("/test/login/nouser", (in, token) -> Server.ok("", noUser));
		server.on("/test/login/nodata", (in, token) -> Server.ok("", null));
		String url = AppConfig.URL_LOGIN;
		try {
			// a user that reads as null, a reply without the user, and no answer (404)
			for (String path : new String[] { "/test/login/nouser", "/test/login/nodata", "/test/login/none" }) {
				AppConfig.URL_LOGIN = server.url() + path;
				splashToMain();
				assertFalse(YunFengAppliction.isLogin);
			}
		} finally {
			// Put back in finally so that later tests, and a failed loop, still log in through the
			// real URL.
			AppConfig.URL_LOGIN = url;
		}
	}
}
