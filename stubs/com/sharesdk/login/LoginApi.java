// Stand-in for ShareSDK's third-party login sample (see OnLoginListener.java): signs in on a
// platform and tells the listener on the main thread. No platform account can be reached here, so
// the sign-in completes at once.
package com.sharesdk.login;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

public class LoginApi {

	private String platform;
	private OnLoginListener listener;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener listener) {
		this.listener = listener;
	}

	public void login(Context context) {
		final String name = ShareSDK.getPlatform(platform).getName();
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onLogin(name, new HashMap<String, Object>());
				}
			}
		});
	}
}
