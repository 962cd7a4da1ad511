/*
 * About screen: onCreate writes the installed version name with a V prefix, and the score button
 * opens this package's page in a market app.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.ui.BasicActivity;

/**
 * Shows the app version and offers to rate the app in a market.
 */
@SetContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BasicActivity {

	@FindViewById(R.id.version_name)
	protected TextView mVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVersionName.setText("V" + AppUtil.getAppVersionName(this));
	}

	@Click(R.id.score)
	protected void onClickScore() {
		// The market: URI carries this app's package id; when no installed app handles it,
		// startActivity throws and the catch shows a "no app market found" toast instead of
		// crashing.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppUtil.getAppPackageName(this)));
		try {
			startActivity(intent);
		} catch (Exception e) {
			toast("未找到应用市场");
		}
	}
}
