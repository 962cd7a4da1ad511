/*
 * WebFrame.add creates each dispatcher and sets mManager, which getContext and notifyManager
 * depend on. A dispatcher made any other way has no manager. messageId matters only for page
 * messages that carry no name.
 */
package cn.ixnovio.app.ui.web;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * Handles the page messages of one name (or id) for a WebFrame: the frame reads the page's JSON
 * as messageType() and calls onMessage; notifyManager sends the message, with its result, back to
 * the page's callbacker.
 */
public abstract class WebMessageDispatcher<MESSAGE> {

	protected WebFrame mManager;

	public abstract int messageId();

	public abstract String messageName();

	public abstract void onMessage(MESSAGE message);

	/**
	 * The type the page's JSON is read as.
	 */
	protected abstract Type messageType();

	public Context getContext() {
		return mManager.getContext();
	}

	/**
	 * Replies message to the page, if it named a callbacker.
	 */
	public void notifyManager(MESSAGE message) {
		mManager.reply(message);
	}
}
