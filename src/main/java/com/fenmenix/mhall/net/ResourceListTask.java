/*
 * Lists resources from resource/list, or fetches one resource when an id is given. The request
 * carries the optional id and paging. The result holds a list of ResourceInfo.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class ResourceListTask extends MHallTask<ResourceListTask.ResourceListReqData, ResourceListTask.ResourceListResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "resource/list");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class ResourceListResult implements INoProguard {
        
        public ArrayList<ResourceInfo> list;

    }

    /**
     * id is a boxed Long, so null means "all resources" and a value means "details for that id".
     * Paging defaults to page 1 of 20.
     */
    public static class ResourceListReqData implements INoProguard {
        
        /**
         * 查询全部不填id，查询详情填id
         */
        public Long id;
        
        /**
         * 页码
         */
        public int pageNo = 1;
        
        /**
         * 页大小
         */
        public int pageSize = 20;
        
    }

}
