/*
 * Loads one order's details by orderId from order/queryOrder, returning the seller's number,
 * quantity, unit and total price, trade and expiry times, and two balances.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Format;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

public class QueryOrderTask
        extends MHallTask<QueryOrderTask.QueryOrderReqData, QueryOrderTask.QueryOrderResult> {

    public static class QueryOrderReqData implements INoProguard {
        /**
         * A primitive long, so an unset id goes out as 0.
         */
        public long orderId;
    }

    public static class QueryOrderResult implements INoProguard {
        public String sellPhoneno;
        public double totalPrice;
        public long orderId;
        public int proAmount;
        public double proUnitPrice;
        /**
         * Starts as gprs, the same default SellOrderInfo gives mbType.
         */
        public String proMbType = "gprs";

        /**
         * Each time field carries both a Format pattern and a LONG primitive marker, so changes to
         * either annotation affect how it is read.
         */
        @Format("yyyy-MM-dd HH:mm:ss")
        @Primitive(PrimitiveType.LONG)
        public DateTime proTradeTime;

        @Format("yyyy-MM-dd HH:mm:ss")
        @Primitive(PrimitiveType.LONG)
        public DateTime proExpireTime;

        /**
         * 通用余额
         */
        public double commBalance;

        /**
         * 用户账户余额
         */
        public double uaBalance;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "order/queryOrder");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
