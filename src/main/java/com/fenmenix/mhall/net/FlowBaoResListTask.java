/*
 * Fetches one page of ResourceInfo entries from resource/bss/list, paged by pageNo and pageSize
 * and optionally narrowed by id.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class FlowBaoResListTask extends
		MHallTask<FlowBaoResListTask.FlowBaoResListReqData, FlowBaoResListTask.FlowBaoResListResult> {

	public static class FlowBaoResListReqData implements INoProguard {

		/**
		 * eg:{"pageNo":1,"pageSize":20,"id":1111111}
		 */

		public int pageNo = 1;
		/**
		 * By default it asks for the first page of 20. To get items 21 to 40, set pageNo to 2 and
		 * keep pageSize at 20.
		 */
		public int pageSize = 20;
		/**
		 * A Long rather than a long, so it can stay null when no id is wanted.
		 */
		public Long id;
	}

	public static class FlowBaoResListResult implements INoProguard {

		/**
		 * eg:{"list":[{"account":1,"totalAmount":2.0,"capacityAuth":3.0,
		 * "capacityWait":4.0,"resPrice":30.0,"resStatus":50,"id":1}]}
		 */

		public ArrayList<ResourceInfo> list;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "resource/bss/list");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
