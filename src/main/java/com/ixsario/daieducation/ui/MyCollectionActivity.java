/*
 * Shows the user's saved collection items in three tabs (learn, help, buy) inside one
 * pull-to-refresh list. Each tab keeps its own row list and page counter. onCreate loads the first
 * learn page. Tapping a tab swaps in an adapter over that tab's list and fetches its first page
 * only if the list is empty, and pulling up fetches the next page of the current tab. Every HTTP
 * request carries a tag, and successCallback uses it to decide between parsing and appending rows
 * or removing a row after a confirmed delete.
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
import com.ixsario.daieducation.adapter.MyCollectionAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.MyCollection;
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
 * The activity is its own click handler and HTTP callback, and it is passed as the delete callback
 * to every adapter it creates.
 */
public class MyCollectionActivity extends Activity implements View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback,
											MyCollectionAdapter.deleteCallback {

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_title;
	@ViewInject(R.id.pull_lv_my_collection)
	private PullToRefreshListView pull_lv_my_collection;
	// 学习在线
	@ViewInject(R.id.tv_learn_online_collection)
	private TextView tv_learn;
	// 帮帮帮
	@ViewInject(R.id.tv_help_info_collection)
	private TextView tv_help;
	// 定制代购
	@ViewInject(R.id.tv_buy_info_collection)
	private TextView tv_buy;
	
	/**
	 * Replaced on every tab change, so it always wraps the list of the current tab.
	 */
	private MyCollectionAdapter adapter;
	/**
	 * Each list collects the rows of one tab across all pages loaded so far. Rows are only
	 * appended by list responses and only removed by confirmed deletes.
	 */
	private List<MyCollection> learnLists = new ArrayList<MyCollection>();
	private List<MyCollection> helpLists = new ArrayList<MyCollection>();
	private List<MyCollection> buyLists = new ArrayList<MyCollection>();
	/**
	 * A scratch reference for the parse loop; a fresh object is created for every parsed row.
	 */
	private MyCollection myCollection;
	private PullToRefreshBase.OnRefreshListener2<ListView> onListener2;
	/**
	 * One page counter per tab (index flag - 1). It only ever goes up, on pull-up.
	 */
	private int[] page = { 1, 1, 1 };
	private 	HttpUtilHelper utilHelper;
	private LoadingDialog dialog;
	// true则为上拉加载,此时不显示加载框
	private boolean isLoad = false;
	/**
	 * Current tab: 1 is learn, 2 is help, 3 is buy. Requests send itype as flag + 1 (2, 3 or 4).
	 * Parsed results go to the tab that sent the request; delete removals use whichever tab is
	 * current when the response arrives.
	 */
	private int flag = 1;
	/**
	 * Request tags sent with each HTTP call so successCallback can tell list loads from deletes. A
	 * list load adds its itype (2, 3 or 4) to GET_COLLECTION_INFO.
	 */
	private static final int GET_COLLECTION_INFO = 0;
	protected static final int DEL_COLLECTION = 1;
	/**
	 * The row index recorded by deleteClick and read only when a delete response reports success.
	 */
	private int delPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		YunFengAppliction.addActivity(this);
		initView();
		
	}

	private void initView() {
		// Must run before any injected view field is touched below.
		ViewUtils.inject(this);
		tv_title.setText("我的收藏");
		// Learn is the starting tab, so the first adapter wraps learnLists.
		adapter = new MyCollectionAdapter(this, learnLists, this);
		pull_lv_my_collection.setAdapter(adapter);
		// Only pulling from the end is enabled, so onPullDownToRefresh is never needed and the
		// list grows page by page.
		pull_lv_my_collection.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		
		// Loads page 1 of the learn tab. itype 2 also makes the response tag 2.
		getCollectionInfo(page[0], 10, 2);
		
		onListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoad = true;
				// For example, on the help tab with page[1] at 1, a pull-up raises it to 2 and
				// requests page 2 with itype 3.
				page[flag - 1] = page[flag - 1] + 1;
				if (flag == 1) {
					getCollectionInfo(page[0], 10, 2);
				} else if (flag == 2) {
					getCollectionInfo(page[1], 10, 3);
				} else if (flag == 3) {
					getCollectionInfo(page[2], 10, 4);
				}
			}
		};
		pull_lv_my_collection.setOnRefreshListener(onListener2);
		
		pull_lv_my_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (flag == 1) {
					Intent intent = new Intent(MyCollectionActivity.this, XueXiDetailActivity.class);
					// The clicked position is one higher than the list index, so position 1 reads
					// element 0.
					intent.putExtra("strEduID", learnLists.get(position-1).sPublishID);
					startActivity(intent);
				} else if (flag == 2) {
					Intent intent = new Intent(MyCollectionActivity.this, HelpDetailActivity.class);
					intent.putExtra("strHelpID", helpLists.get(position-1).sPublishID);
					startActivity(intent);
				} else if (flag == 3) {
					Intent intent = new Intent(MyCollectionActivity.this, DingZhiDetialActivity.class);
					intent.putExtra("dingZhiID", buyLists.get(position-1).sPublishID);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_learn_online_collection:
			flag = 1;
			adapter = null;
			// The learn tab is never refetched here because onCreate already requested its first
			// page.
			adapter = new MyCollectionAdapter(this, learnLists, this);
			pull_lv_my_collection.setAdapter(adapter);
			// The selected tab gets the item background and white text; the other two get the
			// default background and grey text.
			tv_learn.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_help.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			tv_buy.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			
			tv_learn.setTextColor(0xffffffff);
			tv_help.setTextColor(0xff555555);
			tv_buy.setTextColor(0xff555555);
			break;
		case R.id.tv_help_info_collection:
			flag = 2;
			adapter = null;
			adapter = new MyCollectionAdapter(this, helpLists, this);
			pull_lv_my_collection.setAdapter(adapter);
			// Fetching only when the list is empty means returning to a tab reuses its rows and
			// page counter.
			if (helpLists.size() == 0) {
				getCollectionInfo(page[1], 10, 3);
			}
			tv_help.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_learn.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			tv_buy.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			
			tv_help.setTextColor(0xffffffff);
			tv_buy.setTextColor(0xff555555);
			tv_learn.setTextColor(0xff555555);
			break;
		case R.id.tv_buy_info_collection:
			flag = 3;
			adapter = null;
			adapter = new MyCollectionAdapter(this, buyLists,this);
			pull_lv_my_collection.setAdapter(adapter);
			if (buyLists.size() == 0) {
				getCollectionInfo(page[2], 10, 4);
			}
			tv_buy.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_learn.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			tv_help.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			
			tv_buy.setTextColor(0xffffffff);
			tv_help.setTextColor(0xff555555);
			tv_learn.setTextColor(0xff555555);
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// The loading dialog is closed for every response, whichever request it answers.
		Utils.closeDialog(dialog);
		switch (tab) {
		// Tags 2, 3 and 4 are list loads for the learn, help and buy tabs.
		case GET_COLLECTION_INFO + 2:
		case GET_COLLECTION_INFO + 3:
		case GET_COLLECTION_INFO + 4:
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray jsonArray = new JSONArray(object.getString("Data"));
					
					// An empty page shows a toast and stops the refresh indicator without touching
					// the adapter.
					if (jsonArray.length() == 0) {
						Utils.showToast(this, "没有更多收藏数据");
						pull_lv_my_collection.onRefreshComplete();
						break;
					}
					
					for (int i = 0; i < jsonArray.length(); i++) {
						myCollection = new MyCollection();
						myCollection.sPublishID = jsonArray.getJSONObject(i).getString("sPublishID");
						myCollection.sImgUrl = jsonArray.getJSONObject(i).getString("sImgUrl");
						myCollection.sPublishType = jsonArray.getJSONObject(i).getString("sPublishType");
						myCollection.ID = jsonArray.getJSONObject(i).getString("ID");
						myCollection.dInsertTime = jsonArray.getJSONObject(i).getString("dInsertTime");
						myCollection.sTitle = jsonArray.getJSONObject(i).getString("sTitle");
						myCollection.ReID = jsonArray.getJSONObject(i).getString("ReID");
						
						if (tab == GET_COLLECTION_INFO + 2) {
							learnLists.add(myCollection);
						} else if (tab == GET_COLLECTION_INFO + 3) {
							helpLists.add(myCollection);
						} else if (tab == GET_COLLECTION_INFO + 4) {
							buyLists.add(myCollection);
						}
						
					}
					// This is the adapter of the current tab. A new adapter shows another tab's
					// rows when that tab is selected.
					adapter.notifyDataSetChanged();
					pull_lv_my_collection.onRefreshComplete();
				} catch (Exception e) {
					
				}
			} else {
				Utils.showToast(this, "获取数据失败");
				pull_lv_my_collection.onRefreshComplete();
			}
			break;
		case DEL_COLLECTION:
			// The row is removed locally only after the server reports success; on failure the
			// list stays as it was.
			if (UtilJSONHelper.isSuccess(result)) {
				if (flag == 1) {
					learnLists.remove(delPosition);
				} else if (flag == 2) {
					helpLists.remove(delPosition);
				} else if (flag == 3) {
					buyLists.remove(delPosition);
				}
				adapter.notifyDataSetChanged();
				Utils.showToast(this, "删除成功");
			} else {
				Utils.showToast(this, "删除失败");
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Used for both list loads and deletes, so it closes the dialog and stops the refresh
		// indicator in either case.
		Utils.closeDialog(dialog);
		Utils.showToast(this, "服务器连接失败");
		pull_lv_my_collection.onRefreshComplete();
	}

	@Override
	public void deleteClick(final int position, final String ID) {
		// Stored before the dialog opens because the confirm callback receives no position.
		delPosition = position;
	
		new AlertDialog(this, new AlertDialog.ConfirmClickListener() {
			@Override
			public void comfirm() {
				Utils.showDialog(dialog);
				// The ID is placed into the JSON text as is; an ID of 17 gives {"ID":"17"}.
				String sInput = "{\"ID\":\"" + ID
						+ "\"}";
				// The user is identified by a token query parameter, and the tag DEL_COLLECTION
				// routes the reply to the delete branch.
				utilHelper.doCommandHttpJson(sInput, AppConfig.URL_DEL_COLLECTION + "?token=" + YunFengAppliction.userID, DEL_COLLECTION);
				
			}
		}).builder("是否确定删除").setCancelable(true).show();
		
	}
	
	private void getCollectionInfo(int pageNumber, int pageSize, int itype) {
		// For example, page 2, size 10 and itype 3 give
		// {"pageNumber":"2","pageSize":"10","itype":"3"}, with every number sent as a string.
		String sInput = "{\"pageNumber\":\"" + pageNumber
				+ "\",\"pageSize\":\"" + pageSize + "\",\"itype\":\""
				+ itype + "\"}";
		// The loading dialog is skipped once isLoad has been set by a pull-up.
		if (!isLoad) {
			Utils.showDialog(dialog);
		}
		
		// GET_COLLECTION_INFO is 0, so the tag equals the itype, 2 to 4.
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_MY_COLLECTION
				+ "?token=" + YunFengAppliction.userID, GET_COLLECTION_INFO + itype);
	}
	
}
