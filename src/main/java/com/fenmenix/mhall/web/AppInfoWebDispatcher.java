/*
 * Answers the appInfo request (message id 2) with the app name, package name and version name from
 * AppUtil, plus a fixed platform string. The reply goes back through notifyManager.
 */
package com.fenmenix.mhall.web;

import android.content.Context;

import cn.ixnovio.app.ui.web.WebMessageState;
import cn.ixnovio.app.util.AppUtil;

/**
 * 获取app信息
 * 
 */
public class AppInfoWebDispatcher extends
		MHallWebMessageDispatcher<AppInfoWebDispatcher.AppInfoWebData, AppInfoWebDispatcher.AppInfoWebResult> {

	@Override
	public int messageId() {
		return 2;
	}

	@Override
	public String messageName() {
		return "appInfo";
	}

	@Override
	public void onMessage(
			MHallWebMessage<AppInfoWebData, AppInfoWebResult> msg) {
		final Context context = getContext();
		// Without a callbacker nothing is read or sent, because the reply has nowhere to go.
		if (msg.callbacker != null) {
			msg.result = new AppInfoWebResult();
			msg.result.state = WebMessageState.complete;
			msg.result.name = AppUtil.getAppName(context);
			// The id field carries the package name, not a number.
			msg.result.id = AppUtil.getAppPackageName(context);
			msg.result.version = AppUtil.getAppVersionName(context);
			notifyManager(msg);
		}
	}

	public static class AppInfoWebData extends MHallWebMessage.MHallWebMessageData {
	}

	public static class AppInfoWebResult extends MHallWebMessage.MHallWebMessageResult {
		public String name;
		public String id;
		public String version;
		/**
		 * onMessage never sets this field, so every reply reports "android".
		 */
		public String platform = "android";
	}

}
