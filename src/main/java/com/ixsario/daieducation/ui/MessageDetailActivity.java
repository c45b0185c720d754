/*
 * Shows the chat thread with one friend and lets the user reply or send a friend request. On start
 * it reads every cached MessageDetail row from the local database and keeps the ones between the
 * current user and friendID. It then fires a friendship check and a message fetch without waiting
 * for either. Each HTTP request carries an int tag that comes back as tab in successCallback or
 * errorCallback, which decides how the reply is parsed. Fetched and sent messages are saved to the
 * database and appended to msgDetaiLists, the list the adapter reads.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.MessageDetailAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.MessageDetail;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.lv_message_detail)
	private ListView lv_message_detail;

	/**
	 * Backs the adapter, so it is changed in place and followed by notifyDataSetChanged rather
	 * than reassigned.
	 */
	private List<MessageDetail> msgDetaiLists = new ArrayList<MessageDetail>();
	/**
	 * Holds every cached row; findAll below replaces it with its own result.
	 */
	private List<MessageDetail> searchMsgDetaiLists = new ArrayList<MessageDetail>();

	private MessageDetailAdapter adapter;

	private String friendID;
	private String sNickName;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_reply_message)
	private TextView tv_reply_message;
	@ViewInject(R.id.edit_reply_message)
	private EditText edit_reply_message;

	@ViewInject(R.id.tv_message_add)
	private TextView tv_message_add;

	private HttpUtilHelper utilHelper;
	private LoadingDialog dialog;

	/**
	 * Request tags passed to doCommandHttpJson and echoed back as tab in the callbacks, so all
	 * four must stay distinct.
	 */
	private final static int GET_MESSAGE_DETAIL = 0;
	private final static int SEND_MSG = 1;

	private final static int URL_API_BUDDYOPERATION_NOTCHECKISFRIEND = 2;
	private final static int URL_ADD_BUDDYOPERATION_ADDFRIENDS = 3;

	private DbUtils dbUtils;

	/**
	 * Scratch field; a new object is made before each save, so every saved row is a separate
	 * instance.
	 */
	private MessageDetail messageDetail;

	private String sendTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		YunFengAppliction.addActivity(this);
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		dbUtils = DbUtils.create(this);

		friendID = getIntent().getStringExtra("friendID");
		sNickName = getIntent().getStringExtra("sNickName");
		searchMsgDetaiLists.clear();
		try {
			// A DbException is only printed; the null check below covers the case where no list
			// comes back.
			searchMsgDetaiLists = dbUtils.findAll(MessageDetail.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (searchMsgDetaiLists != null && searchMsgDetaiLists.size() > 0) {
			for (int i = 0; i < searchMsgDetaiLists.size(); i++) {
				// Keeps a row if the friend sent it, or if the current user sent it to the friend;
				// a row the user sent to someone else is dropped.
				if (searchMsgDetaiLists.get(i).sSenderClientID.equals(friendID)
						|| (searchMsgDetaiLists.get(i).sSenderClientID
								.equals(YunFengAppliction.userEntity.ID)&&searchMsgDetaiLists.get(i).sReceviedClientID
								.equals(friendID))) {
					msgDetaiLists.add(searchMsgDetaiLists.get(i));
				}
			}
		}
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		adapter = new MessageDetailAdapter(this, msgDetaiLists);
		lv_message_detail.setAdapter(adapter);
		tv_title.setText(sNickName);
		//悬浮到底部
		lv_message_detail.setSelection(lv_message_detail.getAdapter()
				.getCount() - 1);
		// The unnumbered setSelection above jumps to the last cached row (count - 1 is -1 when
		// nothing is cached), and normal transcript mode keeps the list scrolled to the bottom as
		// rows are added while the last row is visible.
		lv_message_detail
				.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// Both replies arrive through successCallback in whichever order the server answers.
		buddyOperationNotCheckIsFriend(friendID);
		getMessageDetail(friendID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_message_add:
			buddyOperationAddFriends(friendID);
			break;
		case R.id.tv_reply_message:
			// Only an exactly empty string is rejected; whitespace-only text is sent.
			if (edit_reply_message.getText().toString().equals("")) {
				Utils.showToast(MessageDetailActivity.this, "请输入回复内容");
			} else {
				sendMsg(edit_reply_message.getText().toString(), friendID);
			}
			break;
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// Re-enables the reply button that sendMsg disabled; this runs for every tab, not only
		// SEND_MSG.
		tv_reply_message.setClickable(true);
		Utils.closeDialog(dialog);
		switch (tab) {
		case GET_MESSAGE_DETAIL:
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					// Data holds the message array; getString returns its JSON text, which is
					// parsed again here.
					JSONArray dataArray = new JSONArray(
							object.getString("Data"));
					if (dataArray.length() == 0) {
						Utils.showToast(MessageDetailActivity.this,
								"没有获取到消息记录");
					} else {
						// Server messages are appended after the cached ones from initView.
						for (int i = 0; i < dataArray.length(); i++) {
							messageDetail = new MessageDetail();
							messageDetail.sReceviedClientID = dataArray
									.getJSONObject(i)
									.getString("sReceviedClientID")
									.toLowerCase();
							messageDetail.sOwnUserID = dataArray
									.getJSONObject(i).getString("sOwnUserID")
									.toLowerCase();
							messageDetail.msgID = dataArray.getJSONObject(i)
									.getString("ID");
							messageDetail.dInsertTime = dataArray
									.getJSONObject(i).getString("dInsertTime");
							messageDetail.sSenderClientID = dataArray
									.getJSONObject(i)
									.getString("sSenderClientID").toLowerCase();
							messageDetail.userInfo = dataArray
									.getJSONObject(i).getString("userInfo");
							messageDetail.MessageType = dataArray
									.getJSONObject(i).getString("MessageType");
							messageDetail.sSendMessage = dataArray
									.getJSONObject(i)
									.getString("sSendMessage");

							// If this save or any field lookup throws, the empty catch ends the
							// loop; rows already added stay in the list but notifyDataSetChanged
							// is skipped.
							dbUtils.save(messageDetail); // 保存消息到本地数据库
							msgDetaiLists.add(messageDetail);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			} else {
				Utils.showToast(MessageDetailActivity.this, "没有获取到消息记录");
			}
			break;
		case SEND_MSG:
			if (UtilJSONHelper.isSuccess(result)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.getDefault());
				// Local time as year-month-day hour:minute, used as the insert time of the sent
				// message.
				sendTime = sdf.format(new Date());

				// The sent message is built from local state, not from the server reply.
				messageDetail = new MessageDetail();
				messageDetail.sReceviedClientID = friendID.toLowerCase();
				messageDetail.sOwnUserID = YunFengAppliction.userID
						.toLowerCase();
				messageDetail.dInsertTime = sendTime;
				messageDetail.sSenderClientID = YunFengAppliction.userID
						.toLowerCase();
				// Head image and nickname joined by "|".
				messageDetail.userInfo = YunFengAppliction.userEntity.sHeadImg
						+ "|" + YunFengAppliction.userEntity.sNickName;
				messageDetail.MessageType = "2";
				// Reads the edit box when the reply arrives; it is cleared only after the message
				// is shown.
				messageDetail.sSendMessage = edit_reply_message.getText()
						.toString();

				try {
					// A failed save is ignored and the message is still shown.
					dbUtils.save(messageDetail);
				} catch (DbException e) {
				}
				msgDetaiLists.add(messageDetail);

				adapter.notifyDataSetChanged();
				edit_reply_message.setText("");
			} else {
				Utils.showToast(MessageDetailActivity.this, "发送消息失败,请稍后重试");
			}
			break;
		case URL_API_BUDDYOPERATION_NOTCHECKISFRIEND:// 验证是否是好友
			try {
				if (UtilJSONHelper.isSuccess(result)) {
					JSONObject object = new JSONObject(result);
					String dataTag = object.getString("Data");

					// Only the exact text "false" hides the add-friend button; any other Data
					// value shows it.
					if (dataTag.equals("false")) {
						tv_message_add.setVisibility(View.GONE);
					} else {
						tv_message_add.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
			break;
		case URL_ADD_BUDDYOPERATION_ADDFRIENDS:// 添加好友
			try {
				if (UtilJSONHelper.isSuccess(result)) {
					JSONObject object = new JSONObject(result);
					String dataTag = object.getString("Data");
					// Only "true" counts as a sent request; other values and failed replies show
					// the failure toast.
					if (dataTag.equals("true")) {
						Utils.showToast(MessageDetailActivity.this, "添加好友请求已发送");
					} else {
						Utils.showToast(MessageDetailActivity.this, "添加好友请求发送失败");
					}
				} else {
					Utils.showToast(MessageDetailActivity.this, "添加好友请求发送失败");
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		tv_reply_message.setClickable(true);
		Utils.closeDialog(dialog);
		Utils.showToast(MessageDetailActivity.this, "服务器连接失败");
	}

	/**
	 * 消息详情数据
	 * 
	 * @param friendID
	 */
	private void getMessageDetail(String friendID) {
		String sInput = "{\"ID\":\"" + friendID + "\"}";
		// The loading dialog is shown only for this request; either callback closes it.
		Utils.showDialog(dialog);
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_MESSAGE_DETAIL
				+ "?token=" + YunFengAppliction.userID, GET_MESSAGE_DETAIL);
	}

	/**
	 * 发送消息
	 * 
	 * @param content
	 * @param friendId
	 */
	private void sendMsg(String content, String friendId) {
		// Stays disabled until a callback for any tag arrives, which blocks double sends while
		// waiting.
		tv_reply_message.setClickable(false);
		// 转义消息内容，避免引号等字符破坏JSON
		String sInput = "{\"content\":" + JSONObject.quote(content) + ",\"ID\":\"" + friendId
				+ "\"}";
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_SEND_MSG + "?token="
				+ YunFengAppliction.userID, SEND_MSG);
	}

	/**
	 * 验证是否为好友
	 * 
	 * @param friendId
	 */
	private void buddyOperationNotCheckIsFriend(String friendId) {
		String sInput = "{\"ID\":\"" + friendId + "\"}";
		utilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_API_BUDDYOPERATION_NOTCHECKISFRIEND + "?token="
						+ YunFengAppliction.userID,
				URL_API_BUDDYOPERATION_NOTCHECKISFRIEND);
	}

	/**
	 * 添加好友
	 * 
	 * @param friendId
	 */
	private void buddyOperationAddFriends(String friendId) {
		String sInput = "{\"ID\":\"" + friendId + "\"}";
		utilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_ADD_BUDDYOPERATION_ADDFRIENDS + "?token="
						+ YunFengAppliction.userID,
				URL_ADD_BUDDYOPERATION_ADDFRIENDS);
	}
}
