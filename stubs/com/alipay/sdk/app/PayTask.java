// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask). No Alipay app and no account
// here: the payment is never made. The answer has the SDK's form: resultStatus 4000 (failed) for an
// order string that is not signed, 6001 (cancelled by the user) otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs off the main thread, as the SDK's does. */
	public String pay(String payInfo, boolean isShowPayLoading) {
		if (!payInfo.contains("&sign=\"") || !payInfo.contains("sign_type=\"RSA\"")) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
