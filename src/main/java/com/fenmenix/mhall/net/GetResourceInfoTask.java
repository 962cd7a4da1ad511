/*
 * Fetches the user's resource balances: an empty request is posted to present/getResourceInfo
 * through MHallTask, and the reply is split into three lists of ResourceInfoItem, one each for
 * tel, gprs and sms resources.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetResourceInfoTask extends MHallTask<GetResourceInfoTask.GetResourceInfoReqData, GetResourceInfoTask.GetResourceInfoResult> {

	public static class GetResourceInfoReqData implements INoProguard {
	}

	public static class GetResourceInfoResult implements INoProguard {
		public ArrayList<ResourceInfoItem> telResource;
		public ArrayList<ResourceInfoItem> gprsResource;
		public ArrayList<ResourceInfoItem> smsResource;
	}

	/**
	 * One balance entry; type starts at 0, total and leftamount are doubles so fractional amounts
	 * pass through as sent, and expireTime is marked to travel as a long.
	 */
	public static class ResourceInfoItem {
		public int type = 0;
		public long id;
		public double total;
		public double leftamount;

		@Primitive(PrimitiveType.LONG)
		public DateTime expireTime;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		// The path is appended straight onto GlobalSettings.getServerUrl() with no separator,
		// after super.setContext has run.
		setUrl(GlobalSettings.getServerUrl() + "present/getResourceInfo");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}
