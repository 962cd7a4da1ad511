/*
 * Shares to the com.tencent.WBlog app with a plain-text ACTION_SEND intent; it reports platform 6,
 * the same value as the ShareSDK delegate for Tencent Weibo, but method 1 instead of 3.
 */
package cn.ixnovio.app.share.intent;

import android.content.Context;
import android.content.Intent;

import cn.ixnovio.app.share.ShareBase;

/***
 * 通过Intent实现的分享至腾讯微博。
 */
public class IntentShareTencentWeibo extends ShareBase {

	public IntentShareTencentWeibo(Context context) {
		setContext(context);
	}

	@Override
	public int getPlatform() {
		return 6;
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public void share() {
		// The URL goes on its own line after the text, and is skipped when null.
		String msg = this.mText;
		if (this.mUrl != null) {
			msg += "\n" + this.mUrl;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.tencent.WBlog");
		intent.putExtra(Intent.EXTRA_TITLE, this.mTitle);
		intent.putExtra(Intent.EXTRA_SUBJECT, this.mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		this.mContext.startActivity(intent);
	}
}
