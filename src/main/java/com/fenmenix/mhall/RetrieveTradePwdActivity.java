/*
 * Runs the first step of retrieving a trade password. The user solves a captcha image, receives an
 * SMS code on the bound phone, and submits that code for checking on the server. Each captcha is
 * loaded under a random id kept in mImageCodeId, and the typed captcha is validated against that
 * id before any SMS request goes out, so those two calls always run in that order. After a
 * successful send, a 60-step, one-second AnimTask turns the SMS button into a countdown. lockUI
 * and unLockUI bracket each network call, and a verified SMS code opens
 * RetrieveTradePwdConfirmActivity and closes this screen.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.AnimTask;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.GetCodeTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.ResetExchangePwdVaildCodeTask;
import com.fenmenix.mhall.net.ValidImageCodeTask;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;

/**
 * onCreate reads the annotated views right after super.onCreate, so they must already be bound by
 * the time it returns.
 */
@SetContentView(R.layout.activity_retrieve_trade_pwd)
public class RetrieveTradePwdActivity extends PrivateActivity {

    /**
     * Background for the SMS button once it can be used again, set when the countdown ends or is
     * stopped.
     */
    @GetDrawable(R.drawable.round_btn_green)
    protected Drawable mGreenBg;

    /**
     * Background for the SMS button while the countdown runs, set just before the timer starts.
     */
    @GetDrawable(R.drawable.round_rect_grey_deep)
    protected Drawable mGreyBg;

    @FindViewById(R.id.bind_phone)
    protected TextView mBindPhone;

    @FindViewById(R.id.img_code)
    protected ImageView mImgCode;

    @FindViewById(R.id.img_code_value)
    protected EditText mImgCodeValueEdit;

    @FindViewById(R.id.phone_code_value)
    protected EditText mPhoneCodeValue;

    @FindViewById(R.id.phone_code_btn)
    protected TextView mGetPhoneCode;

    protected BitmapUtils mBitmapUtils;

    /**
     * Id of the captcha now on screen, sent as discrb with the typed code so the server can match
     * them. It is replaced on every regeneration, so a code typed for an older image is checked
     * against the newest id.
     */
    protected String mImageCodeId = "";

    /**
     * Built in onCreate, started only after an SMS send succeeds, and stopped in onDestroy.
     */
    protected AnimTask mTimerTask;

