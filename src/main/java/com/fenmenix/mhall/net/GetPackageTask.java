/*
 * Loads package data from account/getPackage: the current and next package, a URL string, a usage
 * summary and the list of packages on offer. The one PackageInfo type serves the current, next and
 * listed packages. OverPackageInfo holds four doubles named tele, gprs, sms and mms.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class GetPackageTask extends
		MHallTask<GetPackageTask.GetPackageReqData, GetPackageTask.GetPackageResult> {

	public static class GetPackageReqData implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	public static class GetPackageResult implements INoProguard {

		/**
		 * eg:{"packageAway":{"tele":54000.0,"gprs":1.93E7,"sms":30000.0,"mms":32.0
		 * },
		 * "packageList":[{"halfYearFee":360,"id":"1","fee":30,"leftMonth":0,
		 * "answer"
		 * :"28天内购买套餐6个月赠送进入套餐价值费用的1倍的流量","tele":500,"gprs":600},{
		 * "halfYearFee"
		 * :360,"fee":30,"leftMonth":0,"answer":"28天内购买套餐赠送进入套餐价值费用的0.5倍的流量"
		 * ,"tele":500,"gprs":600}],"curPackageInfo":{"answer"
		 * :"2000Mg/660Mm/1000分钟蓝霸套餐(3G)","tel":17,"flow":1300},"nextPackageInfo":{"answer"
		 * :"2000Mg/660Mm/1000分钟蓝霸套餐(3G)","fee":30,"gprs":1300,"tel":1000,"flow":1123}}
		 */

		public PackageInfo curPackageInfo;
		public PackageInfo nextPackageInfo;
		public String packageUrl;
		public OverPackageInfo packageAway;
		public ArrayList<PackageInfo> packageList;
	}

	/**
	 * These are doubles because the example reply has values such as 1.93E7.
	 */
	public static class OverPackageInfo implements INoProguard {
		public double tele;
		public double gprs;
		public double sms;
		public double mms;
	}

	/**
	 * Only leftMonth is boxed, so it alone can show that the reply left it out. The int fields
	 * read as 0 when absent, and id stays null.
	 */
	public static class PackageInfo implements INoProguard {
		public String answer;
		public int gprs;
		public int tele;
		public int fee;
		/** 剩余月数 */
		public Integer leftMonth;
		public int halfYearFee;
		public String id;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "account/getPackage");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
