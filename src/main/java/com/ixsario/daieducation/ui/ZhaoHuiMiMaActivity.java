/*
 * Runs the password-recovery step: the user enters a phone number, requests a verification code,
 * types it in and moves on to setting a new password. Taps reach onClick, which validates the
 * phone; the get-code branch calls getVerificationCode, which posts through HttpUtilHelper, and
 * the answer comes back in successCallback or errorCallback tagged with VERIFICATIONCODE. The code
 * from a successful response is kept in strCode together with the phone it was requested for, and
 * the next-step branch proceeds only when both the typed code and the current phone match that
 * pair. onCreate must run inintView before any tap, since it injects the views and creates the
 * helper and dialog.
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

public class ZhaoHuiMiMaActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback {
	
	/**
	 * Request tag passed to doCommandHttpJson and matched in successCallback to recognise the code
	 * response.
	 */
	private static final int VERIFICATIONCODE = 1;
	private LoadingDialog dialog;
	private HttpUtilHelper httpUtilHelper;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;	
	@ViewInject(R.id.et_zhmm_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_zhmi_code)
	private EditText etCode;
	@ViewInject(R.id.btn_zhmm_getcode)
	private Button btnGetCode;
	
	private String strPhone;
	/**
	 * Code taken from the Msg field of the last successful response; null before any request and
	 * while one is pending.
	 */
	private String strCode;
	// 验证码所发往的手机号
	private String strCodePhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhmm);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	private void inintView() {
		// Must come first: it fills the @ViewInject fields, so tvTitle and btnGetCode are null
		// until it runs.
		ViewUtils.inject(this);
		tvTitle.setText("找回密码");
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhmm_getcode:
			strPhone = etPhone.getText().toString().trim();
			if (Utils.isEmpty(strPhone)) {
				Utils.showToast(ZhaoHuiMiMaActivity.this, "请输入有效的电话号码");
				return;
			}
			
			if (!Utils.isValidPhoneNum(strPhone)) {
				Utils.showToast(ZhaoHuiMiMaActivity.this, "请输入有效的电话号码");
				return;
			}
			
			getVerificationCode(strPhone);
			break;
		case R.id.btn_zhmmima_next:
			strPhone = etPhone.getText().toString().trim();
			if (Utils.isEmpty(strPhone)) {
				Utils.showToast(ZhaoHuiMiMaActivity.this, "请输入有效的电话号码");
				return;
			}
			
			if (!Utils.isValidPhoneNum(strPhone)) {
				Utils.showToast(ZhaoHuiMiMaActivity.this, "请输入有效的电话号码");
				return;
			}
			
			if (Utils.isEmpty(etCode.getText().toString().trim())) {
				Utils.showToast(ZhaoHuiMiMaActivity.this, "请输入验证");
				return;
			}
			
			// no code has been requested yet when strCode is null
			if (strCode == null || !strCode.equals(etCode.getText().toString().trim()) || !strPhone.equals(strCodePhone)) {
				Utils.showToast(ZhaoHuiMiMaActivity.this, "输入的验证码不正确");
				return;
			}
			
			// Phone and code both match the stored pair, so the new-password screen gets the
			// phone, and finish() removes this screen from the back stack.
			Intent intent = new Intent(ZhaoHuiMiMaActivity.this, SetNewPwdActivity.class);
			intent.putExtra("strPhone", strPhone);
			intent.putExtra("flag", "1");
			intent.putExtra("title", "设置新密码");
			startActivity(intent);
			finish();
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取验证
	 * */
	private void getVerificationCode(String phone){
		// Body is built by concatenation, e.g. phone 13900001111 gives
		// {"sLoginName":"13900001111"}; the phone has already passed isValidPhoneNum.
		String sInput = "{\"sLoginName\":\""+phone+"\"}";
		// Clearing the old code stops an earlier code from passing the next step while this
		// request is pending or after it fails; recording the phone ties the coming code to this
		// number.
		strCode = null;
		strCodePhone = phone;
		Utils.showDialog(dialog);
		// Blocks repeat requests until successCallback or errorCallback makes the button clickable
		// again.
		btnGetCode.setClickable(false);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_LOGIN_VERIFICATIONCODE, VERIFICATIONCODE);
	}

	@Override
	public void successCallback(int flag, String result) {
		Utils.closeDialog(dialog);
		btnGetCode.setClickable(true);
		switch (flag) {
		case VERIFICATIONCODE:
			try {
				JSONObject jsonObject=new JSONObject(result);
				if (jsonObject.getBoolean("IsSucceed")) {
					Utils.showToast(ZhaoHuiMiMaActivity.this, "验证码已发送到您手机");
					// A missing IsSucceed or Msg throws JSONException, caught below, which leaves
					// strCode null.
					strCode = jsonObject.getString("Msg");
				} else {
					Utils.showToast(ZhaoHuiMiMaActivity.this, jsonObject.getString("Err"));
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
	public void errorCallback(int flag) {
		Utils.closeDialog(dialog);
		btnGetCode.setClickable(true);
		// strCode stays null after a failed request, so the next step reports a wrong code until a
		// new one arrives.
		Utils.showToast(this, "服务请求失败，请检查网络是否连接正常");
	}

}
