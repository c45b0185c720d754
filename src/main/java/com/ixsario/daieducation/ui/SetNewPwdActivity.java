/*
 * Lets the user type a new password twice and sends it to one of three server endpoints, picked by
 * the "flag" intent extra. Flag "1" resets the password for the phone number passed in the intent.
 * Flag "2" changes the login password and "3" changes the pay password, and both of these append
 * YunFengAppliction.userID as the token. Each request carries its own request code, and
 * successCallback switches on that code to parse the JSON reply, show a message, store the MD5 of
 * the new password in the shared userEntity and close the screen.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.MD5Utils;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class SetNewPwdActivity extends Activity implements
		HttpUtilHelper.HttpUtilHelperCallback {

	/**
	 * Request codes are handed to doCommandHttpJson and come back as tab in the callbacks, so the
	 * three values must stay distinct.
	 */
	private static final int MODIFYPSW = 0x01;

	// 修改密码接口
	private static final int CHANGE_LOGIN_PWD = 0x02;
	private static final int CHANGE_PAY_PWD = 0x03;

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;

	@ViewInject(R.id.et_setnewpwd_one)
	private EditText etPwdOne;
	@ViewInject(R.id.et_setnewpwd_two)
	private EditText etPwdTwo;

	@ViewInject(R.id.btn_set_new_pwd)
	private Button btnNewPwd;

	private String strPhone;
	/**
	 * Kept in a field because successCallback hashes it only after the reply arrives.
	 */
	private String strPwd;

	private LoadingDialog dialog;
	private HttpUtilHelper httpUtilHelper;
	
	// 当前页面标记1--找回密码、2--设置登录密码3--设置支付密码
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnewpwd);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		// Only the reset path (flag "1") uses the phone number.
		strPhone = getIntent().getStringExtra("strPhone");
		tvTitle.setText(getIntent().getStringExtra("title"));
		flag = getIntent().getStringExtra("flag"); 

		httpUtilHelper = new HttpUtilHelper(this, this);

		dialog = new LoadingDialog(this);
	}

	/**
	 * The empty check runs before the comparison, so "" and "" never count as a match. Both fields
	 * are trimmed, so "abc" and "abc " are equal.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.btn_set_new_pwd:
			strPwd = etPwdOne.getText().toString().trim();
			String strTwo = etPwdTwo.getText().toString().trim();
			if (Utils.isEmpty(strPwd)) {
				Utils.showToast(SetNewPwdActivity.this, "请输入新密码");
			}
			// 判断输入密码是否一致
			else if (!strPwd.equals(strTwo)) {
				Utils.showToast(SetNewPwdActivity.this, "两次请输入密码不一致");
			} else {
				// A flag other than "1", "2" or "3" sends no request and gives no feedback.
				if(flag.equals("1")){
					modifyPsw(strPhone, strPwd);
				}else if(flag.equals("2")){
					changeLoginPwdData(strPwd);
				}else if(flag.equals("3")){
					changePayPwdData(strPwd);
				}
			}
			break;
		default:
			break;
		}
	}

	private void modifyPsw(String strPhone, String strPwd) {
		// JSONObject.quote escapes the values, so a quote or backslash in the password cannot
		// break the hand-built JSON.
		String sInput = "{\"sPhone\":" + JSONObject.quote(strPhone) + "," + "\"sPassword\":"
				+ JSONObject.quote(strPwd) + "," + "\"iType\":\"0\"}";

		Utils.showDialog(dialog);
		// The button stays disabled until a callback for this request re-enables it, which blocks
		// a second submit while one is in flight.
		btnNewPwd.setClickable(false);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_MODIFYPSW,
				MODIFYPSW);
	}
	
	/**
	 * 修改登录密码
	 * 
	 */
	private void changeLoginPwdData(String strLoginPwd) {
		String sInput = "{\"password\":" + JSONObject.quote(strLoginPwd) + "}";

		// Unlike the reset call, this one shows no loading dialog and leaves the button enabled.
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_CHANGE_LOGIN_PWD
				+ "?token=" + YunFengAppliction.userID, CHANGE_LOGIN_PWD);
	}
	
	/**
	 * 修改提现密码
	 * 
	 */
	private void changePayPwdData(String strPayPayPwd) {
		String sInput = "{\"password\":" + JSONObject.quote(strPayPayPwd) + "}";

		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_CHANGE_PAY_PWD
				+ "?token=" + YunFengAppliction.userID, CHANGE_PAY_PWD);
	}

	@Override
	public void successCallback(int tab, String result) {
		switch (tab) {
		case MODIFYPSW:
			// Only the reset branch undoes the dialog and button state, because only modifyPsw set
			// them.
			btnNewPwd.setClickable(true);
			Utils.closeDialog(dialog);
			try {
				JSONObject object = new JSONObject(result);
				boolean IsSucceed = object.getBoolean("IsSucceed");
				if (IsSucceed) {
					Utils.showToast(SetNewPwdActivity.this,
							object.getString("Msg"));
					// 修改密码成功后判断userEntity是否有效---有效就把密码修改为最新密码
					if (YunFengAppliction.userEntity != null) {
						// The cached user gets the MD5 of strPwd, the value saved at submit time,
						// not text read from the reply.
						YunFengAppliction.userEntity.sPassWord = MD5Utils
								.MD5(strPwd);
					}
					finish();
				} else {
					Utils.showToast(SetNewPwdActivity.this,
							object.getString("Err"));
				}
			} catch (Exception e) {
			}
			break;
		case CHANGE_LOGIN_PWD:
			try {
				JSONObject object = new JSONObject(result);
				boolean IsSucceed = object.getBoolean("IsSucceed");
				if (IsSucceed) {
					Utils.showToast(SetNewPwdActivity.this, "修改成功");
					// 修改密码成功后判断userEntity是否有效---有效就把密码修改为最新密码
					if (YunFengAppliction.userEntity != null) {
						YunFengAppliction.userEntity.sPassWord = MD5Utils
								.MD5(strPwd);
					}
					finish();
				} else {
					Utils.showToast(SetNewPwdActivity.this, "修改失败，请稍后重试");
				}
			} catch (Exception e) {
			}
			break;
		case CHANGE_PAY_PWD:
			try {
				JSONObject object = new JSONObject(result);
				boolean IsSucceed = object.getBoolean("IsSucceed");
				if (IsSucceed) {
					Utils.showToast(SetNewPwdActivity.this, "修改成功");
					// 修改密码成功后判断userEntity是否有效---有效就把密码修改为最新密码
					if (YunFengAppliction.userEntity != null) {
						// The pay branch updates sPayPassWord instead of sPassWord.
						YunFengAppliction.userEntity.sPayPassWord = MD5Utils
								.MD5(strPwd);
					}
					finish();
				} else {
					Utils.showToast(SetNewPwdActivity.this, "修改失败，请稍后重试");
				}
			} catch (Exception e) {
				// Unlike the other two branches, a reply that cannot be parsed here still shows
				// the failure toast.
				Utils.showToast(SetNewPwdActivity.this, "修改失败，请稍后重试");
			}
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
		// Runs for every request code, so closing the dialog and re-enabling the button must be
		// harmless when they were never changed.
		btnNewPwd.setClickable(true);
		Utils.closeDialog(dialog);

	}
}
