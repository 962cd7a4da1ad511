/*
 * Activity base for screens that need a login. It marks itself as a session holder, sends users
 * without a session to LoginActivity with back navigation turned off, and detects session changes
 * by comparing its own timestamp with GlobalSettings.sUpdateTimeOfSession.
 */
package com.fenmenix.mhall.ui;

import android.content.Intent;

import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.util.GlobalSettings;

public class PrivateActivity extends BasicActivity {
	protected long mUpdateTimeOfSession;

	@Override
	public boolean isSessionHolder() {
		return true;
	}

	@Override
	public void validateSession() {
		if (!hasSession()) {
			// 请先登录
			LoginActivity.LoginExtra extra = new LoginActivity.LoginExtra();
			extra.backable = false;
			Intent intent = new Intent(this, LoginActivity.class);
			extra.putTo(intent);
			startActivity(intent);
		}
	}

	@Override
	public boolean hasSession() {
		return GlobalSettings.isLogined(this);
	}

	@Override
	public boolean isSessionChanged() {
		return (mUpdateTimeOfSession < GlobalSettings.sUpdateTimeOfSession);
	}

	@Override
	public void onSessionChanged() {
		mUpdateTimeOfSession = System.currentTimeMillis();
	}
}
