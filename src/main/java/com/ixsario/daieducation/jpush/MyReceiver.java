/*
 * Handles JPush broadcasts: a custom message stores its payload text in a shared static field, and
 * an opened notification reads that field to choose which screen to start. Only these two actions
 * do anything; the registration, notification-received, rich-push and connection-change branches
 * are empty. The target screen therefore depends on call order, because the last custom message
 * received before the tap decides it.
 */
package com.ixsario.daieducation.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.ui.LoginActivity;
import com.ixsario.daieducation.ui.MainActivity;
import com.ixsario.daieducation.ui.MyJieDanListActivity;
import com.ixsario.daieducation.ui.MyPromoteActivity;
import com.ixsario.daieducation.ui.NewFriendListActivity;
import com.ixsario.daieducation.ui.OrderListActivity;
import com.ixsario.daieducation.util.Utils;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {//接收到推送下来的通知的ID
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//接收自定义消息
			// Overwrites the previous value, so only the latest custom message is kept for the
			// notification-opened branch to read later.
			YunFengAppliction.extraMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent openIntent = null;
			// A missing user object or a false login flag both count as logged out, and in that
			// case the stored message code is ignored.
			if (YunFengAppliction.userEntity == null || !YunFengAppliction.isLogin) {//如果当前未登录则进入登录页面
				openIntent = new Intent(context, LoginActivity.class);
			} else {
				// Each branch compares the stored text with one digit code; if the text is empty
				// or matches no code, control reaches the final else and opens MainActivity.
				if (!Utils.isEmpty(YunFengAppliction.extraMessage) && YunFengAppliction.extraMessage.equals("1")) {//订单消息
					openIntent = new Intent(context, OrderListActivity.class);
				} else if (!Utils.isEmpty(YunFengAppliction.extraMessage)
						&& YunFengAppliction.extraMessage.equals("2")) {//发布者消息
					openIntent = new Intent(context, MyPromoteActivity.class);
				} else if (!Utils.isEmpty(YunFengAppliction.extraMessage)
						&& YunFengAppliction.extraMessage.equals("3")) {//接单
					openIntent = new Intent(context, MyJieDanListActivity.class);
				} else if (!Utils.isEmpty(YunFengAppliction.extraMessage)
						&& YunFengAppliction.extraMessage.equals("4")) {//更新消息
					openIntent = new Intent(context, MainActivity.class);
					// This changes MainActivity's static tab and view fields directly, before the
					// intent is started, so those static references must already be assigned.
					MainActivity.tabHost.setCurrentTab(2);
					MainActivity.ivHome.setBackgroundResource(R.drawable.img_main_one_unclick);//切换到个人中心
					MainActivity.ivCenter.setBackgroundResource(R.drawable.img_center_click);
					MainActivity.ivFabu.setBackgroundResource(R.drawable.img_fabu_unclick);
					// The colours are ARGB values; the centre label gets the highlight colour and
					// the other two labels get the grey one.
					MainActivity.tvHome.setTextColor(0xff666666);
					MainActivity.tvFabu.setTextColor(0xff666666);
					MainActivity.tvCenter.setTextColor(0xff4a97ff);
				} else if (!Utils.isEmpty(YunFengAppliction.extraMessage)
						&& YunFengAppliction.extraMessage.equals("5")) {//好友申请
					openIntent = new Intent(context, NewFriendListActivity.class);
                } else {
					openIntent = new Intent(context, MainActivity.class);
                }
			}
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This call replaces the flags set on the line above, so the effective flags are
			// NEW_TASK and CLEAR_TOP.
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is required here because the receiver's context is not an Activity.
			context.startActivity(openIntent);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
		}
	}

}
