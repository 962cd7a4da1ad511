/*
 * Runs a Runnable once on the main thread after a fixed delay; start and stop guard the shared
 * mStarted flag, which the posted mFire clears before it runs the Runnable.
 */
package cn.ixnovio.app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Runnable once on the main thread after a delay. It may be started again once it has run
 * or been stopped.
 */
public class DelayTask {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mRunnable;
	private final long mDelayMillis;
	private boolean mStarted;

	private final Runnable mFire = new Runnable() {
		@Override
		public void run() {
			// Cleared before the Runnable runs, so the Runnable itself may call start() again.
			mStarted = false;
			mRunnable.run();
		}
	};

	public DelayTask(Runnable runnable, long delayMillis) {
		mRunnable = runnable;
		mDelayMillis = delayMillis;
	}

	public boolean start() {
		if (mStarted)
			return false;
		mStarted = true;
		mHandler.postDelayed(mFire, mDelayMillis);
		return true;
	}

	public boolean stop() {
		if (!mStarted)
			return false;
		mStarted = false;
		mHandler.removeCallbacks(mFire);
		return true;
	}
}
