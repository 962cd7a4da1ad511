/*
 * Lists the saved reminder rules from notify/getRemindList. Each RemindInfo has the same fields as
 * an AddRemindTask request plus a long id, and the request itself is empty.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetRemindListTask extends
		MHallTask<GetRemindListTask.GetRemindListReqData, GetRemindListTask.GetRemindListResult> {

	public static class GetRemindListReqData implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	public static class GetRemindListResult implements INoProguard {

		/**
		 * eg:{"arraylist":[{"resourceType":50,"totalStart":1.0,"totalEnd":2.0,
		 * "priceStart":3
		 * .0,"priceEnd":4.0,"expirationTime":5,"id":1},{"resourceType"
		 * :50,"totalStart":9999,"totalEnd":9999,"priceStart":10,"priceEnd"
		 * :20,"expirationTime":1,"id":2}]}
		 */

		public ArrayList<RemindInfo> arraylist;
	}

	/**
	 * The range bounds are boxed and may be null, while expirationTime and id are primitives that
	 * read as 0 when absent. Check the bounds before unboxing them, for example before comparing
	 * priceStart with priceEnd.
	 */
	public static class RemindInfo implements INoProguard {
		public String resourceType;
		public Double totalStart;
		public Double totalEnd;
		public Double priceStart;
		public Double priceEnd;
		public int expirationTime;
		public long id;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "notify/getRemindList");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
