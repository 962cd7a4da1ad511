/*
 * Pays for a supply package order at fresh/payOrder. The request carries the password and optional
 * data and voice amounts in M. The result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class SupplyPkgPayOrderTask extends MHallTask<SupplyPkgPayOrderTask.SupplyPkgPayOrderReqData, SupplyPkgPayOrderTask.SupplyPkgPayOrderResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "fresh/payOrder");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class SupplyPkgPayOrderResult implements INoProguard {
    
    }
    
    /**
     * The amounts are boxed Integers, so null or 0 skips that package. For example, gprsAmount 500
     * with teleAmount null orders only a 500 M data package.
     */
    public static class SupplyPkgPayOrderReqData implements INoProguard {
        
        /** 密码 */
        public String password;
        
        /** 订购的流量大小，单位：M， null或0表示不订购普通流量包 */
        public Integer gprsAmount;
        
        /** 订购的语音大小，单位：M，null或0表示不订购普通语音包 */
        public Integer teleAmount;
        
    }

}
