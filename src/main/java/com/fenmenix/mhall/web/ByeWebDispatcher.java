/*
 * Handles the bye message (id 0) by finishing the hosting activity. When the page asks for
 * APP_HOME, it then redirects to one of the main activities, chosen by phone type. Any requested
 * reply is sent before finishing and reports error when the context is not an Activity.
 */
package com.fenmenix.mhall.web;

import android.app.Activity;
import android.content.Context;

import cn.ixnovio.app.ui.web.WebMessageState;

import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.util.GlobalSettings;

/**
 * web message:：關閉当前界面
 * 
 */
public class ByeWebDispatcher extends
		MHallWebMessageDispatcher<ByeWebDispatcher.ByeWebData, ByeWebDispatcher.ByeWebResult> {
	public static final String APP_HOME = "appHome";

	@Override
	public int messageId() {
		return 0;
	}

	@Override
	public String messageName() {
		return "bye";
	}

	@Override
	public void onMessage(MHallWebMessage<ByeWebData, ByeWebResult> msg) {
		final Context context = getContext();
		final boolean isactivity = context instanceof Activity;
		if (msg.callbacker != null) {
			msg.result = new ByeWebResult();
			// The state records whether finishing is possible. The reply goes out before finish()
			// is called.
			msg.result.state = isactivity ? WebMessageState.complete
					: WebMessageState.error;
			notifyManager(msg);
		}
		if (isactivity) {
			((Activity) context).finish();
			// msg.data must be non-null here. Example: a redirect of "appHome" with phone type 0
			// goes to MainActivity and any other type goes to MainActivity10086; any other
			// redirect value only closes the screen.
			if (APP_HOME.equals(msg.data.redirect)) {
				if (GlobalSettings.getPhoneType(context) == 0) {
					BasicActivity.redirectTo(MainActivity.class);
				} else {
					BasicActivity.redirectTo(MainActivity10086.class);
				}
			}
		}
	}

	public static class ByeWebData extends MHallWebMessage.MHallWebMessageData {
		/**
		 * Only a value equal to APP_HOME triggers a redirect.
		 */
		public String redirect;
	}

	public static class ByeWebResult extends MHallWebMessage.MHallWebMessageResult {
	}

}
