/*
 * setContainer stores the layout and its context, then fills it. Later setDataProvider calls land
 * in the override below, which rebinds child i through getView with that child as convertView. A
 * row is swapped into the layout only when getView returns a different view.
 */
package cn.ixnovio.app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows its rows in a vertical LinearLayout (no scrolling list): each data change rebuilds the
 * container's rows, reusing those already there.
 */
public abstract class VLinearAdapter<DATA> extends UIAdapter<DATA> {

	protected LinearLayout mContainer;

	public void setContainer(LinearLayout container) {
		mContainer = container;
		mContext = container.getContext();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Before setContainer only the base notification runs.
		if (mContainer == null) {
			return;
		}
		int count = getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
			View row = getView(i, old, mContainer);
			if (row != old) {
				if (old != null) {
					mContainer.removeViewAt(i);
				}
				mContainer.addView(row, i);
			}
		}
		// Drops the children past the data. For example, 5 children and 3 items removes indexes 3
		// and 4.
		while (mContainer.getChildCount() > count) {
			mContainer.removeViewAt(count);
		}
	}
}
