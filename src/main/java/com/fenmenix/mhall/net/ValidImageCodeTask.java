/*
 * Checks an image verification code at user/validImageCode. The request carries the two strings
 * code and discrb, and the result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class ValidImageCodeTask extends MHallTask<ValidImageCodeTask.ValidImageCodeReqData, ValidImageCodeTask.ValidImageCodeResult> {

    @Override
    public void setContext(final Context context) {
        // The cookie flag is set after the base setContext, next to the URL, so this task's own
        // setting is the one applied when the context is set.
        super.setContext(context);
        // This request goes out without cookies.
        this.setCookieWithRequest(false);
        this.setUrl(GlobalSettings.getServerUrl() + "user/validImageCode");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    /**
     * code and discrb are the only inputs. SaleReqData uses the name discrb for the user-entered
     * verification code.
     */
    public static class ValidImageCodeReqData implements INoProguard {
        public String code;
        public String discrb;
    }

    public static class ValidImageCodeResult implements INoProguard {
        
    }
}
