/*
 * Main screen with a tab bar driving a StateViewFrame, which also hands data to the tab views.
 * onCreate reads the MainExtra from the intent, picks the starting tab and asks for promotions.
 * The views later pull getExtra, which releases the login result at most once and only while it is
 * still current. notify swaps the mine-tab icon for unread counts, and showPromotion is shared
 * with MainActivity10086.
 */
package com.fenmenix.mhall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.ImagePager;
import cn.ixnovio.app.ui.StateViewFrame;
import cn.ixnovio.app.ui.TabBar;
import cn.ixnovio.core.IPhotoItem;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.GetRemindListTask;
import com.fenmenix.mhall.net.LoginTask;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryPicListTask;
import com.fenmenix.mhall.net.QueryPicListTask.PromotionItem;
import com.fenmenix.mhall.net.QueryPicListTask.QueryListResult;
import com.fenmenix.mhall.net.QueryPicListTask.QueryPicListReqData;
import com.fenmenix.mhall.notify.NotifyMsgCount;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.ui.PromotionDialog;
import com.fenmenix.mhall.util.GlobalSettings;
import com.fenmenix.mhall.util.PromotionUtil;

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

	/**
	 * Holds what the intent carried. getExtra and refreshLogout clear loginResult and
	 * clearExtraRemindInfo clears remindInfo, so after onCreate its fields only go from set to
	 * null.
	 */
	protected MainExtra mExtra;
	/** The session of the login that handed over loginResult. */
	protected final long mLoginSession = GlobalSettings.sUpdateTimeOfSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExtra = new MainExtra();
		mExtra.getFrom(getIntent());
		mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {

			@Override
			public void onChanged(View v, int index) {
				// Tab taps only switch the frame; the bar keeps its own selection.
				mViewFrame.setSelectedIndex(index);
			}
		});
		// Index 2 is the market tab, chosen when a remind push supplied remindInfo.
		setSelectedTab(mExtra.remindInfo != null ? 2 : 0);
		showPromotion(this);
	}

	/**
	 * The login result serves only the first draw after that login, and only while the balance has
	 * not changed since; later draws fetch the account.
	 */
	public MainExtra getExtra() {
		MainExtra extra = new MainExtra();
		// remindInfo is copied on every call until clearExtraRemindInfo drops it.
		extra.remindInfo = mExtra.remindInfo;
		// Example: created at session 1000 with the balance last updated at 900, the first call
		// hands over loginResult; if the balance was updated at 1200, or a new login moved the
		// session, the caller gets none and must fetch.
		if (mLoginSession == GlobalSettings.sUpdateTimeOfSession && GlobalSettings.sUpdateTimeOfBalance < mLoginSession) {
			extra.loginResult = mExtra.loginResult;
		}
		// Cleared whether or not it was handed over, so any second call gets no login result.
		mExtra.loginResult = null;
		return extra;
	}

	/**
	 * Shows the backend's promotions over a main screen; a tap leads where the home banner's does.
	 * No promotions or a failed request show nothing.
	 */
	static void showPromotion(final BasicActivity activity) {
		QueryPicListTask task = new QueryPicListTask();
		task.setRequestData(new QueryPicListReqData());
		task.addListener(new NetTaskListener<MHallRequest<QueryPicListReqData>, MHallResponse<QueryListResult>>() {
			@Override
			public void onComplete(INetTask<MHallRequest<QueryPicListReqData>, MHallResponse<QueryListResult>> task,
					MHallResponse<QueryListResult> response) {
				// A null or empty list ends here without a dialog.
				if (response.result.arraylist == null || response.result.arraylist.isEmpty()) {
					return;
				}
				PromotionDialog dialog = new PromotionDialog(activity);
				dialog.setDataProvider(response.result.arraylist);
				dialog.setOnItemClickListener(new ImagePager.OnImageItemClickListener() {
					@Override
					public void onItemClick(ImagePager pager, View v, int position, IPhotoItem dataItem) {
						// The cast relies on the dialog's items being the PromotionItem list set
						// above.
						PromotionUtil.startPromotion(activity, (PromotionItem) dataItem);
					}
				});
				dialog.show();
			}

			@Override
			public void onException(INetTask<MHallRequest<QueryPicListReqData>, MHallResponse<QueryListResult>> task,
					Exception e) {
			}
		});
		// The task is added to the activity passed in, so MainActivity10086 runs it the same way
		// as this class.
		activity.add(task);
	}

	public void clearExtraRemindInfo() {
		mExtra.remindInfo = null;
	}

	public void setSelectedTab(int index) {
		// Both are set directly so the bar and the frame agree without relying on the listener.
		mTab.setSelectedIndex(index);
		mViewFrame.setSelectedIndex(index);
	}

	/**
	 * Locks the tabs during a forced update.
	 */
	public void setTabEnable(boolean enable) {
		for (int i = 0; i < mTab.getChildCount(); i++) {
			// Each tab child is enabled or disabled on its own; the frame itself is left as it is.
			mTab.getChildAt(i).setEnabled(enable);
		}
	}

	/**
	 * After a logout the login result handed over at login is stale, so the tabs load afresh.
	 */
	public void refreshLogout() {
		if (!GlobalSettings.isLogined(this)) {
			// Clears only when logged out; while logged in, loginResult stays for getExtra to
			// judge.
			mExtra.loginResult = null;
		}
	}

	/**
	 * MineView's unread count switches the mine tab icon to the one with the message mark.
	 */
	@Override
	public void notify(Object message) {
		if (message instanceof NotifyMsgCount) {
			// Any count above 0 shows the marked icon; 0 or less restores the plain one.
			Drawable icon = ((NotifyMsgCount) message).count > 0 ? mMineMsgDrawable : mMineDrawable;
			// The icon goes in the top slot, and the other three slots are cleared.
			mMineTab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			return;
		}
		// Other messages fall through to BasicActivity's handling.
		super.notify(message);
	}
}
