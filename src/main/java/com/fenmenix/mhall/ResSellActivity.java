/*
 * Resale screen where a tab bar switches pages in a StateViewFrame and moves a triangle indicator
 * under the selected tab.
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
 * 转售
 */
@SetContentView(R.layout.activity_res_sell)
public class ResSellActivity extends PrivateActivity {

    @FindViewById(R.id.meun_tab)
    protected TabBar mTab;
    @FindViewById(R.id.meun_view_frame)
    protected StateViewFrame mViewFrame;
    @FindViewById(R.id.indicator)
    protected TipView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listen
        mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {

            @Override
            public void onChanged(View v, int index) {
                mViewFrame.setSelectedIndex(index);
                // Tab 0 aligns the indicator with 0, and every other tab uses 2. For example,
                // index 1 gives 2.
                mIndicator.setTriangleAlign(index == 0 ? 0 : 2);
            }
        });
        // init
        mTab.setSelectedIndex(0);
        // Starts on the first page, setting the frame directly as well as the tab.
        mViewFrame.setSelectedIndex(0);
    }
}
