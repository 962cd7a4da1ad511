/*
 * Service-password change: onClickSubmit checks the three fields, encrypts the old and new
 * passwords with AppUtil.toAES and sends a PasswordModifyTask. Success closes the screen.
 */
package com.fenmenix.mhall;

import android.widget.EditText;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.PasswordModifyTask;
import com.fenmenix.mhall.net.PasswordModifyTask.PasswordModifyResult;
import com.fenmenix.mhall.net.PasswordModifyTask.PasswordMofifyReqData;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;

/**
 * Changes the 6-digit service password; both passwords are encrypted as at login.
 */
@SetContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends PrivateActivity {

	@FindViewById(R.id.pwd_old)
	protected EditText mOldPwdEdit;
	@FindViewById(R.id.pwd_new)
	protected EditText mNewPwdEdit;
	@FindViewById(R.id.pwd_new_again)
	protected EditText mNewPwdAgainEdit;

	@Click(R.id.submit)
	protected void onClickSubmit() {
		String oldPwd = mOldPwdEdit.getText().toString();
		String newPwd = mNewPwdEdit.getText().toString();
		// Checks run in order and stop at the first failure, each with its own toast: old length,
		// then new length, then whether the repeat matches.
		if (oldPwd.length() != 6) {
			toast("请输入6位数字服务密码");
			return;
		}
		if (newPwd.length() != 6) {
			toast("请输入六位新密码");
			return;
		}
		// The repeat field is read only for this comparison and is never sent.
		if (!newPwd.equals(mNewPwdAgainEdit.getText().toString())) {
			toast("两次密码输入不一致");
			return;
		}
		PasswordMofifyReqData req = new PasswordMofifyReqData();
		// Both values go through toAES with the same key, so the request carries only the
		// encrypted text and never the typed passwords.
		req.oldPass = AppUtil.toAES(oldPwd, "YOUR_AES_KEY");
		req.newPass = AppUtil.toAES(newPwd, "YOUR_AES_KEY");
		PasswordModifyTask task = new PasswordModifyTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<PasswordMofifyReqData>, MHallResponse<PasswordModifyResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<PasswordMofifyReqData>, MHallResponse<PasswordModifyResult>> task, Exception e) {
				// The fallback toast shows only when ExceptionUtil.handle returns non-null; the
				// screen stays open so the user can submit again.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("修改密码失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<PasswordMofifyReqData>, MHallResponse<PasswordModifyResult>> task,
					MHallResponse<PasswordModifyResult> response) {
				// The toast comes first, then finish closes this screen and returns to the
				// previous one.
				toast("修改密码成功");
				finish();
			}
		});
		add(task);
	}
}
