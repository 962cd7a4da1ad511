/*
 * Posts an empty request to bill/getBill and reads back a list of GetBillTask.MonthBillInfo
 * entries together with two timestamps, actDate and sysDate, both marked to travel as longs.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetYearMonthDataTask extends
		MHallTask<GetYearMonthDataTask.GetYearMonthDataReqData, GetYearMonthDataTask.GetYearMonthDataResult> {

	public static class GetYearMonthDataReqData implements INoProguard {
	}

	public static class GetYearMonthDataResult implements INoProguard {
		/**
		 * The entry type belongs to GetBillTask, so any change to MonthBillInfo changes how this
		 * reply is parsed as well.
		 */
		public ArrayList<GetBillTask.MonthBillInfo> dateFeeList;

		@Primitive(PrimitiveType.LONG)
		public DateTime actDate;

		@Primitive(PrimitiveType.LONG)
		public DateTime sysDate;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "bill/getBill");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}
