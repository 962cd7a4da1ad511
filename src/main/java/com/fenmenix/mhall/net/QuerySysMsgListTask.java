/*
 * Fetches one page of system messages from sys/msg/querySysMsgList. The request holds pageNo and
 * pageSize, which default to page 1 of 20. The result holds a list of SystemMsg, which compare and
 * hash by id alone.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class QuerySysMsgListTask extends MHallTask<QuerySysMsgListTask.QuerySysMsgListReqData, QuerySysMsgListTask.QuerySysMsgListResult> {
	
	@Override
	public void setContext(final Context context) {
		super.setContext(context);
		this.setUrl(GlobalSettings.getServerUrl() + "sys/msg/querySysMsgList");
	}
	
	@Override
	protected void debugging(final String level, final String msg) {
	    super.debugging(level, msg);
	}
	
	public static class QuerySysMsgListReqData implements INoProguard {
		
		/**
		 * 页码
		 */
		public int pageNo = 1;
		
		/**
		 * 页大小
		 */
		public int pageSize = 20;
		
	}
	
	public static class QuerySysMsgListResult implements INoProguard {
		
		public ArrayList<SystemMsg> arraylist;
		
	}

	/**
	 * receiveDate is tagged LONG, so this DateTime field is marked as a long value.
	 */
	public static class SystemMsg implements INoProguard {
		
		public long id;
		
		public String msgContent; // 消息内容

		public boolean msgState; // 消息状态
		
		public String sender; // 发送人
		
		@Primitive(PrimitiveType.LONG)
		public DateTime receiveDate; // 接收时间
		
		/**
		 * Two SystemMsg objects are equal when their ids match, whatever their content. Any other
		 * argument, null included, falls to Object.equals, which is false here because it compares
		 * identity.
		 */
		@Override
		public boolean equals(final Object o) {
		    if (o instanceof SystemMsg) {
		        return this.id == ((SystemMsg)o).id;    
		    } else {
		        return super.equals(o);
		    }
		}

		/**
		 * Casting the long id to int keeps only its low 32 bits, so ids 1 and 4294967297 both hash
		 * to 1. Equal ids still give equal hashes, as equals requires.
		 */
		@Override
		public int hashCode() {
		    return (int) id;
		}

	}
	
}
