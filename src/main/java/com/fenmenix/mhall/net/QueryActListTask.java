/*
 * Fetches the activity list with an empty request to activity/queryActList; each ActItem holds
 * display texts, an image path and a button title with its target URL.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class QueryActListTask extends MHallTask<QueryActListTask.QueryActListReqData, QueryActListTask.QueryActListResult> {

	public static class QueryActListReqData implements INoProguard {
	}

	public static class QueryActListResult implements INoProguard {
		public ArrayList<ActItem> arraylist;
	}

	public static class ActItem implements INoProguard {
		public String sub_title;
		public String desc;
		public String name;
		public String pic_path;
		public String button_title;
		/**
		 * A boxed Boolean, so it can be null as well as true or false and must be checked before
		 * unboxing.
		 */
		public Boolean hasFileUpload;
		public String button_targetURL;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "activity/queryActList");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}
