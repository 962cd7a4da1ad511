/*
 * Sends one boolean, notifySwitch, to sys/setup/notifySetup; the result class has no fields, so
 * success shows only as MHallTask's code check passing.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class NotifySetupTask extends
        MHallTask<NotifySetupTask.NotifySetupReqData, NotifySetupTask.NotifySetupResult> {

    public static class NotifySetupReqData implements INoProguard {
        /**
         * A primitive boolean, so a request where it is never set sends false.
         */
        public boolean notifySwitch;
    }

    public static class NotifySetupResult implements INoProguard {
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "sys/setup/notifySetup");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
