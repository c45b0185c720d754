package com.ixsario.daieducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.ui.CarmerActivity;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.lidroid.xutils.HttpUtils;

import org.json.JSONObject;

import server.Server;

/**
 * Runs the app under Robolectric against the server replacement, started once on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static Server server;
	private static int phones = 1000;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new Server(0);
			System.setProperty("daieducation.server", server.url());
			// Each request gets a new thread, which counts as active from the moment it is sent (a
			// task handed to an idle thread is neither active nor queued until that thread wakes).
			ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
			requests.setKeepAliveTime(0, TimeUnit.NANOSECONDS);
		}
		YunFengAppliction.isLogin = false;
		YunFengAppliction.userEntity = null;
		YunFengAppliction.userID = null;
	}

	/** Lets the requests of a test answer within it, not in the next one. */
	@After
	public void settleRequests() {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		until(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on it). */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for a toast with this text. */
	protected static void untilToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the add cell of a picture grid and answers CarmerActivity with a picture file, as it does. */
	protected static void addPicture(Activity a, GridView grid) throws Exception {
		grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(CarmerActivity.class.getName(), camera.getComponent().getClassName());
		File file = File.createTempFile("picture", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("protraitPath", file.getPath()));
	}

	/** A new phone number for each call. */
	protected static String newPhone() {
		return "139" + String.format("%08d", phones++);
	}

	/** Posts sInput to a server path the way the app does, and gives the reply. */
	protected static JSONObject post(String path, String sInput, String token) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path
				+ (token == null ? "" : "?token=" + token)).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(("sInput=" + URLEncoder.encode(sInput, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		out.close();
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Registers a user on the server. */
	protected static String register(String phone, String password) throws Exception {
		post("/Api/Registered/Registered", "{\"sPhone\":\"" + phone + "\",\"sPassWord\":\"" + password
				+ "\",\"sNickName\":\"小明\",\"iSex\":1,\"dBirthday\":\"2000-01-01\",\"sCity\":\"北京\",\"sHeadImg\":\"\"}", null);
		return phone;
	}

	/** Logs a user in as LoginActivity does, and gives the reply. */
	protected static JSONObject logIn(String phone, String password) throws Exception {
		return post("/Api/Login/Login", "{\"sLoginName\":\"" + phone + "\",\"sPassWord\":\"" + password
				+ "\",\"iEqType\":\"1\",\"sCity\":\"\"}", null);
	}

	/** A new registered user, logged in as the app keeps it. */
	protected static UserEntity loggedIn() throws Exception {
		String phone = register(newPhone(), "123456");
		JSONObject reply = logIn(phone, "123456");
		UserEntity user = UtilJSONHelper.getSingleBean(new JSONObject(reply.getString("Data")).getString("Client"),
				UserEntity.class);
		YunFengAppliction.userEntity = user;
		YunFengAppliction.isLogin = true;
		YunFengAppliction.userID = user.ID;
		return user;
	}
}
