/*
 * Alert preset with the app's title-bar and action-bar layouts, a white background, fixed OK and
 * cancel labels, no cancelling, and a fixed width of 270 dp converted to pixels.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;

import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.util.AppUtil;

import com.fenmenix.mhall.R;

public class AlertX extends Alert {
	
	public AlertX(Context context) {
		super(context);
		setTitleId(R.id.alert_title);
		setOKId(R.id.alert_ok);
		setCancelId(R.id.alert_cancel);
		setTitleBar(R.layout.view_alert_title_bar);
		setActionBar(R.layout.view_alert_action_bar);
		setBackgroundColor(0xFFFFFFFF);
		setOK("确定");
		setCancel("取消");
		setCancelable(false);
		setFixedWidth((int) AppUtil.dp2px(context, 270));
	}

}
