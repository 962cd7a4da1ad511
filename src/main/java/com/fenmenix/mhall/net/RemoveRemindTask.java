/*
 * Removes one reminder through notify/removeRemind. The request carries only the reminder's id,
 * and the result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class RemoveRemindTask extends MHallTask<RemoveRemindTask.RemoveRemindReqData, RemoveRemindTask.RemoveRemindResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "notify/removeRemind");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class RemoveRemindResult implements INoProguard {
        
    }

    /**
     * id is a primitive long, so it is 0 until assigned.
     */
    public static class RemoveRemindReqData implements INoProguard {
        
        /*
         * 提醒id
         */
        public long id;
        
    }

}
