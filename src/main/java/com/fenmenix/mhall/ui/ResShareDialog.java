/*
 * Collects a phone number for sharing a voice or data resource and hands it to a listener.
 * setResourceType switches the type label, and the OK handler closes the dialog, checks the
 * number, and then either shows an alert or calls ResShareDialogListener.onOK.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

@SetContentView(R.layout.dialog_res_share)
public class ResShareDialog extends Dialoger {

	/**
	 * A value of 0 selects the first label; any other value selects the second.
	 */
	protected int mResourceType = 0;

	public ResShareDialog(Context context) {
		super(context);
	}

	public ResShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public ResShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	protected ResShareDialogListener mListener;
	public void setListener(ResShareDialogListener listener) {
		mListener = listener;
	}
	
	public void setResourceType(int resourceType) {
		// The label is only rewritten when the type changes, so calling this with 0 on a new
		// dialog leaves the layout's own text.
		if (mResourceType != resourceType) {
			mResourceType = resourceType;
			mTypeText.setText(mResourceType == 0 ? "语音" : "流量");
		}
	}
	
	@FindViewById(R.id.phone_edit)
	protected EditText mPhoneEdit;
	
	@FindViewById(R.id.type)
	protected TextView mTypeText;
	
	@Click(R.id.ok)
	protected void onClickOK() {
		// The dialog closes before the input is checked, so a rejected number shows a separate
		// alert with no cancel button.
		ResShareDialog.this.dismiss();
		
		String phone = mPhoneEdit.getText().toString();
		// A number passes only if it has 11 characters and starts with "170", e.g. "17012345678";
		// the characters are not checked to be digits.
		if (!phone.startsWith("170") || phone.length() != 11) {
			AlertX alert = new AlertX(getContext());
			alert.setTitle("请输入中麦手机号码");
			alert.setTitleTextColor(0xFF000000);
			alert.setCancelVisible(false);
			alert.show();
		} else {
			if (mListener != null) {
				mListener.onOK(phone);
			}
		}
	}
	
	public interface ResShareDialogListener {
		/**
		 * onClickOK ignores the returned boolean.
		 */
		boolean onOK(String phone);
	}
	
	@Click(R.id.cancel)
	protected void onClickCancel() {
		ResShareDialog.this.dismiss();
	}
}
