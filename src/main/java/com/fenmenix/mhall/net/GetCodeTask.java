/*
 * Asks user/getCode to issue a code for the given phone; the reply has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class GetCodeTask extends MHallTask<GetCodeTask.GetCodeReqData, GetCodeTask.GetCodeResult> {

	public static class GetCodeReqData implements INoProguard {

		public String phone;
	}

	public static class GetCodeResult implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	@Override
	public void setContext(Context context) {
		// The base setup runs first, so the cookie setting below is applied after it.
		super.setContext(context);
		// This request goes out without the cookie.
		setCookieWithRequest(false);
		setUrl(GlobalSettings.getServerUrl() + "user/getCode");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
