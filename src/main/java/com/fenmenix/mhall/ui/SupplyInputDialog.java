/*
 * Asks for a top-up amount for data ("gprs") or voice. setInputResType must be called before
 * creation, because onCreate reads mType to set the type and unit labels. Confirm checks the
 * amount, shows a toast and stays open when it is invalid, and otherwise reports it to the
 * listener and dismisses.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnInputChangeListener;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

@SetContentView
(R.layout.dialog_supply_input)
public class SupplyInputDialog extends Dialoger
{
	@FindViewById(R.id.input_type)
	protected TextView mInoutTypeText;
	@FindViewById(R.id.input_unit)
	protected TextView mInputUnitText;
	@FindViewById(R.id.input_sum)
	protected EditText mInputSum;
	
	protected OnInputChangeListener mListener;
	
	protected String mType;
	public SupplyInputDialog(Context context)
	{
		super(context);
	}

	public SupplyInputDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public SupplyInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any type other than "gprs" gets the voice labels.
		if(mType.equals("gprs")){
			mInoutTypeText.setText("流量");
			mInputUnitText.setText("MB");
		}else {
			mInoutTypeText.setText("语音");
			mInputUnitText.setText("分钟");
		}
	}
	
	@Click(R.id.input_cancel)
	protected void onClickInputCancel(View v)
	{
		dismiss();
	}
	
	@Click(R.id.input_confirm)
	protected void onClickInputConfirm(View v)
	{
		String amountStr = mInputSum.getText().toString();
		// Empty input counts as 0, which passes the multiple-of-10 check. For example "35" gives
		// 35 % 10 = 5 and a toast, while "120" passes.
		double amount = amountStr.length()==0?0:Double.parseDouble(amountStr);
		if (amount%10!=0)
		{
			toast("购买数量为10的倍数");
		}else
		{
			if(mType.equals("gprs")){
				if(amount>5000){
					toast("流量购买数量一次不能超过5000MB");
				}else{
					if (mListener != null)
					{
						// The value reported is parsed as an int from the raw text, not taken from
						// the double used for the checks.
						mListener.onChanged(v,amountStr.length()==0?0:Integer.parseInt(amountStr));
					}
					dismiss();
				}
			}else {
				// Only "tele" has a 1000-minute cap, so another non-"gprs" type gets the voice
				// labels but no upper limit.
				if(mType.equals("tele") && amount>1000){
					toast("语音购买数量一次不能超过1000分钟");
				}else{
					if (mListener != null)
					{
						mListener.onChanged(v,amountStr.length()==0?0:Integer.parseInt(amountStr));
					}
					dismiss();
				}
			}
			
		}
	}

	public void setOnInputChangeListener(OnInputChangeListener listener)
	{
		mListener = listener;
	}
	public void setInputResType(String resType)
	{
		mType = resType;
	}
}
