/*
 * Logs a user in with username and password at user/login; LoginResult adds nothing to
 * GetAccountTask.GetAccountResult, so the reply parses into the same shape as an account query.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class LoginTask extends MHallTask<LoginTask.LoginReqData, LoginTask.LoginResult> {

	public static class LoginReqData implements INoProguard {
		public String username;
		public String password;
		/**
		 * Starts true unless the caller clears it.
		 */
		public boolean getAccount = true;
	}

	public static class LoginResult extends GetAccountTask.GetAccountResult {
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		// Reverses the two cookie flags MHallTask sets in its constructor: none is sent with this
		// request, and one is read from the response.
		setCookieWithRequest(false);
		setCookieWithResponse(true);
		setUrl(GlobalSettings.getServerUrl() + "user/login");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}
