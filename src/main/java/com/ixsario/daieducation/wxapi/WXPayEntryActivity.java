/*
 * Activity that receives SDK responses through the application-wide api object. Both onCreate and
 * onNewIntent pass the intent to handleIntent with this activity as the handler, which leads to
 * onResp. For type-5 responses, every branch shows a toast, clears the pending amount
 * dChongZhiPrice and finishes. Only errCode 0 first adds that amount to the user's dPrice.
 */
package com.ixsario.daieducation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	YunFengAppliction.api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest delivered intent.
		setIntent(intent);
        YunFengAppliction.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: response to a WeChat pay request
		if(resp.getType()==5) {
			switch (resp.errCode) {
			case 0:
				Utils.showToast(this, "支付成功");
				// Example: dPrice 10.0 with a pending 5.0 becomes 15.0, and the pending amount is
				// then reset to 0.0.
				if (YunFengAppliction.dChongZhiPrice != 0.0) {
					YunFengAppliction.userEntity.dPrice = YunFengAppliction.userEntity.dPrice + YunFengAppliction.dChongZhiPrice;
				}
				YunFengAppliction.dChongZhiPrice = 0.0;
				finish();
				break;
			case -2:
				YunFengAppliction.dChongZhiPrice = 0.0;
				Utils.showToast(this, "取消支付");
				finish();
				break;
			default:
				YunFengAppliction.dChongZhiPrice = 0.0;
				Utils.showToast(this, "支付失败");
				finish();
				break;
			}
		}
	}
	
}
