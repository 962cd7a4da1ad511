/*
 * Shows a popup with six sort choices, of which at most one is marked selected. The constructor
 * makes unit price ascending the default when none is selected. A click clears all six, selects
 * the clicked one, passes that view and its QueryProductReqData order constant to the listener,
 * and dismisses.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.QueryProductTask.QueryProductReqData;

@SetContentView
(R.layout.dialog_sort_pop)
public class SortPopDialog extends Dialoger
{

	@FindViewById(R.id.sort_unit_price_asc)
	protected TextView mSortUnitPriceAsc;
	@FindViewById(R.id.sort_unit_price_des)
	protected TextView mSortUnitPriceDes;
	@FindViewById(R.id.sort_total_price_asc)
	protected TextView mSortTotalPriceAsc;
	@FindViewById(R.id.sort_total_price_des)
	protected TextView mSortTotalPriceDes;
	@FindViewById(R.id.sort_source_asc)
	protected TextView mSortSourceAsc;
	@FindViewById(R.id.sort_source_des)
	protected TextView mSortSourceDes;

	protected OnSelectedChangeListener mListener;

	public SortPopDialog(Context context)
	{
		super(context);
		// Field initializers such as sortIds run after super(context) returns and before this
		// call, so the array is ready. It also relies on the layout views being findable by then.
		setSelectedPosition();
	}
	
	// Both removeAllSelected and setSelectedPosition walk this array, so a new sort option must be
	// added here to take part in single selection.
	protected int[] sortIds = {R.id.sort_unit_price_des, R.id.sort_unit_price_asc,
			R.id.sort_total_price_des,R.id.sort_total_price_asc,R.id.sort_source_des,R.id.sort_source_asc};
	
	// If any option is already selected it is kept; only when none is selected does unit price
	// ascending become the default.
	protected void setSelectedPosition() {
		for(int i = 0; i<sortIds.length;i++){
			if(findViewById(sortIds[i]).isSelected()){
				return;
			}
		}
		findViewById(R.id.sort_unit_price_asc).setSelected(true);
	}

	@Click({ R.id.sort_unit_price_asc, R.id.sort_unit_price_des, R.id.sort_total_price_asc, R.id.sort_total_price_des,
			R.id.sort_source_asc, R.id.sort_source_des })
	protected void onClickSort(View v)
	{
		// Clearing every option before selecting the clicked one is what keeps a single option
		// selected.
		removeAllSelected(sortIds);
		int selectedID = v.getId();
		findViewById(selectedID).setSelected(true);
		switch(v.getId()){
		case R.id.sort_unit_price_asc:
			handleSortClick(mSortUnitPriceAsc, QueryProductReqData.ORDERBY_UNIT_PEICE_ASC);
			break;
		case R.id.sort_unit_price_des:
			handleSortClick(mSortUnitPriceDes, QueryProductReqData.ORDERBY_UNIT_PEICE_DES);
			break;
		case R.id.sort_total_price_asc:
			handleSortClick(mSortTotalPriceAsc, QueryProductReqData.ORDERBY_TOTAL_PEICE_ASC);
			break;
		case R.id.sort_total_price_des:
			handleSortClick(mSortTotalPriceDes, QueryProductReqData.ORDERBY_TOTAL_PEICE_DES);
			break;
		case R.id.sort_source_asc:
			handleSortClick(mSortSourceAsc, QueryProductReqData.ORDERBY_SOURCE_AMOUNT_ASC);
			break;
		case R.id.sort_source_des:
			handleSortClick(mSortSourceDes, QueryProductReqData.ORDERBY_SOURCE_AMOUNT_DES);
			break;
		}
	}

	protected void removeAllSelected(int[] arrayId)
	{
		for(int i = 0;i<arrayId.length;i++){
			findViewById(arrayId[i]).setSelected(false);
		}
	}

	// The listener is optional: without one, the selection still changes and the dialog still
	// closes, and the callback always runs before the dismiss.
	protected void handleSortClick(View v, int orderBy)
	{
		if (mListener != null)
		{
			mListener.onChanged(v, orderBy);
		}
		dismiss();
	}

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener)
	{
		mListener = listener;
	}
}
