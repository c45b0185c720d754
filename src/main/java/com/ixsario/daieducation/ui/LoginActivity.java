/*
 * Login screen: the phone number and password are checked locally, then posted as JSON to the
 * login URL. On success the reply's user becomes the shared app user, the home tabs are flagged to
 * refresh, and the phone, password, user ID and city are saved in the "yunfeng" preferences before
 * the screen closes. The saved phone fills the field the next time the screen opens. The
 * third-party button runs LoginApi for a named platform; its listener only shows a toast and
 * reports success.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.jpush.JpushUtil;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sharesdk.login.LoginApi;
import com.sharesdk.login.OnLoginListener;
import com.sharesdk.login.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页面对应的Activity
 * 
 */
public class LoginActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.et_login_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_login_pwd)
	private EditText etPWD;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog dialog;
	/**
	 * Tab code of the only request sent here; successCallback does not check it.
	 */
	private static int LOGIN = 1;
	private String strPhone, strPWD;
	private Platform myPlat;
	private JpushUtil jpushUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		YunFengAppliction.addActivity(LoginActivity.this);
		inintView();
	}

	/**
	 * 初始化页面控件
	 */
	private void inintView() {
		ViewUtils.inject(this);
		jpushUtil = new JpushUtil(this);
		SharedPreferences preferences = getSharedPreferences("yunfeng",
				MODE_PRIVATE);
		// Reads the key written after a successful login, so a returning user sees their number
		// already filled in.
		String phone = preferences.getString("phone", "");
		if (!phone.equals("")) {
			etPhone.setText(phone);
		}
		tvTitle.setText("登录");
		httpUtilHelper = new HttpUtilHelper(LoginActivity.this,
				LoginActivity.this);
		dialog = new LoadingDialog(LoginActivity.this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_login_zc:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.btn_login_l:
			// Both fields are trimmed; the phone is checked first, and the first failed check
			// shows a toast and stops before any request is made.
			strPhone = etPhone.getText().toString().trim();
			strPWD = etPWD.getText().toString().trim();
			if (Utils.isEmpty(strPhone) || !Utils.isValidPhoneNum(strPhone)) {
				Utils.showToast(LoginActivity.this, "请输入有效的电话号码");
				return;
			}
			if (Utils.isEmpty(strPWD)) {
				Utils.showToast(LoginActivity.this, "请输入密码");
				return;
			}
			login(strPhone, strPWD, YunFengAppliction.locationCity);
			break;
		case R.id.img_login_sina:
			thirdPartylogin("SinaWeibo");
			break;
		case R.id.btn_login:
			Intent intent = new Intent(LoginActivity.this,
					ZhaoHuiMiMaActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 手机号登录
	 */
	public void login(String strPhone, String strPWD, String strCity) {
		// JSONObject.quote escapes each value so it cannot break the body; iEqType is always sent
		// as "1" and the city comes from the app's current location.
		String sInput = "{\"sLoginName\":" + JSONObject.quote(strPhone) + ",\"sPassWord\":"
				+ JSONObject.quote(strPWD) + ",\"iEqType\":\"1\",\"sCity\":" + JSONObject.quote(strCity) + "}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_LOGIN, LOGIN);
	}

	@Override
	public void successCallback(int tab, String result) {
		Utils.closeDialog(dialog);
		// Any parse error or missing key, including a reply that is not JSON, lands in the catch
		// and shows the network-failure toast.
		try {
			JSONObject json = new JSONObject(result);
			Boolean isSucceed = json.getBoolean("IsSucceed");
			// Shows the server's own error text when IsSucceed is false.
			if (!isSucceed) {
				Utils.showToast(LoginActivity.this, json.getString("Err"));
			} else {
				String strData = json.getString("Data");
				JSONObject jsonData = new JSONObject(strData);
				String strUser = jsonData.getString("Client");
				YunFengAppliction.userEntity = UtilJSONHelper.getSingleBean(
						strUser, UserEntity.class);
				if (YunFengAppliction.userEntity != null) {
					YunFengAppliction.userEntity.strAge = json
							.getString("Msg");
					YunFengAppliction.isLogin = true;
					YunFengAppliction.userID = YunFengAppliction.userEntity.ID;
				}
				// The refresh flags make each home tab reload for the newly logged-in user.
				YunFengAppliction.refreshLearn = true;
				YunFengAppliction.refreshCustom = true;
				YunFengAppliction.refreshHelp = true;
				SharedPreferences sharedPreferences = getSharedPreferences(
						"yunfeng", MODE_PRIVATE); // 实例化SharedPreferences对象
				SharedPreferences.Editor editor = sharedPreferences.edit(); // 实例化SharedPreferences.Editor对象
				// The saved phone is what initView later puts back into the field.
				editor.putString("phone", strPhone); // 用putString的方法保存数据
				editor.putString("pwd", strPWD);
				editor.putString("userID", YunFengAppliction.userEntity.ID);
				editor.putString("city", YunFengAppliction.locationCity);
				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				editor.commit(); // 提交当前数据
				finish();
			}
		} catch (Exception e) {
			Utils.showToast(LoginActivity.this, "登录失败，请检查网络是否连接正常");
		}
	}

	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		Utils.showToast(LoginActivity.this, "登录失败，请检查网络是否连接正常");
	}

	/**
	 * sina登录回调执行登录
	 */
	private void thirdPartylogin(String platformName) {
		LoginApi api = new LoginApi();
		// 设置登陆的平台后执行登陆的方法
		api.setPlatform(platformName);
		// onLogin reads the platform's stored user data, shows a toast and returns true;
		// onRegister also returns true; neither sends anything to this app's server.
		api.setOnLoginListener(new OnLoginListener() {
			public boolean onLogin(String platform, HashMap<String, Object> res) {
				// 返回true表示登陆成功，false表示登录失败
				myPlat = ShareSDK.getPlatform(platform);
				myPlat.getDb().getUserGender(); // 获取用户性别，m = 男, f = 女
				myPlat.getDb().getUserIcon(); // 获取用户头像
				myPlat.getDb().getUserName(); // 获取用户名字
				myPlat.getDb().getUserId(); // 获取用户在此平台的ID
				myPlat.getDb().getToken(); // 获取用户的token
				Utils.showToast(LoginActivity.this, "三方登录成功，执行本地登录验证");
				return true;
			}

			public boolean onRegister(UserInfo info) {
				// 返回true表示注册成功，false表示注册失败
				return true;
			}
		});
		api.login(LoginActivity.this);
	}
}
