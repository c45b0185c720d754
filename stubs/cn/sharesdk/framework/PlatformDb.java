// Stand-in for ShareSDK 2.x (see ShareSDK.java): the account a platform keeps after sign-in. No
// platform account can be reached here, so it keeps none and each value is null.
package cn.sharesdk.framework;

public class PlatformDb {

	/** m = 男, f = 女 */
	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public String getToken() {
		return null;
	}
}
