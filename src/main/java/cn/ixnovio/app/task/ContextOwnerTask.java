/*
 * A one-shot task bound to a Context. start() calls onStart only on the first call, and stop()
 * calls onStop only after a start and only once. Once stopped it can never start again, unlike
 * QueueItem.
 */
package cn.ixnovio.app.task;

import android.content.Context;

import cn.ixnovio.app.os.IContextOwner;

/**
 * A task that runs once in a Context: start() calls onStart(), stop() calls onStop().
 */
public abstract class ContextOwnerTask implements IContextOwner {

	protected Context mContext;
	protected boolean mStarted;
	protected boolean mStopped;

	@Override
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean start() {
		if (mStarted || mStopped)
			return false;
		mStarted = true;
		onStart();
		return true;
	}

	public boolean stop() {
		if (!mStarted || mStopped)
			return false;
		mStopped = true;
		onStop();
		return true;
	}

	protected abstract void onStart();

	protected abstract void onStop();
}
