/*
 * Tracks the selected index and marks each child with setSelected. Every added child gets a click
 * listener that looks up its current index. onClickTab lets the listener intercept, and select
 * stores the index, re-marks the tabs and reports onChanged. setSelectedIndex skips the intercept
 * hooks.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;

/**
 * A row of tabs: each child is a tab and the selected one is marked selected. A click on a tab
 * asks the listener's onIntercept* hooks, then selects the tab and reports onChanged.
 */
public class TabBar extends LinearLayout {

	protected int mSelectedIndex = 0;
	protected OnSelectedChangeListener mListener;

	public TabBar(Context context) {
		super(context);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Replaces any click listener the child had; the index is read at click time, so it stays
		// right after tabs are added or removed.
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTab(indexOfChild(v));
			}
		});
		// Re-marks all tabs, so a tab added at the selected index shows as selected.
		updateTabs();
	}

	protected void onClickTab(int index) {
		// indexOfChild gives -1 for a view that is no longer a child.
		if (index < 0) {
			return;
		}
		if (mListener != null) {
			if (index == mSelectedIndex) {
				// a click on the selected tab is dropped unless the listener lets it through
				if (mListener.onInterceptTryAgain(this, index)) {
					return;
				}
			} else if (mListener.onInterceptChange(this, index)) {
				return;
			}
		}
		select(index);
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * Selects the tab at index and reports onChanged when the selection moves.
	 */
	public void setSelectedIndex(int index) {
		// Skips the intercept hooks; an index out of range leaves no tab marked.
		if (index != mSelectedIndex) {
			select(index);
		}
	}

	protected void select(int index) {
		mSelectedIndex = index;
		updateTabs();
		if (mListener != null) {
			mListener.onChanged(this, index);
		}
	}

	protected void updateTabs() {
		for (int i = 0, size = getChildCount(); i < size; i++) {
			getChildAt(i).setSelected(i == mSelectedIndex);
		}
	}

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		mListener = listener;
	}
}
