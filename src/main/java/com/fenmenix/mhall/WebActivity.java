/*
 * Shows a web page inside a WebFrame, set up from the launching intent's values, which onCreate
 * reads into a WebExtra. onCreate applies the title-bar flags, turns on script-opened windows and
 * DOM storage, shows the log button in debug builds and registers four dispatcher classes with the
 * frame. onResume then loads the URL, but only once. changeTitle is public, so other code can
 * change the same title-bar views later; the close button finishes the activity and the log button
 * shows the frame's logs.
 */
package com.fenmenix.mhall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.web.WebFrame;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.util.GlobalSettings;
import com.fenmenix.mhall.web.AccountInfoWebDispatcher;
import com.fenmenix.mhall.web.AppInfoWebDispatcher;
import com.fenmenix.mhall.web.ByeWebDispatcher;
import com.fenmenix.mhall.web.ChangeTitleWebDispatcher;

@SetContentView(R.layout.activity_web)
public class WebActivity extends BasicActivity {
	@FindViewById(R.id.web)
	protected WebFrame mWebFrame;
	@FindViewById(R.id.close_btn)
	protected TextView mCloseButton;
	@FindViewById(R.id.log_btn)
	protected TextView mLogButton;

	protected WebExtra mExtra;

	/**
	 * Set after the first load because onResume runs again each time the activity comes back to
	 * the foreground; without it the page would reload every time.
	 */
	protected boolean mLoaded;

	/**
	 * The intent payload, read in onCreate. With its defaults the title bar and back button show
	 * and the close button stays hidden.
	 */
	public static class WebExtra extends Extra {
		public String title;
		public String url;
		public boolean showTitle = true;
		public boolean showBack = true;
		public boolean showClose;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExtra = new WebExtra();
		mExtra.getFrom(getIntent());
		if (mExtra.title != null) {
			mTitleBoxName.setText(mExtra.title);
		}
		// showBack and showClose are only read while the title bar is shown; when showTitle is
		// false the whole box is hidden.
		if (!mExtra.showTitle) {
			mTitleBox.setVisibility(View.GONE);
		} else {
			if (!mExtra.showBack) {
				mTitleBoxBackButton.setVisibility(View.GONE);
			}
			// The close button takes the back button's place, so a true showClose hides the back
			// button even when showBack is true.
			if (mExtra.showClose) {
				mCloseButton.setVisibility(View.VISIBLE);
				mTitleBoxBackButton.setVisibility(View.GONE);
			}
		}
		mWebFrame.getWebView().getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebFrame.getWebView().getSettings().setDomStorageEnabled(true);
		if (GlobalSettings.isDebug()) {
			mWebFrame.setDebug(true);
			mLogButton.setVisibility(View.VISIBLE);
		}
		mWebFrame.setFileChooserRequestCode(1004);
		mWebFrame.add(AccountInfoWebDispatcher.class);
		mWebFrame.add(AppInfoWebDispatcher.class);
		mWebFrame.add(ByeWebDispatcher.class);
		mWebFrame.add(ChangeTitleWebDispatcher.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mLoaded) {
			mWebFrame.getWebView().loadUrl(mExtra.url);
			mLoaded = true;
		}
	}

	/**
	 * A null argument leaves that part unchanged; for example changeTitle(null, false, "Bills")
	 * keeps the box's visibility, hides the back button and sets the text to Bills.
	 */
	public void changeTitle(Boolean visibilityMainTitle, Boolean showBack,
			String title) {
		if (visibilityMainTitle != null) {
			if (visibilityMainTitle) {
				mTitleBox.setVisibility(View.VISIBLE);
			} else {
				mTitleBox.setVisibility(View.GONE);
			}
		}
		if (showBack != null) {
			if (showBack) {
				mTitleBoxBackButton.setVisibility(View.VISIBLE);
			} else {
				mTitleBoxBackButton.setVisibility(View.GONE);
			}
		}
		if (title != null) {
			mTitleBoxName.setText(title);
		}
	}

	@Click(R.id.close_btn)
	protected void onClickCloseBtn() {
		finish();
	}

	@Click(R.id.log_btn)
	protected void onClickLogButton() {
		Alert alert = new Alert(this);
		alert.setTitle("日志");
		alert.setMessage(mWebFrame.getLogs());
		alert.setMessageGravity(Gravity.NO_GRAVITY);
		alert.setCancel("取消");
		alert.setOK("确认");
		alert.show();
	}
}
