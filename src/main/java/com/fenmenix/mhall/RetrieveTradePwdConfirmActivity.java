/*
 * Runs the second step of trade password retrieval, where the new password is entered twice. The
 * entry is checked locally, encrypted with AppUtil.toAES and sent with ResetExchangePasswordTask.
 * On success the screen shows a toast and closes; on failure it stays open so the user can submit
 * again.
 */
package com.fenmenix.mhall;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.ResetExchangePasswordTask;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

@SetContentView(R.layout.activity_retrieve_pwd_confirm)
public class RetrieveTradePwdConfirmActivity extends PrivateActivity {

    @FindViewById(R.id.bind_phone)
    protected TextView mBindPhone;

    @FindViewById(R.id.new_tradepwd)
    protected TextView mNewTradePwd;

    @FindViewById(R.id.new_tradepwd_again)
    protected TextView mNewTradePwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取绑定手机号
        this.mBindPhone.setText("您绑定的手机号码：" + GlobalSettings.getUserPhone(getContext()));
    }

    /**
     * Checks run in this order: first entry empty, shorter than 6, missing a letter or digit,
     * second entry empty, then the two entries differing. So "abc12" fails on length, "abcdef"
     * fails checkPwd, and "abc123" twice is sent.
     */
    @Click(R.id.btn_submit)
    protected void onClickSubmit() {
        // 先校验新密码
        String pwd = this.mNewTradePwd.getText().toString();
        if (pwd.length() == 0) {
            toast("请输入交易密码");
        } else if (pwd.length() < 6) {
            toast("密码必须由6-12位字母、数字组合组成");
        } else if (!checkPwd(pwd)) {
            toast("密码必须由6-12位字母、数字组合组成");
        } else {
            // 第二次输入
            String pwd2 = this.mNewTradePwdAgain.getText().toString();
            if (pwd2.length() == 0) {
                toast("请再次输入交易密码");
            } else if (!pwd2.equals(pwd)) {
                toast("两次输入的交易密码不一致");
            } else {
                // 两次输入一致，开始重置交易密码
                ResetExchangePasswordTask task = new ResetExchangePasswordTask();
                ResetExchangePasswordTask.ResetExchangePasswordReqData requestData = new ResetExchangePasswordTask.ResetExchangePasswordReqData();
                // 加密处理
                requestData.newPasswd = AppUtil.toAES(pwd, "YOUR_AES_KEY");
                task.setRequestData(requestData);
                task.addListener(new NetTaskListener<MHallTask.MHallRequest<ResetExchangePasswordTask.ResetExchangePasswordReqData>,
                        MHallTask.MHallResponse<ResetExchangePasswordTask.ResetExchangePasswordResult>>() {
                    @Override
                    public void onComplete(
                            INetTask<MHallTask.MHallRequest<ResetExchangePasswordTask.ResetExchangePasswordReqData>,
                                    MHallTask.MHallResponse<ResetExchangePasswordTask.ResetExchangePasswordResult>> task,
                            MHallTask.MHallResponse<ResetExchangePasswordTask.ResetExchangePasswordResult> response) {
                        // 请求成功，发出提示并finish掉当前界面
                        toast("修改支付密码成功");
                        // The screen closes only on success.
                        RetrieveTradePwdConfirmActivity.this.finish();
                    }

                    @Override
                    public void onException(
                            INetTask<MHallTask.MHallRequest<ResetExchangePasswordTask.ResetExchangePasswordReqData>,
                                    MHallTask.MHallResponse<ResetExchangePasswordTask.ResetExchangePasswordResult>> task,
                            Exception e) {
                        // Nothing is reset on failure, so both fields keep their text for another
                        // attempt.
                        if (ExceptionUtil.handle(e,
                                RetrieveTradePwdConfirmActivity.this.getToastOwner()) != null) {
                            toast("修改支付密码失败");
                        }
                    }
                });
                add(task);
            }
        }
    }

    /**
     * Returns true only when the string has at least one digit and one letter; other characters
     * are ignored. "abc-123" passes, while "123456" and the empty string fail. Character.isDigit
     * and isLetter accept Unicode letters and digits as well as ASCII ones.
     */
    protected boolean checkPwd(String pwd) {
        boolean isHasDigit = false;
        boolean ishasletter = false;
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                isHasDigit = true;
            }
            if (Character.isLetter(pwd.charAt(i))) {
                ishasletter = true;
            }
        }
        return (isHasDigit && ishasletter);
    }
}
