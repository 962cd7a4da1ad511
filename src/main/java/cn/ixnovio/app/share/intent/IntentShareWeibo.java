/*
 * Shares to the com.sina.weibo app with a plain-text ACTION_SEND intent, building the same title,
 * subject and text-plus-URL body as the other intent sharers.
 */
package cn.ixnovio.app.share.intent;

import android.content.Context;
import android.content.Intent;

import cn.ixnovio.app.share.ShareBase;

/***
 * 通过Intent实现的分享至新浪微博。
 */
public class IntentShareWeibo extends ShareBase {

	public IntentShareWeibo(Context context) {
		setContext(context);
	}

	@Override
	public int getPlatform() {
		return 5;
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public void share() {
		// E.g. text "Hi" and URL "u" give "Hi\nu"; a null URL sends only the text.
		String msg = this.mText;
		if (this.mUrl != null) {
			msg += "\n" + this.mUrl;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.sina.weibo");
		intent.putExtra(Intent.EXTRA_TITLE, this.mTitle);
		intent.putExtra(Intent.EXTRA_SUBJECT, this.mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		// With the package fixed, no chooser appears, and a missing app makes startActivity throw
		// ActivityNotFoundException.
		this.mContext.startActivity(intent);
	}
}
