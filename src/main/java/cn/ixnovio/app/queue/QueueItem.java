/*
 * Start and stop state plus a listener list, shared by queued tasks such as NetTask. start() and
 * stop() flip mStarted and mStopped so that each run starts once and stops once. stop() also tells
 * the owning Queue to drop the item. Listeners are kept without duplicates and are read back
 * filtered by type through getListeners.
 */
package cn.ixnovio.app.queue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.ixnovio.core.event.IListener;

/**
 * A unit of work that is started and stopped once per run and tells its listeners how it ends.
 * An owner's Queue hands it a Context, starts it and forgets it when it stops.
 */
public class QueueItem<ITEM> {

	protected boolean mStarted;
	protected boolean mStopped;
	protected Context mContext;
	/** false makes the owner show its busy state while the item runs */
	protected boolean mRunInBackground = true;

	private final List<IListener> mListeners = new ArrayList<IListener>();
	/**
	 * Set by Queue.add and cleared by Queue.onItemStopped; it is package-private so that only
	 * Queue manages it.
	 */
	Queue mQueue;

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean isRunInBackground() {
		return mRunInBackground;
	}

	public void setRunInBackground(boolean runInBackground) {
		mRunInBackground = runInBackground;
	}

	public void addListener(IQueueItemListener<ITEM> listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener))
				mListeners.add(listener);
		}
	}

	/**
	 * The listeners that are instances of cls, in the order they were added.
	 */
	@SuppressWarnings("unchecked")
	public <L extends IListener> List<L> getListeners(Class<L> cls) {
		// Returns a copy, so the lock is not held during callbacks and listeners can be added
		// while the caller iterates.
		List<L> list = new ArrayList<L>();
		synchronized (mListeners) {
			for (IListener l : mListeners) {
				if (cls.isInstance(l))
					list.add((L) l);
			}
		}
		return list;
	}

	/**
	 * @return false while running; true when a new run may begin
	 */
	public boolean start() {
		if (mStarted)
			return false;
		mStarted = true;
		// Clearing mStopped lets an item that was stopped run again.
		mStopped = false;
		return true;
	}

	/**
	 * @return false when already stopped
	 */
	public boolean stop() {
		if (mStopped)
			return false;
		mStopped = true;
		mStarted = false;
		// Read into a local because the queue sets mQueue to null during its callback.
		Queue queue = mQueue;
		if (queue != null)
			queue.onItemStopped(this);
		return true;
	}
}
