// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, a payment service): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0: done, -1: failed, -2: cancelled by the user. */
	public int errCode;

	/** The command answered (5: pay). */
	public abstract int getType();
}
