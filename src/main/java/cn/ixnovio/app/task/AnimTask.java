/*
 * Steps a counter on the main looper and reports ratio = step / steps to the listeners. start()
 * posts the first tick at once. Each tick reports, then either stops once the step has reached
 * steps, or advances and schedules the next tick stepMillis later. pause() removes the pending
 * tick, and resume() posts one after a full step delay.
 */
package cn.ixnovio.app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.ixnovio.core.event.IListener;

/**
 * A timer on the main thread: from step 0 to getSteps(), one step every stepMillis, each step
 * reports step / steps to the listeners. It stops by itself after the last step; a stopped task
 * starts again from step 0.
 */
public class AnimTask {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<AnimTaskListener> mListeners = new ArrayList<AnimTaskListener>();
	private long mStepMillis;
	private long mSteps;
	private long mStep;
	private boolean mStarted;
	private boolean mPaused;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// With steps 4, the ticks report 0, 0.25, 0.5, 0.75 and 1, which is five updates; with
			// steps 0, a single update of 1 is reported and the task stops.
			double ratio = mSteps == 0 ? 1 : (double) mStep / mSteps;
			// Iterates over a copy so that a listener can add listeners during its callback.
			for (AnimTaskListener l : new ArrayList<AnimTaskListener>(mListeners)) {
				l.onUpdate(AnimTask.this, ratio);
			}
			// A listener that called stop() during onUpdate ends the run here, with no further
			// step.
			if (!mStarted)
				return;
			if (mStep >= mSteps) {
				stop();
				return;
			}
			mStep++;
			// If a listener paused during this tick, the step has already advanced but no tick is
			// posted; resume() posts it.
			if (!mPaused)
				mHandler.postDelayed(this, mStepMillis);
		}
	};

	public void setStepMillis(long stepMillis) {
		mStepMillis = stepMillis;
	}

	public void setSteps(long steps) {
		mSteps = steps;
	}

	public long getStep() {
		return mStep;
	}

	public long getSteps() {
		return mSteps;
	}

	public void addListener(AnimTaskListener listener) {
		mListeners.add(listener);
	}

	public boolean start() {
		if (mStarted)
			return false;
		mStarted = true;
		mPaused = false;
		mStep = 0;
		// The first update, with ratio 0, arrives on a later pass of the main loop, not inside
		// start().
		mHandler.post(mTick);
		return true;
	}

	public boolean stop() {
		if (!mStarted)
			return false;
		mStarted = false;
		mHandler.removeCallbacks(mTick);
		for (AnimTaskListener l : new ArrayList<AnimTaskListener>(mListeners)) {
			l.onStop(this);
		}
		return true;
	}

	public void pause() {
		if (mStarted && !mPaused) {
			mPaused = true;
			mHandler.removeCallbacks(mTick);
		}
	}

	public void resume() {
		if (mStarted && mPaused) {
			mPaused = false;
			// The next tick comes a full stepMillis after resume(), however much of the step had
			// passed before the pause.
			mHandler.postDelayed(mTick, mStepMillis);
		}
	}

	public static abstract class AnimTaskListener implements IListener {

		public abstract void onUpdate(AnimTask task, double ratio);

		public void onStop(AnimTask task) {
		}
	}
}
