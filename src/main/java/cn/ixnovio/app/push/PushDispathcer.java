/*
 * Base for a handler of one kind of push message; the receiver fills it with the message's fields
 * before calling dispatch(). dispatch() runs the filter, the conversion and the handler in that
 * order. It stops early when the filter drops the message or the conversion yields null.
 */
package cn.ixnovio.app.push;

import android.content.Context;

/**
 * Handles one kind of push message. The receiver makes a new one per message, fills its bean
 * properties from the message's JSON (setCode for "code" and so on), then calls
 * preTranslateMessage (true drops the message), translateMessage and onMessage.
 */
public abstract class PushDispathcer<MESSAGE> {

	protected Context mContext;

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * @return true to drop the message
	 */
	public abstract boolean preTranslateMessage();

	/**
	 * @return the message, or null if there is none
	 */
	public abstract MESSAGE translateMessage();

	public abstract void onMessage(MESSAGE message);

	/**
	 * Runs the three steps.
	 */
	public void dispatch() {
		if (preTranslateMessage()) {
			return;
		}
		MESSAGE message = translateMessage();
		if (message != null) {
			onMessage(message);
		}
	}
}
