// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, a sharing service served by no registry
// here). No QQ app can be reached: a share is checked as QQ checks it and answered at once, with
// QQ's {"ret":0} when it names its page (targetUrl), else with QQ's parameter error.
package com.tencent.tauth;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Shares a page (req_type 1: title, summary, targetUrl, imageUrl, appName) with a QQ friend. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	/** Shares a page to QZone (imageUrl is a list there). */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, IUiListener listener) {
		String url = params.getString("targetUrl");
		if (url == null || url.isEmpty()) {
			listener.onError(new UiError(-6, "传入参数有误!", null));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
