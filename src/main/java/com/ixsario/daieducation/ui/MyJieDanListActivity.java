/*
 * Lists the help requests the user has taken on, ten per page, in a pull-to-refresh list.
 * inintView loads page 1. A pull-up requests the next page and appends it, while a pull-down
 * clears the rows and starts again at page 1. Each response returns to successCallback, which
 * parses the Data array into entities with UtilJSONHelper, skips nulls and refreshes the adapter.
 * Tapping a row opens HelpDetailActivity with that entry's ID.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.MyJieDanAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.JieDanEntity;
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
 * 我的接单
 */
public class MyJieDanListActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback{

	@ViewInject(R.id.plv_jiedan_list)
	private PullToRefreshListView plv;
	private PullToRefreshBase.OnRefreshListener2<ListView> onListener2;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	private HttpUtilHelper utilHelper;
	private LoadingDialog dialog;
	private MyJieDanAdapter myJieDanAdapter;
	private List<JieDanEntity> jieDanEntities = new ArrayList<JieDanEntity>();
	/**
	 * pageIndex is the page most recently requested; pageSize stays at 10.
	 */
	private int pageIndex = 1,pageSize = 10;
	private static final  int PERSONALCENTER_LOADMYHELPLIST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YunFengAppliction.addActivity(this);
		setContentView(R.layout.activity_jiedan);
		inintView();
		
	}

	private void inintView() {
		// Must run before tvTitle or plv is used.
		ViewUtils.inject(this);
		tvTitle.setText("我的接单");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		myJieDanAdapter = new MyJieDanAdapter(this, jieDanEntities);
		plv.setAdapter(myJieDanAdapter);
		onListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down drops all rows and restarts at page 1.
				jieDanEntities.clear();
				myJieDanAdapter.notifyDataSetChanged();
				pageIndex = 1;
				getOrderList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, after page 1 has loaded, a pull-up requests page 2, and its rows
				// are appended after the first ten.
				pageIndex = pageIndex + 1;
				getOrderList();
			}
		};
		plv.setOnRefreshListener(onListener2);
		plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(MyJieDanListActivity.this,HelpDetailActivity.class);
				// The clicked position is one higher than the list index, so position 1 reads
				// element 0.
				intent.putExtra("strHelpID", jieDanEntities.get(position-1).ID);
				startActivity(intent);
			}
		});
		getOrderList();
	}
	
	public void onClick(View view){
		// Only the back control is handled; any other view is ignored.
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取我的接单列表
	 */
	private void getOrderList() {
		// On the first load this builds {"pageIndex":"1","pageSize":"10"}, with both numbers sent
		// as strings.
		String sInput = "{\"pageIndex\":\"" + pageIndex
				+ "\"," + "\"pageSize\":\"" + pageSize
				+ "\"}";
		
		// The dialog is shown for every request, including pull-ups and pull-downs.
		dialog.show();
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PERSONALCENTER_LOADMYHELPLIST
						+ "?token=" + YunFengAppliction.userEntity.ID,
						PERSONALCENTER_LOADMYHELPLIST);
	}

	@Override
	public void successCallback(int tab, String result) {
		
		Utils.closeDialog(dialog);
		
		try {
			JSONObject object = new JSONObject(result);
			// Data is read before the tag is checked, so a reply without Data goes straight to the
			// empty catch.
			String strData = object.getString("Data");
			switch (tab) {
			case PERSONALCENTER_LOADMYHELPLIST:
				// The refresh indicator is stopped before parsing, so it ends even if a later row
				// fails to parse.
				plv.onRefreshComplete();
				JSONArray jsArray = new JSONArray(strData);
				for (int i = 0; i < jsArray.length(); i++) {
					JieDanEntity jieDanEntity = UtilJSONHelper.getJieDanEntity(jsArray.getJSONObject(i));
					if (jieDanEntity != null) {
						jieDanEntities.add(jieDanEntity);
					}
				}
				// The adapter is notified only when the page returned rows; an empty page leaves
				// the shown list as it is.
				if (jieDanEntities != null && jsArray.length() >0) {
					myJieDanAdapter.notifyDataSetChanged();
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
		// A failed request closes the dialog, shows a toast and stops the refresh indicator, but
		// leaves the rows and pageIndex unchanged.
		Utils.closeDialog(dialog);
		Utils.showToast(this, "获取数据失败，请检查网络是否连接正常");
		plv.onRefreshComplete();
	}

}
