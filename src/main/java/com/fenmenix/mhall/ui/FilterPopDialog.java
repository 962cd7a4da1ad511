/*
 * Filter dialog that builds a QueryProductReqData from three single-choice chip groups (resource
 * type, amount range, months left) and two price ranges. Each chip click clears its group, selects
 * the clicked view and writes its field into request_data at once. Price fields are read only on
 * confirm, where they are scaled, checked and handed with request_data to the listener. Reset
 * restores the first chip in each group and nulls every field. setOnConfitmListener must be called
 * before confirm is pressed, because mListener is used without a null check.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.ui.FlowLayout;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.event.IListener;
import cn.ixnovio.core.math.NumberUtil;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RemindSetupActivity;
import com.fenmenix.mhall.net.QueryProductTask;

@SetContentView(R.layout.dialog_filter_pop)
public class FilterPopDialog extends Dialoger {
	@FindViewById(R.id.unit_price_start)
	protected EditText mUnitPriceStart;
	
	@FindViewById(R.id.unit_price_end)
	protected EditText mUnitPriceEnd;
	@FindViewById(R.id.total_price_start)
	protected EditText mTotalPriceStart;
	@FindViewById(R.id.total_price_end)
	protected EditText mTotaoPriceEnd;
	
	@FindViewById(R.id.price_unit)
	protected TextView mPriceUnit;
	
	@FindViewById(R.id.source_flow_region)
	protected FlowLayout mSourceFlowRegion;
	
	@FindViewById(R.id.valid_region)
	protected FlowLayout mValidRegion;
	
	@FindViewById(R.id.region_more)
	protected ImageView mRegionMore;
	
	@FindViewById(R.id.valid_more)
	protected ImageView mValidMore;
	public static final int FLOW_LAYOUT_EXPAND = -1;//流量布局maxlines = -1
	public static final int FLOW_LAYOUT_UNEXPAND = 1;//流量布局maxlines = 1
	/**
	 * The single filter object that every handler writes to. The confirm listener receives this
	 * same object, not a copy.
	 */
	protected QueryProductTask.QueryProductReqData request_data = new QueryProductTask.QueryProductReqData();
	/**
	 * Chip ids of each group. Index 0 is the no-limit chip, which the constructor and reset select
	 * by default.
	 */
	protected int[] sourceTypeId = new int[]{R.id.type_nolimit, R.id.type_flow, R.id.type_speech};
	protected int[] sourceRegionId = new int[]{R.id.flow_nolimit, R.id.flow_one, R.id.flow_two, R.id.flow_three, R.id.flow_four};
	protected int[] validTimeId = new int[]{R.id.valid_nolimit, R.id.valid_one, R.id.valid_two, R.id.valid_three,
			R.id.valid_three, R.id.valid_four,R.id.valid_five};
	protected OnConfirmListener mListener;
	public FilterPopDialog(Context context) {
		super(context);
		// The bound views are already usable here, right after super returns.
		RemindSetupActivity.setPricePoint(this.mUnitPriceStart);
		RemindSetupActivity.setPricePoint(this.mUnitPriceEnd);
		RemindSetupActivity.setPricePoint(this.mTotalPriceStart);
		RemindSetupActivity.setPricePoint(this.mTotaoPriceEnd);
		// Each group starts with its first chip selected unless some chip in it is already
		// selected.
		this.setSelectedPosition(this.sourceTypeId);
		this.setSelectedPosition(this.sourceRegionId);
		this.setSelectedPosition(this.validTimeId);
	}
	
	/**
	 * Stops at the first selected chip it finds and selects index 0 only when none is selected.
	 */
	protected void setSelectedPosition(int[] arrayId) {
		for (int i = 0; i < arrayId.length; i++) {
			if (this.findViewById(arrayId[i]).isSelected()) {
				return;
			}
		}
		this.findViewById(arrayId[0]).setSelected(true);
	}
	
	@Click({R.id.type_nolimit,R.id.type_flow,R.id.type_speech})
	protected void onClickType(View v) {
		this.removeAllSelected(this.sourceTypeId);
		this.setSelectedId(v.getId());
		switch (v.getId()) {
		case R.id.type_nolimit:
			// null leaves the type out of the query, and the unit label is hidden because no unit
			// applies.
			this.request_data.resourceType = null;
			this.mPriceUnit.setVisibility(View.INVISIBLE);
			break;
		case R.id.type_flow:
			this.request_data.resourceType = "gprs";//资源类型：gprs流量；tele通话
			this.mPriceUnit.setVisibility(View.VISIBLE);
			this.mPriceUnit.setText("元/MB");
			break;
		case R.id.type_speech:
			this.request_data.resourceType = "tele";
			this.mPriceUnit.setVisibility(View.VISIBLE);
			this.mPriceUnit.setText("元/分钟");
			break;
		default:
			this.request_data.resourceType = null;
			break;
		}
	}
	
	@Click({R.id.flow_nolimit,R.id.flow_one,R.id.flow_two,R.id.flow_three,R.id.flow_four})
	protected void onClickSourceRegion(View v) {
		this.removeAllSelected(this.sourceRegionId);
		this.setSelectedId(v.getId());
		// Amount bounds are parsed from the chip's own label. The last chip uses the number before
		// "以" as a lower bound only, and the others split on "-". Example: a label reading 10-50
		// gives 10 and 50.
		TextView selTextView = (TextView) this.findViewById(v.getId());
		String text = selTextView.getText().toString();
		if (v.getId() == R.id.flow_nolimit) {
			this.request_data.amountStart = null;
			this.request_data.amountEnd = null;
		} else if(v.getId() == R.id.flow_four){
			this.request_data.amountStart = Integer.parseInt(text.substring(0, text.indexOf("以")));
			this.request_data.amountEnd = null;
		} else {
			this.request_data.amountStart = Integer.parseInt(text.substring(0, text.indexOf("-")));
			this.request_data.amountEnd = Integer.parseInt(text.substring(text.indexOf("-") + 1,text.length()));
		}
	}
	
	@Click({R.id.valid_nolimit,R.id.valid_one,R.id.valid_two,R.id.valid_three,R.id.valid_three,R.id.valid_four,R.id.valid_five})
	protected void onClickValidTimeSelected(View v) {
		this.removeAllSelected(this.validTimeId);
		this.setSelectedId(v.getId());
		if (v.getId() == R.id.valid_nolimit) {
			this.request_data.monthLess = null;
		} else if(v.getId() == R.id.valid_one) {
			// The second chip sends -1 rather than a number parsed from its label.
			this.request_data.monthLess = -1;
		} else {
			TextView selTextView = (TextView) this.findViewById(v.getId());
			String text = selTextView.getText().toString();
			// The remaining chips use the digits before "个" in their label. Example: a label
			// starting with 6 followed by "个" gives 6.
			this.request_data.monthLess = Integer.parseInt(text.substring(0, text.indexOf("个")));
		}
		
	}
	
	protected void removeAllSelected(int[] arrayId) {
		for (int i = 0; i < arrayId.length; i++) {
			this.findViewById(arrayId[i]).setSelected(false);
		}
	}
	
	protected void setSelectedId(int selectId) {
		this.findViewById(selectId).setSelected(true);
	}
	
	@Click({R.id.region_more, R.id.valid_more,R.id.filter_reset, R.id.filter_confirm})
	protected void onClickMore(View v) {
		switch (v.getId()) {
		case R.id.region_more:
			// Each "more" button switches its FlowLayout between one line and no line limit, and
			// its selected state follows the expanded state.
			if (this.mSourceFlowRegion.getMaxLines() == FLOW_LAYOUT_EXPAND) {
				this.mRegionMore.setSelected(false);
				this.mSourceFlowRegion.setMaxLines(FLOW_LAYOUT_UNEXPAND);
			} else {
				this.mRegionMore.setSelected(true);
				this.mSourceFlowRegion.setMaxLines(FLOW_LAYOUT_EXPAND);
			}
			break;
		case R.id.valid_more:
			if (this.mValidRegion.getMaxLines() == FLOW_LAYOUT_EXPAND) {
				this.mValidRegion.setMaxLines(FLOW_LAYOUT_UNEXPAND);
				this.mValidMore.setSelected(false);
			} else {
				this.mValidRegion.setMaxLines(FLOW_LAYOUT_EXPAND);
				this.mValidMore.setSelected(true);
			}
			break;
		case R.id.filter_reset:
			// Restores the same state the constructor leaves: first chip in every group, unit
			// hidden, empty price fields and all query fields null.
			removeAllSelected(sourceTypeId);
			this.findViewById(sourceTypeId[0]).setSelected(true);
			this.mPriceUnit.setVisibility(View.INVISIBLE);
			removeAllSelected(sourceRegionId);
			this.findViewById(sourceRegionId[0]).setSelected(true);
			removeAllSelected(validTimeId);
			this.findViewById(validTimeId[0]).setSelected(true);
			this.mUnitPriceStart.setText(null);
			this.mUnitPriceEnd.setText(null);
			this.mTotalPriceStart.setText(null);
			this.mTotaoPriceEnd.setText(null);
			this.request_data.resourceType = null;
			this.request_data.amountStart = null;
			this.request_data.amountEnd = null;
			this.request_data.priceStart = null;
			this.request_data.priceEnd = null;
			this.request_data.totalPriceStart = null;
			this.request_data.totalPriceEnd = null;
			this.request_data.monthLess = null;
			break;
		case R.id.filter_confirm:
			String unitPriceStartStr = this.mUnitPriceStart.getText().toString();
			String unitPriceEndStr = this.mUnitPriceEnd.getText().toString();
			String totalPriceStartStr = this.mTotalPriceStart.getText().toString();
			String totalPriceEndStr = this.mTotaoPriceEnd.getText().toString();
			
			// An empty field becomes null. Otherwise the value is multiplied by 100 and rounded to
			// whole units, so 1.5 becomes 150. Text that is not a number makes parseDouble throw.
			this.request_data.priceStart = unitPriceStartStr.length() == 0 ? null : 
				Double.valueOf(NumberUtil.toFixedRound(Double.parseDouble(unitPriceStartStr) * 100, 0));
			this.request_data.priceEnd = unitPriceEndStr.length() == 0 ? null : 
				Double.valueOf(NumberUtil.toFixedRound(Double.parseDouble(unitPriceEndStr) * 100, 0));
			this.request_data.totalPriceStart = totalPriceStartStr.length() == 0 ? null : 
				Double.valueOf(NumberUtil.toFixedRound(Double.parseDouble(totalPriceStartStr) * 100, 0));
			this.request_data.totalPriceEnd = totalPriceEndStr.length() == 0 ? null : 
				Double.valueOf(NumberUtil.toFixedRound(Double.parseDouble(totalPriceEndStr) * 100, 0));
			// A start above its end shows a toast and leaves the switch with the dialog still
			// open. The scaled prices stay in request_data.
			if (this.request_data.priceStart != null && this.request_data.priceEnd != null
					&& this.request_data.priceStart > this.request_data.priceEnd) {
				Toast.makeText(getContext(), "单价输入有误，请重新输入", Toast.LENGTH_SHORT).show();
				
				break;
			} else if (this.request_data.totalPriceStart != null && this.request_data.totalPriceEnd != null
					&& this.request_data.totalPriceStart > this.request_data.totalPriceEnd) {
				Toast.makeText(getContext(), "总价输入有误，请重新输入", Toast.LENGTH_SHORT).show();
				
				break;
			}
			// Hands over the live request_data and then closes the dialog.
			this.mListener.onConfirm(FilterPopDialog.this, this.request_data);
			this.dismiss();
		default:
			break;
		}
	}
	
	public void setOnConfitmListener(OnConfirmListener listener) {
		this.mListener = listener;
	}
	/**
	 * Callback that receives the dialog and its filled-in request data when confirm passes the
	 * checks.
	 */
	public interface OnConfirmListener extends IListener{
		void onConfirm(FilterPopDialog v, QueryProductTask.QueryProductReqData data);
	}
}
