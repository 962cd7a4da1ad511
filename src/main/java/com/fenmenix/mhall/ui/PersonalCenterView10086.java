/*
 * Shows the signed-in user's account page: phone number, balance, the nearest expiring credit, and
 * remaining/used charts for voice and data with animated progress bars. onCreate prepares the
 * image loader, pull-to-refresh, chart sizing and two animation tasks. onResume either renders the
 * login result held by the hosting activity, fetches fresh data through initData, or does nothing
 * when the last render is recent. Both paths end in updateUI, which stamps mUpdateTime and passes
 * the result to the setters. Each chart setter stores a target ratio that its animation listener
 * scales while the bar fills.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.AppBitmapLoadCallBack;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.AnimTask;
import cn.ixnovio.app.ui.ImageIcon;
import cn.ixnovio.app.ui.ProgressView;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.text.MBFormat;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.InviteFriendsActivity;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RechargeActivity;
import com.fenmenix.mhall.net.GetAccountTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.entity.AccountInfo;
import com.fenmenix.mhall.net.entity.BaAcct;
import com.fenmenix.mhall.net.entity.UserInfo;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;

@SetContentView(R.layout.view_personal_center_10086)
public class PersonalCenterView10086 extends PrivateView {
	protected BitmapUtils mBitmapUtils;

	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;

	@FindViewById(R.id.scroll)
	protected ScrollView mScrollView;

	@FindViewById(R.id.username)
	protected TextView mUserNameText;

	// 余额
	@FindViewById(R.id.account_balance)
	protected TextView mAccountBalanceText;

	@FindViewById(R.id.expire)
	protected TextView mExpireText;
	/**
	 * Hex color inserted into the HTML font tags that setExpire builds.
	 */
	protected String mExpireHighlightColor = "#FCAA2A";

	@FindViewById(R.id.chart_area)
	protected RelativeLayout mChartArea;

	@FindViewById(R.id.flow_chart)
	protected RelativeLayout mFlowChart;
	// 当前剩余语音剩余时长
	@FindViewById(R.id.unused_voice)
	protected TextView mUnusedVoiceText;
	// 当前语音剩余进度
	@FindViewById(R.id.voice_progress)
	protected ProgressView mVoiceProgressBar;
	/**
	 * Loaded in onCreate from the green color resource; tints the remaining-voice number and its
	 * unit.
	 */
	protected ColorStateList mGreenHighlightColor;

	// 当前已用语音
	@FindViewById(R.id.used_voice)
	protected TextView mUsedVoiceText;
	// 当前剩余流量
	@FindViewById(R.id.unused_flow)
	protected TextView mUnusedFlowText;
	// 当前流量剩余进度
	@FindViewById(R.id.flow_progress)
	protected ProgressView mFlowProgressBar;
	/**
	 * ARGB value wrapped into a ColorStateList on each setFlowChart call to tint the
	 * remaining-data number and unit.
	 */
	protected int mFlowHighlightColor = 0xFFFCAA2A;

	// 当前已用流量
	@FindViewById(R.id.used_flow)
	protected TextView mUsedFlowText;

	@FindViewById(R.id.voice_chart)
	protected RelativeLayout mVoiceChart;

	@FindViewById(R.id.logo)
	protected ImageIcon mLogoImage;

	protected AnimTask mVoiceAnimTask;
	/**
	 * Target fraction of voice still unused; set by setVoiceChart before mVoiceAnimTask starts,
	 * and read by its listener on every step.
	 */
	protected double mVoiceRatio = 0.0;
	protected AnimTask mFlowAnimTask;
	protected double mFlowRatio = 0.0;

	/**
	 * Wall-clock time of the last updateUI; onResume compares it with
	 * GlobalSettings.sUpdateTimeOfBalance and with a one-minute age limit.
	 */
	protected long mUpdateTime;

	public PersonalCenterView10086(Context context) {
		super(context);
	}

	public PersonalCenterView10086(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalCenterView10086(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = getContext();
		mBitmapUtils = new BitmapUtils(context);

		// Only pull-down refresh is used; it reruns initData, and onLoadMore is left empty.
		mPullLayout.setPullUpEnabled(false);
		mPullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullLayout pullView) {
				initData();
			}

			@Override
			public void onLoadMore(PullLayout pullView) {

			}
		});
		// Keeps the chart area at least half the screen width tall, e.g. a 1080-pixel-wide display
		// gives at least 540 pixels; a taller layout height is left unchanged.
		int expectChartheight = AppUtil.getDisplayMetrics(context).widthPixels / 2;
		ViewGroup.LayoutParams chartParams = mChartArea.getLayoutParams();
		if (chartParams.height < expectChartheight) {
			chartParams.height = expectChartheight;
			mChartArea.setLayoutParams(chartParams);
		}

		mGreenHighlightColor = getResources().getColorStateList(R.color.green);

		// Twenty steps of 40 ms make an animation of about 800 ms; the listener multiplies the
		// stored target ratio by the ratio the task passes in.
		mVoiceAnimTask = new AnimTask();
		mVoiceAnimTask.setStepMillis(40);
		mVoiceAnimTask.setSteps(20);
		mVoiceAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double ratio) {
				mVoiceProgressBar.setRatio((float) (mVoiceRatio * ratio));
			}
		});
		mFlowAnimTask = new AnimTask();
		mFlowAnimTask.setStepMillis(40);
		mFlowAnimTask.setSteps(20);
		mFlowAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double ratio) {
				mFlowProgressBar.setRatio((float) (mFlowRatio * ratio));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is loaded without a session.
		if (hasSession()) {
			// Reload when the session changed since this view last saw it, or when the balance was
			// updated elsewhere after the last updateUI.
			if (isSessionChanged() || mUpdateTime < GlobalSettings.sUpdateTimeOfBalance) {
				Context context = getContext();
				// When the host is MainActivity10086 and it carries a login result, that result is
				// rendered directly, with no network request.
				if (context instanceof MainActivity10086) {
					MainActivity10086 mainActivity = (MainActivity10086) context;
					MainActivity.MainExtra extra = mainActivity.getExtra();
					if (extra.loginResult != null) {
						mUserNameText.setText(GlobalSettings.getUserPhone(getContext()));
						updateUI(extra.loginResult);
					} else {
						initData();
					}
				} else {
					initData();
				}
			} else {
				// Otherwise data is reloaded only after more than 60 000 ms, e.g. resuming 30 s
				// after updateUI changes nothing.
				long now = System.currentTimeMillis();
				if (now - mUpdateTime > (1000 * 60)) {
					initData();
				}
			}
		}
	}

	/**
	 * Shows the stored phone number at once, then sends a GetAccountTask with default request
	 * data; a completed response goes to updateUI.
	 */
	protected void initData() {
		mUserNameText.setText(GlobalSettings.getUserPhone(getContext()));
		final GetAccountTask task = new GetAccountTask();
		GetAccountTask.GetAccountReqData data = new GetAccountTask.GetAccountReqData();
		task.setRequestData(data);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>>() {
			@Override
			public void onStop(INetTask<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>> task) {
				// Ends the pull-to-refresh indicator when the task stops.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onException(
					INetTask<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>> task, Exception e) {
				// ExceptionUtil.handle may consume the error; the generic failure toast appears
				// only when it returns a non-null exception.
				e = ExceptionUtil.handle(e, getToastOwner());
				if (e != null) {
					toast("获取账户信息失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>> task,
					MHallTask.MHallResponse<GetAccountTask.GetAccountResult> response) {
				GetAccountTask.GetAccountResult result = response.result;
				// 黑名单
				BaAcct baAcct = result.baAcct;
				// The blacklist flag is set only when a BaAcct is present and its status differs
				// from BA_STATUS_NORMAL; a missing record clears it.
				GlobalSettings.setBlacklist(getContext(), (baAcct != null && baAcct.baStatus.intValue() != BaAcct.BA_STATUS_NORMAL));
				updateUI(result);
			}
		});
		add(task);
	}

	protected void updateUI(GetAccountTask.GetAccountResult result) {
		// Stamped first, so the staleness checks in onResume measure from this render.
		mUpdateTime = System.currentTimeMillis();
		UserInfo userInfo = result.userinfo;
		// The head image path is stored, then appended to the server image base URL to load the
		// logo.
		GlobalSettings.setHeadImageUrl(getContext(), userInfo.headImage);
		mBitmapUtils.display(mLogoImage, GlobalSettings.getServerImageUrl() + userInfo.headImage,
				new AppBitmapLoadCallBack());
		AccountInfo accountInfo = result.account;
		// The balance is divided by 100 before display, e.g. 1234 shows as ￥12.34.
		setAccountBalance(accountInfo.balance / 100d);
		// Only the first entry of nowAvalivaleUsedBalanceInfos is shown; an empty list gives the
		// no-expiring-credit message.
		if (accountInfo.nowAvalivaleUsedBalanceInfos.size() == 0) {
			setExpire(0, null);
		} else {
			AccountInfo.BalanceInfo balanceInfo = accountInfo.nowAvalivaleUsedBalanceInfos.get(0);
			setExpire(balanceInfo.amt / 100d, balanceInfo.expiretime);
		}
		setVoiceChart(accountInfo.leftTel, accountInfo.usedTel);
		// Data amounts are divided by 1024 before MBFormat formats them, e.g. 2048 becomes 2.0.
		setFlowChart(accountInfo.leftGprs / 1024d, accountInfo.usedGprs / 1024d);
	}

	protected void setAccountBalance(double accountBalance) {
		// Always two decimals, e.g. 5 shows as ￥5.00; the currency sign sits in a black font tag.
		DecimalFormat format = new DecimalFormat("0.00");
		String str = format.format(accountBalance);
		mAccountBalanceText.setText(Html.fromHtml("<font color='#000'>￥</font>" + str));
	}

	protected void setExpire(double fee, DateTime datetime) {
		// A zero amount or a missing date falls back to the fixed text saying nothing is about to
		// expire.
		if (fee == 0 || datetime == null) {
			mExpireText.setText("暂无即将到期话费");
		} else {
			// Builds HTML in which the amount, year, month and day are each highlighted; month and
			// day are zero-padded, so month 3 and day 7 render as 03 and 07.
			StringBuilder sb = new StringBuilder();
			sb.append("其中");
			sb.append("<font color='").append(mExpireHighlightColor).append("'>");
			DecimalFormat format = new DecimalFormat("0.00");
			String str = format.format(fee);
			sb.append(str).append("</font>");
			sb.append("元话费将于");
			sb.append("<font color='").append(mExpireHighlightColor).append("'>");
			sb.append(AppUtil.getYear(datetime)).append("</font>");
			sb.append("年");
			sb.append("<font color='").append(mExpireHighlightColor).append("'>");
			int month = AppUtil.getMonth(datetime);
			if (month < 10) {
				sb.append("0");
			}
			sb.append(month).append("</font>");
			sb.append("月");
			sb.append("<font color='").append(mExpireHighlightColor).append("'>");
			int day = AppUtil.getDay(datetime);
			if (day < 10) {
				sb.append("0");
			}
			sb.append(day).append("</font>");
			sb.append("日").append("到期");

			mExpireText.setText(Html.fromHtml(sb.toString()));
		}
	}

	protected void setVoiceChart(double unused, double used) {
		double sum = unused + used;
		// Remaining over total, with a zero total giving 0 instead of a division by zero; e.g. 30
		// unused and 90 used gives 0.25.
		mVoiceRatio = (sum == 0) ? 0 : (unused / sum);
		mVoiceAnimTask.start();

		int textSize = (int) AppUtil.sp2px(getContext(), 20);
		StringBuilder sb = new StringBuilder();
		sb.append("剩余");
		sb.append(GlobalSettings.formatMinute(unused));
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(sb);
		// The spans assume a two-character prefix and a two-character unit suffix: indices 2 to
		// length-2 get the green color and a 20sp size, and the last two characters get only the
		// color.
		AppUtil.setSpan(ssb, 2, ssb.length() - 2, mGreenHighlightColor, textSize);
		AppUtil.setSpan(ssb, ssb.length() - 2, ssb.length(), mGreenHighlightColor);
		mUnusedVoiceText.setText(ssb);

		sb = new StringBuilder();
		sb.append("已用");
		sb.append(GlobalSettings.formatMinute(used));
		ssb = new SpannableStringBuilder();
		ssb.append(sb);
		// The used figure is enlarged but not colored.
		AppUtil.setSpan(ssb, 2, ssb.length() - 2, textSize);
		mUsedVoiceText.setText(ssb);
	}

	protected void setFlowChart(double unused, double used) {
		double sum = unused + used;
		// Same ratio rule as the voice chart; the spans again assume the MBFormat output ends in a
		// two-character unit.
		mFlowRatio = (sum == 0) ? 0 : (unused / sum);
		mFlowAnimTask.start();

		int textSize = (int) AppUtil.sp2px(getContext(), 20);

		StringBuilder sb = new StringBuilder();
		sb.append("剩余");
		sb.append(MBFormat.format(unused));
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(sb);
		AppUtil.setSpan(ssb, 2, ssb.length() - 2, ColorStateList.valueOf(mFlowHighlightColor), textSize);
		AppUtil.setSpan(ssb, ssb.length() - 2, ssb.length(), ColorStateList.valueOf(mFlowHighlightColor));
		mUnusedFlowText.setText(ssb);

		sb = new StringBuilder();
		sb.append("已用");
		sb.append(MBFormat.format(used));
		ssb = new SpannableStringBuilder();
		ssb.append(sb);
		AppUtil.setSpan(ssb, 2, ssb.length() - 2, textSize);
		mUsedFlowText.setText(ssb);
	}

	@Click(R.id.btn_recharge)
	protected void onClickRecharge() {
		Intent intent = new Intent(getContext(), RechargeActivity.class);
		startActivityForResult(intent, 1000);
	}

	@Click(R.id.btn_social_share)
	protected void onClickSocialShare() {
		Intent intent = new Intent(getContext(), InviteFriendsActivity.class);
		startActivity(intent);
	}
}
