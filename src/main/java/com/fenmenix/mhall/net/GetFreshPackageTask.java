/*
 * Reads the per-unit prices for gprs and tele from fresh/getFreshPackage, using an empty request.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class GetFreshPackageTask extends
		MHallTask<GetFreshPackageTask.GetFreshPackageReqData, GetFreshPackageTask.GetFreshPackageResult> {

	public static class GetFreshPackageReqData implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	public static class GetFreshPackageResult implements INoProguard {

		/**
		 * eg:{"gprs_price_one":3.0,"tele_price_one":4.0}
		 */

		public double gprs_price_one;
		/**
		 * Both prices are primitive doubles, so a missing price reads as 0.0. The field names keep
		 * the underscores of the reply's keys.
		 */
		public double tele_price_one;

	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "fresh/getFreshPackage");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
