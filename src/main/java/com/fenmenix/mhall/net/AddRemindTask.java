/*
 * Sends a reminder rule, made of a resource type, an amount range, a price range and an expiry, to
 * notify/addRemind and gets back the new rule's id. The endpoint is built in setContext from
 * GlobalSettings' server URL at that moment.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class AddRemindTask extends MHallTask<AddRemindTask.AddRemindReqData, AddRemindTask.AddRemindResult> {

	public static class AddRemindReqData implements INoProguard {

		/**
		 * eg:{"resourceType":"50","totalStart":1,"totalEnd":2,"priceStart":3
		 * ,"priceEnd":4,"expirationTime":5}
		 */

		public String resourceType;
		/**
		 * The bounds are boxed, so one that is never set stays null instead of 0.0, and an absent
		 * bound can be told apart from a zero one.
		 */
		public Double totalStart;
		public Double totalEnd;
		public Double priceStart;
		public Double priceEnd;
		public Integer expirationTime;
	}

	public static class AddRemindResult implements INoProguard {

		/**
		 * eg:{"id":123}
		 */

		public long id;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "notify/addRemind");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
