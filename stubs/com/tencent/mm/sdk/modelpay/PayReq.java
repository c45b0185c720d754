// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, a payment service): a pay request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public boolean checkArgs() {
		for (String value : new String[] { appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign }) {
			if (value == null || value.length() == 0) {
				return false;
			}
		}
		return true;
	}
}
