/*
 * Cancels an order by orderId through order/cancleOrder. The result class has no fields, so the
 * reply body adds nothing beyond the task's outcome; the endpoint is fixed in setContext.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class CancleOrderTask extends
		MHallTask<CancleOrderTask.CancleOrderReqData, CancleOrderTask.CancleOrderResult> {

	public static class CancleOrderReqData implements INoProguard {

		/**
		 * eg:{"orderId":1}
		 */
		public long orderId;

	}

	public static class CancleOrderResult implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "order/cancleOrder");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
