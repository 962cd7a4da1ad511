/*
 * Reads the remaining resources from account/getRemainResource: a FreshPackage with one
 * SupplyPackage for gprs and one for tele, plus a balance in combal.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class GetRemainResourceTask extends
		MHallTask<GetRemainResourceTask.GetRemainResourceReqData, GetRemainResourceTask.GetRemainResourceResult> {

	public static class GetRemainResourceReqData implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	public static class GetRemainResourceResult implements INoProguard {

		public FreshPackage freshPackage;
		/** 蓝霸余额 */
		public double combal;

	}

	public static class FreshPackage implements INoProguard {
		public SupplyPackage gprsPk;
		public SupplyPackage telePk;
	}

	/**
	 * leftmonth is an int, so a missing field and an explicit 0 both read as 0, which fits the
	 * rule stated on that field. mountback likewise reads as 0 when absent.
	 */
	public static class SupplyPackage implements INoProguard {
		/** 超过本月份有效期后退回资源 */
		public int mountback;
		/** 资源剩余量 */
		public double back;

		/** 剩余月份为0或者不发该字段时，表示本月末恢复 */
		public int leftmonth;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "account/getRemainResource");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
