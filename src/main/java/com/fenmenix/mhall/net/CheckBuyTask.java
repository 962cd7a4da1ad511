/*
 * Calls order/checkBuy and reads back an int code and a tip_msg text; the request class declares
 * no fields of its own. Because code is a plain int, a reply without it reads as 0.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class CheckBuyTask extends
		MHallTask<CheckBuyTask.RequestCheckBuy, CheckBuyTask.ResponseCheckBuy> {

	public static class RequestCheckBuy implements INoProguard {
		/**
		 * { proId:287}
		 */
	}

	public static class ResponseCheckBuy implements INoProguard {

		/**
		 * { code:102,tip_msg:'已为您优化了待购峰值资源'}
		 */
		public int code;
		public String tip_msg;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "order/checkBuy");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
