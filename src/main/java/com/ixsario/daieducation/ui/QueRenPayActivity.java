/*
 * Handles payment of one order. It takes the order ID from the Intent, fetches the order's name,
 * number and total, and lets the user pick one of four payment methods. Balance payment asks for a
 * pay password, or first opens the set-password dialog when none is stored. The entered password's
 * MD5 is compared locally with the stored hash before the balance request is sent. The other
 * methods ask the server for payment parameters, which pay() hands to the WeChat, UnionPay or
 * Alipay wrapper. Every request shares one HttpUtilHelper, and the tab constants route each reply
 * inside successCallback.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.alipay.MyAlipay;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.dialog.PayPassWordAlertDialog;
import com.ixsario.daieducation.dialog.SettingPwdAlertDialog;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.MD5Utils;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.wxapi.MyWxPay;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 确认支付
 */
public class QueRenPayActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback,PayPassWordAlertDialog.PayPWDAlertDialogOnClickListener, SettingPwdAlertDialog.SettionPayPwsdOnClickListener {
	private HttpUtilHelper httpUtilHelper;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;//标题
	@ViewInject(R.id.tv_qrp_ordername)
	private TextView tvOrderName;//订单名称
	@ViewInject(R.id.tv_qrp_ordernum)
	private TextView tvOrderNum;//订单编号
	@ViewInject(R.id.tv_qrp_price)
	private TextView tvTotlePrice;//  订单总价
	@ViewInject(R.id.tv_qrp_sprice)
	private TextView tvSprice;//  还需支付
	@ViewInject(R.id.iv_qrp_yue)
	private ImageView ivYue;//余额支付
	@ViewInject(R.id.iv_qrp_wx)
	private ImageView ivWX;//微信支付
	@ViewInject(R.id.iv_qrp_yl)
	private ImageView ivYL;//银联支付
	@ViewInject(R.id.iv_qrp_al)
	private ImageView ivAlipay;//支付宝支付
	@ViewInject(R.id.tv_qr_pay_ye)
	private TextView tv_qr_pay_ye;//显示余额

	private PayPassWordAlertDialog alertDialog;//支付密码弹框
	private SettingPwdAlertDialog sAlertDialog;//设置密码弹框

	private MyAlipay myAlipay;//支付宝
	private MyWxPay myWxPay;//微信支付

	private LoadingDialog dialog;

	private String sOrderID;//订单ID
	/**
	 * Holds the order total from the details reply; a successful balance payment subtracts it from
	 * the cached balance.
	 */
	private double dPrice;
	/**
	 * Defaults to 1, so balance payment is used unless another method row is tapped.
	 */
	private int payType=1;//支付方式 1.余额支付 2.微信支付 3.银联 4.支付宝
	/**
	 * Keeps the newly chosen pay password between the request and its reply, so its hash can be
	 * cached once the server confirms.
	 */
	private String strPayPwd;

	private static final int ORDER_SHOWORDERINFO = 0;//订单详情
	private static final int ORDER_DOPAYBYMYMONEY = 1;//余额支付
	private static final int ORDER_DOPAY = 2;//不是使用余额支付

