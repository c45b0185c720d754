// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, a payment and sharing service). No WeChat app and no
// WeChat Pay here: a pay request is answered at once, as WeChat answers, by starting the app's
// <package>.wxapi.WXPayEntryActivity with the answer in its intent. The answer is never paid:
// -1 (failed) for a request that lacks a value, -2 (cancelled) otherwise. A share (SendMessageToWX)
// is handed over when it holds what WeChat needs; WeChat answers it to no one here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String COMMAND = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req.getType() != 5) {
					return req.checkArgs();
				}
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(COMMAND, req.getType());
				answer.putExtra(ERR_CODE, req.checkArgs() ? -2 : -1);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(COMMAND, 0) != 5) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
