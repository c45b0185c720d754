/*
 * Initialises push when constructed and, only when logged in with a non-null user ID, registers
 * that ID as the push alias.
 */
package com.ixsario.daieducation.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ixsario.daieducation.command.YunFengAppliction;

/**
 * 极光推送：启动推送服务，登录后以用户ID为别名接收推送消息
 */
public class JpushUtil {

	public JpushUtil(Context context) {
		JPushInterface.init(context.getApplicationContext());
		if (YunFengAppliction.isLogin && YunFengAppliction.userID != null) {
			JPushInterface.setAlias(context.getApplicationContext(), 1, YunFengAppliction.userID);
		}
	}
}
