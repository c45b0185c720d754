/*
 * Lists incoming friend requests and lets the user accept them. On create the request list is
 * fetched once and appended to userEntities, which the adapter displays. Tapping a row opens
 * UserDetailActivity for that user. The adapter's add button calls onClickAddFriendListener, which
 * remembers the row in position and sends an insert request. successCallback tells the two answers
 * apart by their tab constant and updates the list or the remembered row.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.NewFriendsAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主人UI,新的朋友
 * 
 */
public class NewFriendListActivity extends Activity implements
		NewFriendsAdapter.NewFriendOnClickAddFriendListener,
		HttpUtilHelper.HttpUtilHelperCallback {

	/*** 获取新朋友列表 */
	private static final int BUDDYOPERATION_ACHIEVEFRIENDREQUESTLIST = 0;

	/*** 添加好友 */
	private static final int BUDDYOPERATION_INSERTFRIEND = 1;

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;

	@ViewInject(R.id.nlv_newfriend_list)
	private NoScrollListView nlv;

	/**
	 * Shared by both requests. Each answer comes back through successCallback or errorCallback
	 * with the tab given at send time.
	 */
	private HttpUtilHelper httpUtilHelper;

	/*** dialog */
	private LoadingDialog dialog;

	private NewFriendsAdapter newFriendsAdapter;

	/*** 存放用户集合 */
	private List<UserEntity> userEntities = new ArrayList<UserEntity>();

	/*** 存放操作对象位置 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YunFengAppliction.addActivity(this);

		setContentView(R.layout.activity_newfriend_list);

		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("新的朋友");

		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);

		newFriendsAdapter = new NewFriendsAdapter(this, userEntities, this);
		nlv.setAdapter(newFriendsAdapter);

		// The row position indexes userEntities directly, so the list and the adapter must stay in
		// the same order.
		nlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NewFriendListActivity.this,
						UserDetailActivity.class);
				intent.putExtra("ID", userEntities.get(position).ID);
				startActivity(intent);
			}
		});
		getBuddyOperationAchieveFriendRequestList();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/*** 获取新的朋友列表 */
	public void getBuddyOperationAchieveFriendRequestList() {
		dialog.show();
		// This request has no body. It is identified only by the token, which here is
		// YunFengAppliction.userID.
		httpUtilHelper
				.doCommandHttpJson(
						null,
						AppConfig.URL_GET_BUDDYOPERATION_ACHIEVEFRIENDREQUESTLIST
								+ "?token=" + YunFengAppliction.userID,
						BUDDYOPERATION_ACHIEVEFRIENDREQUESTLIST);
	}

	/**
	 * 添加好友
	 * 
	 * @param friendID
	 *            要添加的好友ID
	 * */
	public void getBuddyOperationInsertFriend(String ID, String friendID) {
		// The caller passes the row's CFAID as ID and the user's own ID as friendID.
		String sInput = "{\"ID\":\"" + ID + "\",\"friendID\":\"" + friendID
				+ "\"}";
		dialog.show();
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_BUDDYOPERATION_INSERTFRIEND + "?token="
						+ YunFengAppliction.userID,
				BUDDYOPERATION_INSERTFRIEND);
	}

	@Override
	public void onClickAddFriendListener(int item) {
		// Rows already marked as friends send no request and only show a toast.
		if (userEntities.get(item).isFriend) {
			Utils.showToast(this, "您们已经是好友了");
		} else {
			// Remembered so the insert answer updates this same row. A second tap before the first
			// answer arrives overwrites it.
			position = item;
			getBuddyOperationInsertFriend(userEntities.get(item).CFAID,
					userEntities.get(item).ID);
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		try {
			// Closing the dialog comes first, so it is closed even when parsing throws. Any
			// exception, including a missing key, is then swallowed with no message.
			Utils.closeDialog(dialog);
			JSONObject object = new JSONObject(result);
			// Data is read before IsSucceed. An answer without Data throws and skips the failure
			// toast.
			String strData = object.getString("Data");
			if (!object.getBoolean("IsSucceed")) {
				Utils.showToast(this, "获取数据失败");
			} else {
				switch (tab) {
				case BUDDYOPERATION_ACHIEVEFRIENDREQUESTLIST:// 获取新朋友列表
					// Rows are appended without clearing, so each answer adds to what is already
					// listed. Here the list is fetched only once, from inintView.
					JSONArray array = new JSONArray(strData);
					for (int i = 0; i < array.length(); i++) {
						UserEntity userEntity = new UserEntity();
						userEntity.ID = array.getJSONObject(i).getString("ID");
						userEntity.sName = array.getJSONObject(i).getString(
								"sName");
						userEntity.sNickName = array.getJSONObject(i)
								.getString("sNickName");
						userEntity.sHeadImg = array.getJSONObject(i).getString(
								"sHeadImg");
						userEntity.iState = array.getJSONObject(i).getInt(
								"iState");
						userEntity.CFAID = array.getJSONObject(i).getString(
								"CFAID");
						userEntities.add(userEntity);
					}
					if (userEntities != null) {
						newFriendsAdapter.notifyDataSetChanged();
					}
					break;
				case BUDDYOPERATION_INSERTFRIEND:// 添加好友
					// Data is compared with the literal string "true". On success the row is
					// marked as a friend with iState 2, and the app-wide refreshFriend flag is
					// set.
					if (strData.equals("true")) {
						userEntities.get(position).isFriend = true;
						userEntities.get(position).iState = 2;
						newFriendsAdapter.notifyDataSetChanged();
						YunFengAppliction.refreshFriend = true;
						Utils.showToast(this, "添加好友成功");
					} else {
						Utils.showToast(this, "添加好友失败");
					}
					break;
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void errorCallback(int tab) {
		Utils.showToast(this, "服务请求失败，请检查网络是否连接正常");
		Utils.closeDialog(dialog);
	}
}