	private static final int MODIFYPSW=3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queren_pay);
		YunFengAppliction.addActivity(this);
		inintView();

	}

	private void inintView() {
		ViewUtils.inject(this);
		myAlipay = new MyAlipay(this);
		myWxPay = new MyWxPay();
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		alertDialog = new PayPassWordAlertDialog(this, this);
		sAlertDialog=new SettingPwdAlertDialog(this, this);
		// The balance comes from the cached user entity and is not fetched again here.
		tv_qr_pay_ye.setText("余额:￥"+Utils.setTwocount(YunFengAppliction.userEntity.dPrice));
		tvTitle.setText("确认支付");
		sOrderID = getIntent().getStringExtra("sOrderID");
		if(!Utils.isEmpty(sOrderID)){
			getOrderShowOrderInfo(sOrderID);
		}else{
			Utils.showToast(this, "未获取到订单信息");
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_qrp_yue:
			// Each method row marks its own icon as selected and the other three as unselected,
			// then records payType for the commit button and for pay().
			ivYue.setBackgroundResource(R.drawable.img_select);
			ivWX.setBackgroundResource(R.drawable.pay_un);
			ivYL.setBackgroundResource(R.drawable.pay_un);
			ivAlipay.setBackgroundResource(R.drawable.pay_un);
			payType=1;
			break;

		case R.id.rl_qrp_wx:
			ivYue.setBackgroundResource(R.drawable.pay_un);
			ivWX.setBackgroundResource(R.drawable.img_select);
			ivYL.setBackgroundResource(R.drawable.pay_un);
			ivAlipay.setBackgroundResource(R.drawable.pay_un);
			payType=2;
			break;
		case R.id.rl_qrp_yl:
			ivYue.setBackgroundResource(R.drawable.pay_un);
			ivWX.setBackgroundResource(R.drawable.pay_un);
			ivYL.setBackgroundResource(R.drawable.img_select);
			ivAlipay.setBackgroundResource(R.drawable.pay_un);
			payType=3;
			break;
		case R.id.rl_qrp_alipay:
			ivYue.setBackgroundResource(R.drawable.pay_un);
			ivWX.setBackgroundResource(R.drawable.pay_un);
			ivYL.setBackgroundResource(R.drawable.pay_un);
			ivAlipay.setBackgroundResource(R.drawable.img_select);
			payType=4;
			break;
		case R.id.btn_qrp_commint:
			if(payType==1){
				// An empty stored pay password means none is set yet, so the set-password dialog
				// is shown instead of the entry dialog.
				if(Utils.isEmpty(YunFengAppliction.userEntity.sPayPassWord)){
					sAlertDialog.builder().show();
				}else{
					alertDialog.builder().show();
				}
			}else{
				orderDoPay(sOrderID, payType);
			}

			break;
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 查询订单信息
	 * @param ID   订单ID
	 */
	private void getOrderShowOrderInfo(String ID){
		String sInput="{\"ID\":\""+ID+"\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_ORDER_SHOWORDERINFO+"?token="+YunFengAppliction.userEntity.ID, ORDER_SHOWORDERINFO);
	}
	/**
	 * 余额支付
	 * @param ID  订单ID
	 * @param sPayPassword
	 */
	private void payYuE(String ID,String sPayPassword){
		// JSONObject.quote escapes and quotes the ID and the password. The password is sent as
		// entered, while the local check compares hashes.
		String sInput="{\"ID\":"+JSONObject.quote(ID)+",\"sPayPassword\":"+JSONObject.quote(sPayPassword)+",\"iEqType\":\"1\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_ORDER_DOPAYBYMYMONEY+"?token="+YunFengAppliction.userEntity.ID, ORDER_DOPAYBYMYMONEY);
	}

	/**
	 * 不是使用余额支付
	 * @param ID 订单ID
	 * @param iPayMedthod  支付方式 2.微信支付 3.银联 4.支付宝
	 */
	private void orderDoPay(String ID,int iPayMedthod){
		// iPayMedthod carries payType as a quoted string, one of 2, 3 or 4.
		String sInput="{\"ID\":\""+ID+"\",\"iPayMedthod\":\""+iPayMedthod+"\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_ORDER_DOPAY+"?token="+YunFengAppliction.userEntity.ID, ORDER_DOPAY);
	}

	/**
	 * 设置支付密码
	 */
	private void modifyPsw(String strPhone,String strPwd){
		String sInput="{\"sPhone\":"+JSONObject.quote(strPhone)+",\"sPassword\":"+JSONObject.quote(strPwd)+",\"iType\":\"1\"}";
		Utils.showDialog(dialog);
		// Unlike the other requests, no token is appended; the body carries the phone number, the
		// new password and a fixed iType.
		httpUtilHelper.doCommandHttpJson(sInput,AppConfig.URL_MODIFYPSW, MODIFYPSW);
	}


	@Override
	public void successCallback(int tab, String result) {
		Utils.closeDialog(dialog);
		switch (tab) {
		case ORDER_SHOWORDERINFO:// 订单详情
			try {
				JSONObject object = new JSONObject(result);
				if(object.getBoolean("IsSucceed")){
					String strData=object.getString("Data");
					JSONObject objectData=new JSONObject(strData);
					// The server's ID replaces sOrderID, so the later payment requests use that
					// value.
					sOrderID=objectData.getString("ID");
					tvOrderName.setText("订单名称:"+objectData.getString("sEduName"));
					tvOrderNum.setText("订单编号:"+objectData.getString("sOrderNo"));
					tvTotlePrice.setText("订单总价:￥"+Utils.setTwocount(objectData.getDouble("dTotalPrice")));
					dPrice=objectData.getDouble("dTotalPrice");
					tvSprice.setText("还需支付:￥"+Utils.setTwocount(objectData.getDouble("dTotalPrice")));
				}else{
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ORDER_DOPAYBYMYMONEY://余额支付
			try {
				JSONObject object=new JSONObject(result);
				if(object.getBoolean("IsSucceed")){
					int iData=object.getInt("Data");
					// Data is a status code: -1 and -3 both show insufficient balance, -2 shows a
					// wrong password, and any other value counts as success.
					if(iData==-1){
						Utils.showToast(this, "余额不足");
					}else if(iData==-2){
						Utils.showToast(this, "支付密码错误");
					}else if(iData==-3){
						Utils.showToast(this, "余额不足");
					}else{
						Utils.showToast(this, "支付成功");
						// Lowers the cached balance by the order total, e.g. 100.00 − 37.50 =
						// 62.50, so other screens reading userEntity see the new balance without
						// fetching it.
						YunFengAppliction.userEntity.dPrice=YunFengAppliction.userEntity.dPrice-dPrice;
						finish();
					}
				}else{
					Utils.showToast(this, object.getString("Err"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ORDER_DOPAY://不是余额支付
			try {
				JSONObject object=new JSONObject(result);
				if(object.getBoolean("IsSucceed")){
					String strData=object.getString("Data");
					// pay() reads the payType field as it is when this reply arrives.
					pay(payType, strData);
				}else{
					Utils.showToast(this, object.getString("Err"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MODIFYPSW://设置支付密码
			try {
				JSONObject object=new JSONObject(result);
				if(object.getBoolean("IsSucceed")){
					Utils.showToast(this, "支付秘密设置成功");
					// Caches the MD5 of the new password so that payDialogConfirm's local
					// comparison accepts it for the rest of the session.
					YunFengAppliction.userEntity.sPayPassWord=MD5Utils.MD5(strPayPwd);
				}else{
					Utils.showToast(this, "支付秘密设置失败");
				}
			}catch(Exception e){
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
		Utils.showToast(this, "获取数据失败，请检查网络是否连接正常");
	}

	@Override
	public void forgetPassword() {
		// Forgetting the pay password leads to the set-password dialog, and the entry dialog is
		// closed.
		sAlertDialog.builder().show();
		alertDialog.closeDialog();
	}

	@Override
	public void payDialogConfirm(String strPwd) {
		// Empty input keeps the dialog open. A matching hash sends the balance request, and a
		// mismatch shows a toast; both of these close the dialog.
		if (Utils.isEmpty(strPwd)) {
			Utils.showToast(this, "请输入支付密码");
		}else if(MD5Utils.MD5(strPwd).equals(YunFengAppliction.userEntity.sPayPassWord)){
			payYuE(sOrderID, strPwd);
			alertDialog.closeDialog();
		}else{
			Utils.showToast(this, "支付密码错误");
			alertDialog.closeDialog();
		}
	}

	@Override
	public void paySettingDialogConfirm(String strLoginPwd, String strSetPayPwd) {
		// Setting a pay password requires the login password, whose MD5 must equal the cached
		// sPassWord; on a mismatch the dialog stays open.
		if(!MD5Utils.MD5(strLoginPwd).equals(YunFengAppliction.userEntity.sPassWord)){
			Utils.showToast(this, "登录密码错误");
		}else{
			strPayPwd=strSetPayPwd;
			modifyPsw(YunFengAppliction.userEntity.sPhone, strSetPayPwd);
			sAlertDialog.closeDialog();
		}

	}

	/**
	 * 调取第三方支付
	 * @param payType
	 * @param strResult
	 */
	private void pay(int payType,String strResult){
		switch (payType) {
		case 2:// 微信
			try {
				JSONObject objectWx = new JSONObject(strResult);
				// The WeChat fields are read from Data and passed to wxPay. The activity finishes
				// right after the call, so this screen does not handle the result.
				if (myWxPay.isWxPay()) {
					myWxPay.wxPay(objectWx.getString("appid"), objectWx.getString("partnerid"), objectWx.getString("prepayid"),objectWx.getString("noncestr"), objectWx.getString("timestamp"), objectWx.getString("package"),objectWx.getString("sign"));
					finish();
				} else {
					Utils.showToast(QueRenPayActivity.this, "支付失败，微信版本过低或没有安装微信客服端");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:// 银联支付
			try {
				// The UnionPay SDK receives Data as its transaction string, with "00" as the last
				// argument; a return of -1 leads to the plugin install prompt.
				int ret = UPPayAssistEx.startPay(this, null,null, strResult, "00");
				if (ret == -1) {// 未安装银联插件
					UPPayAssistEx.installUPPayPlugin(this);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;
		case 4:
			try {
				JSONObject object=new JSONObject(strResult);
				// sOrderInfo arrives URL-encoded and is decoded as UTF-8, then passed to MyAlipay
				// together with the key string from the same reply.
				String strOrderInfo= URLDecoder.decode(object.getString("sOrderInfo"), "UTF-8");
				String AlipayPrivateKey=object.getString("AlipayPrivateKey");
				myAlipay.pay(AlipayPrivateKey,strOrderInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data returns early, so the screen stays open.
		if (data == null) {
			return;
		}
		// pay_result is matched without regard to case; any other value shows no toast, but the
		// activity still finishes.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			Utils.showToast(QueRenPayActivity.this, "支付成功！");
		} else if (str.equalsIgnoreCase("fail")) {
			Utils.showToast(QueRenPayActivity.this, "支付失败！");
		} else if (str.equalsIgnoreCase("cancel")) {
			Utils.showToast(QueRenPayActivity.this, "取消支付！");
		}
		finish();
	}
}
