/*
 * Callbacks for an async data task: background work on its data, then completion.
 */
package cn.ixnovio.app.data;

import cn.ixnovio.app.queue.IQueueItemListener;

public interface IAsyncDataTaskListener<DATA> extends IQueueItemListener<IAsyncDataTask<DATA>> {
    void onDoInBackground(IAsyncDataTask<DATA> task, DATA data);

    void onComplete(IAsyncDataTask<DATA> task);
}
