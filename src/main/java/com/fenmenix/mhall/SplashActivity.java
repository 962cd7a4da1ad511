/*
 * Splash screen that chooses the next screen, checks for an app update and shows a promotional
 * image. onCreate sets a 3-second DelayTask that calls forward() unless a click, an update prompt
 * or an update cancels it first. The version agent's listener shares mEnforece and mFinishDelayer
 * with the click handler: accepting an update stops the timer, a forced update blocks
 * click-through, and a cancelled optional update restarts the timer. The splash image is reused
 * from GlobalSettings when its stored time falls on today; otherwise the server is queried and
 * loadImageSilent caches the result.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.App;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.DelayTask;
import cn.ixnovio.app.ui.AppActivity;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.event.listener.VersionUpdateListener;
import cn.ixnovio.core.text.MBFormat;
import cn.ixnovio.core.time.TimeUtil;
import cn.ixnovio.core.util.Edition;

import com.fenmenix.mhall.net.GetVersoinInfoTask.GetVersoinInfoReqData;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryStartPicTask;
import com.fenmenix.mhall.net.QueryStartPicTask.QueryStartPicReqData;
import com.fenmenix.mhall.net.QueryStartPicTask.QueryStartPicResult;
import com.fenmenix.mhall.net.agent.VersionUpdateAgent;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

@SetContentView(R.layout.activity_splash)
public class SplashActivity extends BasicActivity {

	@FindViewById(R.id.msg)
	protected TextView mMsg;

	/** ----------- 【业务数据】 ----------- */
	
	protected DelayTask mFinishDelayer;
	protected VersionUpdateAgent mVersionUpdateAgetnt;

	/**
	 * True only after onUpdate receives the flag "force"; while true, onClickImage stops the timer
	 * but does not call forward(), so the user cannot skip a forced update.
	 */
	protected boolean mEnforece = false;

	@FindViewById(R.id.bg_splash)
	protected RelativeLayout mBgsplash;
	/**
	 * mPromotion and mPromotionImg are both bound to R.id.promotion, so they refer to the same
	 * ImageView.
	 */
	@FindViewById(R.id.promotion)
	protected ImageView mPromotion;
	@FindViewById(R.id.promotion)
	protected ImageView mPromotionImg;
	protected BitmapUtils mBitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEnforece = false;
		
		// 如果已经登陆了，但未保留登陆状态将登陆状态设为未登陆.
		if (GlobalSettings.isLogined(this) && !GlobalSettings.isAutoLogin(this)) {
			GlobalSettings.setLogined(this, false);
		}

		// 3000毫秒后如果不正常跳转，则自动跳转
		mFinishDelayer = new DelayTask(new Runnable() {

			@Override
			public void run() {
				forward();
			}

		}, 3000L);
		mFinishDelayer.start();

		Edition edition = App.getApp().getEdition();

		// 版本检测控件
		mVersionUpdateAgetnt = new VersionUpdateAgent();
		mVersionUpdateAgetnt.setAppOnlyKey(AppUtil.getAppPackageName(this));
		mVersionUpdateAgetnt.setFileType(GetVersoinInfoReqData.FILE_TYPE_VERSION);
		mVersionUpdateAgetnt.setContext(this);
		// The label depends on the edition: DEBUG and BETA show the version name plus a tag, and
		// any other edition shows "V" followed by the version name, e.g. "V2.1".
		if (edition == Edition.DEBUG) {
			mMsg.setText(AppUtil.getAppVersionName(this) + " 内测版");
		} else if (edition == Edition.BETA) {
			mMsg.setText(AppUtil.getAppVersionName(this) + " 公测版");
		} else {
			mMsg.setText("V" + AppUtil.getAppVersionName(this));
		}
		mVersionUpdateAgetnt.setAlert(new AlertX(this));
		mVersionUpdateAgetnt.setListener(new VersionUpdateListener() {

			@Override
			public void onNo() {
			}

			// Once the user accepts the update prompt, the timer is stopped so forward() cannot
			// close the splash while the download runs.
			@Override
			public boolean onYes(String flag) {
				mFinishDelayer.stop();
				return false;
			}

			@Override
			public void onUpdate(String flag) {
				if (flag.equals("force")) {
					mEnforece = true;
				} else {
					mEnforece = false;
				}
				mMsg.setText("正在更新");
				setBusy(true);
			}

			// A cancelled forced update finishes every AppActivity, which closes the app; a
			// cancelled optional update restarts the delay so the normal forward() follows.
			@Override
			public void onUpdateCancel(String flag) {
				if (flag.equals("force")) {
					AppActivity.finishAll();
				} else {
					mFinishDelayer.start();
				}
			}

		});

		// 更新进度回调
		mVersionUpdateAgetnt.setDownloadCallBack(new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				AppUtil.installApp(getContext(), responseInfo.result);
				setBusy(false);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mMsg.setText("下载安装包失败");
				setBusy(false);
			}

			// Converts bytes to megabytes with two decimals, e.g. current 1572864 and total
			// 5242880 become "1.50/5.00".
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				double totalFl = total;
				totalFl = totalFl / 1024 / 1024;
				double currentFl = current;
				currentFl = currentFl / 1024 / 1024;
				String c = MBFormat.format(currentFl, "0.00");
				String t = MBFormat.format(totalFl, "0.00");
				mMsg.setText("正在更新:" + c + "/" + t);
			}
		});

		// 开始检测版本
		mVersionUpdateAgetnt.start();

		// 加载首页图片
		mBitmapUtils = new BitmapUtils(this);
		// 加载本地图片
		if (TimeUtil.isSameDay(System.currentTimeMillis(), GlobalSettings.getSplashImgTime(this))) {
			// 是同一天
			mPromotionImg.setVisibility(View.VISIBLE);
			// The stored source was saved on an earlier launch today, so no network request is
			// made.
			mBitmapUtils.display(mPromotionImg, GlobalSettings.getSplashImgSrc(this));
		} else {
			// 不是同一天
			QueryStartPicTask queryStartPicTask = new QueryStartPicTask();
			// The query runs as a background task added to this activity; an exception is ignored
			// and the splash simply shows no image.
			queryStartPicTask.setRequestData(new QueryStartPicReqData());
			queryStartPicTask.addListener(new NetTaskListener<MHallRequest<QueryStartPicReqData>, MHallResponse<QueryStartPicResult>>() {

				@Override
				public void onException(
						INetTask<MHallRequest<QueryStartPicReqData>, MHallResponse<QueryStartPicResult>> task,
						Exception e) {
				}

				@Override
				public void onComplete(
						INetTask<MHallRequest<QueryStartPicReqData>, MHallResponse<QueryStartPicResult>> task,
						MHallResponse<QueryStartPicResult> result) {
					loadImageSilent(result.result.imgpath);
				}
			});
			queryStartPicTask.setRunInBackground(true);
			add(queryStartPicTask);
		}

	}

	/**
	 * With an empty source, the empty value is stored and the time is set to 1 ms after the epoch,
	 * which can never be today, so the next launch queries again. Otherwise the image is loaded
	 * while the view stays invisible.
	 */
	protected void loadImageSilent(String imgSrc) {
		if (AppUtil.isEmpty(imgSrc)) {
			GlobalSettings.setSplashImgSrc(this, imgSrc);
			GlobalSettings.setSplashImgTime(this, 1L);
		} else {
			mPromotionImg.setVisibility(View.INVISIBLE);
			mBitmapUtils.display(mPromotionImg, imgSrc, new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// Only the source is saved here; this method never updates the stored time.
					GlobalSettings.setSplashImgSrc(getContext(), uri);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				}
			});
		}
	}

	/**
	 * Tapping the background or the image skips the remaining wait, unless a forced update is in
	 * progress.
	 */
	@Click({ R.id.bg_splash, R.id.promotion })
	protected void onClickImage() {
		mFinishDelayer.stop();
		if (!mEnforece) {
			forward();
		}
	}

	/**
	 * First launch, where the guide has not been seen, goes to GuideActivity. A logged-in user
	 * goes to MainActivity10086 when the phone type is 1 and to MainActivity otherwise, as do
	 * logged-out users. finish() removes the splash from the back stack.
	 */
	protected void forward() {

		if (!GlobalSettings.isGuided(this)) {
			startActivity(new Intent(this, GuideActivity.class));
		} else if (GlobalSettings.isLogined(this)) {
			switch (GlobalSettings.getPhoneType(this)) {
			case 0:
				startActivity(new Intent(this, MainActivity.class));
				break;
			case 1:
				startActivity(new Intent(this, MainActivity10086.class));
				break;
			default:
				startActivity(new Intent(this, MainActivity.class));
				break;
			}
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// The download callback is detached before the agent is stopped, then the timer and any
		// pending image loads are cancelled.
		if (mVersionUpdateAgetnt != null) {
			mVersionUpdateAgetnt.setDownloadCallBack(null);
			mVersionUpdateAgetnt.stop();
		}
		mFinishDelayer.stop();
		mBitmapUtils.cancel();
		super.onDestroy();
	}
}
