/*
 * Loads the account data from account/getAccount with an empty request. A BaAcct, the user info,
 * the account info and a balance all arrive together in one result.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.net.entity.AccountInfo;
import com.fenmenix.mhall.net.entity.BaAcct;
import com.fenmenix.mhall.net.entity.UserInfo;
import com.fenmenix.mhall.util.GlobalSettings;

public class GetAccountTask extends
		MHallTask<GetAccountTask.GetAccountReqData, GetAccountTask.GetAccountResult> {

	public static class GetAccountReqData implements INoProguard {

		/**
		 * eg:{}
		 */

	}

	public static class GetAccountResult implements INoProguard {

		public BaAcct baAcct;
		public UserInfo userinfo;
		public AccountInfo account;
		/**
		 * Boxed, so a reply without a balance leaves null instead of 0.0; check it before
		 * unboxing.
		 */
		public Double baBalance;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "account/getAccount");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);

	}
}
