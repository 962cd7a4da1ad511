/* Stand-in for the JPush client's JPushInterface. No push server can be reached here, so the
 * alias set with setAlias is only kept in memory (an empty or null alias clears it), and custom
 * messages come from deliverCustomMessage, which a test or a local push source calls: once init
 * has run, it sends the app an ACTION_MESSAGE_RECEIVED broadcast with EXTRA_MESSAGE and
 * EXTRA_EXTRA, which the app's receiver registered for that action in the manifest gets. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean sInited;
	private static String sAlias;

	public static synchronized void init(Context context) {
		sInited = true;
	}

	/** Sets (or, with an empty alias, clears) this device's alias; callback gets 0 at once. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			sAlias = alias == null || alias.length() == 0 ? null : alias;
		}
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	/**
	 * Delivers a custom message to the app, if init has run and alias is null (every device) or
	 * the alias now set. Returns whether it was sent.
	 */
	public static boolean deliverCustomMessage(Context context, String alias, String message, String extras) {
		synchronized (JPushInterface.class) {
			if (!sInited || (alias != null && !alias.equals(sAlias))) {
				return false;
			}
		}
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
		return true;
	}
}
