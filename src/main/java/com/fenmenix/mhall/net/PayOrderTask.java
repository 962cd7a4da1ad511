/*
 * Pays an existing order: orderId, the chosen PayChannel and a password are posted to
 * order/payOrder, and the reply returns a billID with a notifyFlag.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;

import com.fenmenix.mhall.net.entity.PayChannel;
import com.fenmenix.mhall.util.GlobalSettings;

public class PayOrderTask
        extends MHallTask<PayOrderTask.PayOrderReqData, PayOrderTask.PayOrderResult> {

    public static class PayOrderReqData implements INoProguard {
        /**
         * Marked to be written as a string primitive rather than as its own JSON object.
         */
        @Primitive(PrimitiveType.STRING)
        public PayChannel payChannel;
        public String password;
        /**
         * A primitive long, so an order id never set goes out as 0.
         */
        public long orderId;
    }

    public static class PayOrderResult implements INoProguard {
        public String billID;
        public boolean notifyFlag;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "order/payOrder");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
