/*
 * Confirmation dialog for a package change. setData fills in the next package's fee and type, OK
 * dismisses the dialog and then notifies the listener, and Cancel only dismisses it.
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
import com.fenmenix.mhall.net.GetPackageTask;

/**
 * 套餐变更
 * 
 */
@SetContentView(R.layout.dialog_package_change)
public class PackageChangeDialog extends Dialoger {
	@FindViewById(R.id.change_pkg)
	protected TextView mChangePkg;
	@FindViewById(R.id.change_pkg_type)
	protected TextView mChangePkgType;
	@FindViewById(R.id.change_pkg_desc)
	protected TextView mChangeDesc;
	protected PackageChangeDialogListener mListener;

	public PackageChangeDialog(Context context) {
		super(context);
	}

	public PackageChangeDialog(Context context, int theme) {
		super(context, theme);
	}

	public PackageChangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setData(GetPackageTask.PackageInfo nextPackage, boolean isHalfYear) {
		// The fee is divided by 100 and the currency unit is appended. The half-year flag picks
		// one of two type labels.
		mChangePkg.setText(String.valueOf(nextPackage.fee / 100) + "元");
		mChangePkgType.setText(isHalfYear? "半年包套餐":"套餐");
	}

	public void setListener(PackageChangeDialogListener listener) {
		this.mListener = listener;
	}

	/**
	 * Dismisses first and then calls onOK. With no listener set, OK acts just like Cancel.
	 */
	@Click(R.id.dialog_ok)
	protected void onClickOK() {
		dismiss();
		if (mListener != null) {
			mListener.onOK();
		}
	}

	@Click(R.id.dialog_cancel)
	protected void onClickCancel() {
		dismiss();
	}

	/**
	 * Callback for the OK button only, and cancelling reports nothing.
	 */
	public interface PackageChangeDialogListener {
		public void onOK();
	}
}
