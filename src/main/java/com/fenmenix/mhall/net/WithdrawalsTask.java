/*
 * Requests a withdrawal of a market product through market/withdrawals. The request carries only
 * the product ID, and the result type has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class WithdrawalsTask extends MHallTask<WithdrawalsTask.WithdrawalsReqData, WithdrawalsTask.WithdrawalsResult> {

    @Override
    public void setContext(final Context context) {
        super.setContext(context);
        this.setUrl(GlobalSettings.getServerUrl() + "market/withdrawals");
    }
    
    @Override
    protected void debugging(final String level, final String msg) {
        super.debugging(level, msg);
    }
    
    public static class WithdrawalsResult implements INoProguard {
    
    }

    public static class WithdrawalsReqData implements INoProguard {
        
        /**
         * prodId is a primitive long, so it is 0 until assigned.
         */
        public long prodId;
        
    }

}
