/*
 * Fetches the start picture from activity/queryStartPic. The request has no fields, and the result
 * returns only the image path, imgpath.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class QueryStartPicTask extends MHallTask<QueryStartPicTask.QueryStartPicReqData, QueryStartPicTask.QueryStartPicResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "activity/queryStartPic");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class QueryStartPicResult implements INoProguard {
        
        public String imgpath;

    }

    /**
     * Has no fields, so the task sends no parameters of its own.
     */
    public static class QueryStartPicReqData implements INoProguard {

    }

}
