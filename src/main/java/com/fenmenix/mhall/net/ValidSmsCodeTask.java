/*
 * Checks an SMS verification code at user/validSmsCode. The request carries the certificate
 * number, certificate type, phone and SMS code. The task keeps cookies from the response. The
 * result returns randcode, which ResetPassReqData takes as its own randcode.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;

import com.fenmenix.mhall.net.entity.CertType;
import com.fenmenix.mhall.util.GlobalSettings;

public class ValidSmsCodeTask extends MHallTask<ValidSmsCodeTask.ValidSmsCodeReqData, ValidSmsCodeTask.ValidSmsCodeResult> {

    @Override
    public void setContext(final Context context) {
        // The response-cookie flag is set after the base setContext and before the URL, so this
        // task's own setting is the one in force.
        super.setContext(context);
        // Cookies from this response are kept.
        this.setCookieWithResponse(true);
        this.setUrl(GlobalSettings.getServerUrl() + "user/validSmsCode");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }

    public static class ValidSmsCodeReqData implements INoProguard {

        public String cid;

        /**
         * ctype is tagged STRING, so the CertType value is marked as a string.
         */
        @Primitive(PrimitiveType.STRING)
        public CertType ctype;

        public String phone;

        public String smscode;
        
    }

    public static class ValidSmsCodeResult implements INoProguard {

        public String randcode;
    }

}
