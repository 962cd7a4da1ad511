/*
 * Adds or removes a share partner by phone number at share/operateShare; operateType picks the
 * action, and since the result is empty only the response code reports the outcome.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class OperateShareTask
        extends MHallTask<OperateShareTask.OperateShareReqData, OperateShareTask.OperateShareResult> {

    public static class OperateShareReqData implements INoProguard {
        /**
         * Values for operateType: 0 adds, while REMOVE_MINE at 1 and REMOVE_OTHERS at 2 select the
         * two removal kinds; the default is OPERATE_TYPE_ADD.
         */
        public static final int OPERATE_TYPE_ADD = 0;
        public static final int OPERATE_TYPE_REMOVE_MINE = 1;
        public static final int OPERATE_TYPE_REMOVE_OTHERS = 2;

        public String phoneNo;
        public int resourceType = 0;
        public int operateType = OPERATE_TYPE_ADD;
    }

    public static class OperateShareResult implements INoProguard {
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "share/operateShare");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
