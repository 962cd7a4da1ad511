/*
 * Converts stored data or voice resources through resource/transform. The request gives the amount
 * in M, the resource ID, the expiry time and the type. The result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class TransformTask extends MHallTask<TransformTask.TransformReqData, TransformTask.TransformResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "resource/transform");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class TransformResult implements INoProguard {
    
    }

    /**
     * amount is a primitive int, so it is 0 unless assigned. id and expTime are boxed Longs and
     * may stay null. rsType takes gprs or tele.
     */
    public static class TransformReqData implements INoProguard {
        
        /** 数量（gprs/tele）M数 */
        public int amount;
        
        /** 资源ID（gprs储存的剩余总量ID） */
        public Long id;
        
        /** 过期时间 */
        public Long expTime;
        
        /** 资源 类型（gprs/tele） */
        public String rsType;
        
    }

}
