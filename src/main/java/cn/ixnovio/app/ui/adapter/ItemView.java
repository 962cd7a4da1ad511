/*
 * Stores what bindItem hands over in protected fields, so subclasses read their item in onCreate
 * and onResume. Each rebinding to another position overwrites all three fields; there is no unbind
 * step.
 */
package cn.ixnovio.app.ui.adapter;

import android.content.Context;

import cn.ixnovio.app.ui.StateView;

/**
 * A row of a UIAdapter: created once (onCreate), then resumed (onResume) each time it is bound to
 * an item, with mDataProvider and mPosition set.
 */
public class ItemView<DATA> extends StateView implements IItemView<DATA> {

	protected DATA mDataProvider;
	protected int mPosition;
	protected UIAdapter<DATA> mAdapter;

	public ItemView(Context context) {
		super(context);
	}

	@Override
	public void bindItem(UIAdapter<DATA> adapter, int position, DATA data) {
		mAdapter = adapter;
		mPosition = position;
		mDataProvider = data;
	}

	public UIAdapter<DATA> getAdapter() {
		return mAdapter;
	}
}
