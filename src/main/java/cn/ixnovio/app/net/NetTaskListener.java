/*
 * A NetTask listener whose callbacks arrive on the main thread. Subclasses must handle success and
 * failure, and can override onStop to hear that the run ended either way.
 */
package cn.ixnovio.app.net;

import cn.ixnovio.app.queue.IQueueItemListener;

/**
 * Called on the main thread: onComplete or onException, then onStop when the task ends.
 */
public abstract class NetTaskListener<REQUEST, RESPONSE> implements IQueueItemListener<INetTask<REQUEST, RESPONSE>> {

	public abstract void onComplete(INetTask<REQUEST, RESPONSE> task, RESPONSE response);

	@Override
	public abstract void onException(INetTask<REQUEST, RESPONSE> task, Exception e);

	public void onStop(INetTask<REQUEST, RESPONSE> task) {
	}
}
