/*
 * Handles sign-in: checks the phone number and service password, sends an encrypted LoginTask, and
 * on success stores the account flags in GlobalSettings. It then closes activities as needed and
 * opens the main page that matches the returned phoneType. A LoginExtra read from the launching
 * intent decides whether back and title-bar back may leave this screen or must close every
 * activity.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.MainActivity.MainExtra;
import com.fenmenix.mhall.net.LoginTask;
import com.fenmenix.mhall.net.LoginTask.LoginReqData;
import com.fenmenix.mhall.net.LoginTask.LoginResult;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.entity.BaAcct;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

@SetContentView(R.layout.activity_login)
public class LoginActivity extends BasicActivity {

    @FindViewById(R.id.form)
    protected LinearLayout mForm;
    @FindViewById(R.id.username)
    protected EditText mUserNameEdit;
    @FindViewById(R.id.pwd)
    protected EditText mPwdEdit;
    @FindViewById(R.id.auto_login)
    protected TextView mAutoLoginCheckBox;

    /**
     * Read from the intent in onCreate; backable is true unless the caller set it otherwise.
     */
    protected LoginExtra mExtra;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mExtra = new LoginExtra();
        mExtra.getFrom(getIntent());
        Context context = getContext();
        // Any push alias left from a previous session is cleared on entry, and setupJPushAlias
        // sets it again only after a successful login.
        if (GlobalSettings.isJPushAliasSetup(context)) {
            GlobalSettings.clearJPushAlias();
        }

        String phone = GlobalSettings.getUserPhone(context);
        // A stored phone is prefilled and focus moves to the password field; otherwise focus
        // starts on the phone field.
        if (phone != null && !phone.isEmpty()) {
            mUserNameEdit.setText(phone);
            mPwdEdit.requestFocus();
        } else {
            mUserNameEdit.requestFocus();
        }

        mAutoLoginCheckBox.setSelected(GlobalSettings.isAutoLogin(context));
    }

    @Click(value = R.id.login_bt)
    protected void onClickLogin() {
        String phone = mUserNameEdit.getText().toString();
        // Accepts exactly 11 characters beginning with "170"; for example, a 10-character entry
        // starting with 170 is rejected with the same toast.
        if(!phone.startsWith("170") || phone.length() != 11) {
            toast("请输入正确的11位中麦手机号码");
        } else {

            String pwd = mPwdEdit.getText().toString();
            // Only the length is checked here, so exactly 6 characters passes.
            if(pwd.length() != 6) {
                toast("请输入6位数字服务密码");
            } else {
                LoginReqData reqData = new LoginReqData();
                reqData.username = phone;
                // The password is AES-encrypted with a fixed key before it is put in the request;
                // the username is sent as typed.
                reqData.password = AppUtil.toAES(pwd, "YOUR_AES_KEY");
                LoginTask task = new LoginTask();
                task.setRequestData(reqData);
                task.addListener(new NetTaskListener<MHallRequest<LoginReqData>, MHallResponse<LoginResult>>() {

                    @Override
                    public void onException(INetTask<MHallRequest<LoginReqData>, MHallResponse<LoginResult>> task, Exception e) {
                        if(ExceptionUtil.handle(e, getToastOwner()) != null) {
                            toast("登录失败");
                        }
                    }
                    @Override
                    public void onComplete(INetTask<MHallRequest<LoginReqData>, MHallResponse<LoginResult>> task, MHallResponse<LoginResult> response) {
                        // Takes the phone from the sent request, not the edit box, so text changed
                        // after tapping login does not affect what is stored.
                        String phone = task.getRequest().request_data.username;
                        Context context = LoginActivity.this.getContext();
                        GlobalSettings.setLogined(context, true);
                        GlobalSettings.setUserPhone(context, phone);
                        GlobalSettings.setupJPushAlias();
                        // 设置交易账户的状态
                        if (response.result.baBalance != null) {
                            // A trade account counts as present exactly when the login result
                            // carries a balance object.
                            GlobalSettings.setExistTradeAccount(LoginActivity.this.getContext(), true);
                        } else {
                            GlobalSettings.setExistTradeAccount(LoginActivity.this.getContext(), false);
                        }

                        // 设置登录用户头像的URL
                        if (response.result.userinfo != null && response.result.userinfo.headImage != null) {
                            GlobalSettings.setHeadImageUrl(LoginActivity.this.getContext(), response.result.userinfo.headImage);
                        }

                        // 设置是否清新卡
                        GlobalSettings.setFreshCard(context, response.result.account.cardType == 0);
                        // 设置是否是黑卡
                        // baAcct == null 是白卡
                        // baAcct != null && 0 == 白卡
                        // baAcct != null && 非0 == 黑卡
                        BaAcct baAcct = response.result.baAcct;
                        // Blacklisted only when baAcct exists and its status differs from
                        // BA_STATUS_NORMAL.
                        GlobalSettings.setBlacklist(context, baAcct != null && baAcct.baStatus.intValue() != BaAcct.BA_STATUS_NORMAL);
                        // 设置phoneType
                        int phoneType = response.result.account.phoneType;
                        GlobalSettings.setPhoneType(context, phoneType);
                        
                        LoginActivity.this.finish();
                        boolean needFinishAll = false;
                        // If the main page for the other phone type is already open, every
                        // activity is closed. For phoneType 0, an open MainActivity10086 triggers
                        // this; for phoneType 1, an open MainActivity does. Any other value leaves
                        // it false.
                        if (phoneType == 0) {
                            needFinishAll = BasicActivity.exists(MainActivity10086.class);
                        } else if (phoneType == 1) {
                            needFinishAll = BasicActivity.exists(MainActivity.class);
                        }
                        if (needFinishAll) {
                            BasicActivity.finishAll();
                        }
                        boolean needStartMainPageActivity = false;
                        // A main page is started only if the one matching this phone type is not
                        // already open. Any other phoneType leaves this false, so no page is
                        // started for it.
                        if (phoneType == 0) {
                            needStartMainPageActivity = !BasicActivity.exists(MainActivity.class);
                        } else if (phoneType == 1) {
                            needStartMainPageActivity = !BasicActivity.exists(MainActivity10086.class);
                        }
                        if (needStartMainPageActivity) {
                            // Guarantees all activities are closed once, and not twice, before the
                            // new main page opens.
                            if (!needFinishAll) {
                                BasicActivity.finishAll();
                            }
                            
                            Intent intent = new Intent();
                            MainExtra extra = new MainExtra();
                            // The full login result travels to the main page through MainExtra so
                            // it can use it without another request.
                            extra.loginResult = response.result;
                            extra.putTo(intent);
                            // Maps phoneType 0 to MainActivity and 1 to MainActivity10086. The
                            // default branch goes to MainActivity but is not reached here, because
                            // other values never set needStartMainPageActivity.
                            switch (phoneType) {
                            case 0:
                                intent.setClass(context, MainActivity.class);
                                break;
                            case 1:
                                intent.setClass(context, MainActivity10086.class);
                                break;
                            default:
                                intent.setClass(context, MainActivity.class);
                                break;
                            }
                            LoginActivity.this.startActivity(intent);
                        }
                    }
                });

                this.add(task);
            }
        }
        
    }

    @Click(value = R.id.forget_pwd)
    protected void onClickForget() {
        startActivity(new Intent(this, ResetPwdActivity.class));
    }

    @Click(value = R.id.auto_login)
    protected void onClickAutoLogin() {
        mAutoLoginCheckBox.setSelected(!mAutoLoginCheckBox.isSelected());
        // The stored preference follows the toggled selected state, so each tap saves it
        // immediately, before any login.
        GlobalSettings.setAutoLogin(this, mAutoLoginCheckBox.isSelected());
    }

    @Override
    public boolean onInterceptBackPressed() {
        // The base class gets the first chance to consume back. Otherwise a non-backable login
        // closes all activities instead of returning to the previous screen.
        if(super.onInterceptBackPressed()) {
            return true;
        } else {
            if (!mExtra.backable) {
                BasicActivity.finishAll();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onClickTitleBoxBackBtn() {
        // Mirrors the back-key rule for the title-bar back button.
        if (!mExtra.backable) {
            BasicActivity.finishAll();
        } else {
            super.onClickTitleBoxBackBtn();
        }
    }

    public static class LoginExtra extends Extra {
        public boolean backable = true;
    }
}
