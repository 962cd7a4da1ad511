package cn.ixnovio.app.ui.adapter;

import cn.ixnovio.app.ui.core.ILifecycle;

/**
 * A row view of a UIAdapter (the adapter casts it to View).
 */
public interface IItemView<DATA> extends ILifecycle {

	/**
	 * Gives the row its adapter, position and data before it is created or resumed.
	 */
	void bindItem(UIAdapter<DATA> adapter, int position, DATA data);
}
