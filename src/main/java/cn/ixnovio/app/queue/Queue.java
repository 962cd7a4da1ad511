/*
 * Tracks the QueueItems an owner has started and, separately, those that do not run in the
 * background, so the owner can show a busy state. add() sets the item's queue and context, records
 * the item and starts it. An item leaves both lists through onItemStopped, which QueueItem.stop()
 * calls. onBusyChanged(true) fires when the first foreground item enters, and onBusyChanged(false)
 * fires when the last one leaves.
 */
package cn.ixnovio.app.queue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items an activity or view runs: add() hands over the owner's Context and starts the item,
 * stopAll() stops what is still running. onBusyChanged tells the owner when items that don't run
 * in the background begin, and when the last of them ends.
 */
public class Queue {

	private final Context mContext;
	private final List<QueueItem<?>> mItems = new ArrayList<QueueItem<?>>();
	private final List<QueueItem<?>> mBusyItems = new ArrayList<QueueItem<?>>();

	public Queue(Context context) {
		mContext = context;
	}

	public void add(QueueItem<?> item) {
		item.mQueue = this;
		item.setContext(mContext);
		if (!mItems.contains(item)) {
			mItems.add(item);
			if (!item.isRunInBackground()) {
				mBusyItems.add(item);
				if (mBusyItems.size() == 1)
					onBusyChanged(true);
			}
		}
		// start() is called even for an item that is already listed; the item's own mStarted flag
		// refuses a second start while it runs.
		item.start();
	}

	public void stopAll() {
		for (QueueItem<?> item : new ArrayList<QueueItem<?>>(mItems)) {
			// An item that is already stopped returns false and never calls back, so it is removed
			// here directly.
			if (!item.stop())
				onItemStopped(item);
		}
	}

	void onItemStopped(QueueItem<?> item) {
		if (!mItems.remove(item))
			return;
		if (item.mQueue == this)
			item.mQueue = null;
		if (mBusyItems.remove(item) && mBusyItems.isEmpty())
			onBusyChanged(false);
	}

	protected void onBusyChanged(boolean busy) {
	}
}
