/*
 * Shows the balance held in the shared user entity and guards recharge and withdrawal behind a
 * payment password. If no payment password is stored, both buttons open SettingPwdAlertDialog
 * instead. Its confirm callback checks the login password and sends the set-password request. On
 * success the MD5 of the new password is stored on the shared entity, so later taps go straight to
 * the recharge or withdrawal screens.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.dialog.SettingPwdAlertDialog;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.MD5Utils;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 个人中心_余额
 */
public class YuEActivity extends Activity implements View.OnClickListener,
		SettingPwdAlertDialog.SettionPayPwsdOnClickListener,HttpUtilHelper.HttpUtilHelperCallback {
	/**
	 * The only request this screen sends, so successCallback ignores tab.
	 */
	private static final int MODIFYPSW = 0;
	@ViewInject(value = R.id.tv_title_bar_title)
	private TextView tvTitle;

	@ViewInject(value = R.id.tv_my_yue_num)
	private TextView tv_my_yue_num;

	@ViewInject(value = R.id.btn_my_yue_tixian)
	private Button btn_my_yue_tixian;

	@ViewInject(value = R.id.btn_my_yue_chongzhi)
	private Button btn_my_yue_chongzhi;
	private SettingPwdAlertDialog sAlertDialog;
	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog dialog;
	/**
	 * Holds the new payment password between sending the request and handling its response.
	 */
	private String strPayPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yue);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_my_yue_num.setText("￥"
				+ Utils.setTwocount(YunFengAppliction.userEntity.dPrice));
	}

	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("余额");
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		btn_my_yue_tixian.setOnClickListener(this);
		btn_my_yue_chongzhi.setOnClickListener(this);
		sAlertDialog = new SettingPwdAlertDialog(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_my_yue_chongzhi:
			// An empty stored payment password means none is set yet, so the set-password dialog
			// opens instead of the next screen.
			if (Utils.isEmpty(YunFengAppliction.userEntity.sPayPassWord)) {
				sAlertDialog.builder().show();
			} else {
				Intent intent_chongzhi = new Intent(this,
						ChongzhiModeActivity.class);
				startActivity(intent_chongzhi);
			}
			break;
		case R.id.btn_my_yue_tixian:
			if (Utils.isEmpty(YunFengAppliction.userEntity.sPayPassWord)) {
				sAlertDialog.builder().show();
			} else {
				Intent intent_tixian = new Intent(this, TiXianActivity.class);
				startActivity(intent_tixian);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置支付密码接口
	 * 
	 * @param strPhone
	 * @param strPwd
	 */
	private void modifyPsw(String strPhone, String strPwd) {
		strPayPwd = strPwd;
		// JSONObject.quote escapes and wraps the phone and password; iType is sent as the string
		// "1".
		String sInput = "{\"sPhone\":" + JSONObject.quote(strPhone) + ",\"sPassword\":"
				+ JSONObject.quote(strPwd) + ",\"iType\":\"" + 1 + "\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_MODIFYPSW,
				MODIFYPSW);
	}

	@Override
	public void paySettingDialogConfirm(String strLoginPwd, String strSetPayPwd) {
		// The typed login password is hashed with MD5 and compared with the stored hash; on a
		// mismatch the dialog stays open.
		if (!MD5Utils.MD5(strLoginPwd).equals(
				YunFengAppliction.userEntity.sPassWord)) {
			Utils.showToast(this, "登录密码错误");
		} else {
			modifyPsw(YunFengAppliction.userEntity.sPhone, strSetPayPwd);
			sAlertDialog.closeDialog();
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		Utils.closeDialog(dialog);
		try {
			JSONObject objectAll = new JSONObject(result);
			if (objectAll.getBoolean("IsSucceed")) {
				Utils.showToast(this, "支付秘密设置成功");
				// Stores the hash, not the plain text, to match the form of sPassWord; after this
				// the buttons skip the dialog.
				YunFengAppliction.userEntity.sPayPassWord = MD5Utils.MD5(strPayPwd);
			} else {
				Utils.showToast(this, "支付秘密设置失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		Utils.showToast(this, "网络获取数据失败，请检查网络是否连接正常");
	}
}
