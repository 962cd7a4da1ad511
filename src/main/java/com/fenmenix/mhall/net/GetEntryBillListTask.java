/*
 * Lists one month's entry bills from bill/getEntryBillList, each with a channel, a time and a sum.
 * The list arrives in a field named arraylist, and that name has to match the reply's key.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetEntryBillListTask extends
		MHallTask<GetEntryBillListTask.GetEntryBillListReqData, GetEntryBillListTask.GetEntryBillListResult> {
	public static class GetEntryBillListReqData implements INoProguard {
		/** yyyyMM 如果未传入 后台会传入上一个月份 */
		public String yearMonth;
	}

	public static class GetEntryBillListResult implements INoProguard {

		public ArrayList<EntryBillInfo> arraylist;
	}

	public static class EntryBillInfo implements INoProguard {

		public String channel;
		/** 账单时间 */
		@Primitive(PrimitiveType.LONG)
		public DateTime time;
		/**
		 * A primitive double, so an entry without a sum reads as 0.0 rather than null.
		 */
		public double sum;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "bill/getEntryBillList");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
