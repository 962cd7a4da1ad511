/*
 * Pages through the user's orders: page and pageSize are sent to order/queryOrderList, and the
 * reply's arraylist holds OrderInfo entries from the entity package.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.net.entity.OrderInfo;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class QueryOrderListTask
        extends MHallTask<QueryOrderListTask.QueryOrderListReqData, QueryOrderListTask.QueryOrderListResult> {

    public static class QueryOrderListReqData implements INoProguard {
        /**
         * page starts at 1 and pageSize at 20; note the key here is page, while MySalesReqData
         * uses pageNo.
         */
        public int page = 1;
        public int pageSize = 20;
    }

    public static class QueryOrderListResult implements INoProguard {
        public ArrayList<OrderInfo> arraylist;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "order/queryOrderList");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
