/*
 * The contract every share follows: report its platform and method codes, perform the share, and
 * tell an IShareListener how it ended.
 */
package cn.ixnovio.app.share;

import cn.ixnovio.core.event.IListener;

/**
 * A share to one platform (2 QQ zone, 4 WeChat moments, 5 Sina Weibo, 6 Tencent Weibo) by one
 * method (1 an Intent to the platform's app, 2 the platform's SDK, 3 ShareSDK).
 */
public interface IShare {

	int getPlatform();

	int getMethod();

	void share();

	/**
	 * How a share ended.
	 */
	interface IShareListener extends IListener {

		void onComplete(IShare share);

		void onError(IShare share);

		void onCancel(IShare share);
	}
}
