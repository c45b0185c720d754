/*
 * Reads the phone's contacts on a background thread, then either asks the server which contacts
 * are registered users or lists them for an SMS invitation. The Runnable sends the contact list to
 * the Handler, and the type string set in onClick picks the path. For "添加好友" the numbers are
 * joined with commas and sent for a lookup; any other value shows them through YqFriendsAdapter.
 * Server replies reach successCallback, keyed by tab. Found users are named from the matching
 * contacts and shown with TxlFriendsAdapter. After a successful invitation, the invited contact is
 * removed from the shared phoneUserList.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.TxlFriendsAdapter;
import com.ixsario.daieducation.adapter.YqFriendsAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TxlFriendsListActivity extends Activity implements
		HttpUtilHelper.HttpUtilHelperCallback, TxlFriendsAdapter.TxlFriendOnClickAddListener,
		YqFriendsAdapter.YqFriendOnClickAddListener {

	/**
	 * 通讯录好友列表布局
	 */
	@ViewInject(R.id.ll_txl_friend)
	private LinearLayout llFriend;
	/**
	 * 邀请好友列表跟通讯录好友列表
	 */
	@ViewInject(R.id.pull_lv_txl_friend)
	private PullToRefreshListView plv;
	/**
	 * 提示说明
	 */
	@ViewInject(R.id.tv_txl_friend_ts)
	private TextView tvTs;

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;

	/**
	 * http辅助类
	 */
	private HttpUtilHelper httpUtilHelper;
	/**
	 * 用户集合
	 */
	private List<UserEntity> userEntities = new ArrayList<UserEntity>();
	/**
	 * 手机用户集合
	 */
	private List<UserEntity> phoneUserList = new ArrayList<UserEntity>();
	/**
	 * 显示的页数
	 */
	private int pageIndex = 1;
	/**
	 * 每页条数
	 */
	private int pageSize = 10;
	/**
	 * 装手机通讯录好友手机号码
	 */
	private String strPhone = "";
	private String type = "";
	/**
	 * 通讯录好友适配器
	 */
	private TxlFriendsAdapter txlFriendsAdapter;
	/**
	 * 邀请好友适配器
	 */
	private YqFriendsAdapter yqFriendsAdapter;
	/**
	 * 加载提示
	 */
	private LoadingDialog dialog;
	/**
	 * 读取通讯录的子线程
	 */
	private Runnable runnable;
	/**
	 * The field initializer runs on the main thread, so handleMessage also runs there and may
	 * touch views and adapters.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// The new contact read replaces phoneUserList as a whole, and invite positions and
			// name lookups later index this same list.
			phoneUserList = (List<UserEntity>) msg.obj;
			if (phoneUserList != null) {

				if (type.equals("添加好友")) {
					for (int i = 0; i < phoneUserList.size(); i++) {
						// Spaces are stripped so the numbers match the server's form, for example
						// "138 0000 0000" becomes "13800000000".
						if (phoneUserList.get(i).sPhone.contains(" ")) {
							phoneUserList.get(i).sPhone = phoneUserList.get(i).sPhone
									.replace(" ", "");
						}
						// Each number is followed by a comma, for example "111,222,". The trim
						// below removes only whitespace, so the trailing comma is sent as well.
						strPhone = strPhone + phoneUserList.get(i).sPhone + ",";
					}
					getBuddyOperationLoadFriendLists(strPhone
							.trim());

				} else {
					yqFriendsAdapter = new YqFriendsAdapter(
							TxlFriendsListActivity.this, phoneUserList,
							TxlFriendsListActivity.this);
					plv.setAdapter(yqFriendsAdapter);
				}
			}
		};
	};

	/**
	 * 得到通讯录好友请求
	 */
	private static final int BUDDYOPERATION_LOADFRIENDLISTS = 0;

	private static final int URL_BUDDYOPERATION_SENDMESSAGETOPHONE = 1;
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YunFengAppliction.addActivity(this);
		setContentView(R.layout.activity_txl_friend);
		inintView();
	}

	private void inintView() {

		ViewUtils.inject(this);
		tvTitle.setText("通讯录好友");
		// 初始化httpUtil
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		// One Runnable serves both buttons. It reads the contacts off the main thread and passes
		// the list to the handler in a Message.
		runnable = new Runnable() {

			@Override
			public void run() {
				List<UserEntity> list = Utils.getPhoneContacts(TxlFriendsListActivity.this);
				Message msg = new Message();
				msg.obj = list;
				handler.sendMessage(msg);
			}
		};
	}

	// 搜索通讯录好友、邀请好友及返回的点击事件
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_txl_friend_search:
			// The handler's message is processed on the main thread only after this onClick
			// returns, so type is already assigned when handleMessage reads it.
			new Thread(runnable).start(); // 子线程来读取手机通讯录里面的好友
			llFriend.setVisibility(View.GONE);
			type = "添加好友";
			break;
		case R.id.btn_txl_yq_friend:
			new Thread(runnable).start(); // 子线程来读取手机通讯录里面的好友
			llFriend.setVisibility(View.GONE);
			tv_txl_friend_ts.setVisibility(View.GONE);
			type = "邀请好友";
			break;
		}
	}

	@ViewInject(R.id.tv_txl_friend_ts)
	private TextView tv_txl_friend_ts;

	/**
	 * 得到手机通讯录好友
	 * 
	 * @param telPhones
	 */
	private void getBuddyOperationLoadFriendLists(String telPhones) {
		// The JSON is built by string joining, so pageIndex 1 and pageSize 10 are sent as quoted
		// strings.
		String sInput = "{\"telPhones\":\"" + telPhones + "\",\"pageIndex\":\""
				+ pageIndex + "\",\"pageSize\":\"" + pageSize + "\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_BUDDYOPERATION_LOADFRIENDLISTS + "?token="
						+ YunFengAppliction.userEntity.ID,
				BUDDYOPERATION_LOADFRIENDLISTS);
	}

	/**
	 * 群发信息 邀请好友
	 * 
	 * @param PhoneNums
	 */
	private void sendMessageToPhone(String PhoneNums) {
		String sInput = "{\"PhoneNums\":\"" + PhoneNums
				+ "\",\"iType\":\"1\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_BUDDYOPERATION_SENDMESSAGETOPHONE + "?token="
						+ YunFengAppliction.userEntity.ID,
				URL_BUDDYOPERATION_SENDMESSAGETOPHONE);
	}

	/**
	 * Returns the sName of the last contact whose sPhone equals the given number, or "" when none
	 * match or the list is null.
	 */
	private String getPhoneName(String sPhone, List<UserEntity> userEntities) {
		String strPhoneName = "";
		if (userEntities != null) {
			for (int i = 0; i < userEntities.size(); i++) {
				if (userEntities.get(i).sPhone.equals(sPhone)) {
					strPhoneName = userEntities.get(i).sName;
				}
			}
			return strPhoneName;
		} else {
			return strPhoneName;
		}
	}

	@Override
	public void onClickYqFriendListener(int postion) {
		item = postion;
		// The position is remembered so that successCallback removes this exact entry once the
		// invitation succeeds.
		sendMessageToPhone(phoneUserList.get(postion).sPhone);
	}

	@Override
	public void onClickAddFriendListener(int postion) {
		// 进入用户详情界面
		Intent intent = new Intent(this, UserDetailActivity.class);
		// Positions index userEntities, the list of server results that the TxlFriendsAdapter
		// displays.
		intent.putExtra("ID", userEntities.get(postion).ID);
		startActivity(intent);
	}

	@Override
	public void successCallback(int tab, String result) {
		try {
			Utils.closeDialog(dialog);
			JSONObject object = new JSONObject(result);
			// getString throws when Data is absent; the exception lands in the empty catch, so the
			// reply is dropped with no message.
			String strData = object.getString("Data");
			switch (tab) {
			case BUDDYOPERATION_LOADFRIENDLISTS:
				// The pull-refresh indicator is stopped before the result is examined, so it ends
				// on both success and failure.
				plv.onRefreshComplete();
				if (object.getBoolean("IsSucceed")) {
					if (Utils.isEmpty(strData)) {
						Utils.showToast(this, "未找到好友");
						tvTs.setVisibility(View.GONE);
						return;
					}

					JSONArray array = new JSONArray(strData);

					for (int i = 0; i < array.length(); i++) {
						UserEntity userEntity = new UserEntity();
						userEntity.sHeadImg = array.getJSONObject(i).getString(
								"sHeadImg");
						userEntity.ID = array.getJSONObject(i).getString("ID");
						userEntity.sNickName = array.getJSONObject(i)
								.getString("sNickName");
						userEntity.sPhone = array.getJSONObject(i).getString(
								"sPhone");

						// A server number gets a name only if it equals a contact number after the
						// spaces were stripped in the handler.
						if (phoneUserList != null) {
							userEntity.sName = getPhoneName(userEntity.sPhone,
									phoneUserList);
						} else {
							userEntity.sName = userEntity.sPhone;
						}

						// Results are appended to userEntities, which this screen never clears, so
						// a later search adds to the earlier rows.
						userEntities.add(userEntity);
					}

					txlFriendsAdapter = new TxlFriendsAdapter(this,
							userEntities, this);
					plv.setAdapter(txlFriendsAdapter);

				} else {
					Utils.showToast(this, "获取通讯录好友失败");
				}

				break;
			case URL_BUDDYOPERATION_SENDMESSAGETOPHONE:
				if (object.getBoolean("IsSucceed")) {
					if (object.getString("Data").equals("true")) {
						Utils.showToast(this, "邀请好友消息发布成功");
						// The stored item position is removed from the same list the invite
						// adapter holds, and notifyDataSetChanged redraws without that row.
						phoneUserList.remove(item);
						yqFriendsAdapter.notifyDataSetChanged();
					} else {
						Utils.showToast(this, "邀请好友消息发布失败");
					}
				} else {
					Utils.showToast(this, "邀请好友消息发布失败");
				}
				break;
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Only the loading dialog is closed here; the lists and adapters keep their previous
		// contents.
		Utils.closeDialog(dialog);
		Utils.showToast(this, "获取数据失败，请检查网络是否连接正常");
	}

}
