/*
 * Shows a list of items as full-width rows in a dialog that slides in from the bottom, with a
 * separate Cancel row below them. init builds the fixed frame once, from the constructor.
 * setDataProvider then refills mContainer with one row per item, labelled by String.valueOf of the
 * item, so ActionItem's toString gives the row its text. A tap on a row dismisses the sheet and
 * then calls the listener with the row's position and item, while Cancel only cancels.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.ixnovio.app.R;
import cn.ixnovio.core.event.IListener;

/**
 * A sheet of actions at the bottom of the screen, one row per item and a Cancel row; a tap on an
 * item closes the sheet and reports the item.
 */
public class ActionSheet<ITEM> extends Dialoger {

	/**
	 * Holds only the item rows; the Cancel row sits below it in root, so clearing this container
	 * keeps Cancel.
	 */
	protected LinearLayout mContainer;
	protected List<ITEM> mDataProvider;
	protected OnActionItemClickListener<ITEM> mListener;

	public static class ActionItem {
		protected String mText;

		public void setText(String text) {
			mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	public interface OnActionItemClickListener<ITEM> extends IListener {
		void onItemClick(ActionSheet<ITEM> view, View v, int position, ITEM dataItem);
	}

	public ActionSheet(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		requestHFill();
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.DialogerOnBottomAnim);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.background));
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		root.addView(mContainer);
		TextView cancel = newRow(context, context.getString(R.string.cancel));
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		root.addView(cancel);
		setContentView(root);
	}

	private static TextView newRow(Context context, String text) {
		float dp = context.getResources().getDisplayMetrics().density;
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setTextColor(0xFF333333);
		row.setBackgroundResource(R.drawable.bg_clickable);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
		// A 1 px gap under each row lets the root's background color show through as a divider
		// line.
		params.bottomMargin = 1;
		row.setLayoutParams(params);
		return row;
	}

	public void setDataProvider(List<ITEM> dataProvider) {
		mDataProvider = dataProvider;
		// Old rows are removed first, so each call replaces the list, and a null list leaves only
		// Cancel.
		mContainer.removeAllViews();
		if (dataProvider == null) {
			return;
		}
		for (int i = 0; i < dataProvider.size(); i++) {
			// Copied into finals so each row's click listener keeps its own position and item.
			final int position = i;
			final ITEM item = dataProvider.get(i);
			TextView row = newRow(getContext(), String.valueOf(item));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onItemClick(ActionSheet.this, v, position, item);
					}
				}
			});
			mContainer.addView(row);
		}
	}

	public void setOnActionItemClickListener(OnActionItemClickListener<ITEM> listener) {
		mListener = listener;
	}
}
