/*
 * Holds mSelectedIndex and mResumed so that resume and pause reach only the shown child.
 * Visibility is reapplied from the index after inflation and on every selection. Creation and
 * destruction still reach every ILifecycle child.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixnovio.app.ui.core.ILifecycle;

/**
 * Shows one of its children at a time. All children are created and destroyed with the frame;
 * only the shown one is resumed and paused, and a switch while resumed pauses the old child and
 * resumes the new one.
 */
public class StateViewFrame extends FrameLayout implements ILifecycle {

	protected int mSelectedIndex = 0;
	/**
	 * True between onResume and onPause; it decides whether a switch moves the resumed state to
	 * the new child.
	 */
	protected boolean mResumed;

	public StateViewFrame(Context context) {
		super(context);
	}

	public StateViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StateViewFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateVisibility();
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int index) {
		if (index == mSelectedIndex) {
			// The same index still reapplies visibility, e.g. after children were added, but sends
			// no lifecycle calls.
			updateVisibility();
			return;
		}
		if (mResumed) {
			// Pauses the old child before the index moves, pairing the pause with the resume that
			// child received.
			forward(mSelectedIndex, false);
		}
		mSelectedIndex = index;
		updateVisibility();
		if (mResumed) {
			forward(mSelectedIndex, true);
		}
	}

	protected void updateVisibility() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == mSelectedIndex ? View.VISIBLE : View.GONE);
		}
	}

	protected void forward(int index, boolean resume) {
		// An index past the children gives null, which fails the instanceof, so nothing is
		// forwarded.
		View child = getChildAt(index);
		if (child instanceof ILifecycle) {
			if (resume) {
				((ILifecycle) child).onResume();
			} else {
				((ILifecycle) child).onPause();
			}
		}
	}

	@Override
	public void onCreate() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ILifecycle) {
				((ILifecycle) getChildAt(i)).onCreate();
			}
		}
	}

	@Override
	public void onResume() {
		mResumed = true;
		forward(mSelectedIndex, true);
	}

	@Override
	public void onPause() {
		mResumed = false;
		forward(mSelectedIndex, false);
	}

	@Override
	public void onDestroy() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ILifecycle) {
				((ILifecycle) getChildAt(i)).onDestroy();
			}
		}
	}
}
