/*
 * Failure notice dialog whose single OK button dismisses it. The caller supplies the text through
 * setMessage.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

@SetContentView(R.layout.dialog_package_change_fail)
public class PackageChangeFailDialog extends Dialoger {
	@FindViewById(R.id.title)
	protected TextView mTitleText;
	@FindViewById(R.id.message)
	protected TextView mMsgText;
	protected String messsage;
	public PackageChangeFailDialog(Context context) {
		super(context);
	}

	public PackageChangeFailDialog(Context context, int theme) {
		super(context, theme);
	}

	public PackageChangeFailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	/**
	 * Writes the text straight into the message view. The title view keeps whatever the layout
	 * gives it.
	 */
	public void setMessage(String msg){
		mMsgText.setText(msg);
	}
	@Click(R.id.dialog_ok)
	protected void onClickOK() {
		dismiss();
	}
}
