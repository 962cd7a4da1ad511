/*
 * Runs a two-step password reset inside one StateViewFrame, where index 0 is the check step and
 * index 1 is the confirm step. When the check view reports ResetPwdCheckView.SUCCESS through
 * notify, its random code is handed to the confirm view and the frame moves to step 1. From step
 * 1, both the title bar back button and the system back key return to step 0 instead of leaving
 * the activity.
 */
package com.fenmenix.mhall;

import android.os.Bundle;

import cn.ixnovio.app.ui.StateViewFrame;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.ui.ResetPwdCheckView;
import com.fenmenix.mhall.ui.ResetPwdConfirmView;

@SetContentView(R.layout.activity_reset_pwd)
public class ResetPwdActivity extends BasicActivity {

	@FindViewById(R.id.view_frame)
	protected StateViewFrame mViewFrame;
	@FindViewById(R.id.check)
	protected ResetPwdCheckView mCheckView;
	@FindViewById(R.id.confirm)
	protected ResetPwdConfirmView mConfirmView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewFrame.setSelectedIndex(0);
	}

	@Override
	public void notify(Object message) {
		// Identity comparison: only the exact SUCCESS object switches steps, and the code is
		// copied before step 1 becomes visible. All other messages go to the base class.
		if (message == ResetPwdCheckView.SUCCESS) {
			mConfirmView.setRandCode(mCheckView.getRandCode());
			mViewFrame.setSelectedIndex(1);
			return;
		}
		super.notify(message);
	}

	@Override
	protected void onClickTitleBoxBackBtn() {
		if (mViewFrame.getSelectedIndex() == 1) {
			mViewFrame.setSelectedIndex(0);
			return;
		}
		super.onClickTitleBoxBackBtn();
	}

	@Override
	public boolean onInterceptBackPressed() {
		if (mViewFrame.getSelectedIndex() == 1) {
			mViewFrame.setSelectedIndex(0);
			// Returning true consumes the back press, so the activity stays open.
			return true;
		}
		return super.onInterceptBackPressed();
	}

}
