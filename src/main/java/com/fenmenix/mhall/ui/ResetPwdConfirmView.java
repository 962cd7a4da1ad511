/*
 * Final step of a password reset: checks that the new six-character password was typed the same
 * way twice, and sends it through AppUtil.toAES along with a randcode to ResetPassTask. The
 * randcode must first be supplied through setRandCode. On success it closes every activity through
 * BasicActivity.finishAll and opens LoginActivity with back navigation turned off.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.LoginActivity.LoginExtra;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.ResetPassTask;
import com.fenmenix.mhall.net.ResetPassTask.ResetPassReqData;
import com.fenmenix.mhall.net.ResetPassTask.ResetPassResult;
import com.fenmenix.mhall.util.ExceptionUtil;

@SetContentView(R.layout.view_reset_pwd_confirm)
public class ResetPwdConfirmView extends StateView {

	public ResetPwdConfirmView(Context context) {
		super(context);
	}

	public ResetPwdConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResetPwdConfirmView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@FindViewById(R.id.new_pwd)
	protected EditText mNewPwdEdit;
	@FindViewById(R.id.new_pwd_again)
	protected EditText mNewPwdAgainEdit;
	
	/**
	 * Plays the same role as the value ResetPwdCheckView exposes through getRandCode; it stays
	 * null if setRandCode was never called.
	 */
	protected String mRandCode;
	
	@Click(R.id.submit)
	protected void onClickSubmit() {
		String newPwd = mNewPwdEdit.getText().toString();
		// The length must be exactly 6; the content is not checked.
		if (newPwd.length() != 6) {
			toast("请输入六位新密码");
			return;
		}
		
		String newPwdAgain = mNewPwdAgainEdit.getText().toString();
		if (!newPwd.equals(newPwdAgain)) {
			toast("两次密码输入不一致");
			return;
		}
		
		ResetPassTask task = new ResetPassTask();
		ResetPassReqData req = new ResetPassReqData();
		// Only the encrypted form of the new password goes into the request.
		req.npass = AppUtil.toAES(newPwd, "AES_KEY_PLACEHOLDER");
		req.randcode = mRandCode;
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<ResetPassReqData>, MHallResponse<ResetPassResult>>() {
			@Override
			public void onException(INetTask<MHallRequest<ResetPassReqData>, MHallResponse<ResetPassResult>> task, Exception e) {
				// The UI is not locked here, so nothing needs to be restored on failure.
				Exception uiException = ExceptionUtil.handle(e, getToastOwner());
				if (uiException != null) {
					toast("修改密码失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<ResetPassReqData>, MHallResponse<ResetPassResult>> task, MHallResponse<ResetPassResult> response) {
				toast("修改密码成功");
				
				// All activities are finished before the login screen starts, so the new login
				// screen is the only one left.
				BasicActivity.finishAll();
				
				Context context = getContext();
				Intent intent = new Intent(context, LoginActivity.class);
				LoginExtra extra = new LoginExtra();
				// backable set to false on LoginExtra tells LoginActivity that there is no earlier
				// screen to return to.
				extra.backable = false;
				extra.putTo(intent);
				context.startActivity(intent);
			}
		});
		add(task);
	}
	
	public void setRandCode(String randCode) {
		mRandCode = randCode;
	}
}
