/*
 * Resets the login password through user/resetPass. The request pairs the new password with a
 * random code, and the result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class ResetPassTask extends MHallTask<ResetPassTask.ResetPassReqData, ResetPassTask.ResetPassResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "user/resetPass");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class ResetPassResult implements INoProguard {
        
    }

    /**
     * randcode is the code sent down earlier. ValidSmsCodeResult returns a field with the same
     * name.
     */
    public static class ResetPassReqData implements INoProguard {
        
        /*
         * 新密码
         */
        public String npass;
        
        /*
         * 下发的随机码
         */
        public String randcode;
        
    }

}
