package com.ixsario.daieducation.wxapi;

import com.ixsario.daieducation.command.YunFengAppliction;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：用服务器给的参数发起支付请求，结果回到 WXPayEntryActivity
 */
public class MyWxPay {

	/**
	 * 已安装微信且版本支持支付
	 */
	public boolean isWxPay() {
		return YunFengAppliction.api.isWXAppInstalled() && YunFengAppliction.api.isWXAppSupportAPI();
	}

	public void wxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
			String packageValue, String sign) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.packageValue = packageValue;
		req.sign = sign;
		YunFengAppliction.api.sendReq(req);
	}
}
