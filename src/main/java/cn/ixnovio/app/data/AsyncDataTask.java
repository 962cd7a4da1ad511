/*
 * Runs listener work off the main thread as a queue item. start() launches a DataAsyncTask only
 * when the base item accepts the start. Its background step passes the stored data to each
 * listener, and its post-execute step reports the outcome to each listener and then stops the
 * item. The data is fixed once the item has started or stopped.
 */
package cn.ixnovio.app.data;

import android.os.AsyncTask;

import cn.ixnovio.app.queue.QueueItem;

public class AsyncDataTask<DATA> extends QueueItem<IAsyncDataTask<DATA>> implements IAsyncDataTask<DATA> {
    protected DATA mData;
    protected DataAsyncTask mTask;

    @Override
    public DATA getData() {
        return mData;
    }

    @Override
    public void setData(DATA input) {
        // Input is dropped after start or stop, so every background listener sees the same data.
        if (!mStarted && !mStopped) {
            mData = input;
        }
    }

    @Override
    public boolean start() {
        boolean ok = super.start();
        if (ok) {
            mTask = new DataAsyncTask();
            mTask.execute();
        }
        return ok;
    }

    @Override
    public boolean stop() {
        boolean ok = super.stop();
        if (ok && mTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so listeners get no completion
            // callback.
            mTask.cancel(true);
        }
        return ok;
    }

    class DataAsyncTask extends AsyncTask<String, Integer, Object> {

        @Override
        protected Object doInBackground(String... params) {
            try {
                for (IAsyncDataTaskListener<DATA> listener : getListeners(IAsyncDataTaskListener.class)) {
                    listener.onDoInBackground(AsyncDataTask.this, getData());
                }
                return new Object();
            } catch (Exception e) {
                // A listener that throws skips the remaining listeners, and the exception becomes
                // the result that onPostExecute checks.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            for (IAsyncDataTaskListener<DATA> listener : getListeners(IAsyncDataTaskListener.class)) {
                if (result instanceof Exception) {
                    listener.onException(AsyncDataTask.this, (Exception) result);
                } else {
                    listener.onComplete(AsyncDataTask.this);
                }
            }
            stop();
        }
    }
}
