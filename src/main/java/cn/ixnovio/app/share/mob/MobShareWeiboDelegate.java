/*
 * Shares to Sina Weibo through ShareSDK by first authorizing and, once that completes, posting
 * title, text with URL, image URL and site fields from the inherited state. mListener, when
 * non-null, is told of completion after the share action, and of any error or cancel, each time
 * with this object.
 */
package cn.ixnovio.app.share.mob;

import cn.ixnovio.app.share.ShareBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

/***
 * 通过委托的方式实现的分享至新浪微博。
 */
public class MobShareWeiboDelegate extends ShareBase {

	@Override
	public int getPlatform() {
		return 5;
	}
	
	@Override
	public int getMethod() {
		return 3;
	}

	@Override
	public void share() {
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				if (mListener != null) {
					mListener.onError(MobShareWeiboDelegate.this);
				}
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
				// Authorization completion triggers the post; the ACTION_SHARE completion that
				// follows reaches the branch below, and other actions are ignored.
				if (action == Platform.ACTION_AUTHORIZING) {
					String msg = mText;
					if (mUrl != null) {
						msg += "\n" + mUrl;
					}

					TencentWeibo.ShareParams sharingParams = new TencentWeibo.ShareParams();
					sharingParams.setTitle(mTitle);
					sharingParams.setTitleUrl(mUrl);
					sharingParams.setText(msg);
					sharingParams.setImageUrl(mImageUrl);
					sharingParams.setSite(mTitle);
					sharingParams.setSiteUrl(mUrl);
					platform.share(sharingParams);
				} else if (action == Platform.ACTION_SHARE) {
					if (mListener != null) {
						mListener.onComplete(MobShareWeiboDelegate.this);
					}
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (mListener != null) {
					mListener.onCancel(MobShareWeiboDelegate.this);
				}
			}
		});
		// Nothing is posted until the callback above sees ACTION_AUTHORIZING, and fields are read
		// at that moment.
		platform.authorize();
	}
}
