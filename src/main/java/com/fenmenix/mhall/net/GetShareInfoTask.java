/*
 * Loads share records for one resource kind: resourceType goes out inside request_data to
 * share/getShareInfo, and the reply carries two lists of ShareInfoItem, shareFromList and
 * shareToList.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetShareInfoTask
        extends MHallTask<GetShareInfoTask.GetShareInfoReqData, GetShareInfoTask.GetShareInfoResult> {

    public static class GetShareInfoReqData implements INoProguard {
        /**
         * Starts at 0, so a request built without setting it asks about resource type 0.
         */
        public int resourceType = 0;
    }

    public static class GetShareInfoResult implements INoProguard {
        public ArrayList<ShareInfoItem> shareFromList;
        public ArrayList<ShareInfoItem> shareToList;
    }

    /**
     * One share entry; shareStatus is an int code kept as the server sends it, and shareTime is
     * marked to travel as a long.
     */
    public static class ShareInfoItem {
        public String phoneNo;
        public String headImage;
        public double amount;
        public int shareStatus;
        @Primitive(PrimitiveType.LONG)
        public DateTime shareTime;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "share/getShareInfo");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
