/*
 * Builds a paged, filtered market product query. setContext points the task at the server's
 * market/queryProduct path. The caller fills a QueryProductReqData with filters, sort order and
 * paging, and the reply is read into a QueryProductResult that holds a list of ProductInfo. The
 * task adds only the URL and a debug hook that passes straight through.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.net.entity.ProductInfo;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class QueryProductTask extends MHallTask<QueryProductTask.QueryProductReqData, QueryProductTask.QueryProductResult> {

    @Override
    public void setContext(final Context context) {
        // The endpoint is set only here, after the base setContext returns, so this class gives
        // the task no URL until setContext is called.
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "market/queryProduct");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class QueryProductResult implements INoProguard {

        public ArrayList<ProductInfo> arraylist;

    }

    /**
     * The boxed filter fields (resourceType, monthLess, orderBy, the amount and price bounds) can
     * stay null to leave a filter unset. pageSize and page are primitives, so they always hold a
     * value and default to page 1 of 20.
     */
    public static class QueryProductReqData implements INoProguard {
        
        public static final String RESOURCE_TYPE_TELE = "tele";
        public static final String RESOURCE_TYPE_GPRS = "gprs";
        /**
         * Sort codes follow one pattern: the tens digit picks the key (1 unit price, 2 total
         * price, 3 resource amount) and the ones digit picks the direction (0 descending, 1
         * ascending). For example, 21 sorts by total price, ascending.
         */
        public static final int ORDERBY_UNIT_PEICE_DES = 10;
        public static final int ORDERBY_UNIT_PEICE_ASC = 11;
        public static final int ORDERBY_TOTAL_PEICE_DES = 20;
        public static final int ORDERBY_TOTAL_PEICE_ASC = 21;
        public static final int ORDERBY_SOURCE_AMOUNT_DES = 30;
        public static final int ORDERBY_SOURCE_AMOUNT_ASC = 31;
        
        /** 资源类型（流量：gprs，语音：tele） */
        public String resourceType;
        
        /** 月租小于 */
        public Integer monthLess;
        
        /** 排序方式 */
        public Integer orderBy;
        
        /** 每页条数 */
        public int pageSize = 20;
        
        /** 页码 */
        public int page = 1;
        
        /** 资源大小起始值 */
        public Integer amountStart;
        
        /** 资源大小结束值 */
        public Integer amountEnd;
        
        /** 起始价格 每份价格（分）*/
        public Double priceStart;
        
        /** 结束价格 每份价格（分）*/
        public Double priceEnd;
        
        /** 起始总价（分）*/
        public Double totalPriceStart;
        
        /** 结束总价（分）*/
        public Double totalPriceEnd;
        
    }

}
