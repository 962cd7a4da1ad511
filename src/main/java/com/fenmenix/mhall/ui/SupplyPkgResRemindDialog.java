/*
 * Shows the remaining data and voice balances from a GetRemainResourceResult set before the dialog
 * is created. For each balance, a line shows the remaining amount with its number coloured orange.
 * A contract-return row (monthly return and months left) is shown only when both values are
 * nonzero. The close button only dismisses.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.text.MBFormat;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.GetRemainResourceTask;
import com.fenmenix.mhall.util.GlobalSettings;

@SetContentView
(R.layout.dialog_supply_pkg_res_remind)
public class SupplyPkgResRemindDialog extends Dialoger
{

	@FindViewById(R.id.flow_remind)
	protected TextView mFlowRemindText;
	@FindViewById(R.id.flow_return)
	protected TextView mFlowReturnText;
	@FindViewById(R.id.flow_valid_time)
	protected TextView mFlowValidTimeText;
	@FindViewById(R.id.flow_center_mark)
	protected View mFlowCenterView;
	@FindViewById(R.id.flow_remind_root)
	protected RelativeLayout mFlowRemindRoot;

	@FindViewById(R.id.speech_remind)
	protected TextView mSpeechRemindText;
	@FindViewById(R.id.speech_return)
	protected TextView mSpeechReturnText;
	@FindViewById(R.id.speech_valid_time)
	protected TextView mSpeechValidTimeText;
	@FindViewById(R.id.speech_center_mark)
	protected View mSpeechCenterView;
	@FindViewById(R.id.speech_remind_root)
	protected RelativeLayout mSpeechRemindRoot;

	protected GetRemainResourceTask.GetRemainResourceResult mRemindInfo;

	protected ColorStateList mOrangeColor;

	public SupplyPkgResRemindDialog(Context context)
	{
		super(context);
	}

	public SupplyPkgResRemindDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public SupplyPkgResRemindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The colour is loaded before the null check, so it is ready even when no info was set. In
		// that case the views keep their layout defaults.
		mOrangeColor = getResources().getColorStateList(R.color.orange);
		// The info is read only here, so setRemindInfo must come before onCreate; setting it later
		// does not refresh the views.
		if (mRemindInfo != null)
		{
			// With info present, freshPackage and both packages are assumed non-null.
			GetRemainResourceTask.SupplyPackage gprsPkg = mRemindInfo.freshPackage.gprsPk;
			GetRemainResourceTask.SupplyPackage speechPkg = mRemindInfo.freshPackage.telePk;

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append("剩余流量：");
			// back is divided by 1024.0 before formatting, so a back of 2048 is formatted from
			// 2.0.
			ssb.append(MBFormat.format(gprsPkg.back / 1024.0));
			// The span starts at 5, the length of the five-character prefix, and stops two
			// characters before the end. For a 7-character formatted value, the 12-character text
			// is coloured from 5 to 10.
			AppUtil.setSpan(ssb, 5, ssb.length() - 2, mOrangeColor);
			mFlowRemindText.setText(ssb);

			// Both the monthly return and the months left must be nonzero. If either is 0, all
			// four views are hidden, including the root.
			if (gprsPkg.mountback != 0 && gprsPkg.leftmonth != 0)
			{
				mFlowCenterView.setVisibility(View.VISIBLE);
				mFlowReturnText.setVisibility(View.VISIBLE);
				mFlowValidTimeText.setVisibility(View.VISIBLE);
				mFlowRemindRoot.setVisibility(View.VISIBLE);

				mFlowReturnText.setText("合约包返还：" + gprsPkg.mountback + "MB/月");
				mFlowValidTimeText.setText("剩余：" + gprsPkg.leftmonth + "个月");
			}
			else
			{
				mFlowCenterView.setVisibility(View.GONE);
				mFlowReturnText.setVisibility(View.GONE);
				mFlowValidTimeText.setVisibility(View.GONE);
				mFlowRemindRoot.setVisibility(View.GONE);
			}

			ssb = new SpannableStringBuilder();
			ssb.append("剩余时长：");
			// The same span rule applies, with the minutes formatted by
			// GlobalSettings.formatMinute instead of divided.
			ssb.append(GlobalSettings.formatMinute(speechPkg.back));
			AppUtil.setSpan(ssb, 5, ssb.length() - 2, mOrangeColor);
			mSpeechRemindText.setText(ssb);

			// Visibility is set in both branches, so the voice row follows only this data, not the
			// layout default.
			if (speechPkg.mountback != 0 && speechPkg.leftmonth != 0)
			{
				mSpeechCenterView.setVisibility(View.VISIBLE);
				mSpeechReturnText.setVisibility(View.VISIBLE);
				mSpeechValidTimeText.setVisibility(View.VISIBLE);
				mSpeechRemindRoot.setVisibility(View.VISIBLE);
				mSpeechReturnText.setText("合约包返还：" + speechPkg.mountback + "分钟/月");
				mSpeechValidTimeText.setText("剩余：" + speechPkg.leftmonth + "个月");
			}
			else
			{
				mSpeechCenterView.setVisibility(View.GONE);
				mSpeechReturnText.setVisibility(View.GONE);
				mSpeechValidTimeText.setVisibility(View.GONE);
				mSpeechRemindRoot.setVisibility(View.GONE);
			}
		}
	}

	@Click(R.id.close)
	protected void onClickClose(View v)
	{
		dismiss();
	}

	public void setRemindInfo(GetRemainResourceTask.GetRemainResourceResult remindInfo)
	{
		mRemindInfo = remindInfo;
	}
}
