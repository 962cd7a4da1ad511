/*
 * Lists call getView for each visible position. A recycled row is reused only when it is an
 * IItemView; otherwise the subclass's getItemView makes a new one. bindItem always runs before the
 * lifecycle calls, so a row's onCreate and onResume already see the current adapter, position and
 * item. mContext is taken from the first parent that asks for a row.
 */
package cn.ixnovio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list whose rows are item views: a new row comes from getItemView, a row is
 * created once and resumed each time it shows an item.
 */
public abstract class UIAdapter<DATA> extends BaseAdapter {

	protected Context mContext;
	protected List<DATA> mDataProvider;

	/**
	 * The context of the list showing this adapter (known once it asks for a row).
	 */
	public Context getContext() {
		return mContext;
	}

	public abstract IItemView<DATA> getItemView(int position);

	public List<DATA> getDataProvider() {
		return mDataProvider;
	}

	public void setDataProvider(List<DATA> dataProvider) {
		mDataProvider = dataProvider;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// While there is no data provider the count is 0, so a list asks for no rows and getItem
		// is not reached.
		return mDataProvider == null ? 0 : mDataProvider.size();
	}

	@Override
	public DATA getItem(int position) {
		return mDataProvider.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they do not follow an item when the data changes.
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mContext == null) {
			mContext = parent.getContext();
		}
		// A convertView that is null or not an IItemView is dropped, and a new row is made and
		// then created.
		IItemView<DATA> item = convertView instanceof IItemView ? (IItemView<DATA>) convertView : null;
		boolean created = item == null;
		if (created) {
			item = getItemView(position);
		}
		item.bindItem(this, position, getItem(position));
		if (created) {
			item.onCreate();
		}
		item.onResume();
		return (View) item;
	}
}
