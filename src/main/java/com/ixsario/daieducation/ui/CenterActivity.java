/*
 * Hosts the personal-centre, friends and messages pages behind three icons, swapping one fragment
 * into the container at a time and marking its icon selected. Each onResume requests the
 * unread-message count, sending the user ID as token, and successCallback shows the badge only
 * when that count is above zero. A back press shows a warning, and a second press within two
 * seconds finishes every activity registered through addActivity.
 */
package com.ixsario.daieducation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;

import org.json.JSONObject;

/**
 * 个人中心：个人中心、好友、消息三页，未读消息数显示在消息图标上
 */
public class CenterActivity extends FragmentActivity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {

	private static final int MESSAGE_UNREAD = 0x01;

	private ImageView ivCenter, ivFriend, ivMessage;
	private TextView tvUnread;
	private Fragment fragmentCenter, fragmentFriend, fragmentMessage;
	private HttpUtilHelper httpUtilHelper;
	private long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		inintView();
	}

	private void inintView() {
		ivCenter = (ImageView) findViewById(R.id.iv_center_car);
		ivFriend = (ImageView) findViewById(R.id.iv_center_friend);
		ivMessage = (ImageView) findViewById(R.id.iv_center_message);
		tvUnread = (TextView) findViewById(R.id.tv_unread_msg);
		ivCenter.setOnClickListener(this);
		ivFriend.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		httpUtilHelper = new HttpUtilHelper(this, this);
		// The fragments are created once and reused, so each switch puts the same instance back
		// into the container.
		fragmentCenter = new FragmentCenter();
		fragmentFriend = new FragmentFriend();
		fragmentMessage = new FragmentMessage();
		show(ivCenter, fragmentCenter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加载所有未读消息数
		httpUtilHelper.doCommandHttpJson(null, AppConfig.URL_GET_MESSAGE_UNREAD + "?token="
				+ YunFengAppliction.userID, MESSAGE_UNREAD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_center_car:
			show(ivCenter, fragmentCenter);
			break;
		case R.id.iv_center_friend:
			show(ivFriend, fragmentFriend);
			break;
		case R.id.iv_center_message:
			show(ivMessage, fragmentMessage);
			break;
		}
	}

	/** 切换到一页，它的图标显示为选中 */
	private void show(ImageView icon, Fragment fragment) {
		ivCenter.setSelected(icon == ivCenter);
		ivFriend.setSelected(icon == ivFriend);
		ivMessage.setSelected(icon == ivMessage);
		// replace removes whichever page is showing, so only one of the three fragments is
		// attached at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_center, fragment).commit();
	}

	@Override
	public void successCallback(int flag, String result) {
		try {
			JSONObject object = new JSONObject(result);
			// A reply with IsSucceed false counts as zero, which hides the badge; a parse failure
			// leaves the badge as it was.
			int count = object.getBoolean("IsSucceed") ? object.getInt("Data") : 0;
			tvUnread.setText(String.valueOf(count));
			tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request leaves the last shown count in place.
	 */
	@Override
	public void errorCallback(int flag) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than two seconds after the last warning only warns again and restarts
			// the timer. Because exitTime starts at 0, the first press always warns.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Utils.showToast(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				YunFengAppliction.AppExit(); // 程序完全退出
			}
			// Returning true consumes the event, so the default back handling does not finish this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
