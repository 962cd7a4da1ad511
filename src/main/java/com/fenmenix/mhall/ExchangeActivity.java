/*
 * Exchange screen with two tabs. Each tab selection switches the page frame to the same index and
 * moves the indicator triangle. Both the tab bar and the frame start on the first page.
 */
package com.fenmenix.mhall;

import android.os.Bundle;
import android.view.View;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.ui.StateViewFrame;
import cn.ixnovio.app.ui.TabBar;
import cn.ixnovio.app.ui.TipView;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.ui.PrivateActivity;

/**
 * @Class Name: ExchangeActivity
 * @Description: 兑换页面
 */
@SetContentView(R.layout.activity_exchange)
public class ExchangeActivity extends PrivateActivity {

	@FindViewById(R.id.meun_tab)
	protected TabBar mTab;
	@FindViewById(R.id.meun_view_frame)
	protected StateViewFrame mViewFrame;
	@FindViewById(R.id.indicator)
	protected TipView mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {

			@Override
			public void onChanged(View v, int index) {
				mViewFrame.setSelectedIndex(index);
				// Only two alignments are used: index 0 gives 0 and any other index gives 2, so
				// for example tab 1 puts the triangle at position 2.
				mIndicator.setTriangleAlign((index == 0) ? 0 : 2);
			}

		});
		mTab.setSelectedIndex(0);
		mViewFrame.setSelectedIndex(0);
	}
}
