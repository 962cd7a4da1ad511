/* Stand-in for ShareSDK's ShareSDK entry: getPlatform(name) gives the stand-in Platform of that
 * name (SinaWeibo.NAME, TencentWeibo.NAME), one per name, or null for any other name. */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (TencentWeibo.NAME.equals(name)) {
				platform = new TencentWeibo();
			} else {
				return null;
			}
			sPlatforms.put(name, platform);
		}
		return platform;
	}
}
