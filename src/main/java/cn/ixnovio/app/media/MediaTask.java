/*
 * Base for a task that launches another activity and waits for its result. The subclass sends the
 * request through mExecutor using mRequestCode, registers mOnActivityResultListener and sets
 * mLocked. The listener passes a result on only while the task is locked and the code matches, and
 * it clears the lock before doing so.
 */
package cn.ixnovio.app.media;

import android.content.Context;
import android.content.Intent;

import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.ui.core.IActivityExecutor;
import cn.ixnovio.core.event.IListener;

/**
 * A task that asks another activity for something: the subclass starts it with mRequestCode
 * through mExecutor, registers mOnActivityResultListener and sets mLocked; the result of that
 * request unlocks the task and reaches onActivityResult.
 */
public abstract class MediaTask {

	protected IActivityExecutor mExecutor;
	protected int mRequestCode;
	protected boolean mLocked;
	protected OnActivityResultListener mOnActivityResultListener;
	private IListener mListener;

	public MediaTask(IActivityExecutor executor, int requestCode) {
		mExecutor = executor;
		mRequestCode = requestCode;
		mOnActivityResultListener = new OnActivityResultListener() {
			@Override
			public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
				// Results carrying other request codes are dropped, and so is any result after the
				// first, so each locking yields at most one onActivityResult.
				if (!mLocked || requestCode != mRequestCode)
					return;
				// The lock is cleared before the callback so that the subclass can lock again and
				// start a new request from inside onActivityResult.
				mLocked = false;
				MediaTask.this.onActivityResult(context, requestCode, resultCode, data);
			}
		};
	}

	public void setListener(IListener listener) {
		mListener = listener;
	}

	public <L extends IListener> L getListener(Class<L> cls) {
		// Returns null when no listener is set or the listener is not of the requested type.
		return cls.isInstance(mListener) ? cls.cast(mListener) : null;
	}

	protected abstract void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
