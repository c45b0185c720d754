/*
 * Shows the confirmation screen for ordering one course. On creation it reads the course ID from
 * the launching Intent and requests that course's details. The JSON reply is turned into an
 * Organization that fills the title, address, phone, unit price and refund labels. The quantity
 * can be typed or changed with the plus and minus buttons, and the total is recomputed as unit
 * price times quantity. Submitting sends the course ID and quantity to the order-creation
 * endpoint, and the returned order ID is passed to QueRenPayActivity. Both requests share one
 * HttpUtilHelper, and the tab constants route each reply inside successCallback.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 确认订单
 */
public class QueRenOrderActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback {
	private HttpUtilHelper httpUtilHelper;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;//标题
	/**
	 * Stays null until the course reply is parsed; the plus and minus buttons check it because the
	 * total needs its dPrice.
	 */
	private Organization organization;
	@ViewInject(R.id.tv_qro_name)
	private TextView tv_qro_name;//课程标题
	@ViewInject(R.id.tv_qro_address)
	private TextView tv_qro_address;//课程地址
	@ViewInject(R.id.tv_qro_phone)
	private TextView tv_qro_phone;//电话

	@ViewInject(R.id.tv_qro_price)
	private TextView tv_qro_price;
	@ViewInject(R.id.et_qro_num)
	private EditText etNum;//数量
	@ViewInject(R.id.tv_qr_order)
	private TextView tvQrOrder;
	@ViewInject(R.id.tv_qr_order_totleprice)
	private TextView tvTotalPrice;//总价

	/**
	 * Keeps the last quantity read from or written to the field; when the field is empty the plus
	 * button adds one to this stored value.
	 */
	private int num;
	private String strEduID;

	private LoadingDialog dialog;

	private static final int MAINEDU_LOADSINGLEEDU = 0;//请求标签，获取单个课程信息

