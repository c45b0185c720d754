/*
 * Runs the first step of sign-up. It requests a verification code for a valid phone number, then
 * checks the code the user types against the one the server returned, and only then hands the
 * phone and password to the second step. onClick drives both the request and the checks. The
 * request goes through HttpUtilHelper, which answers through successCallback or errorCallback.
 * strCode and strCodePhone link the request to the check, so the next step opens only when a code
 * was received for the number now in the field.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * @content： 注册按钮发送验证码
 * 
 */
public class RegisterActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_register_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_register_pwd)
	private EditText etPwd;
	@ViewInject(R.id.et_register_code)
	private EditText etCode;
	@ViewInject(R.id.btn_register)
	private Button btnGetCode;

	/**
	 * Holds the code from the server's "Msg" field. It is null until a successful response arrives
	 * and is reset to null by each new request.
	 */
	private String strCode;
	private String strPhone;
	// 验证码所发往的手机号
	private String strCodePhone;
	private String strPwd;
	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog dialog;
	/**
	 * Tab sent with the request and passed back to the callbacks, so they can tell which request
	 * answered.
	 */
	private static final int VERIFICATIONCODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	private void inintView() {
		// Injection must run before tvTitle or the other annotated views are used.
		ViewUtils.inject(this);
		tvTitle.setText("注册(1/2)");
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			strPhone = etPhone.getText().toString().trim();
			if (!Utils.isEmpty(strPhone) && Utils.isValidPhoneNum(strPhone)) {
				getVerificationCode(strPhone);
				// Stays unclickable until either callback re-enables it, which blocks repeat
				// requests while one is pending.
				btnGetCode.setClickable(false);
			} else {
				Utils.showToast(this, "请输入有效的手机号码");
			}
			break;
		case R.id.tv_register_fwzc:
			// 服务政策
			Intent toMerchant = new Intent(this, MerchantAgreementActivity.class);
			toMerchant.putExtra("title", "服务政策");
			startActivity(toMerchant);
			break;
		case R.id.btn_register_next:
			strPhone = etPhone.getText().toString().trim();
			strPwd = etPwd.getText().toString().trim();
			// The branch is empty because only the invalid case needs action: it shows a toast and
			// leaves the switch.
			if (!Utils.isEmpty(strPhone) && Utils.isValidPhoneNum(strPhone)) {}
			else {
				Utils.showToast(this, "请输入有效的手机号码");
				break;
			}
			if (Utils.isEmpty(etCode.getText().toString().trim())) {
				Utils.showToast(this, "请输入验证码");
				break;
			}
			// 验证码比较（未获取验证码或手机号已改时视为不正确）
			if (strCode == null || !strCode.equals(etCode.getText().toString().trim()) || !strPhone.equals(strCodePhone)) {
				Utils.showToast(this, "您输入验证码不正确");
				break;
			}
			// 密码为空或不足6位
			if (Utils.isEmpty(strPwd) || strPwd.length() < 6) {
				Utils.showToast(this, "您输入6到15位数字或字母");
				break;
			}
			Intent intent = new Intent(this, RegisterNextActivity.class);
			intent.putExtra("strPhone", strPhone);
			intent.putExtra("strPwd", strPwd);
			startActivity(intent);
			// Finishing here means pressing back in the next step does not return to this screen.
			finish();
			break;
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void getVerificationCode(String strPhone) {
		String sInput = "{\"sLoginName\":\"" + strPhone + "\"}";
		// Clearing the old code means an earlier code cannot pass the check while a new request is
		// pending or after it fails. Recording the number ties the code to it. For example, if a
		// code is requested for number A and the field is then edited to B, strPhone B differs
		// from strCodePhone A and the check fails.
		strCode = null;
		strCodePhone = strPhone;
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_VERIFICATIONCODE, VERIFICATIONCODE);
	}

	@Override
	public void successCallback(int tab, String result) {
		Utils.closeDialog(dialog);
		btnGetCode.setClickable(true);
		switch (tab) {
		case VERIFICATIONCODE:
			try {
				JSONObject object = new JSONObject(result);
				// When IsSucceed is true, Msg carries the code; otherwise Err carries the text
				// shown to the user. A parse error is printed and leaves strCode null.
				if (object.getBoolean("IsSucceed")) {
					Utils.showToast(this, "验证码已发送到您手机");
					strCode = object.getString("Msg");
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		btnGetCode.setClickable(true);
		Utils.showToast(this, "服务请求失败，请检查网络是否连接正确");
	}
}
