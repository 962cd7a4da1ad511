/*
 * Reads from sys/setup/getNotifySetup whether notifications are switched on; the request has no
 * fields and the reply has one boolean.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class GetNotifySetupTask extends
		MHallTask<GetNotifySetupTask.GetNotifySetupReqData, GetNotifySetupTask.GetNotifySetupResult> {

	public static class GetNotifySetupReqData implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	/**
	 * notifySwitch is a primitive boolean, so a reply that leaves it out reads as off.
	 */
	public static class GetNotifySetupResult implements INoProguard {

		/**
		 * eg:{"notifySwitch":true}
		 */

		public boolean notifySwitch;

	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "sys/setup/getNotifySetup");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
