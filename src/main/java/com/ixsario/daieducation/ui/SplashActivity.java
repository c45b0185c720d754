/*
 * Start-up screen that starts a location lookup and reads the saved phone, password and city from
 * the "yunfeng" preferences. When online it logs in with them; offline it shows a toast and
 * finishes. Without a saved phone it sends no request. Every outcome of the login (connection
 * error, unreadable reply, refusal or success) ends in skipActivity(3), which opens the next
 * screen three seconds later. A successful login fills the shared user entity, login flag and
 * userID, and raises refresh flags for other screens.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.jpush.JpushUtil;
import com.ixsario.daieducation.util.UtilsLocation;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;

import org.json.JSONObject;

public class SplashActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback {

	/**
	 * Only request code this screen sends; the callbacks do not check tab.
	 */
	private final static int GET_PERSONINFO_DATA = 0x00;
	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog loadingDialog;

	private String phone;
	private String pwd;
	private String city;

	private JpushUtil jpushUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// 获取位置信息
		UtilsLocation.baiduLocation(this);
		httpUtilHelper = new HttpUtilHelper(this, this);
		loadingDialog = new LoadingDialog(this);

		SharedPreferences preferences = getSharedPreferences(
				"yunfeng", MODE_PRIVATE);
		// 获取登录信息
		phone = preferences.getString("phone", "");
		// The stored value is sent unchanged as sPassWord; empty if nothing was saved.
		pwd = preferences.getString("pwd", "");
		city = preferences.getString("city", "");

		jpushUtil = new JpushUtil(this);

		// 有网络时自动登录
		// 无网络文字提示并关闭页面
		if (Utils.isNetworkConnected(SplashActivity.this)) {
			isLogin(phone, pwd,city);
		} else {
			Utils.showToast(SplashActivity.this, "亲，您的网络不可用！");
			finish();
		}

	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(SplashActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(SplashActivity.this);
		super.onPause();
	}

	/**
	 * 判断是否已经登陆
	 */
	private void isLogin(String strPhone, String strPWD, String strCity) {
		// With no saved phone there is nothing to log in with, so it goes straight to the delayed
		// jump.
		if (Utils.isEmpty(strPhone)) {
			skipActivity(3);
		} else {
			login(strPhone, strPWD,strCity);
		}
	}

	/**
	 * 延时跳转到主页面或欢迎页面
	 */
	private void skipActivity(final int seconds) {
		// The delay is seconds * 1000 ms, so skipActivity(3) waits 3000 ms before it starts the
		// next activity and finishes this one.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 判断是否需要显示欢迎界面
				String isFirst = Utils.getSharedPreferences(
						SplashActivity.this, "ISFIRST");
				// Only the exact string "true" goes to MainActivity; a missing or any other value
				// shows WelcomeActivity.
				if (!Utils.isEmpty(isFirst) && isFirst.equals("true")) {
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
				} else {
					startActivity(new Intent(SplashActivity.this,
							WelcomeActivity.class));
				}
				finish();
			}
		}, seconds * 1000);

	}

	/*
	 * 登陆请求
	 */
	public void login(String strPhone, String strPWD, String strCity) {

		// 请求参数
		String sInput = "{\"sLoginName\":" + JSONObject.quote(strPhone) + ","
				+ "\"sPassWord\":" + JSONObject.quote(strPWD) + ",\"iEqType\":\"1\""
				+ ",\"sCity\":" + JSONObject.quote(strCity) + "}";
		// The dialog is closed in both successCallback and errorCallback.
		Utils.showDialog(loadingDialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_LOGIN,
				GET_PERSONINFO_DATA);

	}

	@Override
	public void successCallback(int tab, String result) {
		Utils.closeDialog(loadingDialog);
		try {
			JSONObject resObj = new JSONObject(result);
			boolean isSucceed = resObj.getBoolean("IsSucceed");
			if (!isSucceed) {
				Utils.showToast(SplashActivity.this, resObj.getString("Err"));
			} else {
				// "Data" is read as a string and parsed again to reach its "Client" object, which
				// becomes the user entity.
				String userInfo = resObj.getString("Data");
				String client = new JSONObject(userInfo).getString("Client");
				// 获取用户登陆信息
				YunFengAppliction.userEntity = UtilJSONHelper.getSingleBean(
						client, UserEntity.class);
				if (YunFengAppliction.userEntity != null) {
					// The reply's "Msg" field is stored in strAge.
					YunFengAppliction.userEntity.strAge = resObj
							.getString("Msg");
					YunFengAppliction.isLogin = true;
					// Other screens use this userID as the token query parameter, as
					// SetNewPwdActivity does.
					YunFengAppliction.userID = YunFengAppliction.userEntity.ID;
				}
				// 通知相关页面刷新数据
				YunFengAppliction.refreshLearn = true;
				YunFengAppliction.refreshCustom = true;
				YunFengAppliction.refreshHelp = true;
			}
			// A refused login still moves on, so the user reaches the next screen without being
			// logged in.
			skipActivity(3);
		} catch (Exception e) {
			skipActivity(3);
		}

	}

	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(loadingDialog);
		Toast.makeText(SplashActivity.this, "服务器连接失败", Toast.LENGTH_SHORT)
				.show();
		// A failed connection also leads on to the next screen instead of closing the app.
		skipActivity(3);

	}

}
