// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, a payment service): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The command of the request (5: pay). */
	public abstract int getType();

	/** Whether the request holds what WeChat needs. */
	public abstract boolean checkArgs();
}
