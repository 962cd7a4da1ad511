/*
 * A drop-down dialog that lists labelled items, highlights the current selection and reports a
 * different choice to a listener. The adapter creates one PickItemView per row inside mContainer.
 * Each row reads mSelectedIndex and mListener from the enclosing dialog when it resumes or is
 * clicked, so setSelectedIndex calls notifyDataSetChanged to redraw the rows. A click on any row
 * dismisses the dialog.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.ui.TipView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.VLinearAdapter;
import cn.ixnovio.core.ILabelItem;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

import java.util.List;

@SetContentView(R.layout.dialog_pick)
public class PickDialog extends Dialoger {
	@FindViewById(R.id.tip)
	protected TipView mTipView;
	@FindViewById(R.id.container)
	protected LinearLayout mContainer;

	/**
	 * -1 means no row is highlighted.
	 */
	protected int mSelectedIndex = -1;
	protected PickAdapter mAdapter;
	protected OnSelectedChangeListener mListener;

	public PickDialog(Context context) {
		super(context);
	}

	public PickDialog(Context context, int theme) {
		super(context, theme);
	}

    public PickDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

	@Override
	protected void init(Context context) {
		super.init(context);

		mAdapter = new PickAdapter();
		mAdapter.setContainer(mContainer);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// The tip arrow is aimed at the anchor before the dialog is shown.
		mTipView.pointTo(anchor);
		super.showAsDropDown(anchor);
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		mAdapter.notifyDataSetChanged();
	}

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		this.mListener = listener;
	}

	public void setDataProvider(List<? extends ILabelItem> dataProvider) {
		// The wildcard list is cast to the adapter's element type.
		mAdapter.setDataProvider((List<ILabelItem>) dataProvider);
	}

	public List<? extends ILabelItem> getDataProvider() {
		return mAdapter.getDataProvider();
	}

	public ILabelItem getItem(int index) {
		return mAdapter.getItem(index);
	}

	protected class PickAdapter extends VLinearAdapter<ILabelItem> {
		@Override
		public IItemView<ILabelItem> getItemView(
				int index) {
			return new PickItemView(getContext());
		}
	}

	@SetContentView(R.layout.item_pick)
	protected class PickItemView extends ItemView<ILabelItem> {
		@FindViewById(R.id.line)
		protected View mLineView;
		@FindViewById(R.id.label)
		protected TextView mLabelText;

		public PickItemView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			// The last row hides its divider so no line trails the list; INVISIBLE keeps the row
			// height unchanged.
			if (mPosition == getAdapter().getCount() - 1) {
				mLineView.setVisibility(View.INVISIBLE);
			} else {
				mLineView.setVisibility(View.VISIBLE);
			}
			mLabelText.setText(mDataProvider.getLabel());
			mLabelText.setSelected((mPosition == mSelectedIndex));
		}

		@Click
		protected void onClick() {
			// The listener fires only for a row other than the selected one; picking the selected
			// row just closes the dialog.
			if (mPosition != mSelectedIndex && mListener != null) {
				mListener.onChanged(this, mPosition);
			}
			dismiss();
		}
	}
}
