/*
 * Shares to Tencent Weibo through ShareSDK in two steps: share() registers a listener and starts
 * authorization, and a completed authorization then builds the share parameters and posts them.
 * mListener, when set, hears of the share step's completion and of any error or cancel, each time
 * receiving this object.
 */
package cn.ixnovio.app.share.mob;

import cn.ixnovio.app.share.ShareBase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;

/***
 * 通过委托的方式实现的分享至腾讯微博。
 */
public class MobShareTencentWeiboDelegate extends ShareBase {

	@Override
	public int getPlatform() {
		return 6;
	}

	@Override
	public int getMethod() {
		return 3;
	}

	@Override
	public void share() {
	    Platform platform = ShareSDK.getPlatform(TencentWeibo.NAME);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				if (mListener != null) {
					mListener.onError(MobShareTencentWeiboDelegate.this);
				}
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> hashMap) {
				// Completing authorization starts the real share; its later ACTION_SHARE
				// completion falls to the next branch, so success is reported only after posting.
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
						mListener.onComplete(MobShareTencentWeiboDelegate.this);
					}
				}
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				if (mListener != null) {
					mListener.onCancel(MobShareTencentWeiboDelegate.this);
				}
			}
		});
		// The share fields are read only inside the authorization callback, so values set before
		// it fires are the ones posted.
		platform.authorize();
	}

}
