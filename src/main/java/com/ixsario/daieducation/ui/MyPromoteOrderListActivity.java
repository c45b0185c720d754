/*
 * Shows one education item's promotion orders, filtered by one of five state tabs. Each tab click
 * stores a new state code in iState, builds a new adapter over the shared pOrderLists, highlights
 * the tab with setView, empties the list and asks the server again. The request tag carries the
 * state, so successCallback only fills the list from answers that match the tab now shown. Rows
 * are parsed from the answer's "Data" array and appended to pOrderLists, which the current adapter
 * reads.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.PromoteOrderAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.PromoteOrder;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.AlertDialog;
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
 * 主人UI,我的推广
 */
public class MyPromoteOrderListActivity extends Activity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback,
		PromoteOrderAdapter.DelCallback {
	/**
	 * 获取推广订单列表
	 */
	private static final int GET_PROMOTE_ORDER_LIST = 0;

	/** 控件 **/
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_title;

	/**
	 * Five tab labels, each paired with the underline view declared further down. setView takes
	 * the selected pair first and the other four after it.
	 */
	@ViewInject(R.id.tv_daifukuan)
	private TextView tv_daifukuan;

	@ViewInject(R.id.tv_yishixiao)
	private TextView tv_yishixiao;

	@ViewInject(R.id.tv_daixiaofei)
	private TextView tv_daixiaofei;

	@ViewInject(R.id.tv_yituikuan)
	private TextView tv_yituikuan;

	@ViewInject(R.id.tv_yixiaofei)
	private TextView tv_yixiaofei;

	@ViewInject(R.id.view_daifukuan)
	private View view_daifukuan;

	@ViewInject(R.id.view_yishixiao)
	private View view_yishixiao;

	@ViewInject(R.id.view_daixiaofei)
	private View view_daixiaofei;

	@ViewInject(R.id.view_yituikuan)
	private View view_yituikuan;

	@ViewInject(R.id.view_yixiaofei)
	private View view_yixiaofei;

	/** 推广订单集合 */
	private List<PromoteOrder> pOrderLists = new ArrayList<PromoteOrder>();

	/**
	 * State code sent to the server and given to the adapter. The tabs map daifukuan to 1,
	 * daixiaofei to 2, yixiaofei to 3, yituikuan to 4 and yishixiao to 5. Starts at 1, so the
	 * first load matches the first tab.
	 */
	private int iState = 1;

	/**
	 * Comes from the "strEduID" intent extra. It is sent as EduID with every list request.
	 */
	private String strEduID;

	@ViewInject(R.id.pulv_promote_order_list)
	private PullToRefreshListView pulv_promote_order_list;

	/** 推广订单单个实体类 */
	private PromoteOrder promoteOrder;

	/**
	 * Its callbacks have empty bodies, and pulling is disabled at 118, so no refresh is ever
	 * started from a gesture.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2;

	private HttpUtilHelper utilHelper;

	private PromoteOrderAdapter adapter;

	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_promote_order_list);

		YunFengAppliction.addActivity(this);

		initView();
	}

	private void initView() {
		ViewUtils.inject(this);

		utilHelper = new HttpUtilHelper(this, this);

		dialog = new LoadingDialog(this);

		strEduID = getIntent().getStringExtra("strEduID");

		tv_title.setText("我的发布");
		pulv_promote_order_list.setMode(PullToRefreshBase.Mode.DISABLED);
		onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		};
		pulv_promote_order_list.setOnRefreshListener(onRefreshListener2);
		// The adapter takes iState when it is built, which is why each tab switch builds a new one
		// rather than reusing this one.
		adapter = new PromoteOrderAdapter(this, this, iState, pOrderLists);
		pulv_promote_order_list.setAdapter(adapter);

		getPromoteOrderList(strEduID, iState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_daifukuan:
			// Every tab case repeats the same steps. Set the state, rebuild the adapter, highlight
			// this tab, then clear the shared list so the answer's rows replace those of the
			// previous tab instead of being appended to them.
			iState = 1;
			adapter = null;
			adapter = new PromoteOrderAdapter(this, this, iState, pOrderLists);
			pulv_promote_order_list.setAdapter(adapter);
			setView(tv_daifukuan, tv_yishixiao, tv_daixiaofei, tv_yituikuan,
					tv_yixiaofei, view_daifukuan, view_yishixiao,
					view_daixiaofei, view_yituikuan, view_yixiaofei);
			pOrderLists.clear();
			getPromoteOrderList(strEduID, iState);
			break;
		case R.id.tv_yishixiao:
			iState = 5;
			adapter = null;
			adapter = new PromoteOrderAdapter(this, this, iState, pOrderLists);
			pulv_promote_order_list.setAdapter(adapter);
			setView(tv_yishixiao, tv_daifukuan, tv_daixiaofei, tv_yituikuan,
					tv_yixiaofei, view_yishixiao, view_daifukuan,
					view_daixiaofei, view_yituikuan, view_yixiaofei);
			pOrderLists.clear();
			getPromoteOrderList(strEduID, iState);
			break;
		case R.id.tv_daixiaofei:
			iState = 2;
			adapter = null;
			adapter = new PromoteOrderAdapter(this, this, iState, pOrderLists);
			pulv_promote_order_list.setAdapter(adapter);
			setView(tv_daixiaofei, tv_yishixiao, tv_daifukuan, tv_yituikuan,
					tv_yixiaofei, view_daixiaofei, view_yishixiao,
					view_daifukuan, view_yituikuan, view_yixiaofei);
			pOrderLists.clear();
			getPromoteOrderList(strEduID, iState);
			break;
		case R.id.tv_yituikuan:
			iState = 4;
			adapter = null;
			adapter = new PromoteOrderAdapter(this, this, iState, pOrderLists);
			pulv_promote_order_list.setAdapter(adapter);
			setView(tv_yituikuan, tv_yishixiao, tv_daixiaofei, tv_daifukuan,
					tv_yixiaofei, view_yituikuan, view_yishixiao,
					view_daixiaofei, view_daifukuan, view_yixiaofei);
			pOrderLists.clear();
			getPromoteOrderList(strEduID, iState);
			break;
		case R.id.tv_yixiaofei:
			iState = 3;
			adapter = null;
			adapter = new PromoteOrderAdapter(this, this, iState, pOrderLists);
			pulv_promote_order_list.setAdapter(adapter);
			setView(tv_yixiaofei, tv_yishixiao, tv_daixiaofei, tv_yituikuan,
					tv_daifukuan, view_yixiaofei, view_yishixiao,
					view_daixiaofei, view_yituikuan, view_daifukuan);
			pOrderLists.clear();
			getPromoteOrderList(strEduID, iState);
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed even for an answer that is then dropped as stale.
		Utils.closeDialog(dialog);
		// A list answer carries the tab it was asked for; one for a tab no longer shown matches no
		// case and is dropped.
		switch (tab - 10 * iState) {
		case GET_PROMOTE_ORDER_LIST:

			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray dataArray = new JSONArray(
							object.getString("Data"));
					// An empty array only shows the "all loaded" toast. After a tab switch the
					// list stays empty.
					if (dataArray.length() == 0) {
						Utils.showToast(this, "数据加载完毕");
					} else {
						// Every field is read as a string. A missing key throws, and the catch
						// then stops the loop. Rows added before the throw stay in the list.
						for (int i = 0; i < dataArray.length(); i++) {
							promoteOrder = new PromoteOrder();
							promoteOrder.dBookTime = dataArray.getJSONObject(i)
									.getString("dBookTime");
							promoteOrder.sOrderNum = dataArray.getJSONObject(i)
									.getString("sOrderNo");
							promoteOrder.iAmount = dataArray.getJSONObject(i)
									.getString("iAmount");
							promoteOrder.UserInfo = dataArray.getJSONObject(i)
									.getString("UserInfo");
							pOrderLists.add(promoteOrder);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// The adapter is refreshed here too, so rows parsed before a failure still
					// show.
					adapter.notifyDataSetChanged();
					Utils.showToast(this, "获取数据失败,请稍后重试");
				}
			} else {
				Utils.showToast(this, "获取数据失败,请稍后重试");
			}

			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		Utils.showToast(this, "服务器连接失败");
	}

	/**
	 * 列表item删除视图，点击事件
	 */
	@Override
	public void deleteClick(int position, String ID) {
		// The dialog is cancelable, so the user can close it without confirming.
		new AlertDialog(this, new AlertDialog.ConfirmClickListener() {

			@Override
			public void comfirm() {
				// 删除操作
				Utils.showToast(MyPromoteOrderListActivity.this, "删除操作");
			}
		}).builder("是否确定删除").setCancelable(true).show();
	}

	/**
	 * 获取推广订单列表
	 * 
	 * @param eduID
	 *            学习ID
	 * @param iState
	 *            状态
	 */
	private void getPromoteOrderList(String eduID, int iState) {
		Utils.showDialog(dialog);
		// The state goes out as a JSON string. For example, eduID "E1" with state 2 gives
		// {"EduID":"E1","iState":"2"}.
		String sInput = "{\"EduID\":\"" + eduID + "\",\"iState\":\"" + iState
				+ "\"}";

		// The tag is GET_PROMOTE_ORDER_LIST plus ten times the state. State 2 gives 20, and 20 −
		// 10·2 = 0 matches the list case. If the user has moved to state 5 before the answer
		// arrives, 20 − 50 = −30, and the answer is ignored.
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PROMOTE_ORDER_LIST + "?token="
				+ YunFengAppliction.userEntity.ID, GET_PROMOTE_ORDER_LIST + 10 * iState);
	}

	private void setView(TextView tv_1, TextView tv_2, TextView tv_3,
			TextView tv_4, TextView tv_5, View view_1, View view_2,
			View view_3, View view_4, View view_5) {
		// The first label and first underline get the selected colors. The other four pairs get
		// the plain text and underline colors, so exactly one tab looks active.
		tv_1.setTextColor(0xff2c9bf9);
		tv_2.setTextColor(0xff555555);
		tv_3.setTextColor(0xff555555);
		tv_4.setTextColor(0xff555555);
		tv_5.setTextColor(0xff555555);

		view_1.setBackgroundColor(0xff2c9bf9);
		view_2.setBackgroundColor(0xffeeeeee);
		view_3.setBackgroundColor(0xffeeeeee);
		view_4.setBackgroundColor(0xffeeeeee);
		view_5.setBackgroundColor(0xffeeeeee);
	}
}
