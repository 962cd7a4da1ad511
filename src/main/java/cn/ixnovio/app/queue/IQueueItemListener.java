/*
 * Base listener for a QueueItem run, told of the exception that ended it.
 */
package cn.ixnovio.app.queue;

import cn.ixnovio.core.event.IListener;

public interface IQueueItemListener<ITEM> extends IListener {

	void onException(ITEM item, Exception e);
}
