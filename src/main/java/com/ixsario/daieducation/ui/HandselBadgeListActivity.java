/*
 * Shows the participants of one item, whose ID arrives in the "ID" intent extra, and lets the user
 * give each of them a badge. onCreate calls initView, which injects the views, binds the adapter
 * to the shared lists field and requests the participant list. HttpUtilHelper reports each
 * response to successCallback or errorCallback together with the tab code of the request that
 * produced it. The adapter reports row clicks back through handsetClick and userIconClick.
 * handsetClick stores the clicked row in clickPosition, and the badge response later marks that
 * row.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.HandsetPersonAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.HandsetPerson;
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

public class HandselBadgeListActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback,HandsetPersonAdapter.HandsetCallback {
	/**
	 * Tab codes sent with each request and echoed back to successCallback, so the two kinds of
	 * response can be told apart.
	 */
	private static final int GET_PERSON_LIST = 0;
	private static final int HANDSEL_BADGE = 1;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_title_bar_title;
	@ViewInject(R.id.plv_helpperson_info)
	private PullToRefreshListView plv_helpperson_info;
	@ViewInject(R.id.ll_zhz_no)
	private LinearLayout llLayout;
	private LoadingDialog dialog;
	private HttpUtilHelper utilHelper;
	private HandsetPerson handsetPerson;
	/**
	 * Backing list shared with the adapter; rows are only ever appended here, so a position
	 * reported by the adapter indexes straight into it.
	 */
	private List<HandsetPerson> lists = new ArrayList<HandsetPerson>();
	private HandsetPersonAdapter adapter;
	private String ID;
	/**
	 * Row of the most recent badge click; when clicks come faster than responses, the response
	 * marks whichever row was clicked last.
	 */
	private int clickPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_help_person_info);
		YunFengAppliction.addActivity(HandselBadgeListActivity.this);
		initView();
	}

	private void initView() {
		// Injection must run before any @ViewInject field is touched, including the title set on
		// the next line.
		ViewUtils.inject(HandselBadgeListActivity.this);
		tv_title_bar_title.setText("赠徽章");
		utilHelper = new HttpUtilHelper(HandselBadgeListActivity.this, HandselBadgeListActivity.this);
		dialog = new LoadingDialog(HandselBadgeListActivity.this);
		// Pull-to-refresh is disabled, so the list loads once in initView with no paging.
		plv_helpperson_info.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new HandsetPersonAdapter(HandselBadgeListActivity.this, HandselBadgeListActivity.this,lists);
		plv_helpperson_info.setAdapter(adapter);
		ID = getIntent().getStringExtra("ID");
		getPersonList(ID);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// Closed before the switch so the dialog goes away on every response, including the
		// early-return failure paths.
		Utils.closeDialog(dialog);
		switch (tab) {
		case GET_PERSON_LIST:
			if(!UtilJSONHelper.isSuccess(result)){
				Utils.showToast(HandselBadgeListActivity.this, "获取数据失败");
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				JSONArray array = new JSONArray(json.getString("Data"));
				// The return still runs the finally block; on a first load the list is empty, so
				// the empty placeholder replaces the list.
				if(array.length()==0){
					Utils.showToast(HandselBadgeListActivity.this, "获取数据完成");
					return;
				}
				// Each element needs all six keys: getString or getBoolean throws on a missing key
				// and jumps to the catch, keeping any rows already added.
				for (int i = 0; i < array.length(); i++) {
						handsetPerson = new HandsetPerson();
						handsetPerson.sClientID = array.getJSONObject(i).getString("sClientID");
						handsetPerson.ID = array.getJSONObject(i).getString("ID");
						handsetPerson.sHeadImg = array.getJSONObject(i).getString("sHeadImg");
						handsetPerson.sNickName = array.getJSONObject(i).getString("sNickName");
						handsetPerson.dInsertTime = array.getJSONObject(i).getString("dInsertTime");
						handsetPerson.bIsBadges =  array.getJSONObject(i).getBoolean("bIsBadges");
						lists.add(handsetPerson);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				if(lists==null||lists.size()==0){
					llLayout.setVisibility(View.VISIBLE);
					plv_helpperson_info.setVisibility(View.GONE);
				}
			}finally{
				// Repeats the catch's check so the placeholder also appears after the empty-array
				// return or a successful parse of zero rows.
				if(lists==null||lists.size()==0){
					llLayout.setVisibility(View.VISIBLE);
					plv_helpperson_info.setVisibility(View.GONE);
				}
			}
			break;
		case HANDSEL_BADGE:
			if(!UtilJSONHelper.isSuccess(result)){
				Utils.showToast(HandselBadgeListActivity.this, "赠送失败，请稍后重试");
				return;
			}
			// Marks the row locally and redraws, rather than reloading the whole list from the
			// server.
			lists.get(clickPosition).bIsBadges = true;
			adapter.notifyDataSetChanged();
			Utils.showToast(HandselBadgeListActivity.this, "赠送成功");
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// The tab is not checked, so a failed list load and a failed badge request show the same
		// toast.
		Utils.closeDialog(dialog);
		Utils.showToast(HandselBadgeListActivity.this, "服务器连接失败");
	}

	@Override
	public void handsetClick(int position) {
		clickPosition = position;
		handselBadge(lists.get(position).ID,lists.get(position).sClientID);
	}

	@Override
	public void userIconClick(int position) {
		Intent intent = new Intent(HandselBadgeListActivity.this,
				UserDetailActivity.class);
		// Passes the participant's client ID, not the row ID, as the detail screen's "ID" extra.
		intent.putExtra("ID", lists.get(position).sClientID);
		startActivity(intent);
	}
	
	/**
	 * 根据ID获取参与人员列表
	 */
	private void getPersonList(String ID){
		// JSONObject.quote escapes quotes and backslashes so the value cannot break the JSON body;
		// the token is the logged-in user's ID, so userEntity must already be set.
		String sInput = "{\"ID\":"+JSONObject.quote(ID)+"}";
		Utils.showDialog(dialog);
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PERSON_LIST+"?token="+YunFengAppliction.userEntity.ID, GET_PERSON_LIST);
	}
	
	/**
	 * 赠送徽章
	 */
	private void handselBadge(String ID,String sClientID){
		// Both values are quoted the same way; the response comes back under HANDSEL_BADGE and
		// uses clickPosition.
		String sInput = "{\"ID\":"+JSONObject.quote(ID)+",\"sClientID\":"+JSONObject.quote(sClientID)+"}";
		Utils.showDialog(dialog);
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_HANDSEL_BADGE+"?token="+YunFengAppliction.userEntity.ID, HANDSEL_BADGE);
	}
}
