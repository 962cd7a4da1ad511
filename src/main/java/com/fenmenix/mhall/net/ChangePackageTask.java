/*
 * Asks account/changePackage to move the account to the package with packageId, confirmed by the
 * account password; the reply has no fields.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class ChangePackageTask extends
		MHallTask<ChangePackageTask.ChangePackageReqData, ChangePackageTask.ChangePackageResult> {

	public static class ChangePackageReqData implements INoProguard {

		/**
		 * eg:{"password":"123456","packageId":"1","half":true}
		 */

		public String password;
		public String packageId;
		/**
		 * Boxed, but it starts at false, so it is only null if a caller sets it to null.
		 */
		public Boolean half = false;
	}

	public static class ChangePackageResult implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "account/changePackage");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
