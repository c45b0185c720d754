// Stand-in for ShareSDK 2.x (see ShareSDK.java): a sign-in platform and its stored account.
package cn.sharesdk.framework;

public class Platform {

	private final String name;
	private final PlatformDb db = new PlatformDb();

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What the platform keeps of the signed-in account. */
	public PlatformDb getDb() {
		return db;
	}
}
