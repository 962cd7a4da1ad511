/*
 * Answers the page's accountInfo request (message id 3) with the stored phone number and phone
 * type read from GlobalSettings. It marks the result complete and hands it back through
 * notifyManager.
 */
package com.fenmenix.mhall.web;

import android.content.Context;

import cn.ixnovio.app.ui.web.WebMessageState;

import com.fenmenix.mhall.util.GlobalSettings;

/**
 * 获取账号
 */
public class AccountInfoWebDispatcher extends
		MHallWebMessageDispatcher<AccountInfoWebDispatcher.AccountInfoWebData, AccountInfoWebDispatcher.AccountInfoWebResult> {

	@Override
	public int messageId() {
		return 3;
	}

	@Override
	public String messageName() {
		return "accountInfo";
	}

	@Override
	public void onMessage(
			MHallWebMessage<AccountInfoWebData, AccountInfoWebResult> msg) {
		final Context context = getContext();
		// A result is built and sent only when the page supplied a callbacker; without one the
		// message is ignored.
		if (msg.callbacker != null) {
			msg.result = new AccountInfoWebResult();
			msg.result.state = WebMessageState.complete;
			msg.result.phone = GlobalSettings.getUserPhone(context);
			msg.result.phoneType = GlobalSettings.getPhoneType(context);
			notifyManager(msg);
		}
	}

	public static class AccountInfoWebData extends MHallWebMessage.MHallWebMessageData {
	}

	public static class AccountInfoWebResult extends MHallWebMessage.MHallWebMessageResult {
		public String phone;
		/**
		 * Stays 0 until onMessage fills it from GlobalSettings.getPhoneType.
		 */
		public int phoneType = 0;
	}

}
