/*
 * Calls resource/checkTransfer and reads back an int code and a tip_msg message. The request class
 * declares no fields; code reads as 0 and tip_msg as null when the reply omits them, the same way
 * as in the other check tasks.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class CheckTransferTask extends
		MHallTask<CheckTransferTask.RequestCheckTransfer, CheckTransferTask.ResponseCheckTransfer> {

	public static class RequestCheckTransfer implements INoProguard {
		/**
		 * { resType:'50', totalAmount:'2048', gprsPrice:7, phoneno}
		 */

	}

	public static class ResponseCheckTransfer implements INoProguard {

		/**
		 * { code:102,tip_msg:'已为您优化了转让峰值资源'}
		 */
		public int code;
		public String tip_msg;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "resource/checkTransfer");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
