/*
 * Posts to present/checkPresent and gets back a numeric code and a tip_msg text, in the same shape
 * as the other check tasks. RequestCheckPresent has no fields of its own, and tip_msg stays null
 * when the reply leaves it out.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class CheckPresentTask extends
		MHallTask<CheckPresentTask.RequestCheckPresent, CheckPresentTask.ResponseCheckPresent> {

	public static class RequestCheckPresent implements INoProguard {
		/**
		 * { phoneno, gprsTimes:1, smsTimes:2, teleTimes:3}
		 */

	}

	public static class ResponseCheckPresent implements INoProguard {

		/**
		 * { code:101,tip_msg:'已为您优化了待赠峰值资源'}
		 */
		public int code;
		public String tip_msg;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "present/checkPresent");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
