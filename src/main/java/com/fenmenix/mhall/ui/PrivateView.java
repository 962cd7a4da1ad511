/*
 * Gives a view the same login rules as PrivateActivity: hasSession reads the login state from
 * GlobalSettings, validateSession starts LoginActivity from the view's context with backable false
 * when there is no session, and onSessionChanged records the current time.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import cn.ixnovio.app.ui.StateView;

import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.util.GlobalSettings;

public class PrivateView extends StateView {
	protected long mUpdateTimeOfSession;

	public PrivateView(Context context) {
		super(context);
	}

	public PrivateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrivateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isSessionHolder() {
		return true;
	}

	@Override
	public void validateSession() {
		Context context = getContext();
		if (!hasSession()) {
			// 请先登录
			LoginActivity.LoginExtra extra = new LoginActivity.LoginExtra();
			extra.backable = false;
			Intent intent = new Intent(context, LoginActivity.class);
			extra.putTo(intent);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean hasSession() {
		return GlobalSettings.isLogined(getContext());
	}

	@Override
	public boolean isSessionChanged() {
		// True while the global session stamp is newer than the last onSessionChanged here; a new
		// instance starts at 0, so it reports a change whenever the global stamp is positive.
		return (mUpdateTimeOfSession < GlobalSettings.sUpdateTimeOfSession);
	}

	@Override
	public void onSessionChanged() {
		mUpdateTimeOfSession = System.currentTimeMillis();
	}
}
