/*
 * Shows one month's bill on an Android screen: `loadData` sends a `GetBillTask` for `mMonthYear`
 * and stores the reply in `mGetBillResult`, and `updateUI` then redraws it. A redraw fills the
 * per-category fees, the animated share bars and the total, and once the six-month fee chart.
 * Tapping a month stores that month and reloads. Tapping a category row opens or closes its item
 * list in one of two groups, each fed by its own `DetailListAdapter`. The views are injected
 * before `onCreate` ends, and the adapters and animations are built there, so no load may finish
 * before `onCreate` has run.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.AnimTask;
import cn.ixnovio.app.ui.ListViewer;
import cn.ixnovio.app.ui.ProgressView;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.GetBillTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.activity_bill_query)
public class BillQueryActivity extends PrivateActivity {
	@GetColorStateList(R.color.text_black_white)
	protected ColorStateList mClickColor;
	@GetColorStateList(R.color.grey)
	protected ColorStateList mGreyColor;
	@FindViewById(R.id.pg_basic)
	protected ProgressView mBasicProgress;
	@FindViewById(R.id.pg_res)
	protected ProgressView mResProgress;
	@FindViewById(R.id.pg_tele)
	protected ProgressView mTeleProgress;
	@FindViewById(R.id.pg_flow)
	protected ProgressView mFlowProgress;
	@FindViewById(R.id.pg_addvalue)
	protected ProgressView mAddValueProgress;
	@FindViewById(R.id.pg_reduce)
	protected ProgressView mReduceProgress;
	@FindViewById(R.id.pg_other)
	protected ProgressView mOtherProgress;
	@FindViewById(R.id.pg_discount)
	protected ProgressView mDiscountProgress;
	@FindViewById(R.id.ind_basic)
	protected ImageView mBasicInd;
	@FindViewById(R.id.ind_res)
	protected ImageView mResInd;
	@FindViewById(R.id.ind_tele)
	protected ImageView mTeleInd;
	@FindViewById(R.id.ind_flow)
	protected ImageView mFlowInd;
	@FindViewById(R.id.ind_added)
	protected ImageView mAddedInd;
	@FindViewById(R.id.ind_reduce)
	protected ImageView mReduceInd;
	@FindViewById(R.id.ind_other)
	protected ImageView mOtherInd;
	@FindViewById(R.id.ind_discount)
	protected ImageView mDiscountInd;
	@FindViewById(R.id.basic_fee)
	protected TextView mBasicFee;
	@FindViewById(R.id.res_fee)
	protected TextView mResFee;
	@FindViewById(R.id.tele_fee)
	protected TextView mTeleFee;
	@FindViewById(R.id.flow_fee)
	protected TextView mFlowFee;
	@FindViewById(R.id.added_fee)
	protected TextView mAddedFee;
	@FindViewById(R.id.reduce_fee)
	protected TextView mReduceFee;
	@FindViewById(R.id.other_fee)
	protected TextView mOtherFee;
	@FindViewById(R.id.discount_fee)
	protected TextView mDiscountFee;
	@FindViewById(R.id.bill_total)
	protected TextView mBillTotal;
	@FindViewById(R.id.detail_list_first)
	protected ListViewer mDetailFirst;
	@FindViewById(R.id.detail_list_seconde)
	protected ListViewer mDetailSeconde;
	/**
	 * Two adapters, one per detail group, so that one list from each group can be open at the same
	 * time.
	 */
	protected DetailListAdapter mFirstListAdapter;
	protected DetailListAdapter mSecondListAdapter;
	/**
	 * Each ratio is the category's share of the sum computed in `setDetailBill`; the matching
	 * `AnimTask` listener reads it on every update, so it must be set before that task is started.
	 */
	protected double mBasicRatio = 0;
	protected double mResRatio = 0;
	protected double mTeleRatio = 0;
	protected double mFlowRatio = 0;
	protected double mAddedRatio = 0;
	protected double mReduceRatio = 0;
	protected double mOtherRatio = 0;
	protected double mDiscountRatio = 0;
	/**
	 * One animation per category bar; each is created once in `onCreate` and restarted on every
	 * `setDetailBill`.
	 */
	protected AnimTask mBasicAnimTask;
	protected AnimTask mResAnimTask;
	protected AnimTask mTeleAnimTask;
	protected AnimTask mFlowAnimTask;
	protected AnimTask mAddedAnimTask;
	protected AnimTask mReduceAnimTask;
	protected AnimTask mOtherAnimTask;
	protected AnimTask mDiscountAnimTask;
	@FindViewById(R.id.month_title)
	protected TextView mMonthTitle;
	@FindViewById(R.id.month_one)
	protected TextView mMonthOne;
	@FindViewById(R.id.month_two)
	protected TextView mMonthTwo;
	@FindViewById(R.id.month_three)
	protected TextView mMonthThree;
	@FindViewById(R.id.month_four)
	protected TextView mMonthFour;
	@FindViewById(R.id.month_five)
	protected TextView mMonthFive;
	@FindViewById(R.id.month_six)
	protected TextView mMonthSix;
	@FindViewById(R.id.oneMonth)
	protected TextView mOneMonth;
	@FindViewById(R.id.twoMonth)
	protected TextView mTwoMonth;
	@FindViewById(R.id.threeMonth)
	protected TextView mThreeMonth;
	@FindViewById(R.id.fourMonth)
	protected TextView mFourMonth;
	@FindViewById(R.id.fiveMonth)
	protected TextView mFiveMonth;
	@FindViewById(R.id.sixMonth)
	protected TextView mSixMonth;
	@FindViewById(R.id.oneFeeView)
	protected TextView mOneFee;
	@FindViewById(R.id.twoFeeView)
	protected TextView mTwoFee;
	@FindViewById(R.id.threeFeeView)
	protected TextView mThreeFee;
	@FindViewById(R.id.fourFeeView)
	protected TextView mFourFee;
	@FindViewById(R.id.fiveFeeView)
	protected TextView mFiveFee;
	@FindViewById(R.id.sixFeeView)
	protected TextView mSixFee;
	@FindViewById(R.id.oneBarView)
	protected View mOneBarView;
	@FindViewById(R.id.twoBarView)
	protected View mTwoBarView;
	@FindViewById(R.id.threeBarView)
	protected View mThreeBarView;
	@FindViewById(R.id.fourBarView)
	protected View mFourBarView;
	@FindViewById(R.id.fiveBarView)
	protected View mFiveBarView;
	@FindViewById(R.id.sixBarView)
	protected View mSixBarView;
	@FindViewById(R.id.basicTri)
	protected ImageView mBascTri;
	@FindViewById(R.id.resTri)
	protected ImageView mResTri;
	@FindViewById(R.id.teleTri)
	protected ImageView mTeleTri;
	@FindViewById(R.id.flowTri)
	protected ImageView mFlowTri;
	@FindViewById(R.id.addedTri)
	protected ImageView mAddedTri;
	@FindViewById(R.id.reduceTri)
	protected ImageView mReduceTri;
	@FindViewById(R.id.otherTri)
	protected ImageView mOtherTri;
	@FindViewById(R.id.discountTri)
	protected ImageView mDiscountTri;
	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;
	/**
	 * Stays null until the first successful response; every click handler that reads bill data
	 * returns early while it is null.
	 */
	protected GetBillTask.GetBillResult mGetBillResult;
	protected ArrayList<GetBillTask.BillItem> mDetailFirstDataList;
	protected ArrayList<GetBillTask.BillItem> mDetailSecondDataList;
	/**
	 * The six month buttons, cleared together so that only the tapped one stays selected.
	 */
	protected int[] monthIds = {R.id.month_one, R.id.month_two, R.id.month_three, R.id.month_four, R.id.month_five, R.id.month_six};
	/**
	 * Row ids and arrow ids are only ever cleared as whole groups, never indexed in parallel, so
	 * their order inside each array does not matter.
	 */
	protected int[] detailFirstIds = {R.id.basic_ly, R.id.res_ly, R.id.tele_ly, R.id.flow_ly};
	protected int[] detailSecondIds = {
			R.id.addvalue_ly,
			R.id.reduce_ly,
			R.id.discount_ly,
			R.id.other_ly
	};
	protected int[] triFirstIds = {
			R.id.basicTri,
			R.id.resTri,
			R.id.teleTri,
			R.id.flowTri
	};
	protected int[] triSecondIds = {
			R.id.addedTri,
			R.id.reduceTri,
			R.id.otherTri,
			R.id.discountTri
	};
	/**
	 * Null until a month is chosen; it is sent as the request's `yearMonth`, and the title falls
	 * back to the first `dateFeeList` entry while it is null.
	 */
	protected String mMonthYear;
	/**
	 * Guards the six-month strip so it is filled only from the first response that has a
	 * `dateFeeList`; later responses for other months only change the title.
	 */
	protected boolean hasShow = false;

	/**
	 * Builds the adapters, the refresh handling and the eight bar animations; the data itself is
	 * loaded later, from `onResume` or a refresh.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirstListAdapter = new DetailListAdapter();
		mSecondListAdapter = new DetailListAdapter();
		mDetailFirst.setShowAll(true);
		mDetailSeconde.setShowAll(true);
		mDetailFirst.setAdapter(mFirstListAdapter);
		mDetailSeconde.setAdapter(mSecondListAdapter);
		hasShow = false;
		// The first month button starts selected, matching the null `mMonthYear` whose title is
		// taken from `dateFeeList.get(0)`.
		mMonthOne.setSelected(true);
		// Only pull-down is used; it reloads whatever month `mMonthYear` currently holds, and
		// `onLoadMore` is left empty.
		mPullLayout.setPullUpEnabled(false);
		mPullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullLayout pullLayout) {
				loadData();
			}

			@Override
			public void onLoadMore(PullLayout pullLayout) {

			}
		});

		// Each bar animation has 20 steps of 40 ms, and on each update it sets the bar to its
		// stored ratio multiplied by the progress the task reports, so the bar grows toward its
		// final share.
		mBasicAnimTask = new AnimTask();
		mBasicAnimTask.setStepMillis(40);
		mBasicAnimTask.setSteps(20);
		mBasicAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mBasicProgress.setRatio((float) (mBasicRatio * progress));
			}
		});

		mResAnimTask = new AnimTask();
		mResAnimTask.setStepMillis(40);
		mResAnimTask.setSteps(20);
		mResAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mResProgress.setRatio((float) (mResRatio * progress));
			}
		});

		mTeleAnimTask = new AnimTask();
		mTeleAnimTask.setStepMillis(40);
		mTeleAnimTask.setSteps(20);
		mTeleAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mTeleProgress.setRatio((float) (mTeleRatio * progress));
			}
		});

		mFlowAnimTask = new AnimTask();
		mFlowAnimTask.setStepMillis(40);
		mFlowAnimTask.setSteps(20);
		mFlowAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mFlowProgress.setRatio((float) (mFlowRatio * progress));
			}
		});

		mAddedAnimTask = new AnimTask();
		mAddedAnimTask.setStepMillis(40);
		mAddedAnimTask.setSteps(20);
		mAddedAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mAddValueProgress.setRatio((float) (mAddedRatio * progress));
			}
		});

		mReduceAnimTask = new AnimTask();
		mReduceAnimTask.setStepMillis(40);
		mReduceAnimTask.setSteps(20);
		mReduceAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mReduceProgress.setRatio((float) (mReduceRatio * progress));
			}
		});

		mOtherAnimTask = new AnimTask();
		mOtherAnimTask.setStepMillis(40);
		mOtherAnimTask.setSteps(20);
		mOtherAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mOtherProgress.setRatio((float) (mOtherRatio * progress));
			}
		});

		mDiscountAnimTask = new AnimTask();
		mDiscountAnimTask.setStepMillis(40);
		mDiscountAnimTask.setSteps(20);
		mDiscountAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				mDiscountProgress.setRatio((float) (mDiscountRatio * progress));
			}
		});
	}

	/**
	 * Loads only when a session exists and no bill is held yet, so coming back to this screen
	 * after a successful load does not fetch again.
	 */
	protected void onResume() {
		super.onResume();
		if (hasSession() && mGetBillResult == null) {
			this.loadData();
		}
	}

	/**
	 * Each call builds a new task whose request carries the current `mMonthYear`, so the month
	 * must be set before calling, as `onClickMonth` does.
	 */
	protected void loadData() {
		GetBillTask.GetBillReqData req = new GetBillTask.GetBillReqData();
		req.yearMonth = this.mMonthYear;
		GetBillTask task = new GetBillTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>>() {
			public void onStop(INetTask<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>> task) {
				// Ends the pull-to-refresh indicator that `onRefresh` started.
				mPullLayout.onRefreshComplete();
			}

			public void onComplete(INetTask<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>> task, MHallTask.MHallResponse<GetBillTask.GetBillResult> response) {
				// Replaces the whole held result, then redraws from it.
				mGetBillResult = response.result;
				updateUI();
			}

			public void onException(INetTask<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>> task, Exception e) {
				// The failure toast, meaning "failed to get bill information", appears only when
				// `ExceptionUtil.handle` returns non-null.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取账单信息失败");
				}
			}
		});
		// Hands the task to the activity to run; the callbacks above drive the screen from there.
		this.add(task);
	}

	/**
	 * Starts by collapsing both detail groups and clearing their arrows and selections, because
	 * any open list belonged to the previous result.
	 */
	protected void updateUI() {
		this.hideAllTri(triFirstIds);
		this.hideAllTri(triSecondIds);
		this.removeAllSelected(detailFirstIds);
		this.removeAllSelected(detailSecondIds);
		this.mDetailFirst.setVisibility(View.GONE);
		this.mDetailSeconde.setVisibility(View.GONE);
		if (mGetBillResult != null) {
			// The outer null check already guarantees a result, so this branch depends only on
			// `dateFeeList`; the total and category fees below are drawn even when that list is
			// null.
			if (mGetBillResult != null && mGetBillResult.dateFeeList != null) {
				if (this.hasShow) {
					if (mMonthYear == null) {
						// The title takes the first four characters of `yearMonth` as the year and
						// adds the formatted month, so any `yearMonth` shorter than four
						// characters throws here.
						mMonthTitle.setText(mGetBillResult.dateFeeList.get(0).yearMonth.substring(0, 4) + "年" + GlobalSettings.formatMonth(mGetBillResult.dateFeeList.get(0).yearMonth) + "份账户消费情况");
					} else {
						mMonthTitle.setText(mMonthYear.substring(0, 4) + "年" + GlobalSettings.formatMonth(mMonthYear) + "份账户消费情况");
					}

				} else {
					// The first usable response fills the month strip and chart; setting `hasShow`
					// afterwards keeps later month loads from redrawing them.
					this.setBillMonthInfo();
					this.hasShow = true;
				}
			}

			// Amounts are in hundredths; for example 12345 becomes 123.45 and is shown as
			// "￥123.45".
			mBillTotal.setText("￥" + new DecimalFormat("0.00").format(mGetBillResult.detail.outcome.amount / 100D));
			this.setDetailBill();
		}
	}

	/**
	 * Computes each category's share, shows its fee, shows its marker only when the amount is
	 * non-zero, and restarts its bar animation.
	 */
	protected void setDetailBill() {
		GetBillTask.BillOutcome bill = mGetBillResult.detail.outcome;

		// The denominator adds the reduce and discount amounts to the outcome amount. For example,
		// with amount 8000, reduce 1000 and discount 1000 the sum is 10000, so a base of 5000
		// gives a ratio of 0.5.
		double totalFee = bill.amount + bill.reduce.amount + bill.discount.amount;

		// A zero sum gives a ratio of 0 rather than dividing, so the bar stays empty instead of
		// receiving NaN or Infinity.
		mBasicRatio = totalFee == 0 ? 0 : bill.base.amount / totalFee;
		// `INVISIBLE` rather than `GONE` keeps the row's layout in place when the amount is zero.
		mBasicInd.setVisibility(bill.base.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mBasicFee.setText(new DecimalFormat("0.00").format(bill.base.amount / 100D));
		mBasicAnimTask.start();

		mResRatio = totalFee == 0 ? 0 : bill.card.amount / totalFee;
		mResInd.setVisibility(bill.card.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mResFee.setText(new DecimalFormat("0.00").format(bill.card.amount / 100D));
		mResAnimTask.start();

		mTeleRatio = totalFee == 0 ? 0 : bill.tele.amount / totalFee;
		mTeleInd.setVisibility(bill.tele.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mTeleFee.setText(new DecimalFormat("0.00").format(bill.tele.amount / 100D));
		mTeleAnimTask.start();

		mFlowRatio = totalFee == 0 ? 0 : bill.gprs.amount / totalFee;
		mFlowInd.setVisibility(bill.gprs.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mFlowFee.setText(new DecimalFormat("0.00").format(bill.gprs.amount / 100D));
		mFlowAnimTask.start();

		mAddedRatio = totalFee == 0 ? 0 : bill.added.amount / totalFee;
		mAddedInd.setVisibility(bill.added.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mAddedFee.setText(new DecimalFormat("0.00").format(bill.added.amount / 100D));
		mAddedAnimTask.start();

		mReduceRatio = totalFee == 0 ? 0 : bill.reduce.amount / totalFee;
		mReduceInd.setVisibility(bill.reduce.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mReduceFee.setText(new DecimalFormat("0.00").format(bill.reduce.amount / 100D));
		mReduceAnimTask.start();

		mOtherRatio = totalFee == 0 ? 0 : bill.other.amount / totalFee;
		mOtherInd.setVisibility(bill.other.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mOtherFee.setText(new DecimalFormat("0.00").format(bill.other.amount / 100D));
		mOtherAnimTask.start();

		mDiscountRatio = totalFee == 0 ? 0 : bill.discount.amount / totalFee;
		mDiscountInd.setVisibility(bill.discount.amount != 0 ? View.VISIBLE : View.INVISIBLE);
		mDiscountFee.setText(new DecimalFormat("0.00").format(bill.discount.amount / 100D));
		mDiscountAnimTask.start();

	}

	/**
	 * Reads entries 0 to 5 of `dateFeeList` directly, so a list with fewer than six entries throws
	 * `IndexOutOfBoundsException`.
	 */
	protected void setBillMonthInfo() {
		ArrayList<GetBillTask.MonthBillInfo> monthInfos = mGetBillResult.dateFeeList;

		// The same formatted month labels both the tappable month buttons and the labels under the
		// chart bars.
		mMonthOne.setText(GlobalSettings.formatMonth(monthInfos.get(0).yearMonth));
		mMonthTwo.setText(GlobalSettings.formatMonth(monthInfos.get(1).yearMonth));
		mMonthThree.setText(GlobalSettings.formatMonth(monthInfos.get(2).yearMonth));
		mMonthFour.setText(GlobalSettings.formatMonth(monthInfos.get(3).yearMonth));
		mMonthFive.setText(GlobalSettings.formatMonth(monthInfos.get(4).yearMonth));
		mMonthSix.setText(GlobalSettings.formatMonth(monthInfos.get(5).yearMonth));
		mOneMonth.setText(GlobalSettings.formatMonth(monthInfos.get(0).yearMonth));
		mTwoMonth.setText(GlobalSettings.formatMonth(monthInfos.get(1).yearMonth));
		mThreeMonth.setText(GlobalSettings.formatMonth(monthInfos.get(2).yearMonth));
		mFourMonth.setText(GlobalSettings.formatMonth(monthInfos.get(3).yearMonth));
		mFiveMonth.setText(GlobalSettings.formatMonth(monthInfos.get(4).yearMonth));
		mSixMonth.setText(GlobalSettings.formatMonth(monthInfos.get(5).yearMonth));

		// A month with no fee is greyed out, made non-clickable and shown as "￥0.00"; otherwise it
		// is clickable and shows its fee divided by 100.
		if (monthInfos.get(0).fee == null) {
			mMonthOne.setTextColor(this.mGreyColor);
			mMonthOne.setClickable(false);
			mOneFee.setText("￥0.00");
		} else {
			mMonthOne.setTextColor(this.mClickColor);
			mMonthOne.setClickable(true);
			mOneFee.setText("￥" + new DecimalFormat("0.00").format(monthInfos.get(0).fee / 100D));
		}

		if (monthInfos.get(1).fee == null) {
			mMonthTwo.setTextColor(this.mGreyColor);
			mMonthTwo.setClickable(false);
			mTwoFee.setText("￥0.00");
		} else {
			mMonthTwo.setTextColor(this.mClickColor);
			mMonthTwo.setClickable(true);
			mTwoFee.setText("￥" + new DecimalFormat("0.00").format(monthInfos.get(1).fee / 100D));
		}
		if (monthInfos.get(2).fee == null) {
			mMonthThree.setTextColor(this.mGreyColor);
			mMonthThree.setClickable(false);
			mThreeFee.setText("￥0.00");
		} else {
			mMonthThree.setTextColor(this.mClickColor);
			mMonthThree.setClickable(true);
			mThreeFee.setText("￥" + new DecimalFormat("0.00").format(monthInfos.get(2).fee / 100D));
		}
		if (monthInfos.get(3).fee == null) {
			mMonthFour.setTextColor(this.mGreyColor);
			mMonthFour.setClickable(false);
			mFourFee.setText("￥0.00");
		} else {
			mMonthFour.setTextColor(this.mClickColor);
			mMonthFour.setClickable(true);
			mFourFee.setText("￥" + new DecimalFormat("0.00").format(monthInfos.get(3).fee / 100D));
		}
		if (monthInfos.get(4).fee == null) {
			mMonthFive.setTextColor(this.mGreyColor);
			mMonthFive.setClickable(false);
			mFiveFee.setText("￥0.00");
		} else {
			mMonthFive.setTextColor(this.mClickColor);
			mMonthFive.setClickable(true);
			mFiveFee.setText("￥" + new DecimalFormat("0.00").format(monthInfos.get(4).fee / 100D));
		}
		if (monthInfos.get(5).fee == null) {
			mMonthSix.setTextColor(this.mGreyColor);
			mMonthSix.setClickable(false);
			mSixFee.setText("￥0.00");
		} else {
			mMonthSix.setTextColor(this.mClickColor);
			mMonthSix.setClickable(true);
			mSixFee.setText("￥" + new DecimalFormat("0.00").format(monthInfos.get(5).fee / 100D));
		}
		// This `params` object belongs to the first bar only; every other bar fetches and writes
		// back its own layout params.
		ViewGroup.LayoutParams params = mOneBarView.getLayoutParams();
		// The tallest bar is scaled against the largest non-null fee in the whole list, not just
		// the six entries shown.
		double maxFee = getMaxFee(monthInfos);

		// Bar heights in dp, scaled so the highest month reaches 110
		int oneRadio = maxFee == 0 || monthInfos.get(0).fee == null ? 0 : (int) (monthInfos.get(0).fee * 110 / maxFee);
		int twoRadio = maxFee == 0 || monthInfos.get(1).fee == null ? 0 : (int) (monthInfos.get(1).fee * 110 / maxFee);
		int threeRadio = maxFee == 0 || monthInfos.get(2).fee == null ? 0 : (int) (monthInfos.get(2).fee * 110 / maxFee);
		int fourRadio = maxFee == 0 || monthInfos.get(3).fee == null ? 0 : (int) (monthInfos.get(3).fee * 110 / maxFee);
		int fiveRadio = maxFee == 0 || monthInfos.get(4).fee == null ? 0 : (int) (monthInfos.get(4).fee * 110 / maxFee);
		int sixRadio = maxFee == 0 || monthInfos.get(5).fee == null ? 0 : (int) (monthInfos.get(5).fee * 110 / maxFee);
		// For example, with a largest fee of 20000, a month with 15000 gets 15000 × 110 / 20000 =
		// 82.5, which truncates to 82 dp before it is converted to pixels.
		params.height = (int) AppUtil.dp2px(this.getContext(), oneRadio);
		mOneBarView.setLayoutParams(params);
		ViewGroup.LayoutParams paramstwo = mTwoBarView.getLayoutParams();
		paramstwo.height = (int) AppUtil.dp2px(this.getContext(), twoRadio);
		mTwoBarView.setLayoutParams(paramstwo);

		ViewGroup.LayoutParams paramsThree = mThreeBarView.getLayoutParams();
		paramsThree.height = (int) AppUtil.dp2px(this.getContext(), threeRadio);
		mThreeBarView.setLayoutParams(paramsThree);
		ViewGroup.LayoutParams paramsFour = mFourBarView.getLayoutParams();
		paramsFour.height = (int) AppUtil.dp2px(this.getContext(), fourRadio);
		mFourBarView.setLayoutParams(paramsFour);
		ViewGroup.LayoutParams paramsFive = mFiveBarView.getLayoutParams();
		paramsFive.height = (int) AppUtil.dp2px(this.getContext(), fiveRadio);
		mFiveBarView.setLayoutParams(paramsFive);

		ViewGroup.LayoutParams paramsSix = mSixBarView.getLayoutParams();
		paramsSix.height = (int) AppUtil.dp2px(this.getContext(), sixRadio);
		mSixBarView.setLayoutParams(paramsSix);

		// Same title rule as in `updateUI`: the chosen month if one is set, otherwise the first
		// entry.
		if (mMonthYear == null) {
			mMonthTitle.setText(monthInfos.get(0).yearMonth.substring(0, 4) + "年" + GlobalSettings.formatMonth(monthInfos.get(0).yearMonth) + "份账户消费情况");
		} else {
			mMonthTitle.setText(mMonthYear.substring(0, 4) + "年" + GlobalSettings.formatMonth(mMonthYear) + "份账户消费情况");
		}
	}

	/**
	 * Starts at 0 and skips null fees, so a list with only null or non-positive fees returns 0,
	 * which the bar code treats as "draw every bar at 0".
	 */
	protected double getMaxFee(ArrayList<GetBillTask.MonthBillInfo> months) {
		double maxFee = 0;
		for (int i = 0; i < months.size(); i++) {
			if (months.get(i).fee != null && maxFee < months.get(i).fee) {
				maxFee = months.get(i).fee;
			}
		}
		return maxFee;
	}

	/**
	 * Does nothing until mGetBillResult is loaded. The tapped month is selected and stored before the
	 * request for it is sent.
	 */
	@Click({R.id.month_one, R.id.month_two, R.id.month_three, R.id.month_four, R.id.month_five, R.id.month_six})
	protected void onClickMonth(View v) {
		if (mGetBillResult == null) {
			return;
		}
		this.removeAllSelected(monthIds);
		// Selects the view found by the tapped id, after all six buttons were cleared above.
		this.findViewById(v.getId()).setSelected(true);
		// Button order maps directly to `dateFeeList` index 0 to 5; an unknown id leaves
		// `mMonthYear` unchanged and still reloads.
		switch (v.getId()) {
			case R.id.month_one:
				mMonthYear = mGetBillResult.dateFeeList.get(0).yearMonth;
				break;
			case R.id.month_two:
				mMonthYear = mGetBillResult.dateFeeList.get(1).yearMonth;
				break;
			case R.id.month_three:
				mMonthYear = mGetBillResult.dateFeeList.get(2).yearMonth;
				break;
			case R.id.month_four:
				mMonthYear = mGetBillResult.dateFeeList.get(3).yearMonth;
				break;
			case R.id.month_five:
				mMonthYear = mGetBillResult.dateFeeList.get(4).yearMonth;
				break;
			case R.id.month_six:
				mMonthYear = mGetBillResult.dateFeeList.get(5).yearMonth;
				break;
			default:
				break;
		}
		// By now `hasShow` is true, so the reload changes only the title, the totals and the
		// categories, not the month strip.
		this.loadData();
	}

	/**
	 * Each id must exist in the current layout, because `findViewById` returns null for a missing
	 * id and the call on it would then throw.
	 */
	protected void removeAllSelected(int[] arrayId) {
		for (int i = 0; i < arrayId.length; i++) {
			this.findViewById(arrayId[i]).setSelected(false);
		}
	}

	/**
	 * `GONE` removes the arrows from the layout; same missing-id rule as `removeAllSelected`.
	 */
	protected void hideAllTri(int[] arrayId) {
		for (int i = 0; i < arrayId.length; i++) {
			this.findViewById(arrayId[i]).setVisibility(View.GONE);
		}
	}

	@Click({R.id.basic_ly, R.id.res_ly, R.id.tele_ly, R.id.flow_ly})
	protected void onClickDetailFirstIds(View v) {
		if (mGetBillResult == null) {
			return;
		}
		GetBillTask.BillOutcome billOutcome = mGetBillResult.detail.outcome;
		if (v.isSelected()) {
			mDetailFirst.setVisibility(View.GONE);
			removeAllSelected(detailFirstIds);
			hideAllTri(triFirstIds);
		} else {
			switch (v.getId()) {
				case R.id.basic_ly:
					// The field is overwritten even when the new list is empty, although the
					// adapter then keeps showing the previous list.
					mDetailFirstDataList = billOutcome.base.detail;
					if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
						this.mDetailFirst.setVisibility(View.VISIBLE);
						// This branch sets the adapter before clearing the selection, unlike the
						// other branches, but the end state is the same.
						this.mFirstListAdapter.setDataProvider(mDetailFirstDataList);
						removeAllSelected(detailFirstIds);
						hideAllTri(triFirstIds);
						mBascTri.setVisibility(View.VISIBLE);
						v.setSelected(true);
					}
					break;
				case R.id.res_ly:
					mDetailFirstDataList = billOutcome.card.detail;
					if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
						this.mDetailFirst.setVisibility(View.VISIBLE);
						this.removeAllSelected(detailFirstIds);
						v.setSelected(true);
						hideAllTri(triFirstIds);
						mResTri.setVisibility(View.VISIBLE);
						this.mFirstListAdapter.setDataProvider(mDetailFirstDataList);
					}
					break;
				case R.id.tele_ly:
					mDetailFirstDataList = billOutcome.tele.detail;
					if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
						this.mDetailFirst.setVisibility(View.VISIBLE);
						this.removeAllSelected(detailFirstIds);
						v.setSelected(true);
						hideAllTri(triFirstIds);
						mTeleTri.setVisibility(View.VISIBLE);
						this.mFirstListAdapter.setDataProvider(mDetailFirstDataList);
					}
					break;
				case R.id.flow_ly:
					mDetailFirstDataList = billOutcome.gprs.detail;
					if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
						this.mDetailFirst.setVisibility(View.VISIBLE);
						this.removeAllSelected(detailFirstIds);
						v.setSelected(true);
						hideAllTri(triFirstIds);
						mFlowTri.setVisibility(View.VISIBLE);
						this.mFirstListAdapter.setDataProvider(mDetailFirstDataList);
					}
					break;
				default:
					break;
			}
		}
	}

	@Click({R.id.addvalue_ly, R.id.reduce_ly, R.id.discount_ly, R.id.other_ly})
	protected void onClickSecondItem(View v) {
		if (mGetBillResult == null) {
			return;
		}
		GetBillTask.BillOutcome billOutcome = mGetBillResult.detail.outcome;
		if (v.isSelected()) {
			mDetailSeconde.setVisibility(View.GONE);
			removeAllSelected(detailSecondIds);
			hideAllTri(triSecondIds);
		} else {
			switch (v.getId()) {
				case R.id.addvalue_ly:
					mDetailSecondDataList = billOutcome.added.detail;
					if (mDetailSecondDataList != null && mDetailSecondDataList.size() > 0) {
						this.mDetailSeconde.setVisibility(View.VISIBLE);
						this.removeAllSelected(detailSecondIds);
						v.setSelected(true);
						hideAllTri(triSecondIds);
						mAddedTri.setVisibility(View.VISIBLE);
						this.mSecondListAdapter.setDataProvider(mDetailSecondDataList);
					}
					break;
				case R.id.reduce_ly:
					mDetailSecondDataList = billOutcome.reduce.detail;
					if (mDetailSecondDataList != null && mDetailSecondDataList.size() > 0) {
						this.mDetailSeconde.setVisibility(View.VISIBLE);
						this.removeAllSelected(detailSecondIds);
						v.setSelected(true);
						hideAllTri(triSecondIds);
						mReduceTri.setVisibility(View.VISIBLE);
						this.mSecondListAdapter.setDataProvider(mDetailSecondDataList);
					}
					break;
				case R.id.other_ly:
					mDetailSecondDataList = billOutcome.other.detail;
					if (mDetailSecondDataList != null && mDetailSecondDataList.size() > 0) {
						this.mDetailSeconde.setVisibility(View.VISIBLE);
						this.removeAllSelected(detailSecondIds);
						v.setSelected(true);
						hideAllTri(triSecondIds);
						mOtherTri.setVisibility(View.VISIBLE);
						this.mSecondListAdapter.setDataProvider(mDetailSecondDataList);
					}
					break;
				case R.id.discount_ly:
					mDetailSecondDataList = billOutcome.discount.detail;
					if (mDetailSecondDataList != null && mDetailSecondDataList.size() > 0) {
						this.mDetailSeconde.setVisibility(View.VISIBLE);
						this.removeAllSelected(detailSecondIds);
						v.setSelected(true);
						hideAllTri(triSecondIds);
						mDiscountTri.setVisibility(View.VISIBLE);
						this.mSecondListAdapter.setDataProvider(mDetailSecondDataList);
					}
					break;
				default:
					break;
			}
		}

	}

	@Click(R.id.btnRecharge)
	protected void onClickRecharge() {
		// Needs no bill data, so it works before any load completes.
		startActivity(new Intent(this.getContext(), RechargeActivity.class));
	}

	/**
	 * Passes the chosen month and the full month list on to the detail query screen.
	 */
	@Click(R.id.btnBillDetailQuery)
	protected void onClickBillDetailQuery() {
		if (mGetBillResult == null) {
			return;
		}
		// Falls back to the first entry and stores it, so from then on this screen's reloads
		// request that month explicitly instead of sending null.
		if(mMonthYear == null){
			mMonthYear = mGetBillResult.dateFeeList.get(0).yearMonth;
		}
		// The bill date and the two times are written to `GlobalSettings` before the next screen
		// starts; `sysDate` and `actDate` must be non-null, or `getTime` throws.
		GlobalSettings.setBillDate(this.getContext(), mMonthYear);
		GlobalSettings.sysTime = mGetBillResult.sysDate.getTime();
		GlobalSettings.actTime = mGetBillResult.actDate.getTime();
		Intent intent = new Intent(this.getContext(), DetailQueryActivity.class);
		DetailQueryActivity.DetailQueryExtra extra = new DetailQueryActivity.DetailQueryExtra();
		extra.monthYears = mGetBillResult.dateFeeList;
		extra.putTo(intent);
		startActivity(intent);
	}

	/**
	 * Has no null guard, so the income screen receives a null month until one has been chosen or
	 * set by the detail query button.
	 */
	@Click(R.id.btnIncomeQuery)
	protected void onClickIncomeQuery() {
		Intent intent = new Intent(this.getContext(), IncomeQueryActivity.class);
		IncomeQueryActivity.IncomeQueryExtra extra = new IncomeQueryActivity.IncomeQueryExtra();
		extra.month = mMonthYear;
		extra.putTo(intent);
		startActivity(intent);
	}

	/**
	 * One row of an open detail list; as an inner class it uses the activity's context.
	 */
	@SetContentView(R.layout.item_details_list)
	class DetailListItemView extends ItemView<GetBillTask.BillItem> {
		@FindViewById(R.id.detail_title)
		protected TextView mTitle;
		@FindViewById(R.id.detail_amount)
		protected TextView mAmount;

		public DetailListItemView(Context context) {
			super(context);
		}

		public void onResume() {
			// `mDataProvider` is the `BillItem` for this row; its amount is shown divided by 100
			// with two decimals.
			this.mTitle.setText(mDataProvider.title);
			this.mAmount.setText("￥" + new DecimalFormat("0.00").format(mDataProvider.amount / 100D));
		}
	}

	/**
	 * Serves both detail groups; the list given to `setDataProvider` decides the content.
	 */
	class DetailListAdapter extends UIAdapter<GetBillTask.BillItem> {
		/**
		 * Returns a new item view on every call; `position` is not used, so each row gets its own
		 * instance.
		 */
		public IItemView<GetBillTask.BillItem> getItemView(int position) {
			return new DetailListItemView(getContext());
		}
	}

}
