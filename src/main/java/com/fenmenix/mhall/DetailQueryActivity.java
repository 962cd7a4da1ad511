/*
 * Shows bill details as three tabs, using the month bill list passed in through DetailQueryExtra.
 * The extra is read before super.onCreate so that the tab pages can fetch it through getExtra.
 * Each tab change switches the page frame and moves the indicator. It also sets the heading for
 * voice, data or SMS charges.
 */
package com.fenmenix.mhall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.ui.StateViewFrame;
import cn.ixnovio.app.ui.TabBar;
import cn.ixnovio.app.ui.TipView;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.GetBillTask;
import com.fenmenix.mhall.ui.PrivateActivity;

import java.util.ArrayList;

@SetContentView(R.layout.activity_detail_query)
public class DetailQueryActivity extends PrivateActivity {

	@FindViewById(R.id.meun_tab)
	protected TabBar mTab;
	@FindViewById(R.id.meun_view_frame)
	protected StateViewFrame mViewFrame;
	@FindViewById(R.id.indicator)
	protected TipView mIndicator;
	@FindViewById(R.id.detail_name)
	protected TextView mDetailName;

	protected DetailQueryExtra mExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab views read the extra in their onCreate, which runs within super.onCreate.
		mExtra = new DetailQueryExtra();
		mExtra.getFrom(getIntent());
		super.onCreate(savedInstanceState);
		mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {

			@Override
			public void onChanged(View v, int index) {
				mViewFrame.setSelectedIndex(index);
				// Index 0 and 1 map to the first two headings; any other index falls to the SMS
				// branch with triangle alignment 2.
				if (index == 0) {
					mIndicator.setTriangleAlign(0);
					mDetailName.setText("语音通信费");
				} else if (index == 1) {
					mIndicator.setTriangleAlign(1);
					mDetailName.setText("上网流量费");
				} else {
					mIndicator.setTriangleAlign(2);
					mDetailName.setText("短信通信费");
				}
			}

		});
		// The frame and heading are also set directly, so the first page shows correctly whether
		// or not selecting the tab notifies the listener.
		mTab.setSelectedIndex(0);
		mViewFrame.setSelectedIndex(0);
		mDetailName.setText("语音通信费");
	}

	public DetailQueryExtra getExtra() {
		return mExtra;
	}

	public static class DetailQueryExtra extends Extra {

		/**
		 * Monthly bill entries passed in the launching Intent and read back by Extra.getFrom.
		 */
		public ArrayList<GetBillTask.MonthBillInfo> monthYears;
	}

}
