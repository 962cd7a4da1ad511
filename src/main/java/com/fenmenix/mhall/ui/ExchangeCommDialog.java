package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnInputChangeListener;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

@SetContentView(R.layout.dialog_exchange_comm)
public class ExchangeCommDialog extends Dialoger {

	@FindViewById(R.id.exchange_sum)
	protected EditText mExchangeSum;
	@FindViewById(R.id.trade_explain)
	private TextView mTradeExplainText;

	protected OnInputChangeListener mListener;

	public ExchangeCommDialog(Context context) {
		super(context);
	}

	public ExchangeCommDialog(Context context, int theme) {
		super(context, theme);
	}

	public ExchangeCommDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Click({ R.id.exchange_cancel })
	protected void onClickExchangeCancel(View view) {
		// 关闭对话框
		this.dismiss();
	}

	/**
	 * Empty input is reported as 0; any other text is passed through Integer.parseInt. The field
	 * takes digits only, so what parseInt refuses is a number beyond int range; it is reported as
	 * the largest int, more than any resource left.
	 */
	@Click({ R.id.exchange_confirm })
	protected void onClickExchangeConfirm(View view) {
		// 确认按钮
		String text = mExchangeSum.getText().toString();
		// 回调事件
		if (mListener != null) {
			int value;
			try {
				value = text.length() == 0 ? 0 : Integer.parseInt(text);
			} catch (NumberFormatException e) {
				value = Integer.MAX_VALUE;
			}
			mListener.onChanged(view, value);
		}
		// 关闭对话框
		this.dismiss();
	}

	/**
	 * 设置输入内容改变时的监听对象
	 */
	public void setOnInputChangeListener(OnInputChangeListener listener) {
		this.mListener = listener;
	}
	 
    public void  setTradeExplain(String msg){
    	mTradeExplainText.setText(msg);
    }
    
}
