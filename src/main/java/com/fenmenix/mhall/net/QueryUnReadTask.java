/*
 * Asks sys/msg/queryUnRead for the number of unread system messages. The request type has no
 * fields, and the result is the single int unReadNum.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class QueryUnReadTask extends MHallTask<QueryUnReadTask.QueryUnReadReqData, QueryUnReadTask.QueryUnReadResult> {
	
	@Override
	public void setContext(final Context context) {
		super.setContext(context);
		this.setUrl(GlobalSettings.getServerUrl() + "sys/msg/queryUnRead");
	}
	
	@Override
	protected void debugging(final String level, final String msg) {
	    super.debugging(level, msg);
	}
	
	public static class QueryUnReadReqData implements INoProguard {
	}
	
	public static class QueryUnReadResult implements INoProguard {
		
		public int unReadNum;
		
	}

}
