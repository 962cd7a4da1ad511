/*
 * Calls resource/checkSale and reads an int code with a tip_msg text; the request class has no
 * fields. As in the other tasks, setContext fixes the URL by appending the path to the server URL.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class CheckSaleTask extends
		MHallTask<CheckSaleTask.RequestCheckSale, CheckSaleTask.ResponseCheckSale> {

	public static class RequestCheckSale implements INoProguard {
		/**
		 * { resType:'50', totalAmount:'2048', gprsPrice:7}
		 */

	}

	public static class ResponseCheckSale implements INoProguard {

		/**
		 * { code:100,tip_msg:'已为您优化售出价'}
		 */
		public int code;
		public String tip_msg;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "resource/checkSale");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
