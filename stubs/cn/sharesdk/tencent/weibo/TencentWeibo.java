/* Stand-in for ShareSDK's Tencent Weibo platform (see cn.sharesdk.framework.Platform: no sign-in,
 * no share) and its ShareParams. */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
