/*
 * Creates an account with the given password through account/createAccount; the result class is
 * empty. As in every task here, setContext reads the server URL from GlobalSettings, so the
 * endpoint only changes when setContext runs again.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class CreateAccountTask extends
		MHallTask<CreateAccountTask.CreateAccountReqData, CreateAccountTask.CreateAccountResult> {

	public static class CreateAccountReqData implements INoProguard {

		/**
		 * eg:{"password":"123456"}
		 */

		public String password;
	}

	public static class CreateAccountResult implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "account/createAccount");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
