/*
 * Collects bank card details and a payment password, then submits a withdrawal of the amount
 * passed in the launching Intent. On creation it asks the server for a bound card. If one is
 * returned, the fields are prefilled, CardID is kept and type becomes "2"; otherwise type stays
 * "1". The submit button validates the fields, then posts them together with type and CardID.
 * Every request goes through HttpUtilHelper, whose successCallback and errorCallback branch on the
 * integer tab, and the password dialog's confirm sends a new payment password only after the login
 * password is checked.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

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

public class TiXianZiLiaoActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback,
		SettingPwdAlertDialog.SettionPayPwsdOnClickListener {

	@ViewInject(R.id.edt_tixian_ziliao_pay_psd)
	private EditText edt_tixian_ziliao_pay_psd;
	@ViewInject(R.id.edt_tixian_ziliao_chikaren)
	private EditText edt_tixian_ziliao_chikaren;
	@ViewInject(R.id.edt_tixian_ziliao_bank)
	private EditText edt_tixian_ziliao_bank;
	@ViewInject(R.id.edt_tixian_ziliao_bank_phone)
	private EditText edt_tixian_ziliao_bank_phone;
	@ViewInject(R.id.edt_tixian_ziliao_bank_kahao)
	private EditText edt_tixian_ziliao_bank_kahao;
	@ViewInject(R.id.edt_tixian_ziliao_bank_kahao_makesure)
	private EditText makesure;
	@ViewInject(R.id.btn_tixian_ziliao_shenqing)
	private Button btn_tixian_ziliao_shenqing;
	/** http辅助类 **/
	private HttpUtilHelper httpUtilHelper;
	/** 弹出提示 **/
	private LoadingDialog dialog;
	/** 支付密码弹出框 **/
	private SettingPwdAlertDialog sAlertDialog;
	/** 提现金额 **/
	private double dTxPrice;

	// 查询银行卡信息
	private static final int BALANCE_CHECKBANKCARDINFO = 0;
	// 设置支付密码
	private static final int MODIFYPSW = 1;
	// 提现
	private static final int BALANCE_INSERTBACKCARDINFO = 2;
	// 银行卡号
	private String strCarNum;
	// 银行名称
	private String strBack;
	// 持卡人姓名
	private String strCakName;
	// 手机号
	private String strPhone;
	// 支付密码
	private String strPayPwd;
	// 提现类型：1 未绑定银行卡，2 已绑定银行卡
	private String type = "1";
	// 绑定提现的银行卡的id
	private String CardID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian_ziliao_dialog);
		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		// The amount defaults to 0.0 when the extra is absent, and onClick then refuses to submit
		// because it must be greater than 0.
		dTxPrice = getIntent().getDoubleExtra("dTxPrice", 0.0);
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		sAlertDialog = new SettingPwdAlertDialog(this, this);
		btn_tixian_ziliao_shenqing.setOnClickListener(this);
		// The bound-card lookup runs at once, because its reply decides the type and CardID that
		// submission sends later.
		balanceCheckBankCardInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_txzl_wjmm:
			sAlertDialog.builder().show();
			break;
		case R.id.btn_tixian_ziliao_shenqing:
			strPayPwd = edt_tixian_ziliao_pay_psd.getText().toString().trim();
			strCakName = edt_tixian_ziliao_chikaren.getText().toString().trim();
			strBack = edt_tixian_ziliao_bank.getText().toString().trim();
			strPhone = edt_tixian_ziliao_bank_phone.getText().toString().trim();
			strCarNum = edt_tixian_ziliao_bank_kahao.getText().toString()
					.trim();

			// Checks run in a fixed order and the first failing one shows its toast and returns,
			// so only one problem is reported per tap.
			if (dTxPrice <= 0) {
				Utils.showToast(this, "提现金额必须大于0");
				return;
			}

			if (Utils.isEmpty(strPayPwd)) {
				Utils.showToast(this, "请输入支付密码");
				return;
			}
			if (Utils.isEmpty(strCakName)) {
				Utils.showToast(this, "请输入持卡人姓名");
				return;
			}

			if (Utils.isEmpty(strBack)) {
				Utils.showToast(this, "请输入所属银行");
				return;
			}

			if (Utils.isEmpty(strPhone)) {
				Utils.showToast(this, "请输入银行预留电话号码");
				return;
			}

			if (!Utils.isValidPhoneNum(strPhone)) {
				Utils.showToast(this, "请输入有效的电话号码");
				return;
			}
			if (Utils.isEmpty(strCarNum)) {
				Utils.showToast(this, "请输入银行卡号");
				return;
			}

			// The confirmation field is trimmed the same way as the card number, so "6222 " and
			// "6222" count as equal.
			if (!strCarNum.equals(makesure.getText().toString().trim())) {
				Utils.showToast(this, "两次输入的银行卡号不一致");
				return;
			}

			// dTxPrice + "" uses Java's double text form, so 100 becomes "100.0"; CardID stays
			// null unless the lookup found a bound card.
			balanceInsertBackCardInfo(strBack, strCakName, strCarNum, strPhone,
					strPayPwd, type, dTxPrice + "", CardID);

			break;
		}
	}

	/**
	 * 在数据库查找银行卡信息
	 */
	private void balanceCheckBankCardInfo() {
		Utils.showDialog(dialog);
		// No request body is sent, and the user's ID travels as the token query parameter.
		httpUtilHelper.doCommandHttpJson(null, AppConfig.URL_GET_BALANCE_CHECKBANKCARDINFO+"?token="+ YunFengAppliction.userEntity.ID, BALANCE_CHECKBANKCARDINFO);
	}
	/**
	 * 设置支付密码
	 */
	private void modifyPsw(String strPhone, String strPwd) {
		// The phone is inserted unescaped, while JSONObject.quote escapes the password and adds
		// its surrounding quotes; iType is fixed at "1".
		String sInput="{\"sPhone\":\""+strPhone+"\",\"sPassword\":"+JSONObject.quote(strPwd)+",\"iType\":\"1\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_MODIFYPSW,
				MODIFYPSW);
	}

	/**
	 * 提现
	 */
	private void balanceInsertBackCardInfo(String bankCardName,
			String ownName, String bankCardNo, String sPhone,
			String payPassword, String type, String dPrice, String CardID) {
		// 用户输入的值需转义，避免破坏JSON结构
		String sInput="{\"BankCardName\":"+JSONObject.quote(bankCardName)+",\"OwnName\":"+JSONObject.quote(ownName)+",\"BankCardNo\":"+JSONObject.quote(bankCardNo)+",\"sPhone\":"+JSONObject.quote(sPhone)+",\"payPassword\":"+JSONObject.quote(payPassword)+",\"type\":\""+type+"\",\"dPrice\":\""+dPrice+"\",\"CardID\":"+JSONObject.quote(String.valueOf(CardID))+"}";
		// When no card is bound, String.valueOf turns the null CardID into the text "null", so the
		// body carries "CardID":"null".
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_BALANCE_INSERTBACKCARDINFO+"?token="+ YunFengAppliction.userEntity.ID, BALANCE_INSERTBACKCARDINFO);
	}

	@Override
	public void paySettingDialogConfirm(String strLoginPwd, String strSetPayPwd) {
		// The MD5 of the typed login password must equal the stored sPassWord. strPayPwd is kept
		// so the MODIFYPSW reply can store its MD5.
		if (!MD5Utils.MD5(strLoginPwd).equals(
				YunFengAppliction.userEntity.sPassWord)) {
			Utils.showToast(this, "登录密码错误");
		} else {
			strPayPwd = strSetPayPwd;
			modifyPsw(YunFengAppliction.userEntity.sPhone, strSetPayPwd);
			sAlertDialog.closeDialog();
		}

	}

	@Override
	public void successCallback(int tab, String result) {
		// Both dialogs are closed whatever request finished, since the callback cannot tell which
		// one is showing.
		Utils.closeDialog(dialog);
		sAlertDialog.closeDialog();

		try {
			JSONObject object = new JSONObject(result);
			// optString yields "" when Data is missing, which the bank-card branch treats as no
			// bound card.
			String strData = object.optString("Data");
			switch(tab){
			case BALANCE_CHECKBANKCARDINFO:
				if(object.getBoolean("IsSucceed")){
					if(Utils.isEmpty(strData)){
						// An empty Data means no card is bound, so the user fills the fields and
						// the submission is sent as type "1".
						type = "1";
						return;
					}
					// getString throws if any of these keys is missing, which skips the prefill
					// and reaches the catch below.
					type = "2";
					JSONObject strObject = new JSONObject(strData);
					CardID=strObject.getString("ID");
					edt_tixian_ziliao_chikaren.setText(strObject.getString("sOwnName"));
					edt_tixian_ziliao_bank.setText(strObject.getString("sBankCarDName"));
					edt_tixian_ziliao_bank_phone.setText(strObject.getString("sPhone"));
					edt_tixian_ziliao_bank_kahao.setText(strObject.getString("sBankCarDNo"));
					makesure.setText(strObject.getString("sBankCarDNo"));
					
				}else{
					Utils.showToast(this, "网络请求失败");
				}
				break;
		case MODIFYPSW:
			if (object.getBoolean("IsSucceed")) {
				if (object.getBoolean("IsSucceed")) {
					Utils.showToast(this, "支付密码设置成功");
					// strPayPwd was set in paySettingDialogConfirm before the request, so the
					// cached hash matches the password just sent.
					YunFengAppliction.userEntity.sPayPassWord = MD5Utils
							.MD5(strPayPwd);
				} else {
					Utils.showToast(this, "支付密码设置失败");
				}
			} else {
				Utils.showToast(this, "网络请求失败");
			}

			break;
		case BALANCE_INSERTBACKCARDINFO:
			// Success here depends on Data being the string "true", not on IsSucceed; any other
			// value shows the server's Err text.
			if(strData.equals("true")){
				Utils.showToast(this, "提现申请已提交");
				// The cached balance drops by the withdrawn amount before the screen closes, for
				// example 500.0 - 100.0 = 400.0.
				YunFengAppliction.userEntity.dPrice = YunFengAppliction.userEntity.dPrice-dTxPrice;
				this.finish();
			}else{
				Utils.showToast(this, object.getString("Err"));
			}
			break;
		}

		} catch (Exception e) {
			// Any parse error or missing key in any branch ends here with the same generic toast.
			Utils.showToast(this, "网络请求失败");
		}

	}

	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		sAlertDialog.closeDialog();
		Utils.showToast(this, "网络数据获取失败，请检查网络是否连接正常");

	}
}
