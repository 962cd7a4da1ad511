/*
 * Shares to the com.qzone app with a plain-text ACTION_SEND intent, sending mTitle as title and
 * subject and mText plus mUrl as body; set the inherited fields before calling share().
 */
package cn.ixnovio.app.share.intent;

import android.content.Context;
import android.content.Intent;

import cn.ixnovio.app.share.ShareBase;

/***
 * 通过Intent实现的分享至QQ空间。
 */
public class IntentShareQzone extends ShareBase {

	public IntentShareQzone(Context context) {
		setContext(context);
	}

	@Override
	public int getPlatform() {
		return 2;
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public void share() {
		// With text "Hi" and URL "u" the body becomes "Hi\nu"; a null URL leaves the text alone.
		String msg = this.mText;
		if (this.mUrl != null) {
			msg += "\n" + this.mUrl;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.qzone");
		intent.putExtra(Intent.EXTRA_TITLE, this.mTitle);
		intent.putExtra(Intent.EXTRA_SUBJECT, this.mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		// Because the package is fixed, startActivity throws ActivityNotFoundException when no
		// matching activity is installed.
		this.mContext.startActivity(intent);
	}
}
