/*
 * A facade that holds the content plus the chosen platform and method codes. share() builds the
 * matching ShareBase with create(), copies the context, title, text, URL, image URL and listener
 * into it, and runs it. For a combination that create() does not know, share() does nothing and
 * the listener is never called.
 */
package cn.ixnovio.app.share;

import android.content.Context;

import cn.ixnovio.app.mm.MMShareTimeline;
import cn.ixnovio.app.qq.QQShareQzone;
import cn.ixnovio.app.share.intent.IntentShareQzone;
import cn.ixnovio.app.share.intent.IntentShareTencentWeibo;
import cn.ixnovio.app.share.intent.IntentShareWeibo;
import cn.ixnovio.app.share.mob.MobShareTencentWeiboDelegate;
import cn.ixnovio.app.share.mob.MobShareWeiboDelegate;

/**
 * Keeps what to share and, on share(), hands it to the share of the chosen platform and method.
 */
public class Share extends ShareBase {

	protected int mPlatform;
	protected int mMethod;

	public Share(Context context) {
		setContext(context);
	}

	public String getText() {
		return mText;
	}

	@Override
	public int getPlatform() {
		return mPlatform;
	}

	public void setPlatform(int platform) {
		mPlatform = platform;
	}

	@Override
	public int getMethod() {
		return mMethod;
	}

	public void setMethod(int method) {
		mMethod = method;
	}

	/**
	 * The share doing the chosen platform and method, or null if there is none.
	 */
	protected ShareBase create() {
		// The method is chosen first, then the platform. Method 1 supports platforms 2, 5 and 6;
		// method 2 supports 2 and 4; method 3 supports 5 and 6. For example, method 2 with
		// platform 4 gives an MMShareTimeline, while method 1 with platform 4 falls through to
		// null.
		switch (mMethod) {
		case 1:
			switch (mPlatform) {
			case 2:
				return new IntentShareQzone(mContext);
			case 5:
				return new IntentShareWeibo(mContext);
			case 6:
				return new IntentShareTencentWeibo(mContext);
			}
			break;
		case 2:
			switch (mPlatform) {
			case 2:
				return new QQShareQzone();
			case 4:
				return new MMShareTimeline();
			}
			break;
		case 3:
			switch (mPlatform) {
			case 5:
				return new MobShareWeiboDelegate();
			case 6:
				return new MobShareTencentWeiboDelegate();
			}
			break;
		}
		return null;
	}

	public void share() {
		ShareBase share = create();
		if (share == null) {
			return;
		}
		share.setContext(mContext);
		share.setTitle(mTitle);
		share.setText(mText);
		share.setUrl(mUrl);
		share.setImageUrl(mImageUrl);
		share.setListener(mListener);
		share.share();
	}
}
