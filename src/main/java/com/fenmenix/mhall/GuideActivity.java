/*
 * Guide screen that only shows activity_guide and has no logic of its own.
 */
package com.fenmenix.mhall;

import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.ui.BasicActivity;

@SetContentView(R.layout.activity_guide)
public class GuideActivity extends BasicActivity {

}
