/*
 * Gives an amount of one resource to another phone number through present/presentResource; the
 * request also names resourceId and resourceDate, and because the result is empty success shows
 * only through the response code.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

public class PresentResourceTask extends MHallTask<PresentResourceTask.PresentResourceReqData, PresentResourceTask.PresentResourceResult> {

    public static class PresentResourceReqData implements INoProguard {
        /**
         * Starts at 0, the same default resourceType has in GetShareInfoTask and OperateShareTask;
         * resourceDate is marked to travel as a long.
         */
        public int resourceType = 0;
        public double amount;
        public long resourceId;
        public String phoneNo;

        @Primitive(PrimitiveType.LONG)
        public DateTime resourceDate;
    }

    public static class PresentResourceResult implements INoProguard {
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "present/presentResource");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
