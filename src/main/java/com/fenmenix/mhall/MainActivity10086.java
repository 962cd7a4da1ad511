/*
 * Second main screen layout with the same tab-to-frame wiring, login-result handover and mine-tab
 * icon switching as MainActivity, but without remind handling. It always opens on tab 0, and its
 * MainExtra never carries remindInfo out. Promotions come from MainActivity.showPromotion.
 */
package com.fenmenix.mhall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.ui.StateViewFrame;
import cn.ixnovio.app.ui.TabBar;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.MainActivity.MainExtra;
import com.fenmenix.mhall.notify.NotifyMsgCount;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.util.GlobalSettings;

/**
 * Main screen for phone type 1: tabs 0 HomeView, 1 PersonalCenterView10086, 2 ServiceView, 3
 * MineView. It has no market tab.
 */
@SetContentView(R.layout.activity_main_10086)
public class MainActivity10086 extends BasicActivity {

	@FindViewById(R.id.tab)
	protected TabBar mTab;
	@FindViewById(R.id.view_frame)
	protected StateViewFrame mViewFrame;
	@FindViewById(R.id.mine_tab)
	protected TextView mMineTab;
	@GetDrawable(R.drawable.ic_tab_mine)
	protected Drawable mMineDrawable;
	@GetDrawable(R.drawable.ic_tab_mine_msg)
	protected Drawable mMineMsgDrawable;

	protected MainExtra mExtra;
	/** The session of the login that handed over loginResult. */
	protected final long mLoginSession = GlobalSettings.sUpdateTimeOfSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExtra = new MainExtra();
		// Any remindInfo in the intent is read into mExtra but never passed on.
		mExtra.getFrom(getIntent());
		mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {

			@Override
			public void onChanged(View v, int index) {
				mViewFrame.setSelectedIndex(index);
			}
		});
		setSelectedTab(0);
		MainActivity.showPromotion(this);
	}

	/**
	 * The login result serves only the first draw after that login, and only while the balance has
	 * not changed since; later draws fetch the account.
	 */
	public MainExtra getExtra() {
		MainExtra extra = new MainExtra();
		// Same rule as MainActivity: handed over only while the session is the one stamped here
		// and the balance has not been updated since then.
		if (mLoginSession == GlobalSettings.sUpdateTimeOfSession && GlobalSettings.sUpdateTimeOfBalance < mLoginSession) {
			extra.loginResult = mExtra.loginResult;
		}
		// Cleared on every call, so a second call never gets a login result.
		mExtra.loginResult = null;
		return extra;
	}

	public void setSelectedTab(int index) {
		mTab.setSelectedIndex(index);
		mViewFrame.setSelectedIndex(index);
	}

	public void setTabEnable(boolean enable) {
		for (int i = 0; i < mTab.getChildCount(); i++) {
			mTab.getChildAt(i).setEnabled(enable);
		}
	}

	public void refreshLogout() {
		// Drops the handed-over result once logged out, so getExtra has nothing left to hand over.
		if (!GlobalSettings.isLogined(this)) {
			mExtra.loginResult = null;
		}
	}

	@Override
	public void notify(Object message) {
		if (message instanceof NotifyMsgCount) {
			// A count above 0 picks the marked icon, placed in the top drawable slot.
			Drawable icon = ((NotifyMsgCount) message).count > 0 ? mMineMsgDrawable : mMineDrawable;
			mMineTab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			return;
		}
		super.notify(message);
	}
}
