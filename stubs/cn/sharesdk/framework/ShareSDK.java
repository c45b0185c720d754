// Stand-in for ShareSDK 2.x (Mob's sign-in and share service, served by no registry here): the
// platforms by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	/** The platform of this name ("SinaWeibo", ...), one for each name. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
