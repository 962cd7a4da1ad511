/*
 * Implemented by the host activity. WebFrame walks its context chain to find one, then uses it to
 * start the page's file chooser and to receive its result.
 */
package cn.ixnovio.app.ui.core;

import android.content.Intent;

import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.os.IContextOwner;

/**
 * Starts activities for a result and hands the results to the registered listeners.
 */
public interface IActivityExecutor extends IContextOwner {

	void startActivityForResult(Intent intent, int requestCode);

	void addOnActivityResultListener(OnActivityResultListener listener);
}
