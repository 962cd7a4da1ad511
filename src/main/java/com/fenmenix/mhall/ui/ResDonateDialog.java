/*
 * Confirmation dialog for giving part of a resource to another phone number. setData fills the
 * title with the formatted amount and the phone field with the recipient. OK dismisses the dialog
 * and passes the same request object to the registered listener, while cancel only dismisses, so
 * the listener hears nothing on cancel.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.text.MBFormat;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.PresentResourceTask;
import com.fenmenix.mhall.util.GlobalSettings;

@SetContentView(R.layout.dialog_res_donate)
public class ResDonateDialog extends Dialoger {
	/* 定义监听事件 */
	public interface ResDonateDialogListener {
		/**
		 * Receives the object last passed to setData, which is null if setData was never called or
		 * was given null.
		 */
		public void onOK(PresentResourceTask.PresentResourceReqData data);
	}

	protected PresentResourceTask.PresentResourceReqData mData;
	@FindViewById(R.id.title)
	protected TextView mTitleText;
	@FindViewById(R.id.phone)
	protected TextView mPhoneText;
	protected ResDonateDialogListener mListener;
	@GetColorStateList(R.color.green)
	protected ColorStateList mGreenColor;

	public ResDonateDialog(Context context) {
		super(context);
	}

	public ResDonateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ResDonateDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setData(PresentResourceTask.PresentResourceReqData data) {
		mData = data;
		// A null request is stored, but the title and phone text keep whatever they showed before.
		if (mData != null) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append("您确定将");
			ssb.append(mData.resourceType == 0 ? GlobalSettings
					.formatMinute(mData.amount) : MBFormat.format(mData.amount));
			ssb.append("数据流量转赠给用户");
			// Start 4 skips the four-character prefix and length minus 9 drops the nine-character
			// suffix 数据流量转赠给用户, so only the formatted amount is colored green.
			AppUtil.setSpan(ssb, 4, ssb.length() - 9, mGreenColor);
			mTitleText.setText(ssb);
			mPhoneText.setText(mData.phoneNo);
		}
	}

	/* 设置监听事件 */
	public void setListener(ResDonateDialogListener listener) {
		mListener = listener;
	}

	/* 点击确定按钮时响应方法 */
	@Click(R.id.button_ok)
	protected void onClickOK() {
		// The dialog closes before the listener runs, and it closes even when no listener has been
		// set.
		dismiss();
		if (mListener != null) {
			mListener.onOK(mData);
		}
	}

	/* 点击取消按钮时响应方法 */
	@Click(R.id.button_cancel)
	protected void onClickCancel() {
		dismiss();
	}
}
