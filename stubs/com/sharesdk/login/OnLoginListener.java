// Stand-in for ShareSDK's third-party login sample (com.sharesdk.login, part of no artifact): what
// the app is told after a sign-in.
package com.sharesdk.login;

import java.util.HashMap;

public interface OnLoginListener {

	/** Signed in on the platform; true means the login counts. */
	boolean onLogin(String platform, HashMap<String, Object> res);

	/** The new user's details are filled in; true means registered. */
	boolean onRegister(UserInfo info);
}
