/*
 * Two-tab order screen: the tab bar's listener switches the frame between the buy and sell list
 * views and moves the indicator triangle to match.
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
 * My market orders: tab 0 the buy orders (OrderResBuyListView), tab 1 the sell orders
 * (OrderResSellListView).
 */
@SetContentView(R.layout.activity_my_trade_order)
public class MyTradeOrderActivity extends PrivateActivity {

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
				// Align value 0 is used for tab 0, and 2 for any other index.
				mIndicator.setTriangleAlign(index == 0 ? 0 : 2);
			}
		});
		// The bar and the frame are both set to tab 0 by direct calls, so the frame shows the
		// first tab from the start.
		mTab.setSelectedIndex(0);
		mViewFrame.setSelectedIndex(0);
	}
}
