/*
 * Shows a signed-in user's account summary: account balance, expiring credit, a balance taken from
 * result.baBalance, and two animated progress bars for remaining voice minutes and data. onResume
 * either reuses the login result held by MainActivity's extra, refetches through GetAccountTask,
 * or does nothing when the data is recent. The direct path and the network path both end in
 * updateUI, which stamps mUpdateTime and fills the texts and charts. Each chart animates through
 * an AnimTask whose listener scales a stored ratio field, so that ratio must be set before the
 * task starts. Tapping a chart toggles its indicator and animates three action buttons in or out;
 * the donate and share buttons open ResDonateActivity or ResShareActivity.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.AppBitmapLoadCallBack;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.AnimTask;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.ImageIcon;
import cn.ixnovio.app.ui.ProgressView;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.text.MBFormat;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.BillQueryActivity;
import com.fenmenix.mhall.InviteFriendsActivity;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RechargeActivity;
import com.fenmenix.mhall.ResDonateActivity;
import com.fenmenix.mhall.ResShareActivity;
import com.fenmenix.mhall.SupplyPackageActivity;
import com.fenmenix.mhall.net.GetAccountTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.entity.AccountInfo;
import com.fenmenix.mhall.net.entity.BaAcct;
import com.fenmenix.mhall.net.entity.UserInfo;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_personal_center)
public class PersonalCenterView extends PrivateView {

	/**
	 * Hex colour string spliced into the HTML font tags of the expiry text; it is the same colour
	 * that mFlowHighlightColor holds as an ARGB int for spans.
	 */
	protected String mExpireHighlightColor = "#FCAA2A";
	protected int mFlowHighlightColor = 0xfffcaa2a;

	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;

	@FindViewById(R.id.scroll)
	protected ScrollView mScrollView;

	@FindViewById(R.id.logo)
	protected ImageIcon mLogoImage;

	@FindViewById(R.id.account_balance)
	protected TextView mAccountBalanceText;

	@FindViewById(R.id.expire)
	protected TextView mExpireText;

	@FindViewById(R.id.bottom_bar)
	protected View mBottomBar;

	@FindViewById(R.id.username)
	protected TextView mUserNameText;

	@FindViewById(R.id.balance)
	protected TextView mBalanceText;

	@FindViewById(R.id.voice_progress)
	protected ProgressView mVoiceProgressBar;

	@FindViewById(R.id.flow_progress)
	protected ProgressView mFlowProgressBar;

	/**
	 * Unused share of the voice total, from 0 to 1; the animation listener reads it on every step,
	 * which is why setVoiceChart assigns it before starting mVoiceAnimTask.
	 */
	protected double mVoiceRatio = 0;
	protected double mFlowRatio = 0;

	@FindViewById(R.id.unused_voice)
	protected TextView mUnusedVoiceText;

	@FindViewById(R.id.unused_flow)
	protected TextView mUnusedFlowText;

	@FindViewById(R.id.used_voice)
	protected TextView mUsedVoiceText;

	@FindViewById(R.id.used_flow)
	protected TextView mUsedFlowText;

	/**
	 * Both tasks are set up in onCreate with 20 steps of 40 ms, so a chart fill runs for about 800
	 * ms while progress scales the bar from 0 up to its ratio.
	 */
	protected AnimTask mVoiceAnimTask;
	protected AnimTask mFlowAnimTask;

	@FindViewById(R.id.voice_chart)
	protected RelativeLayout mVoiceChart;

	@FindViewById(R.id.flow_chart)
	protected RelativeLayout mFlowChart;

	@FindViewById(R.id.voice_transform)
	protected TextView mVoiceTransformButton;

	@FindViewById(R.id.voice_donate)
	protected TextView mVoiceDonateButton;

	@FindViewById(R.id.voice_share)
	protected TextView mVoiceShareButton;

	@FindViewById(R.id.flow_transform)
	protected TextView mFlowTransformButton;

	@FindViewById(R.id.flow_donate)
	protected TextView mFlowDonateButton;

	@FindViewById(R.id.flow_share)
	protected TextView mFlowShareButton;

	@FindViewById(R.id.voice_menu_indicator)
	protected ImageView mVoiceMenuIndicator;

	@FindViewById(R.id.flow_menu_indicator)
	protected ImageView mFlowMenuIndicator;

	@FindViewById(R.id.chart_area)
	protected RelativeLayout mChartArea;

	/**
	 * These start true so the fixTransformButtons(false, false) call in onCreate sees a change and
	 * collapses both transform buttons; if they started false that call would do nothing.
	 */
	protected boolean mVoiceTransformEnabled = true;
	protected boolean mFlowTransformEnabled = true;

	protected BitmapUtils mBitmapUtils;
	protected ColorStateList mGreenHighlightColor;

	public PersonalCenterView(Context context) {
		super(context);
	}

	public PersonalCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = getContext();
		mBitmapUtils = new BitmapUtils(context);
		// Only pull-down refresh is used; it reloads account data through initData, and onLoadMore
		// stays empty.
		mPullLayout.setPullUpEnabled(false);
		mPullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullLayout layout) {
				initData();
			}

			@Override
			public void onLoadMore(PullLayout layout) {
			}
		});
		ViewGroup.LayoutParams bottomBarParams = mBottomBar.getLayoutParams();
		// The chart area grows to at least half the screen width plus the bottom bar height, e.g.
		// a 1080 px wide screen and a 120 px bar give 660 px; a taller area is left as it is.
		int expectChartheight = AppUtil.getDisplayMetrics(context).widthPixels / 2 + bottomBarParams.height;
		ViewGroup.LayoutParams chartParams = mChartArea.getLayoutParams();
		if (chartParams.height < expectChartheight) {
			chartParams.height = expectChartheight;
			mChartArea.setLayoutParams(chartParams);
		}
		mGreenHighlightColor = getResources().getColorStateList(R.color.green);
		mVoiceAnimTask = new AnimTask();
		mVoiceAnimTask.setStepMillis(40);
		mVoiceAnimTask.setSteps(20);
		mVoiceAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mVoiceProgressBar.setRatio((float) (mVoiceRatio * progress));
			}
		});
		mFlowAnimTask = new AnimTask();
		mFlowAnimTask.setStepMillis(40);
		mFlowAnimTask.setSteps(20);
		mFlowAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mFlowProgressBar.setRatio((float) (mFlowRatio * progress));
			}
		});
		// All six action buttons start hidden; the chart click handlers make them visible and
		// animate them.
		mVoiceTransformButton.setVisibility(View.INVISIBLE);
		mVoiceDonateButton.setVisibility(View.INVISIBLE);
		mVoiceShareButton.setVisibility(View.INVISIBLE);
		mFlowTransformButton.setVisibility(View.INVISIBLE);
		mFlowDonateButton.setVisibility(View.INVISIBLE);
		mFlowShareButton.setVisibility(View.INVISIBLE);
		fixTransformButtons(false, false);
	}

	/**
	 * A disabled transform button is shrunk to 0x0 so that, unlike INVISIBLE, it takes no layout
	 * space; enabling restores WRAP_CONTENT. Comparing against the stored flag skips the relayout
	 * when the state has not changed.
	 */
	protected void fixTransformButtons(boolean isVoice, boolean isFlow) {
		if (mVoiceTransformEnabled != isVoice) {
			mVoiceTransformEnabled = isVoice;
			ViewGroup.LayoutParams voiceTransformParams = mVoiceTransformButton.getLayoutParams();
			if (mVoiceTransformEnabled) {
				voiceTransformParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				voiceTransformParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				voiceTransformParams.width = 0;
				voiceTransformParams.height = 0;
			}
			mVoiceTransformButton.setLayoutParams(voiceTransformParams);
		}
		if (mFlowTransformEnabled != isFlow) {
			mFlowTransformEnabled = isFlow;
			ViewGroup.LayoutParams flowTransformParams = mFlowTransformButton.getLayoutParams();
			if (mFlowTransformEnabled) {
				flowTransformParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				flowTransformParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				flowTransformParams.width = 0;
				flowTransformParams.height = 0;
			}
			mFlowTransformButton.setLayoutParams(flowTransformParams);
		}
	}

	/**
	 * Wall-clock milliseconds of the last updateUI call; onResume compares it with
	 * GlobalSettings.sUpdateTimeOfBalance and with a one-minute staleness window.
	 */
	protected long mUpdateTime;

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is loaded without a session.
		if (hasSession()) {
			// A new session, or a balance update recorded after this view's last update, forces a
			// refresh; the login result carried in MainActivity's extra is reused when present,
			// which avoids a network call.
			if (isSessionChanged() || mUpdateTime < GlobalSettings.sUpdateTimeOfBalance) {
				Context context = getContext();
				if (context instanceof MainActivity) {
					MainActivity.MainExtra extra = ((MainActivity) context).getExtra();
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
				// Otherwise data older than 60000 ms is fetched again; e.g. resuming 30 s after
				// the last update does nothing, resuming after 90 s reloads.
				long now = System.currentTimeMillis();
				if (now - mUpdateTime > 60 * 1000) {
					initData();
				}
			}
		}
	}

	/**
	 * The phone number is shown at once, then a GetAccountTask is queued through add; the account
	 * data arrives later in the listener callbacks.
	 */
	protected void initData() {
		mUserNameText.setText(GlobalSettings.getUserPhone(getContext()));
		GetAccountTask task = new GetAccountTask();
		GetAccountTask.GetAccountReqData data = new GetAccountTask.GetAccountReqData();
		task.setRequestData(data);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>>() {
			@Override
			public void onStop(INetTask<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>> task) {
				// Ends the pull-to-refresh spinner when the task stops.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onException(INetTask<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>> task, Exception e) {
				// The generic failure toast appears only when ExceptionUtil.handle returns a
				// non-null value.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取账户信息失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallTask.MHallRequest<GetAccountTask.GetAccountReqData>, MHallTask.MHallResponse<GetAccountTask.GetAccountResult>> task, MHallTask.MHallResponse<GetAccountTask.GetAccountResult> response) {
				BaAcct baAcct = response.result.baAcct;
				// The blacklist flag is stored before updateUI because setBalance reads it; a null
				// baAcct counts as not blacklisted.
				GlobalSettings.setBlacklist(getContext(), baAcct != null && baAcct.baStatus.intValue() != BaAcct.BA_STATUS_NORMAL);
				updateUI(response.result);
			}
		});
		add(task);
	}

	/**
	 * Money amounts arrive in units of one hundredth and are divided by 100 for display, and data
	 * amounts are divided by 1024 before formatting; e.g. a balance of 12345 shows as 123.45.
	 */
	protected void updateUI(GetAccountTask.GetAccountResult result) {
		mUpdateTime = System.currentTimeMillis();
		UserInfo userInfo = result.userinfo;
		GlobalSettings.setHeadImageUrl(getContext(), userInfo.headImage);
		// The head image URL is the server image base with the user's relative headImage path
		// appended.
		mBitmapUtils.display(mLogoImage, GlobalSettings.getServerImageUrl() + userInfo.headImage, new AppBitmapLoadCallBack());
		setBalance(result.baBalance, 0);
		AccountInfo accountInfo = result.account;
		setAccountBalance(accountInfo.balance / 100.0);
		// Only the first entry of the expiring-credit list is shown; an empty list leads to the
		// no-expiry message.
		if (accountInfo.nowAvalivaleUsedBalanceInfos.size() == 0) {
			setExpire(0, null);
		} else {
			final AccountInfo.BalanceInfo balanceInfo = accountInfo.nowAvalivaleUsedBalanceInfos.get(0);
			setExpire(balanceInfo.amt / 100.0, balanceInfo.expiretime);
		}
		setVoiceChart(accountInfo.leftTel, accountInfo.usedTel);
		setFlowChart(accountInfo.leftGprs / 1024.0, accountInfo.usedGprs / 1024.0);
	}

	protected void setAccountBalance(double accountBalance) {
		DecimalFormat numberFormat = new DecimalFormat("0.00");
		String moneyStr = numberFormat.format(accountBalance);
		// Only the yuan sign is wrapped in a black font tag; e.g. 123.4 renders as ￥123.40 with
		// two fixed decimals.
		mAccountBalanceText.setText(Html.fromHtml("<font color='" + "#000" + "'>￥</font>" + moneyStr));
	}

	/**
	 * With a non-zero fee and a date, builds HTML where the amount, year, month and day each sit
	 * in a highlight font tag, month and day zero-padded to two digits; e.g. fee 5.0 due on day 7
	 * of month 3 gives 5.00, 03 and 07. A zero fee or null date shows the fallback text instead.
	 */
	protected void setExpire(double fee, DateTime dt) {
		if (fee != 0 && dt != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("其中");
			builder.append("<font color='");
			builder.append(mExpireHighlightColor);
			builder.append("'>");
			DecimalFormat numberFormat = new DecimalFormat("0.00");
			builder.append(numberFormat.format(fee));
			builder.append("</font>元话费将于");
			builder.append("<font color='");
			builder.append(mExpireHighlightColor);
			builder.append("'>");
			builder.append(AppUtil.getYear(dt));
			builder.append("</font>年");
			builder.append("<font color='");
			builder.append(mExpireHighlightColor);
			builder.append("'>");
			int month = AppUtil.getMonth(dt);
			if (month < 10) {
				builder.append("0");
			}
			builder.append(month);
			builder.append("</font>月");
			builder.append("<font color='");
			builder.append(mExpireHighlightColor);
			builder.append("'>");
			int day = AppUtil.getDay(dt);
			if (day < 10) {
				builder.append("0");
			}
			builder.append(day);
			builder.append("</font>日到期");
			mExpireText.setText(Html.fromHtml(builder.toString()));
		} else {
			mExpireText.setText("暂无即将到期话费");
		}
	}

	/**
	 * The blacklist text takes priority over any balance, a null balance shows the not-opened
	 * text, and otherwise balance / 100 is shown in green, e.g. 2550 becomes 25.50.
	 */
	protected void setBalance(Double balance, int pastDays) {
		if (GlobalSettings.isBlacklist(getContext())) {
			mBalanceText.setText(R.string.ba_account_status_blacklist);
		} else {
			if (balance == null) {
				mBalanceText.setText("暂未开通流量银行");
			} else {
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				ssb.append("流量银行余额：￥");
				int start = ssb.length();
				DecimalFormat numberFormat = new DecimalFormat("0.00");
				// balance is a Double, so dividing by 100 is floating-point division and keeps the
				// cents.
				ssb.append(numberFormat.format(balance / 100));
				int end = ssb.length();
				AppUtil.setSpan(ssb, start, end, mGreenHighlightColor);
				mBalanceText.setText(ssb);
			}
		}
	}

	/**
	 * The ratio is unused over total, with a zero total giving 0 instead of dividing by zero; e.g.
	 * 30 unused and 70 used give 0.3.
	 */
	protected void setVoiceChart(double unused, double used) {
		double total = unused + used;
		mVoiceRatio = total == 0 ? 0 : unused / total;
		mVoiceAnimTask.start();

		int textSize = (int) AppUtil.sp2px(getContext(), 20);
		SpannableStringBuilder ssb;
		int start;
		int end;

		ssb = new SpannableStringBuilder();
		ssb.append("剩余");
		start = ssb.length();
		ssb.append(GlobalSettings.formatMinute(unused));
		end = ssb.length();
		// The last two characters of the formatted value are treated as the unit: the text before
		// them gets colour and the 20sp size, the unit gets colour only. The formatted string must
		// end in a two-character unit or the split lands inside the number.
		AppUtil.setSpan(ssb, start, end - 2, mGreenHighlightColor, textSize);
		AppUtil.setSpan(ssb, end - 2, end, mGreenHighlightColor);
		mUnusedVoiceText.setText(ssb);

		ssb = new SpannableStringBuilder();
		ssb.append("已用");
		start = ssb.length();
		ssb.append(GlobalSettings.formatMinute(used));
		end = ssb.length();
		// The used value gets the larger size on its number part but no colour.
		AppUtil.setSpan(ssb, start, end - 2, textSize);
		mUsedVoiceText.setText(ssb);
	}

	/**
	 * Follows setVoiceChart step for step, but formats with MBFormat and colours with
	 * mFlowHighlightColor; the same two-character unit split applies.
	 */
	protected void setFlowChart(double unused, double used) {
		double total = unused + used;
		mFlowRatio = total == 0 ? 0 : unused / total;
		mFlowAnimTask.start();

		int textSize = (int) AppUtil.sp2px(getContext(), 20);
		SpannableStringBuilder ssb;
		int start;
		int end;

		ssb = new SpannableStringBuilder();
		ssb.append("剩余");
		start = ssb.length();
		ssb.append(MBFormat.format(unused));
		end = ssb.length();
		AppUtil.setSpan(ssb, start, end - 2, ColorStateList.valueOf(mFlowHighlightColor), textSize);
		AppUtil.setSpan(ssb, end - 2, end, ColorStateList.valueOf(mFlowHighlightColor));
		mUnusedFlowText.setText(ssb);

		ssb = new SpannableStringBuilder();
		ssb.append("已用");
		start = ssb.length();
		ssb.append(MBFormat.format(used));
		end = ssb.length();
		AppUtil.setSpan(ssb, start, end - 2, textSize);
		mUsedFlowText.setText(ssb);
	}

	@Click(R.id.buy_supply_pkg)
	protected void onClickBuySupplyPkg() {
		// Only users whose card GlobalSettings marks as a fresh card can open the supply package
		// screen; anyone else gets a toast.
		if (GlobalSettings.isFreshCard(getContext())) {
			startActivity(new Intent(getContext(), SupplyPackageActivity.class));
		} else {
			toast("对不起，您使用的是“中麦清新渠道卡”，暂不支持购买清新补给包");
		}
	}

	@Click(R.id.recharge)
	protected void onClickRecharge() {
		// Started with request code 1000.
		startActivityForResult(new Intent(getContext(), RechargeActivity.class), 1000);
	}

	/**
	 * Toggles the indicator's selected state, which decides whether the three buttons animate out
	 * from mVoiceChart or back into it. When collapsing, the buttons stay visible while animating
	 * and all three are hidden as soon as any one animation ends.
	 */
	@Click(R.id.voice_chart)
	protected void onClickVoiceChart() {
		// The scroll is posted to the main handler, so it runs after this click handler returns.
		scrollToBottom();
		ArrayList<View> animViews = new ArrayList<View>();
		animViews.add(mVoiceTransformButton);
		animViews.add(mVoiceDonateButton);
		animViews.add(mVoiceShareButton);
		mVoiceMenuIndicator.setSelected(!mVoiceMenuIndicator.isSelected());
		if (mVoiceMenuIndicator.isSelected()) {
			for (View v : animViews) {
				Animation anim = AppUtil.animOfPathButton(mVoiceMenuIndicator.isSelected(), v, mVoiceChart);
				v.setVisibility(View.VISIBLE);
				v.startAnimation(anim);
			}
		} else {
			for (View v : animViews) {
				Animation anim = AppUtil.animOfPathButton(mVoiceMenuIndicator.isSelected(), v, mVoiceChart);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mVoiceTransformButton.setVisibility(View.INVISIBLE);
						mVoiceDonateButton.setVisibility(View.INVISIBLE);
						mVoiceShareButton.setVisibility(View.INVISIBLE);
					}
				});
				v.setVisibility(View.VISIBLE);
				v.startAnimation(anim);
			}
		}
		animViews.clear();
	}

	@Click(R.id.flow_chart)
	protected void onClickFlowChart() {
		// Same toggle-and-animate behaviour as onClickVoiceChart, applied to the flow buttons and
		// mFlowChart.
		scrollToBottom();
		ArrayList<View> animViews = new ArrayList<View>();
		animViews.add(mFlowTransformButton);
		animViews.add(mFlowDonateButton);
		animViews.add(mFlowShareButton);
		mFlowMenuIndicator.setSelected(!mFlowMenuIndicator.isSelected());
		if (mFlowMenuIndicator.isSelected()) {
			for (View v : animViews) {
				Animation anim = AppUtil.animOfPathButton(mFlowMenuIndicator.isSelected(), v, mFlowChart);
				v.setVisibility(View.VISIBLE);
				v.startAnimation(anim);
			}
		} else {
			for (View v : animViews) {
				Animation anim = AppUtil.animOfPathButton(mFlowMenuIndicator.isSelected(), v, mFlowChart);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mFlowTransformButton.setVisibility(View.INVISIBLE);
						mFlowDonateButton.setVisibility(View.INVISIBLE);
						mFlowShareButton.setVisibility(View.INVISIBLE);
					}
				});
				v.setVisibility(View.VISIBLE);
				v.startAnimation(anim);
			}
		}
		animViews.clear();
	}

	protected void scrollToBottom() {
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	@Click(R.id.voice_transform)
	protected void onClickVoiceTransformButton() {
	}

	@Click(R.id.voice_donate)
	protected void onClickVoiceDonateButton() {
		Intent intent = new Intent(getContext(), ResDonateActivity.class);
		ResDonateActivity.ResDonateExtra extra = new ResDonateActivity.ResDonateExtra();
		// The voice buttons pass type 0 and the flow buttons pass type 2 to the donate and share
		// screens.
		extra.type = 0;
		extra.putTo(intent);
		// Donation first shows a terms dialog and opens only after agreement, whereas share opens
		// directly.
		enterPrompt("转赠须知", "每个号码每月可转赠数据流量资源、语音资源总次数为10次，每月转赠资源量总额不高于5000(M/分钟)，超额无法转赠。", intent);
	}

	@Click(R.id.voice_share)
	protected void onClickVoiceShareButton() {
		Intent intent = new Intent(getContext(), ResShareActivity.class);
		ResShareActivity.ResShareExtra extra = new ResShareActivity.ResShareExtra();
		extra.type = 0;
		extra.putTo(intent);
		startActivity(intent);
	}

	@Click(R.id.flow_transform)
	protected void onClickFlowTransformButton() {
	}

	@Click(R.id.flow_donate)
	protected void onClickFlowDonateButton() {
		Intent intent = new Intent(getContext(), ResDonateActivity.class);
		ResDonateActivity.ResDonateExtra extra = new ResDonateActivity.ResDonateExtra();
		extra.type = 2;
		extra.putTo(intent);
		enterPrompt("转赠须知", "每个号码每月可转赠数据流量资源、语音资源总次数为10次，每月转赠资源量总额不高于5000(M/分钟)，超额无法转赠。", intent);
	}

	@Click(R.id.flow_share)
	protected void onClickFlowShareButton() {
		Intent intent = new Intent(getContext(), ResShareActivity.class);
		ResShareActivity.ResShareExtra extra = new ResShareActivity.ResShareExtra();
		extra.type = 2;
		extra.putTo(intent);
		startActivity(intent);
	}

	@Click(R.id.social_share)
	protected void onClickSocialShare() {
		startActivity(new Intent(getContext(), InviteFriendsActivity.class));
	}

	@Click(R.id.query_bill)
	protected void onClickQueryBill() {
		startActivity(new Intent(getContext(), BillQueryActivity.class));
	}

	/**
	 * Builds an AlertX with agree and cancel labels; only the OK callback starts the given intent,
	 * and cancel starts nothing.
	 */
	private void enterPrompt(String title, String prompt, final Intent intent) {
		AlertX alert = new AlertX(getContext());
		alert.setOK("同意");
		alert.setCancel("取消");
		alert.setTitle(title);
		alert.setMessage(prompt);
		alert.setListener(new Alert.AlertListener() {
			@Override
			public boolean onOK(Alert alert) {
				startActivity(intent);
				return false;
			}

			@Override
			public boolean onCancel(Alert alert) {
				return false;
			}
		});
		alert.show();
	}
}
