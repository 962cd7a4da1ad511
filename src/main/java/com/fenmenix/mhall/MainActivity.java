package com.fenmenix.mhall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.ui.StateViewFrame;
import cn.ixnovio.app.ui.TabBar;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.GetRemindListTask;
import com.fenmenix.mhall.net.LoginTask;
import com.fenmenix.mhall.notify.NotifyMsgCount;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.util.GlobalSettings;

/**
 * Main screen for phone type 0: tabs 0 HomeView, 1 PersonalCenterView, 2 TradePlaceView, 3
 * MineView. A remind push opens it on the market tab.
 */
@SetContentView(R.layout.activity_main)
public class MainActivity extends BasicActivity {

	/**
	 * loginResult is handed over by LoginActivity, remindInfo by a remind push.
	 */
	public static class MainExtra extends Extra {
		public LoginTask.LoginResult loginResult;
		public GetRemindListTask.RemindInfo remindInfo;
	}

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExtra = new MainExtra();
		mExtra.getFrom(getIntent());
		mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {

			@Override
			public void onChanged(View v, int index) {
				mViewFrame.setSelectedIndex(index);
			}
		});
		setSelectedTab(mExtra.remindInfo != null ? 2 : 0);
	}

	public MainExtra getExtra() {
		return mExtra;
	}

	public void clearExtraRemindInfo() {
		mExtra.remindInfo = null;
	}

	public void setSelectedTab(int index) {
		mTab.setSelectedIndex(index);
		mViewFrame.setSelectedIndex(index);
	}

	/**
	 * Locks the tabs during a forced update.
	 */
	public void setTabEnable(boolean enable) {
		for (int i = 0; i < mTab.getChildCount(); i++) {
			mTab.getChildAt(i).setEnabled(enable);
		}
	}

	/**
	 * After a logout the login result handed over at login is stale, so the tabs load afresh.
	 */
	public void refreshLogout() {
		if (!GlobalSettings.isLogined(this)) {
			mExtra.loginResult = null;
		}
	}

	/**
	 * MineView's unread count switches the mine tab icon to the one with the message mark.
	 */
	@Override
	public void notify(Object message) {
		if (message instanceof NotifyMsgCount) {
			Drawable icon = ((NotifyMsgCount) message).count > 0 ? mMineMsgDrawable : mMineDrawable;
			mMineTab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			return;
		}
		super.notify(message);
	}
}