	private static final int ORDER_CREATEORDER = 1;//请求标签，创建订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queren_order);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	/**
	 * Views must be injected before any field is touched; the course request goes out only when a
	 * course ID came with the Intent, so without one the screen stays unfilled and the quantity
	 * buttons do nothing.
	 */
	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("订单确认");
		strEduID = getIntent().getStringExtra("strEduID");
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		if (!Utils.isEmpty(strEduID)) {
			getMainEduLoadSingleEdu(strEduID);
		}
	}

	/**
	 * 给界面赋值
	 * @param organization
	 */
	private void setView(Organization organization){
		tv_qro_name.setText("课程标题:"+organization.sTitle);
		tv_qro_address.setText("课程地址:"+organization.sAdress);
		tv_qro_phone.setText(organization.sPhone);
		tv_qro_price.setText("单价:"+Utils.setTwocount(organization.dPrice)+"元");
		// An empty or "0" quantity shows a total of 0; otherwise the total is unit price times
		// quantity, e.g. 12.5 × 3 = 37.5, formatted by setTwocount.
		if(Utils.isEmpty(etNum.getText().toString().trim())||etNum.getText().toString().trim().equals("0")){
			tvTotalPrice.setText("合计支付:￥0");
		}else{
			tvTotalPrice.setText("合计支付:￥"+Utils.setTwocount(organization.dPrice*Integer.parseInt(etNum.getText().toString().trim())));
		}
		if(organization.bIsRefund){
			tvQrOrder.setText("支持退款");
		}else{
			tvQrOrder.setText("不支持退款");
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_qro_add:
			if (organization == null) {
				break;
			}
			// Reads the typed value first so typing and tapping combine, e.g. a typed 4 becomes 5.
			if (!Utils.isEmpty(etNum.getText().toString().trim())) {
				num = Integer.parseInt(etNum.getText().toString().trim());
				num += 1;
			} else {
				num += 1;
			}
			etNum.setText(num + "");
			tvTotalPrice.setText("合计支付:￥"+Utils.setTwocount(organization.dPrice*Integer.parseInt(etNum.getText().toString().trim())));
			break;
		case R.id.iv_qro_jian:
			if (organization == null || Utils.isEmpty(etNum.getText().toString().trim())) {
				break;
			}
			num = Integer.parseInt(etNum.getText().toString().trim());
			// A quantity of 1 is left as it is, so this button does not take the quantity from 1
			// down to 0.
			if (num == 1) {
			} else {
				num = num - 1;
			}
			etNum.setText(num + "");
			tvTotalPrice.setText("合计支付:￥"+Utils.setTwocount(organization.dPrice*Integer.parseInt(etNum.getText().toString().trim())));
			break;
		case R.id.btn_qro_commint://提交订单
			// An empty field counts as 0 so it reaches the toast below instead of parseInt.
			if(Utils.isEmpty(etNum.getText().toString().trim())){
				num = 0;
			}else{
				num = Integer.parseInt(etNum.getText().toString().trim());
			}
			if(num<=0){
				Utils.showToast(this, "数量输入不正确");
			}else{
				orderCreateOrder(strEduID, num);
			}
			break;


		default:
			break;
		}

	}

	/**
	 * 获取单个课程信息
	 * @param eduID
	 */
	private void getMainEduLoadSingleEdu(String eduID){
		// The body is a one-field JSON object holding the course ID, and the user's ID goes in the
		// token query parameter.
		String sInput="{\"ID\":\""+eduID+"\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_MAINEDU_LOADSINGLEEDU+"?token="+YunFengAppliction.userEntity.ID, MAINEDU_LOADSINGLEEDU);
	}
	/**
	 * 创建订单
	 * @param sPublishID
	 * @param iAmount
	 */
	private void orderCreateOrder(String sPublishID,int iAmount){
		// The quantity is sent as a quoted string, and iEqType is always sent with the same fixed
		// value.
		String sInput="{\"sPublishID\":\""+sPublishID+"\",\"iAmount\":\""+iAmount+"\",\"iEqType\":\"1\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET__ORDER_CREATEORDER+"?token="+YunFengAppliction.userEntity.ID, ORDER_CREATEORDER);
	}



	@Override
	public void successCallback(int tab, String result) {
		// The loading dialog is closed before the tab is examined, so it closes for every reply.
		Utils.closeDialog(dialog);
		switch (tab) {
			case MAINEDU_LOADSINGLEEDU://获取单个课程成功
				try {
					JSONObject object=new JSONObject(result);
					// Replies wrap their payload: IsSucceed is the flag, Data is a JSON string
					// that has to be parsed a second time, and Err holds the message on failure.
					if(object.getBoolean("IsSucceed")){
						String Data=object.getString("Data");
						JSONObject dataObject=new JSONObject(Data);
						organization=new Organization();
						organization.sClientID=dataObject.getString("sClientID");
						organization.sTitle=dataObject.getString("sTitle");//课程标题
						organization.dPrice=dataObject.getDouble("dPrice");//价格
						organization.sAdress=dataObject.getString("sAdress");//地址
						organization.sPhone=dataObject.getString("sPhone");//电话
						organization.bIsRefund=dataObject.getBoolean("bIsRefund");//是否提供退款
						if(organization!=null){
							setView(organization);
						}

					}else{
						Utils.showToast(this, object.getString("Err"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		case ORDER_CREATEORDER://创建订单成功
			try {
				JSONObject object =new JSONObject(result);
				if(object.getBoolean("IsSucceed")){
					String strData=object.getString("Data");
					JSONObject objectData=new JSONObject(strData);
					// The new order ID goes to the payment screen, and this activity finishes so
					// Back does not return to an order that is already created.
					Intent intent=new Intent(this, QueRenPayActivity.class);
					intent.putExtra("sOrderID", objectData.getString("sOrderID"));
					startActivity(intent);
					finish();
				}else{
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
		// Any failed request, for either tab, shows the same network message.
		Utils.closeDialog(dialog);
		Utils.showToast(this, "获取数据失败，请检查网络是否连接正常");
	}
}
