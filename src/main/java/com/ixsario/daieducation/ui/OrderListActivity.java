/*
 * Shows the signed-in user's orders, filtered by a state code chosen from five tab buttons and
 * loaded page by page from the server, and lets the user pay for, request a refund for, or delete
 * an order. Every request goes through one HttpUtilHelper, which answers on successCallback or
 * errorCallback with the tag it was given. A loading dialog is shown before each request and
 * closed in both callbacks. orderEntities backs the adapter: it is cleared before a page-1 load
 * and appended to by each list answer. item records the clicked row so a later delete or refund
 * answer removes that row.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.OrderListAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.dialog.TuiKuanDialog;
import com.ixsario.daieducation.entity.OrderEntity;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.ixsario.daieducation.weight.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 *
 */
public class OrderListActivity extends Activity implements
		HttpUtilHelper.HttpUtilHelperCallback, OrderListAdapter.onClickOrderListListener,
		TuiKuanDialog.TuiKuanOnClickListener {

	/**
	 * Request tags passed to doCommandHttpJson and handed back as tab in successCallback, which
	 * uses them to tell which request answered. A list request adds 10 * iState, so an answer for
	 * another tab is dropped.
	 */
	private static final int ORDER_LISTORDERSINFO = 0;
	private static final int ORDER_ORDERREFUND = 1;
	private static final int ORDER_REMOVEORDERS = 2;

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;

	@ViewInject(R.id.btn_order_list_dfk)
	private Button btnDfk;
	@ViewInject(R.id.btn_order_list_ysx)
	private Button btnYsx;
	@ViewInject(R.id.btn_order_list_dxf)
	private Button btnDxf;
	@ViewInject(R.id.btn_order_list_ytk)
	private Button btnYtk;
	@ViewInject(R.id.btn_order_list_yxf)
	private Button btnYxf;
	@ViewInject(R.id.plv_order_list)
	private PullToRefreshListView plv;
	private OrderListAdapter orderListAdapter;
	private List<OrderEntity> orderEntities = new ArrayList<OrderEntity>();

	private LoadingDialog dialog;
	private HttpUtilHelper utilHelper;

	private PullToRefreshBase.OnRefreshListener2<ListView> onListener2;
	/**
	 * 1-based page number; pull-up raises it by one, and every other load resets it to 1 so the
	 * list restarts from its first page.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * State code of the selected tab, sent as iState and folded into the list tag; starts at 1,
	 * matching the first button.
	 */
	private int iState = 1;
	/**
	 * Position of the last clicked row, read later by the refund dialog callback and by the delete
	 * and refund answers.
	 */
	private int item = 0;

	private TuiKuanDialog tuiKuanDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	private void inintView() {
		// Fills the @ViewInject fields, so it must run before any of them is used below.
		ViewUtils.inject(this);
		tvTitle.setText("我的订单");

		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);

		tuiKuanDialog = new TuiKuanDialog(this, this);

		orderListAdapter = new OrderListAdapter(this, orderEntities, this);
		plv.setAdapter(orderListAdapter);

		onListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				// Clearing before the request makes the answer replace the rows instead of adding
				// to them.
				orderEntities.clear();
				getOrderList(pageIndex, pageSize, iState);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is kept, so the next page's rows are appended after the current ones.
				pageIndex = pageIndex + 1;
				getOrderList(pageIndex, pageSize, iState);
			}
		};
		plv.setOnRefreshListener(onListener2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 every time the screen comes to the foreground, including the first start
		// after onCreate, so the list is fresh whenever the user returns to it.
		pageIndex = 1;
		orderEntities.clear();
		getOrderList(pageIndex, pageSize, iState);
	}


	public void onClick(View view) {

		// Each tab button highlights itself, whitens the other four and reloads page 1 for its
		// state code (1, 5, 2, 4 or 3); tapping the tab already selected does nothing.
		switch (view.getId()) {
		case R.id.btn_order_list_dfk:
			if (iState != 1) {
				btnDfk.setBackgroundResource(R.drawable.layer_list_bottom);
				btnYsx.setBackgroundResource(R.drawable.dr_white);
				btnDxf.setBackgroundResource(R.drawable.dr_white);
				btnYtk.setBackgroundResource(R.drawable.dr_white);
				btnYxf.setBackgroundResource(R.drawable.dr_white);
				iState = 1;
				pageIndex = 1;
				orderEntities.clear();
				getOrderList(pageIndex, pageSize, iState);
			}
			break;

		case R.id.btn_order_list_ysx:
			if (iState != 5) {
				btnDfk.setBackgroundResource(R.drawable.dr_white);
				btnYsx.setBackgroundResource(R.drawable.layer_list_bottom);
				btnDxf.setBackgroundResource(R.drawable.dr_white);
				btnYtk.setBackgroundResource(R.drawable.dr_white);
				btnYxf.setBackgroundResource(R.drawable.dr_white);
				iState = 5;
				pageIndex = 1;
				orderEntities.clear();
				getOrderList(pageIndex, pageSize, iState);
			}
			break;
		case R.id.btn_order_list_dxf:
			if (iState != 2) {
				btnDfk.setBackgroundResource(R.drawable.dr_white);
				btnYsx.setBackgroundResource(R.drawable.dr_white);
				btnDxf.setBackgroundResource(R.drawable.layer_list_bottom);
				btnYtk.setBackgroundResource(R.drawable.dr_white);
				btnYxf.setBackgroundResource(R.drawable.dr_white);
				iState = 2;
				pageIndex = 1;
				orderEntities.clear();
				getOrderList(pageIndex, pageSize, iState);
			}
			break;
		case R.id.btn_order_list_ytk:
			if (iState != 4) {
				btnDfk.setBackgroundResource(R.drawable.dr_white);
				btnYsx.setBackgroundResource(R.drawable.dr_white);
				btnDxf.setBackgroundResource(R.drawable.dr_white);
				btnYtk.setBackgroundResource(R.drawable.layer_list_bottom);
				btnYxf.setBackgroundResource(R.drawable.dr_white);
				iState = 4;
				pageIndex = 1;
				orderEntities.clear();
				getOrderList(pageIndex, pageSize, iState);
			}
			break;
		case R.id.btn_order_list_yxf:
			if (iState != 3) {
				btnDfk.setBackgroundResource(R.drawable.dr_white);
				btnYsx.setBackgroundResource(R.drawable.dr_white);
				btnDxf.setBackgroundResource(R.drawable.dr_white);
				btnYtk.setBackgroundResource(R.drawable.dr_white);
				btnYxf.setBackgroundResource(R.drawable.layer_list_bottom);
				iState = 3;
				pageIndex = 1;
				orderEntities.clear();
				getOrderList(pageIndex, pageSize, iState);
			}
			break;

		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}

	}

	// 获取订单列表
	private void getOrderList(int pageIndex, int pageSize, int iState) {
		// The JSON body is built by hand; all three values are ints, so they need no quoting.
		String sInput = "{\"pageIndex\":" + pageIndex + ",\"pageSize\":"
				+ pageSize + ",\"iState\":" + iState + "}";
		// Page 1 follows a cleared list, which the list view is told of at once.
		orderListAdapter.notifyDataSetChanged();
		dialog.show();
		utilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_ORDER_LISTORDERSINFO + "?token="
						+ YunFengAppliction.userEntity.ID, ORDER_LISTORDERSINFO + 10 * iState);
	}

	// 删除订单
	private void orderRemoveOrders(String IDList) {
		String sInput = "{\"IDList\":\"" + IDList + "\"}";
		dialog.show();
		utilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_ORDER_REMOVEORDERS + "?token="
						+ YunFengAppliction.userEntity.ID, ORDER_REMOVEORDERS);
	}

	// 申请退款
	private void orderOrderRefund(String sOrderID, String sPayPassword,
			String sReason) {
		// An empty password or reason returns with a toast before the refund dialog is closed, so
		// the user can correct the input in place.
		if (Utils.isEmptyCamer(sPayPassword)) {
			Utils.showToast(this, "请输入支付密码");
			return;
		}
		if (Utils.isEmptyCamer(sReason)) {
			Utils.showToast(this, "请输入退款原因");
			return;
		}
		tuiKuanDialog.closeDialog();
		// user input is escaped as JSON string literals
		String sInput = "{\"sOrderID\":\"" + sOrderID + "\",\"sPayPassword\":"
				+ JSONObject.quote(sPayPassword) + ",\"sReason\":" + JSONObject.quote(sReason)
				+ ",\"iEqType\":\"1\"}";

		dialog.show();
		utilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_ORDER_ORDERREFUND + "?token="
						+ YunFengAppliction.userEntity.ID, ORDER_ORDERREFUND);

	}

	@Override
	public void onOrderListClickListener(int position) {

		item = position;
		// The action depends on the order's state: 1 opens QueRenPayActivity with the order ID, 2
		// offers the refund dialog only when bIsRefund is set, and any other state deletes the
		// order.
		if (orderEntities.get(position).iState == 1) {
			Intent intent = new Intent(this, QueRenPayActivity.class);
			intent.putExtra("sOrderID", orderEntities.get(position).ID);
			startActivity(intent);
		} else if (orderEntities.get(position).iState == 2) {
			if (orderEntities.get(position).bIsRefund) {
				tuiKuanDialog.builder(orderEntities.get(position).sEduName,
						orderEntities.get(position).dTotalPrice).show();
			} else {
				Utils.showToast(this, "亲，该订单不支持退款");
			}

		} else {
			orderRemoveOrders(orderEntities.get(position).ID);
		}

	}

	@Override
	public void onClickTuiKuanAction(String strPayPwd, String strYuanYin) {
		// Uses the row that onOrderListClickListener saved in item when it opened the dialog.
		orderOrderRefund(orderEntities.get(item).ID, strPayPwd, strYuanYin);
		Utils.showToast(this, "申请退款");
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog and the refresh indicator are closed before parsing, so they stop even if
		// parsing throws.
		Utils.closeDialog(dialog);
		plv.onRefreshComplete();
		try {
			JSONObject object = new JSONObject(result);
			String strData = object.getString("Data");

			// Every list tag is above 2 (10 to 50), so it maps to the list case; for example, tag
			// 20 from an iState 2 load is kept only while iState is still 2.
			switch (tab > ORDER_REMOVEORDERS ? ORDER_LISTORDERSINFO : tab) {
			case ORDER_LISTORDERSINFO:
				if (tab != ORDER_LISTORDERSINFO + 10 * iState) {
					break;
				}
				JSONArray arrayData = new JSONArray(strData);
				for (int i = 0; i < arrayData.length(); i++) {
					JSONObject ioJsonObject = arrayData.getJSONObject(i);
					OrderEntity orderEntity = UtilJSONHelper
							.getOrderEntity(ioJsonObject);
					// Rows for which UtilJSONHelper returns null are skipped.
					if (orderEntity != null) {
						orderEntities.add(orderEntity);
					}
				}
				if (orderEntities != null) {
					orderListAdapter.notifyDataSetChanged();
				}
				break;
			case ORDER_REMOVEORDERS:
				if (object.getBoolean("IsSucceed")) {
					Utils.showToast(this, "订单删除成功");
					// Removes the row that was clicked when the delete was requested, as saved in
					// item.
					orderEntities.remove(item);
					orderListAdapter.notifyDataSetChanged();
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
				break;
			case ORDER_ORDERREFUND:
				if (object.getBoolean("IsSucceed")) {
					Utils.showToast(this, "申请退款成功");
					orderEntities.remove(item);
					orderListAdapter.notifyDataSetChanged();
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Any failed request, whatever its tag, closes both dialogs, shows one network toast and
		// ends the pull refresh.
		Utils.closeDialog(dialog);
		tuiKuanDialog.closeDialog();
		Utils.showToast(this, "获取数据失败，请检查网络是否连接正常");
		plv.onRefreshComplete();
	}
}