    /**
     * The view that generateImageCode loads each captcha into and that lockUI disables.
     */
    @FindViewById(R.id.img_code)
    protected ImageView mImageCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取绑定手机号
        this.mBindPhone.setText("您绑定的手机号码：" + GlobalSettings.getUserPhone(getContext()));
        // Must exist before generateImageCode, which uses it to load the image.
        this.mBitmapUtils = new BitmapUtils(getContext());
        // Showing the first captcha here sets mImageCodeId before the user can ask for an SMS
        // code.
        generateImageCode();
        // 生成timerTask
        this.mTimerTask = new AnimTask();
        // 1000 ms per step over 60 steps gives a 60-second countdown before the button can request
        // a new code.
        this.mTimerTask.setStepMillis(1000);
        this.mTimerTask.setSteps(60);
        this.mTimerTask.addListener(new AnimTask.AnimTaskListener() {
            @Override
            public void onUpdate(AnimTask animationTask, double percent) {
                // A percent below 1 means steps remain. At step 15 of 60, for example, the label
                // shows 60 - 15 = 45 seconds left.
                if (percent < 1) {
                    // 更新时间
                    RetrieveTradePwdActivity.this.mGetPhoneCode.setText("剩余"
                            + (animationTask.getSteps() - animationTask.getStep()) + "秒");
                    // Disabling the button on every tick keeps it unusable for the whole
                    // countdown.
                    RetrieveTradePwdActivity.this.mGetPhoneCode.setEnabled(false);
                } else {
                    // Percent reaching 1 marks the last step, so the label, enabled state and
                    // green background are restored.
                    RetrieveTradePwdActivity.this.mGetPhoneCode.setText("重新获取");
                    RetrieveTradePwdActivity.this.mGetPhoneCode.setEnabled(true);
                    RetrieveTradePwdActivity.this.mGetPhoneCode
                            .setBackgroundDrawable(RetrieveTradePwdActivity.this.mGreenBg);
                }
            }

            @Override
            public void onStop(AnimTask animationTask) {
                // Does the same reset as the final update, so stopping the timer early also leaves
                // the button usable.
                RetrieveTradePwdActivity.this.mGetPhoneCode.setText("重新获取");
                RetrieveTradePwdActivity.this.mGetPhoneCode.setEnabled(true);
                RetrieveTradePwdActivity.this.mGetPhoneCode
                        .setBackgroundDrawable(RetrieveTradePwdActivity.this.mGreenBg);
            }
        });
    }

    protected void generateImageCode() {
        // A fresh uuid makes every captcha a separate id for the server, and the old id is
        // dropped.
        this.mImageCodeId = AppUtil.uuid();
        String server = GlobalSettings.getServerUrl();
        String o = AppUtil.uuid();
        this.mBitmapUtils.display(this.mImageCodeView, server + "captcha?discrb=" + this.mImageCodeId + "&o=" + o);
    }

    /**
     * Tapping the image loads a new captcha under a new id, so any code typed for the previous
     * image will not match.
     */
    @Click(R.id.img_code)
    protected void onClickImageCodeView() {
        generateImageCode();
    }

    @Click(R.id.phone_code_btn)
    protected void onClickPhoneCodeBtn() {
        String imageCode = this.mImgCodeValueEdit.getText().toString();
        // Empty input only shows a toast. Any other length except 4 shows a toast and also loads a
        // new captcha, so "123" gets a fresh image. Only a 4-character code reaches the server.
        if (imageCode.length() == 0) {
            toast("请输入图形验证码");
        } else if (imageCode.length() != 4) {
            toast("图形验证码错误");
            generateImageCode();
        } else {
            // 验证图片验证码
            lockUI();
            // The UI is locked first so the inputs cannot change while the request is pending. It
            // stays locked through the SMS request that follows.
            ValidImageCodeTask vic = new ValidImageCodeTask();
            ValidImageCodeTask.ValidImageCodeReqData vicrd = new ValidImageCodeTask.ValidImageCodeReqData();
            vicrd.code = imageCode;
            // Pairs the typed code with the id of the image that is currently shown.
            vicrd.discrb = this.mImageCodeId;
            vic.setRequestData(vicrd);
            vic.addListener(new NetTaskListener<MHallTask.MHallRequest<ValidImageCodeTask.ValidImageCodeReqData>,
                    MHallTask.MHallResponse<ValidImageCodeTask.ValidImageCodeResult>>() {
                // On success the UI is left locked and the SMS request starts; that request's
                // listener is what unlocks it.
                @Override
                public void onComplete(
                        INetTask<MHallTask.MHallRequest<ValidImageCodeTask.ValidImageCodeReqData>,
                                MHallTask.MHallResponse<ValidImageCodeTask.ValidImageCodeResult>> task,
                        MHallTask.MHallResponse<ValidImageCodeTask.ValidImageCodeResult> response) {
                    // 验证成功， 获取短信验证码
                    generatePhoneCode();
                }

                @Override
                public void onException(
                        INetTask<MHallTask.MHallRequest<ValidImageCodeTask.ValidImageCodeReqData>,
                                MHallTask.MHallResponse<ValidImageCodeTask.ValidImageCodeResult>> task,
                        Exception e) {
                    // A specific toast appears only when ExceptionUtil.handle returns non-null. In
                    // every case the UI unlocks and a new captcha replaces the old one.
                    if (ExceptionUtil.handle(e,
                            RetrieveTradePwdActivity.this.getToastOwner()) != null) {
                        toast("图片验证码错误");
                    }
                    unLockUI();
                    generateImageCode();
                }
            });
            add(vic);
        }
    }

    /**
     * 获取短信验证码
     */
    protected void generatePhoneCode() {
        // Sends the SMS request to the bound phone number from GlobalSettings, not to anything
        // typed. It is reached only from a passed captcha check and expects the UI to be locked
        // already.
        GetCodeTask gct = new GetCodeTask();
        GetCodeTask.GetCodeReqData gcrqd = new GetCodeTask.GetCodeReqData();
        gcrqd.phone = GlobalSettings.getUserPhone(getContext());
        gct.setRequestData(gcrqd);
        gct.addListener(new NetTaskListener<MHallTask.MHallRequest<GetCodeTask.GetCodeReqData>,
                MHallTask.MHallResponse<GetCodeTask.GetCodeResult>>() {
            @Override
            public void onComplete(
                    INetTask<MHallTask.MHallRequest<GetCodeTask.GetCodeReqData>,
                            MHallTask.MHallResponse<GetCodeTask.GetCodeResult>> task,
                    MHallTask.MHallResponse<GetCodeTask.GetCodeResult> response) {
                toast("获取短信验证码成功");
                // unLockUI enables the button, then the grey background and the countdown's
                // per-tick disabling take over until the 60 steps finish.
                unLockUI();
                RetrieveTradePwdActivity.this.mGetPhoneCode
                        .setBackgroundDrawable(RetrieveTradePwdActivity.this.mGreyBg);
                RetrieveTradePwdActivity.this.mTimerTask.start();
            }

            @Override
            public void onException(
                    INetTask<MHallTask.MHallRequest<GetCodeTask.GetCodeReqData>,
                            MHallTask.MHallResponse<GetCodeTask.GetCodeResult>> task, Exception e) {
                // On failure the countdown never starts, so once the UI unlocks the user can
                // request a code again at once.
                if (ExceptionUtil.handle(e,
                        RetrieveTradePwdActivity.this.getToastOwner()) != null) {
                    toast("获取短信验证码失败");
                }
                unLockUI();
            }
        });
        add(gct);
    }

    /**
     * The captcha is only checked for length here, since the server already validated it before
     * the SMS was sent. The SMS code must be exactly 6 characters, so "12345" is rejected locally.
     */
    @Click(R.id.next)
    protected void onClickNext() {
        // 先验证图片验证码
        String imageCode = this.mImgCodeValueEdit.getText().toString();
        if (imageCode.length() != 4) {
            toast("图片验证码错误");
        } else {
            // 验证短信验证码
            String smsCode = this.mPhoneCodeValue.getText().toString();
            if (smsCode.length() == 0) {
                toast("请输入短信验证码");
            } else if (smsCode.length() != 6) {
                toast("短信验证码错误");
            } else {
                // 开始验证短信验证码
                lockUI();
                ResetExchangePwdVaildCodeTask rpsc = new ResetExchangePwdVaildCodeTask();
                ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeReqData rrqd = new ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeReqData();
                // Only the bound phone number and the SMS code are sent; the captcha plays no part
                // in this request.
                rrqd.phoneNo = GlobalSettings.getUserPhone(getContext());
                rrqd.smsVaildCode = smsCode;
                rpsc.setRequestData(rrqd);
                rpsc.addListener(
                        new NetTaskListener<MHallTask.MHallRequest<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeReqData>,
                                MHallTask.MHallResponse<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeResult>>() {
                            @Override
                            public void onComplete(
                                    INetTask<MHallTask.MHallRequest<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeReqData>,
                                            MHallTask.MHallResponse<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeResult>> task,
                                    MHallTask.MHallResponse<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeResult> response) {
                                // On success the confirm screen opens and this one finishes, so
                                // pressing back does not return to the code entry.
                                unLockUI();
                                // 成功，跳转至重置页面
                                Intent i = new Intent(getContext(),
                                        RetrieveTradePwdConfirmActivity.class);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onException(
                                    INetTask<MHallTask.MHallRequest<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeReqData>,
                                            MHallTask.MHallResponse<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeResult>> task,
                                    Exception e) {
                                // 验证失败
                                if (ExceptionUtil.handle(e,
                                        RetrieveTradePwdActivity.this.getToastOwner()) != null) {
                                    toast("短信验证码错误");
                                }
                                // On failure the UI simply unlocks. The captcha, typed codes and
                                // any running countdown keep their state.
                                unLockUI();
                            }
                        });
                add(rpsc);
            }
        }
    }

    /**
     * Disables both inputs, the captcha image (so it cannot refresh mid-request) and the SMS
     * button.
     */
    protected void lockUI() {
        this.mImgCodeValueEdit.setEnabled(false);
        this.mImageCodeView.setEnabled(false);
        this.mPhoneCodeValue.setEnabled(false);
        this.mGetPhoneCode.setEnabled(false);
    }

    /**
     * Enables all four views that lockUI disabled.
     */
    protected void unLockUI() {
        this.mImgCodeValueEdit.setEnabled(true);
        this.mImageCodeView.setEnabled(true);
        this.mPhoneCodeValue.setEnabled(true);
        this.mGetPhoneCode.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // the countdown updates this screen's views; it ends with the screen
        this.mTimerTask.stop();
        super.onDestroy();
    }
}
