// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, a payment service): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** Hands a request to WeChat, which answers by starting the app's wxapi activity. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the intent that started the wxapi activity and gives it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
