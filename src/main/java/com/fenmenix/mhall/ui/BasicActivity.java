/*
 * Base screen that binds the title box, its title text and its back button from the layout, and
 * closes the screen when the back button is clicked.
 */
package com.fenmenix.mhall.ui;

import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.R;
import cn.ixnovio.app.ui.AppActivity;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;

/**
 * Base of the app's screens: the title box of the layouts, whose back button closes the screen.
 */
public class BasicActivity extends AppActivity {

	/**
	 * These are bound by ids from cn.ixnovio.app.R, so the title box in each layout must use those
	 * ids.
	 */
	@FindViewById(R.id.title_box)
	protected View mTitleBox;
	@FindViewById(R.id.title_box_name)
	protected TextView mTitleBoxName;
	@FindViewById(R.id.title_box_back)
	protected View mTitleBoxBackButton;

	@Click(R.id.title_box_back)
	protected void onClickTitleBoxBackBtn() {
		finish();
	}
}
