/*
 * Checks a phone number and SMS verification code at account/resetExchangePwdVaildCode, as part of
 * resetting the exchange password. Both values are strings, and the result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class ResetExchangePwdVaildCodeTask extends MHallTask<ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeReqData, ResetExchangePwdVaildCodeTask.ResetExchangePwdVaildCodeResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "account/resetExchangePwdVaildCode");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class ResetExchangePwdVaildCodeResult implements INoProguard {
    
    }

    /**
     * Both fields are plain strings with no format check in this class.
     */
    public static class ResetExchangePwdVaildCodeReqData implements INoProguard {
        
        /*
         * 手机号码
         */
        public String phoneNo;
        
        /*
         * 短信验证码
         */
        public String smsVaildCode;
        
    }

}
