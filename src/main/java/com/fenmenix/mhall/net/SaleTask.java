/*
 * Puts a resource up for sale through resource/sale. The request carries the password, the
 * resource's ID and serial code, the entered verification code, the type, the amount, the unit
 * price, and the off-shelf and expiry times. The result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class SaleTask extends MHallTask<SaleTask.SaleReqData, SaleTask.SaleResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "resource/sale");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class SaleResult implements INoProguard {
        
    }

    /**
     * rsId is a boxed Long and may be null. amount, price, offTime and expTime are primitives, so
     * any left unassigned are 0. The times are bare long values with no unit stated here.
     */
    public static class SaleReqData implements INoProguard {
        
        /** 密码 */
        public String password;
        
        /** 资源ID */
        public Long rsId;
        
        /** 资源流水号 */
        public String code;
        
        /** 用户输入的验证码 */
        public String discrb;
        
        /** 资源类型 */
        public String rsType;
        
        /** 数量 */
        public int amount;
        
        /** 单价 */
        public double price;
        
        /** 下架时间 */
        public long offTime;
        
        /** 到期时间 */
        public long expTime;
        
    }

}
