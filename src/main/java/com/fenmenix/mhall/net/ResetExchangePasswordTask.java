/*
 * Sets a new exchange password through account/resetExchangePassword. The request carries only the
 * new password, and the result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class ResetExchangePasswordTask extends MHallTask<ResetExchangePasswordTask.ResetExchangePasswordReqData, ResetExchangePasswordTask.ResetExchangePasswordResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "account/resetExchangePassword");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class ResetExchangePasswordResult implements INoProguard {
    
    }

    /**
     * No old password or verification code is part of this request. The phone-and-SMS-code check
     * is a separate task, ResetExchangePwdVaildCodeTask.
     */
    public static class ResetExchangePasswordReqData implements INoProguard {
        
        /*
         * 新兑换密码
         */
        public String newPasswd;
        
    }

}
