/*
 * Lets the user enter a top-up amount and choose WeChat, UnionPay or Alipay, then asks the server
 * for payment parameters for that channel and starts the matching payment SDK. Tapping a channel
 * row in onClick stores its code in iPayMedthod and moves the "selected" icon to that row. The
 * confirm button checks the amount, saves it in dPrice and calls balanceAndroidIOSPay, which posts
 * JSON through HttpUtilHelper. The helper reports back through successCallback, which passes the
 * server's Data string to pay() for the channel selected at that moment. A result that comes back
 * with a pay_result extra is handled in onActivityResult; on success it adds dPrice to the cached
 * user balance.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.alipay.MyAlipay;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.wxapi.MyWxPay;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 选择充值方式
 * 
 */
public class ChongzhiModeActivity extends Activity implements View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback{

	@ViewInject(R.id.edt_chongzhi_mode)//充值价格
	private EditText etPrice;
	
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.iv_cz_wx)
	private ImageView ivWx;
	@ViewInject(R.id.iv_cz_yl)
	private ImageView ivYl;
	@ViewInject(R.id.iv_cz_al)
	private ImageView ivAlipay;//支付宝
	
	@ViewInject(R.id.rl_cz_wx)
	private RelativeLayout rlWx;
	@ViewInject(R.id.rl_cz_yl)
	private RelativeLayout rlYl;
	@ViewInject(R.id.rl_cz_alipay)
	private RelativeLayout rlAlipay;
	
	@ViewInject(R.id.edt_chongzhi_mode)
	private EditText edt_chongzhi_mode;
	
	private LoadingDialog dialog;
	private HttpUtilHelper httpUtilHelper;
	
	/**
	 * Tag sent with the request and returned as tab in successCallback, so the response reaches
	 * the right case.
	 */
	private final static int BALANCE_ANDROIDIOSPAY = 1;//获取余额，安卓或苹果支付回调
	
	/**
	 * Starts as WeChat (2) until a row is tapped. It is sent to the server and also read by pay()
	 * to pick the SDK, so both sides use the same codes.
	 */
	private int iPayMedthod = 2;    // 2:微信;3:银联;4:支付宝
	/**
	 * Set only when confirm is pressed with a positive amount; pay() and onActivityResult read it
	 * later.
	 */
	private double  dPrice;         // 充值金额
	
	private MyAlipay myAlipay;
	private MyWxPay myWxPay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chongzhi_mode);
		inintView();
	}

	/**
	* 功能：初始化
	*/
	private void inintView(){
		
		ViewUtils.inject(this);
		tvTitle.setText("确认充值方式");
		myAlipay = new MyAlipay(this);
		myWxPay  = new MyWxPay();
		
		//创建工具类。设置工具类回调接口
		httpUtilHelper = new HttpUtilHelper(this,this);  
		dialog = new 	LoadingDialog(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		//微信
		case R.id.rl_cz_wx:			
			// Each row case sets the code and shows img_select only on the chosen row's icon; the
			// other two get pay_un.
			iPayMedthod = 2;
			ivWx.setBackgroundResource(R.drawable.img_select);
			ivYl.setBackgroundResource(R.drawable.pay_un);
			ivAlipay.setBackgroundResource(R.drawable.pay_un);
			break;
		//银联
		case R.id.rl_cz_yl:			
			iPayMedthod = 3;
			ivWx.setBackgroundResource(R.drawable.pay_un);
			ivYl.setBackgroundResource(R.drawable.img_select);
			ivAlipay.setBackgroundResource(R.drawable.pay_un);
			break;
		//支付宝
		case R.id.rl_cz_alipay:
			iPayMedthod = 4;
			ivWx.setBackgroundResource(R.drawable.pay_un);
			ivYl.setBackgroundResource(R.drawable.pay_un);
			ivAlipay.setBackgroundResource(R.drawable.img_select);
			break;
		case R.id.btn_chongzhi_mode_confirm:  			//确认充值方式 
			String strPrice = etPrice.getText().toString().trim();  
			// Empty input gets its own message, so the parse below only runs on non-blank text.
			if(Utils.isEmpty(strPrice)){
				Utils.showToast(ChongzhiModeActivity.this, "请输入充值金额");
			}else{
				// Non-numeric text such as "abc" becomes 0, and zero or negative values fail the
				// check below. Note that the trimmed text strPrice, not dPrice, is what gets sent.
				try {
					dPrice = Double.parseDouble(etPrice.getText().toString().trim());
				} catch (NumberFormatException e) {
					dPrice = 0;
				}
				if(dPrice > 0){
					balanceAndroidIOSPay(strPrice, iPayMedthod);    //充值
				}else{						
					Utils.showToast(ChongzhiModeActivity.this, "请输入有效的充值金额");	
				}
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
  	 * 功能：获取余额
  	*/
  	private void balanceAndroidIOSPay(String price,int iPayMedthod){
    		
        	// 构造需要传给服务器数据
        	String sInput = "{\"price\":\"" + price + "\",\"iPayMedthod\":\"" + iPayMedthod + "\"}";        	
        	// The body is built by string concatenation with every value quoted, e.g. price "20"
        	// and method 4 give {"price":"20","iPayMedthod":"4"}. Both callbacks close the dialog
        	// shown here.
        	Utils.showDialog(dialog);
    		// 构造URL地址
    		String url = AppConfig.URL_GET_BALANCE_ANDROIDIOSPAY
    				   + "?token=" + YunFengAppliction.userEntity.ID;
    		
    		// The token in the URL is the ID of the cached userEntity.
    		httpUtilHelper.doCommandHttpJson(sInput,url,BALANCE_ANDROIDIOSPAY);
    }
	 
	  @Override
	    public void successCallback(int tab, String result) {
	        
	    try{
	    	// The dialog is closed before parsing, so it is dismissed even if parsing throws. Data
	    	// is read before the tag switch, and any exception here is silently swallowed.
	    	Utils.closeDialog(dialog);
	    	JSONObject json = new JSONObject(result);
	    	 String strData = json.getString("Data");
	        switch (tab) {
	        //获取余额
	        case BALANCE_ANDROIDIOSPAY:
	        	if(json.getBoolean("IsSucceed")){
	        		// Uses the field iPayMedthod, i.e. the row selected now, not necessarily the
	        		// one sent with the request.
	        		pay(iPayMedthod, strData);	     
	        	}else{
	        		Utils.showToast(ChongzhiModeActivity.this, json.getString("Err"));
	        	}
	        	break;
	        default:
	            break;
	        }
	    }catch(Exception e){
	    }
    }

    @Override
    public void errorCallback(int tab) {
    	Utils.closeDialog(dialog);
    	Utils.showToast(ChongzhiModeActivity.this, "获取网络数据失败，请检查网络是否连接正常");    
    	
    }
    

	//支付
	private void pay(int iPayMedthod,String strResult) {
		
		switch (iPayMedthod) {
		case 2: // 微信
			try {
				JSONObject objectWx = new JSONObject(strResult);
				if (myWxPay.isWxPay()) {
					//充值金额
					YunFengAppliction.dChongZhiPrice = dPrice;
					// All seven fields must be in Data; if one is missing, a JSONException goes to
					// the catch, which resets dChongZhiPrice to 0.
					myWxPay.wxPay(objectWx.getString("appid"), objectWx.getString("partnerid"),
							objectWx.getString("prepayid"), objectWx.getString("noncestr"),
							objectWx.getString("timestamp"), objectWx.getString("package"),
							objectWx.getString("sign"));
				} else {
					Utils.showToast(ChongzhiModeActivity.this, "支付失败，微信版本过低或没有安装微信客服端");
				}
			} catch (Exception e) {
				e.printStackTrace();
				//重置充值
				YunFengAppliction.dChongZhiPrice = 0;
			}
			break;
		case 3: // 银联
			try {
				// -1：未安装银联支付插件
				if(UPPayAssistEx.startPay(this, null, null, strResult, "00") == -1) {
				 	UPPayAssistEx.installUPPayPlugin(this);
				}	
			} catch (Exception e) {
				e.printStackTrace();
				//重置充值
				YunFengAppliction.dChongZhiPrice = 0;
			}
			break;
		case 4: // 支付宝
			try {
				// The amount is stored app-wide before the Alipay data is parsed, and the catch
				// below resets it to 0 if anything fails.
				YunFengAppliction.dChongZhiPrice = dPrice;
				JSONObject objectAplipay = new JSONObject(strResult);
				//防止乱码
				String  strOrderInfo = URLDecoder.decode(objectAplipay.getString("sOrderInfo"),"UTF-8"); 
				String rsa_private 	 = objectAplipay.getString("AlipayPrivateKey");

				myAlipay.pay(rsa_private,strOrderInfo);
			} catch (Exception e) {
				e.printStackTrace();
				//重置充值
				YunFengAppliction.dChongZhiPrice = 0;
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	//当支付控件结束后，该函数将被调用
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data does nothing. For any non-null result the activity finishes. On success,
        // dPrice is added to the cached userEntity.dPrice first.
        if (data != null) {
        	String str = data.getExtras().getString("pay_result");
        	if( str.equalsIgnoreCase("success")){ // 成功
				Utils.showToast(ChongzhiModeActivity.this, "支付成功！");    
		    	YunFengAppliction.userEntity.dPrice += dPrice;
				finish();
			}else if(str.equalsIgnoreCase("fail")){ // 失败
				Utils.showToast(ChongzhiModeActivity.this, "支付失败！");
			}else if(str.equalsIgnoreCase("cancel")){ // 取消
				Utils.showToast(ChongzhiModeActivity.this, "取消支付！");
			}
        	finish();
        }
    }
}
