/*
 * Shows one order's details, fetched by the ID in the "orderID" intent extra. A single request
 * fills orderEntity, and setView copies its fields into the views. The entity then drives the two
 * click targets. The header row opens XueXiDetailActivity for the order's item, and the submit
 * button, shown only for state 1, opens QueRenPayActivity with the order ID. Until the answer
 * arrives orderEntity is null, and both targets do nothing.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.OrderEntity;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends Activity implements
		HttpUtilHelper.HttpUtilHelperCallback {

	/**
	 * Only one request is made here, so successCallback has a single case.
	 */
	private static final int ORDER_SHOWORDERINFO = 0;

	/** 控件 */
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;

	/** 主题图 */
	@ViewInject(R.id.iv_orderdetail_icon)
	private ImageView ivIcon;

	/** 名称 */
	@ViewInject(R.id.tv_orderdetail_title)
	private TextView tvOrderTitle;

	/** 价格 */
	@ViewInject(R.id.tv_orderdetail_price)
	private TextView tvPrice;

	/** 订单编号 */
	@ViewInject(R.id.tv_orderdetial_ordernum)
	private TextView tvOrderNum;

	/** 验证码 */
	@ViewInject(R.id.tv_orderdetial_yzm)
	private TextView tvCode;

	/** 付款时间 */
	@ViewInject(R.id.tv_orderdetial_paytime)
	private TextView tvPayTime;

	/** 预约电话 */
	@ViewInject(R.id.tv_orderdetial_phone)
	private TextView tvPhone;

	/** 预约人数 */
	@ViewInject(R.id.tv_orderdetial_num)
	private TextView tvNum;

	/** 总价格 */
	@ViewInject(R.id.tv_orderdetial_totalprice)
	private TextView tvTotalPrice;

	/** 实付款 */
	@ViewInject(R.id.tv_orderdetial_payprice)
	private TextView tvPayMoney;

	/**
	 * Shown only while the order's iState is 1. It leads to the payment screen with the order ID.
	 */
	@ViewInject(R.id.btn_orderdetail_submmint)
	private Button btnSummint;
	/** dialog */
	private LoadingDialog dialog;

	/*** 数据请求对象 */
	private HttpUtilHelper utilHelper;

	/** 订单ID */
	private String orderID;

	/** 订单实体类 */
	private OrderEntity orderEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YunFengAppliction.addActivity(this);

		setContentView(R.layout.activity_orderdetail);

		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("订单详情");
		orderID = getIntent().getStringExtra("orderID");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		// A null or empty ID shows a toast and sends nothing. The views keep their layout
		// defaults, and orderEntity stays null.
		if (Utils.isEmpty(orderID)) {
			Utils.showToast(this, "未找到该订单");
		} else {
			getOrderDetail(orderID);
		}
	}

	private void setView(OrderEntity orderEntity) {
		if (orderEntity != null) {
			// The image path is joined to URL_IP. pictures_no is passed in the display options.
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP
					+ orderEntity.sThemeImgUrl, ivIcon,
					YunFengAppliction.inintOptions(R.drawable.pictures_no));
			tvOrderTitle.setText(orderEntity.sEduName);
			// Prices are formatted by Utils.setTwocount and shown with a ￥ prefix.
			tvPrice.setText("￥" + Utils.setTwocount(orderEntity.dPrice));
			tvOrderNum.setText(orderEntity.sOrderNo);
			// An empty consume code or pay time is shown as an empty string. A pay time that is
			// present goes through Utils.utilData first.
			tvCode.setText(!Utils.isEmpty(orderEntity.sConsumeCode) ? orderEntity.sConsumeCode
					: "");
			tvPayTime
					.setText(!Utils.isEmpty(orderEntity.dPayTime) ? Utils
							.utilData(orderEntity.dPayTime) : "");
			tvPhone.setText(orderEntity.sClientPhone != null ? orderEntity.sClientPhone
					: "");
			tvNum.setText(orderEntity.iAmount + "");
			tvTotalPrice.setText("￥"
					+ Utils.setTwocount(orderEntity.dTotalPrice));
			// The paid amount shows dTotalPrice, the same value as the total price.
			tvPayMoney.setText("￥"
					+ Utils.setTwocount(orderEntity.dTotalPrice));
			// State 1 is the only state that shows the pay button. It matches the check in
			// onClick.
			if(orderEntity.iState == 1){
				btnSummint.setVisibility(View.VISIBLE);
			}else{
				btnSummint.setVisibility(View.GONE);
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_orderdetail_todetail:
			// 订单未加载时不跳转
			if (orderEntity != null) {
				Intent toXueXiDetail = new Intent(this, XueXiDetailActivity.class);
				toXueXiDetail.putExtra("strEduID", orderEntity.sEduID);
				startActivity(toXueXiDetail);
			}
			break;
		case R.id.btn_orderdetail_submmint:
			// The state is checked again here, so a button left visible by the layout does nothing
			// unless the order is in state 1.
			if(orderEntity != null && orderEntity.iState == 1){
				Intent toPay = new Intent(this,QueRenPayActivity.class);
				toPay.putExtra("sOrderID", orderEntity.ID);
				startActivity(toPay);
			}
			
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/**
	 * 获取订单详情
	 * 
	 * @param ID
	 *            订单ID
	 */
	private void getOrderDetail(String ID) {
		String sInput = "{\"ID\":\"" + ID + "\"}";
		dialog.show();
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_ORDER_SHOWORDERINFO
				+ "?token=" + YunFengAppliction.userEntity.ID, ORDER_SHOWORDERINFO);
	}

	@Override
	public void successCallback(int tab, String result) {
		try {
			Utils.closeDialog(dialog);
			JSONObject object = new JSONObject(result);
			// Data is read before IsSucceed. An answer without Data throws into the catch and
			// shows no toast.
			String strData = object.getString("Data");
			if (!object.getBoolean("IsSucceed")) {
				Utils.showToast(this, "网络数据获取失败");
			} else {
				switch (tab) {
				case ORDER_SHOWORDERINFO:
					JSONObject jsonObject = new JSONObject(strData);
					// Stored in the field so onClick can later use its IDs and state.
					orderEntity = UtilJSONHelper.getOrderEntity(jsonObject);
					setView(orderEntity);
					break;
				}
			}
		} catch (Exception e) {
			// Parse errors are only printed. The views keep whatever they showed before.
			e.printStackTrace();
		}
	}

	@Override
	public void errorCallback(int tab) {
		// The dialog is closed before the toast, in the same order as the success path.
		Utils.closeDialog(dialog);
		Utils.showToast(this, "获取网络数据失败，请检查网络是否连接正常");
	}
}
