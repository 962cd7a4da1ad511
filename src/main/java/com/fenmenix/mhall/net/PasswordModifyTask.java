/*
 * Changes the password by posting oldPass and newPass to user/passwordModify; the reply has no
 * fields, so a rejected change surfaces only as the ErrorCodeException thrown by
 * MHallTask.errorCodeVerify.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class PasswordModifyTask extends
        MHallTask<PasswordModifyTask.PasswordMofifyReqData, PasswordModifyTask.PasswordModifyResult> {

    /**
     * Both fields travel inside the signed request_data object.
     */
    public static class PasswordMofifyReqData implements INoProguard {
        public String oldPass;
        public String newPass;
    }

    public static class PasswordModifyResult implements INoProguard {
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "user/passwordModify");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
