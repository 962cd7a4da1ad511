/*
 * Handles changeTitle (id 1) by passing the page's title text and the title and back bar
 * visibility to WebActivity.changeTitle. It acts only when the context is a WebActivity, and an
 * optional reply reports complete or error to match.
 */
package com.fenmenix.mhall.web;

import android.content.Context;

import cn.ixnovio.app.ui.web.WebMessageState;

import com.fenmenix.mhall.WebActivity;

/***
 * web message：更改当前界面标题
 * 
 */
public class ChangeTitleWebDispatcher extends
		MHallWebMessageDispatcher<ChangeTitleWebDispatcher.ChangeTitleWebData, ChangeTitleWebDispatcher.ChangeTitleWebResult> {

	@Override
	public int messageId() {
		return 1;
	}

	@Override
	public String messageName() {
		return "changeTitle";
	}

	@Override
	public void onMessage(
			MHallWebMessage<ChangeTitleWebData, ChangeTitleWebResult> msg) {
		final Context context = getContext();
		final boolean isactivity = context instanceof WebActivity;
		if (msg.callbacker != null) {
			msg.result = new ChangeTitleWebResult();
			msg.result.state = isactivity ? WebMessageState.complete
					: WebMessageState.error;
			notifyManager(msg);
		}
		// The reply is sent before the title changes. msg.data must be non-null here or the field
		// reads throw.
		if (isactivity) {
			final ChangeTitleWebData data = msg.data;
			((WebActivity) context).changeTitle(data.titleVisible,
					data.backVisible, data.title);
		}
	}

	public static class ChangeTitleWebData extends MHallWebMessage.MHallWebMessageData {
		/**
		 * These are boxed Booleans, so the page may leave a flag null; they pass to changeTitle
		 * unchanged.
		 */
		public Boolean titleVisible;
		public Boolean backVisible;
		public String title;
	}

	public static class ChangeTitleWebResult extends MHallWebMessage.MHallWebMessageResult {
	}

}
