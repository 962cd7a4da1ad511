/*
 * Shows a monthly phone bill: a six-month chart of totals, the chosen month's total, and seven fee
 * categories, each with a progress bar and an expandable itemized list. loadData sends a
 * GetBillTask for mMonthYear, which is null until a month is picked. Its listener stores the reply
 * in mGetBillResult and calls updateUI, which redraws the categories and, only for the first
 * reply, the six-month chart. Tapping a month stores that month in mMonthYear and reloads; tapping
 * a category row toggles its itemized list from the result already loaded. Every amount shown is
 * divided by 100 and formatted with two decimals.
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

/**
 * The layout comes from this annotation, and onCreate uses the annotated view fields right after
 * super.onCreate, so they must already be bound by then.
 */
@SetContentView(R.layout.activity_bill_query10086)
public class BillQuery10086Activity extends PrivateActivity {

    /**
     * Only pull-down refresh is enabled on this layout; it reloads the currently selected month.
     */
    @FindViewById(R.id.pull_layout)
    protected PullLayout mPullLayout;
    /**
     * One adapter per expandable list. The first serves the base, tele, flow and added rows, the
     * second serves the reduce, discount and other rows, and each is refilled with the last opened
     * row of its group.
     */
    protected DetailListAdapter mFirstListAdapter;
    protected DetailListAdapter mSecondListAdapter;

    @FindViewById(R.id.detail_list_first)
    protected ListViewer mDetailFirst;
    @FindViewById(R.id.detail_list_seconde)
    protected ListViewer mDetailSeconde;

    /**
     * Selected month as a yearMonth string copied from dateFeeList. While null, titles and the
     * detail query fall back to entry 0. Its first four characters are shown as the year, so it
     * needs at least four.
     */
    protected String mMonthYear;
    /**
     * Last successful reply, or null until one arrives. onResume loads only while it is null, and
     * each bill-reading click handler returns early while it is null.
     */
    protected GetBillTask.GetBillResult mGetBillResult;
    /**
     * Items behind the open row of the first group. It is overwritten on every row tap, even when
     * the tapped category has no items.
     */
    protected ArrayList<GetBillTask.BillItem> mDetailFirstDataList;
    protected ArrayList<GetBillTask.BillItem> mDetailSecondDataList;

    /**
     * 合计显示
     */
    @FindViewById(R.id.bill_total)
    protected TextView mBillTotal;
    @FindViewById(R.id.basic_fee)
    protected TextView mBasicFee;
    @FindViewById(R.id.reduce_fee)
    protected TextView mReduceFee;
    @FindViewById(R.id.tele_fee)
    protected TextView mTeleFee;
    @FindViewById(R.id.other_fee)
    protected TextView mOtherFee;
    @FindViewById(R.id.flow_fee)
    protected TextView mFlowFee;
    @FindViewById(R.id.discount_fee)
    protected TextView mDiscountFee;
    @FindViewById(R.id.added_fee)
    protected TextView mAddedFee;
    /** 显示 6 个月月份 **/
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
    /** 6个月的月份与金额 **/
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
    // 消费图例显示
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
    // 明细展开指示
    @FindViewById(R.id.basicTri)
    protected ImageView mBascTri;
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
    // ------------------------------------------------
    protected double mBasicRatio = 0;
    protected double mTeleRatio = 0;
    protected double mFlowRatio = 0;
    protected double mAddedRatio = 0;
    protected double mReduceRatio = 0;
    protected double mOtherRatio = 0;
    protected double mDiscountRatio = 0;

    @FindViewById(R.id.ind_basic)
    protected ImageView mBasicInd;
    @FindViewById(R.id.ind_flow)
    protected ImageView mFlowInd;
    @FindViewById(R.id.ind_tele)
    protected ImageView mTeleInd;
    @FindViewById(R.id.ind_added)
    protected ImageView mAddedInd;
    @FindViewById(R.id.ind_reduce)
    protected ImageView mReduceInd;
    @FindViewById(R.id.ind_other)
    protected ImageView mOtherInd;
    @FindViewById(R.id.ind_discount)
    protected ImageView mDiscountInd;

    @FindViewById(R.id.pg_basic)
    protected ProgressView mBasicProgress;
    @FindViewById(R.id.pg_flow)
    protected ProgressView mFlowProgress;
    @FindViewById(R.id.pg_discount)
    protected ProgressView mDiscountProgress;
    @FindViewById(R.id.pg_other)
    protected ProgressView mOtherProgress;
    @FindViewById(R.id.pg_tele)
    protected ProgressView mTeleProgress;
    @FindViewById(R.id.pg_addvalue)
    protected ProgressView mAddValueProgress;
    @FindViewById(R.id.pg_reduce)
    protected ProgressView mReduceProgress;
    // ------------------------------------------------
    protected AnimTask mBasicAnimTask;
    protected AnimTask mTeleAnimTask;
    protected AnimTask mFlowAnimTask;
    protected AnimTask mAddedAnimTask;
    protected AnimTask mReduceAnimTask;
    protected AnimTask mOtherAnimTask;
    protected AnimTask mDiscountAnimTask;

    /**
     * Month buttons that have a fee get mClickColor; months without a fee get mGreyColor and are
     * also made unclickable.
     */
    @GetColorStateList(R.color.text_black_white)
    protected ColorStateList mClickColor;
    @GetColorStateList(R.color.grey)
    protected ColorStateList mGreyColor;

    /**
     * Id groups that are cleared in bulk by removeAllSelected and hideAllTri. They are only ever
     * looped over whole, so the order inside each array does not matter, and triSecondIds need not
     * line up with detailSecondIds.
     */
    protected int[] monthIds = {R.id.month_one, R.id.month_two, R.id.month_three, R.id.month_four,
        R.id.month_five, R.id.month_six};
    protected int[] detailFirstIds = {R.id.basic_ly, R.id.tele_ly, R.id.flow_ly, R.id.addvalue_ly};
    protected int[] detailSecondIds = {R.id.reduce_ly, R.id.discount_ly, R.id.other_ly};
    protected int[] triFirstIds = {R.id.basicTri, R.id.teleTri, R.id.flowTri, R.id.addedTri};
    protected int[] triSecondIds = {R.id.reduceTri, R.id.otherTri, R.id.discountTri};

    /**
     * True once setBillMonthInfo has drawn the six-month chart. After that, updateUI only rewrites
     * the title, so the chart keeps the months and fees from the first reply for the life of this
     * activity.
     */
    protected boolean hasShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirstListAdapter = new DetailListAdapter();
        mSecondListAdapter = new DetailListAdapter();
        // Both lists start hidden by updateUI and are shown only when a row with items is opened.
        mDetailFirst.setShowAll(true);
        mDetailSeconde.setShowAll(true);
        mDetailFirst.setAdapter(mFirstListAdapter);
        mDetailSeconde.setAdapter(mSecondListAdapter);
        hasShow = false;

        // The first month button starts selected, which matches mMonthYear being null and the
        // title falling back to entry 0.
        mMonthOne.setSelected(true);

        mPullLayout.setPullUpEnabled(false);
        // A pull reloads with whatever mMonthYear currently holds; onLoadMore is never reached
        // because pull-up is disabled just above.
        mPullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullLayout pullLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {

            }
        });

        // Each of the seven categories has its own AnimTask with the same timing: 20 steps 40 ms
        // apart, about 800 ms. The listener draws ratio times progress, and it reads the ratio
        // field on each step rather than a value captured here.
        mBasicAnimTask = new AnimTask();
        mBasicAnimTask.setStepMillis(40);
        mBasicAnimTask.setSteps(20);
        mBasicAnimTask.addListener(new AnimTask.AnimTaskListener() {
            @Override
            public void onUpdate(AnimTask task, double progress) {
                mBasicProgress.setRatio((float) (mBasicRatio * progress));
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

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only when hasSession() holds and no result is loaded yet. Coming back from the
        // recharge, detail or income screens therefore keeps the current month instead of
        // refetching.
        if (hasSession() && mGetBillResult == null) {
            loadData();
        }
    }

    /**
     * Builds a fresh request for mMonthYear and submits it through add. This method does not
     * cancel an earlier task, so each completed task stores its own result and redraws.
     */
    protected void loadData() {
        GetBillTask.GetBillReqData req = new GetBillTask.GetBillReqData();
        req.yearMonth = mMonthYear;
        GetBillTask task = new GetBillTask();
        task.setRequestData(req);
        task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>>() {

            @Override
            public void onStop(
                    INetTask<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>> task) {
                // The pull-to-refresh indicator is ended here, in one place, rather than in
                // onComplete or onException.
                mPullLayout.onRefreshComplete();
            }

            @Override
            public void onComplete(
                    INetTask<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>> task,
                    MHallTask.MHallResponse<GetBillTask.GetBillResult> response) {
                // Replaces the previous result as a whole; updateUI then rebuilds the screen from
                // it.
                mGetBillResult = response.result;
                updateUI();
            }

            @Override
            public void onException(
                    INetTask<MHallTask.MHallRequest<GetBillTask.GetBillReqData>, MHallTask.MHallResponse<GetBillTask.GetBillResult>> task,
                    Exception e) {
                // The failure toast appears only when ExceptionUtil.handle returns non-null for
                // this exception.
                if (ExceptionUtil.handle(e, getToastOwner()) != null) {
                    toast("获取账单信息失败");
                }
            }
        });
        add(task);
    }

    /**
     * Collapses both groups first (indicators hidden, rows deselected, lists gone), because a new
     * result can carry different items for every category.
     */
    protected void updateUI() {
        // 初始化
        hideAllTri(triFirstIds);
        hideAllTri(triSecondIds);
        removeAllSelected(detailFirstIds);
        removeAllSelected(detailSecondIds);
        mDetailFirst.setVisibility(View.GONE);
        mDetailSeconde.setVisibility(View.GONE);

        // With no result, the screen is left collapsed and the figures keep their old values.
        if (mGetBillResult != null) {
            if (mGetBillResult != null && mGetBillResult.dateFeeList != null) {
                // The first reply draws the whole chart through setBillMonthInfo, which also sets
                // the title. Later replies only rewrite the title, from mMonthYear or else from
                // entry 0, using its first four characters as the year.
                if (hasShow) {
                    if (mMonthYear == null) {
                        mMonthTitle.setText(mGetBillResult.dateFeeList.get(0).yearMonth.substring(0, 4)
                                + "年"
                                +
                                GlobalSettings.formatMonth(mGetBillResult.dateFeeList.get(0).yearMonth)
                                + "份账户消费情况");
                    } else {
                        mMonthTitle.setText(mMonthYear.substring(0, 4) + "年" +
                                GlobalSettings.formatMonth(mMonthYear) + "份账户消费情况");
                    }
                } else {
                    setBillMonthInfo();
                    hasShow = true;
                }

            }

            // The total is amount divided by 100 with two decimals: 12345 becomes ￥123.45. Because
            // "0.00" keeps a leading zero, 5 becomes ￥0.05.
            mBillTotal.setText("￥" + new DecimalFormat("0.00").format(mGetBillResult.detail.outcome.amount / 100d));
            setDetailBill();
        }
    }

    /**
     * Needs detail.outcome and all seven category objects to be non-null.
     */
    protected void setDetailBill() {
        GetBillTask.BillOutcome bill = mGetBillResult.detail.outcome;
        // The gross total adds reduce and discount back onto amount. It is a double, so the ratios
        // below use floating-point division. Example: amount 8000, reduce 1000, discount 1000
        // gives 10000, so a base of 5000 gives mBasicRatio 0.5 and the label "50.00".
        double totalFee = bill.amount + bill.reduce.amount + bill.discount.amount;

        // A zero total sets every ratio to 0, so the method never divides by zero.
        mBasicRatio = totalFee == 0 ? 0 : bill.base.amount / totalFee;
        // INVISIBLE hides a zero category's indicator but keeps its space, so rows stay aligned.
        mBasicInd.setVisibility(bill.base.amount == 0 ? View.INVISIBLE : View.VISIBLE);
        mBasicFee.setText(new DecimalFormat("0.00").format(bill.base.amount / 100d));
        // The ratio is assigned before start in every category, since the listener reads the field
        // on each step.
        mBasicAnimTask.start();
        mTeleRatio = totalFee == 0 ? 0 : bill.tele.amount / totalFee;
        mTeleInd.setVisibility(bill.tele.amount == 0 ? View.INVISIBLE : View.VISIBLE);
        mTeleFee.setText(new DecimalFormat("0.00").format(bill.tele.amount / 100d));
        mTeleAnimTask.start();
        mFlowRatio = totalFee == 0 ? 0 : bill.gprs.amount / totalFee;
        mFlowInd.setVisibility(bill.gprs.amount == 0 ? View.INVISIBLE : View.VISIBLE);
        mFlowFee.setText(new DecimalFormat("0.00").format(bill.gprs.amount / 100d));
        mFlowAnimTask.start();
        mAddedRatio = totalFee == 0 ? 0 : bill.added.amount / totalFee;
        mAddedInd.setVisibility(bill.added.amount == 0 ? View.INVISIBLE : View.VISIBLE);
        mAddedFee.setText(new DecimalFormat("0.00").format(bill.added.amount / 100d));
        mAddedAnimTask.start();
        mReduceRatio = totalFee == 0 ? 0 : bill.reduce.amount / totalFee;
        mReduceInd.setVisibility(bill.reduce.amount == 0 ? View.INVISIBLE : View.VISIBLE);
        mReduceFee.setText(new DecimalFormat("0.00").format(bill.reduce.amount / 100d));
        mReduceAnimTask.start();
        mOtherRatio = totalFee == 0 ? 0 : bill.other.amount / totalFee;
        mOtherInd.setVisibility(bill.other.amount == 0 ? View.INVISIBLE : View.VISIBLE);
        mOtherFee.setText(new DecimalFormat("0.00").format(bill.other.amount / 100d));
        mOtherAnimTask.start();
        mDiscountRatio = totalFee == 0 ? 0 : bill.discount.amount / totalFee;
        mDiscountInd.setVisibility(bill.discount.amount == 0 ? View.INVISIBLE : View.VISIBLE);
        mDiscountFee.setText(new DecimalFormat("0.00").format(bill.discount.amount / 100d));
        mDiscountAnimTask.start();

    }

    /** 0 为最新月份 **/
    protected void setBillMonthInfo() {
        // Reads indexes 0 to 5 of dateFeeList, so it needs at least six entries. Each index drives
        // the month button, chart label, fee text and bar at the same position.
        ArrayList<GetBillTask.MonthBillInfo> monthInfos = mGetBillResult.dateFeeList;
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

        // A null fee marks a month without a bill: it is greyed, made unclickable so onClickMonth
        // never runs for it, and shown as ￥0.00. Otherwise the fee is shown with two decimals and
        // the button is enabled.
        if (monthInfos.get(0).fee == null) {
            mMonthOne.setTextColor(mGreyColor);
            mMonthOne.setClickable(false);
            mOneFee.setText("￥0.00");
        } else {
            mMonthOne.setTextColor(mClickColor);
            mMonthOne.setClickable(true);
            mOneFee.setText("￥" + new DecimalFormat("0.00")
                    .format(monthInfos.get(0).fee / 100d));
        }
        if (monthInfos.get(1).fee == null) {
            mMonthTwo.setTextColor(mGreyColor);
            mMonthTwo.setClickable(false);
            mTwoFee.setText("￥0.00");
        } else {
            mMonthTwo.setTextColor(mClickColor);
            mMonthTwo.setClickable(true);
            mTwoFee.setText("￥" + new DecimalFormat("0.00")
                    .format(monthInfos.get(1).fee / 100d));
        }
        if (monthInfos.get(2).fee == null) {
            mMonthThree.setTextColor(mGreyColor);
            mMonthThree.setClickable(false);
            mThreeFee.setText("￥0.00");
        } else {
            mMonthThree.setTextColor(mClickColor);
            mMonthThree.setClickable(true);
            mThreeFee.setText("￥" + new DecimalFormat("0.00")
                    .format(monthInfos.get(2).fee / 100d));
        }
        if (monthInfos.get(3).fee == null) {
            mMonthFour.setTextColor(mGreyColor);
            mMonthFour.setClickable(false);
            mFourFee.setText("￥0.00");
        } else {
            mMonthFour.setTextColor(mClickColor);
            mMonthFour.setClickable(true);
            mFourFee.setText("￥" + new DecimalFormat("0.00")
                    .format(monthInfos.get(3).fee / 100d));
        }
        if (monthInfos.get(4).fee == null) {
            mMonthFive.setTextColor(mGreyColor);
            mMonthFive.setClickable(false);
            mFiveFee.setText("￥0.00");
        } else {
            mMonthFive.setTextColor(mClickColor);
            mMonthFive.setClickable(true);
            mFiveFee.setText("￥" + new DecimalFormat("0.00")
                    .format(monthInfos.get(4).fee / 100d));
        }
        if (monthInfos.get(5).fee == null) {
            mMonthSix.setTextColor(mGreyColor);
            mMonthSix.setClickable(false);
            mSixFee.setText("￥0.00");
        } else {
            mMonthSix.setTextColor(mClickColor);
            mMonthSix.setClickable(true);
            mSixFee.setText("￥" + new DecimalFormat("0.00")
                    .format(monthInfos.get(5).fee / 100d));
        }

        // The largest fee gets a 110 dp bar; each other bar is fee times 110 divided by maxFee,
        // truncated to an int, then turned into pixels by dp2px. Example: with maxFee 20000, a fee
        // of 5000 gives 27 dp (27.5 truncated).
        ViewGroup.LayoutParams params = mOneBarView.getLayoutParams();
        double maxFee = getMaxFee(monthInfos);
        int oneRadio = 0, twoRadio = 0, threeRadio = 0, fourRadio = 0, fiveRadio = 0, sixRadio = 0;
        // 没有消费金额或金额为null时，柱高为0
        if (maxFee != 0) {
            if (monthInfos.get(0).fee != null) {
                oneRadio = (int) (monthInfos.get(0).fee * 110 / maxFee);
            }
            if (monthInfos.get(1).fee != null) {
                twoRadio = (int) (monthInfos.get(1).fee * 110 / maxFee);
            }
            if (monthInfos.get(2).fee != null) {
                threeRadio = (int) (monthInfos.get(2).fee * 110 / maxFee);
            }
            if (monthInfos.get(3).fee != null) {
                fourRadio = (int) (monthInfos.get(3).fee * 110 / maxFee);
            }
            if (monthInfos.get(4).fee != null) {
                fiveRadio = (int) (monthInfos.get(4).fee * 110 / maxFee);
            }
            if (monthInfos.get(5).fee != null) {
                sixRadio = (int) (monthInfos.get(5).fee * 110 / maxFee);
            }
        }
        // Each bar's own LayoutParams object is changed and then set back on the view, so the view
        // lays out again at the new height.
        params.height = (int) AppUtil.dp2px(getContext(), oneRadio);
        mOneBarView.setLayoutParams(params);
        ViewGroup.LayoutParams paramstwo = mTwoBarView.getLayoutParams();
        paramstwo.height = (int) AppUtil.dp2px(getContext(), twoRadio);
        mTwoBarView.setLayoutParams(paramstwo);
        ViewGroup.LayoutParams paramsThree = mThreeBarView.getLayoutParams();
        paramsThree.height = (int) AppUtil.dp2px(getContext(), threeRadio);
        mThreeBarView.setLayoutParams(paramsThree);
        ViewGroup.LayoutParams paramsFour = mFourBarView.getLayoutParams();
        paramsFour.height = (int) AppUtil.dp2px(getContext(), fourRadio);
        mFourBarView.setLayoutParams(paramsFour);
        ViewGroup.LayoutParams paramsFive = mFiveBarView.getLayoutParams();
        paramsFive.height = (int) AppUtil.dp2px(getContext(), fiveRadio);
        mFiveBarView.setLayoutParams(paramsFive);
        ViewGroup.LayoutParams paramsSix = mSixBarView.getLayoutParams();
        paramsSix.height = (int) AppUtil.dp2px(getContext(), sixRadio);
        mSixBarView.setLayoutParams(paramsSix);

        // Same title rule as the later-reply branch of updateUI: mMonthYear wins over entry 0, and
        // its first four characters are shown as the year.
        if (mMonthYear == null) {
            mMonthTitle.setText(monthInfos.get(0).yearMonth.substring(0, 4)
                    + "年"
                    +
                    GlobalSettings.formatMonth(monthInfos.get(0).yearMonth)
                    + "份账户消费情况");
        } else {
            mMonthTitle.setText(mMonthYear.substring(0, 4) + "年" +
                    GlobalSettings.formatMonth(mMonthYear) + "份账户消费情况");
        }

    }

    /**
     * Returns the largest non-null fee. Because it starts at 0, an empty list, all-null fees or
     * only negative fees give 0, which the caller treats as no bars. Example: null, 300, 1200
     * gives 1200.
     */
    protected double getMaxFee(ArrayList<GetBillTask.MonthBillInfo> months) {
        double maxFee = 0;
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).fee != null) {
                if (maxFee < months.get(i).fee) {
                    maxFee = months.get(i).fee;
                }
            }
        }
        return maxFee;
    }

    @Click({R.id.month_one, R.id.month_two, R.id.month_three, R.id.month_four, R.id.month_five,
            R.id.month_six})
    protected void onClickMonth(View v) {
        // Taps before any reply are ignored, since the month string comes from dateFeeList.
        if (mGetBillResult == null) {
            return;
        }

        // Clears all six buttons and then selects the tapped one; looking it up by its own id
        // gives the clicked view back.
        removeAllSelected(monthIds);
        findViewById(v.getId()).setSelected(true);

        // The button's position maps to the same dateFeeList index that setBillMonthInfo used for
        // its label.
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

        // Reloads for the chosen month. updateUI then keeps the chart and changes the title, total
        // and categories.
        loadData();
    }

    /**
     * Each id must exist in the current layout, because the findViewById result is used without a
     * null check.
     */
    protected void removeAllSelected(int[] arrayId) {
        for (int i = 0; i < arrayId.length; i++) {
            findViewById(arrayId[i]).setSelected(false);

        }
    }

    protected void hideAllTri(int[] arrayId) {
        for (int i = 0; i < arrayId.length; i++) {
            findViewById(arrayId[i]).setVisibility(View.GONE);
        }

    }

    /**
     * Toggles the first group. Tapping the open row closes the list and clears the group; tapping
     * another row that has items refills the list and moves the selection and indicator to that
     * row. A row whose detail is null or empty changes nothing on screen but still overwrites
     * mDetailFirstDataList.
     */
    @Click({R.id.basic_ly, R.id.tele_ly, R.id.flow_ly, R.id.addvalue_ly})
    protected void onClickDetailFirstIds(View v) {
        if (mGetBillResult == null) {
            return;
        }
        GetBillTask.BillOutcome billOutcome = mGetBillResult.detail.outcome;
        // The row's selected state serves as the open flag; updateUI clears it whenever new data
        // arrives.
        if (v.isSelected()) {
            mDetailFirst.setVisibility(View.GONE);

            removeAllSelected(detailFirstIds);
            hideAllTri(triFirstIds);
        } else {
            switch (v.getId()) {
                case R.id.basic_ly:
                    mDetailFirstDataList = billOutcome.base.detail;
                    if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
                        mDetailFirst.setVisibility(View.VISIBLE);
                        // The steps run in a different order in each case, but they reach the same
                        // end state: list shown and filled, only this row selected, only its
                        // indicator visible.
                        mFirstListAdapter.setDataProvider(mDetailFirstDataList);
                        removeAllSelected(detailFirstIds);
                        hideAllTri(triFirstIds);
                        mBascTri.setVisibility(View.VISIBLE);
                        v.setSelected(true);
                    }

                    break;
                case R.id.tele_ly:
                    mDetailFirstDataList = billOutcome.tele.detail;
                    if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
                        mDetailFirst.setVisibility(View.VISIBLE);
                        removeAllSelected(detailFirstIds);
                        v.setSelected(true);
                        hideAllTri(triFirstIds);
                        mTeleTri.setVisibility(View.VISIBLE);
                        mFirstListAdapter.setDataProvider(mDetailFirstDataList);
                    }
                    break;
                case R.id.flow_ly:
                    mDetailFirstDataList = billOutcome.gprs.detail;
                    if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
                        mDetailFirst.setVisibility(View.VISIBLE);
                        removeAllSelected(detailFirstIds);
                        v.setSelected(true);
                        hideAllTri(triFirstIds);
                        mFlowTri.setVisibility(View.VISIBLE);
                        mFirstListAdapter.setDataProvider(mDetailFirstDataList);
                    }
                    break;
                case R.id.addvalue_ly:
                    mDetailFirstDataList = billOutcome.added.detail;
                    if (mDetailFirstDataList != null && mDetailFirstDataList.size() > 0) {
                        mDetailFirst.setVisibility(View.VISIBLE);
                        removeAllSelected(detailFirstIds);
                        v.setSelected(true);
                        hideAllTri(triFirstIds);
                        mAddedTri.setVisibility(View.VISIBLE);
                        mFirstListAdapter.setDataProvider(mDetailFirstDataList);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Same toggle as onClickDetailFirstIds for the reduce, other and discount rows, using the
     * second list and adapter; each group stays open independently of the other.
     */
    @Click({R.id.reduce_ly, R.id.other_ly, R.id.discount_ly})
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
                case R.id.reduce_ly:
                    mDetailSecondDataList = billOutcome.reduce.detail;
                    if (mDetailSecondDataList != null && mDetailSecondDataList.size() > 0) {
                        mDetailSeconde.setVisibility(View.VISIBLE);
                        removeAllSelected(detailSecondIds);
                        v.setSelected(true);
                        hideAllTri(triSecondIds);
                        mReduceTri.setVisibility(View.VISIBLE);
                        mSecondListAdapter.setDataProvider(mDetailSecondDataList);
                    }

                    break;
                case R.id.other_ly:
                    mDetailSecondDataList = billOutcome.other.detail;
                    if (mDetailSecondDataList != null && mDetailSecondDataList.size() > 0) {
                        mDetailSeconde.setVisibility(View.VISIBLE);
                        removeAllSelected(detailSecondIds);
                        v.setSelected(true);
                        hideAllTri(triSecondIds);
                        mOtherTri.setVisibility(View.VISIBLE);
                        mSecondListAdapter.setDataProvider(mDetailSecondDataList);
                    }
                    break;
                case R.id.discount_ly:
                    mDetailSecondDataList = billOutcome.discount.detail;
                    if (mDetailSecondDataList != null && mDetailSecondDataList.size() > 0) {
                        mDetailSeconde.setVisibility(View.VISIBLE);
                        removeAllSelected(detailSecondIds);
                        v.setSelected(true);
                        hideAllTri(triSecondIds);
                        mDiscountTri.setVisibility(View.VISIBLE);
                        mSecondListAdapter.setDataProvider(mDetailSecondDataList);
                    }
                    break;
            }
        }

    }

    @Click(R.id.recharge)
    protected void onClickRecharge() {
        startActivity(new Intent(getContext(), RechargeActivity.class));
    }

    /**
     * Opens the call-detail screen for the chosen month.
     */
    @Click(R.id.detail_query)
    protected void onClickBillDetailQuery() {
        if (mGetBillResult == null) {
            return;
        }
        // Falling back to entry 0 writes mMonthYear itself, so later titles and income queries
        // also use that month.
        if (mMonthYear == null) {
            mMonthYear = mGetBillResult.dateFeeList.get(0).yearMonth;
        }

        // The month and both timestamps are passed through GlobalSettings, and the month list
        // through the intent extra. sysDate and actDate must be non-null, since getTime is called
        // on them.
        GlobalSettings.setBillDate(getContext(), mMonthYear);
        GlobalSettings.sysTime = mGetBillResult.sysDate.getTime();
        GlobalSettings.actTime = mGetBillResult.actDate.getTime();
        Intent intent = new Intent(getContext(), DetailQueryActivity.class);
        DetailQueryActivity.DetailQueryExtra extra = new DetailQueryActivity.DetailQueryExtra();
        extra.monthYears = mGetBillResult.dateFeeList;
        extra.putTo(intent);
        startActivity(intent);
    }

    /** 收益记录 **/
    @Click(R.id.income_query)
    protected void onClickIncomeQuery() {
        Intent intent = new Intent(getContext(), IncomeQueryActivity.class);
        IncomeQueryActivity.IncomeQueryExtra extra = new IncomeQueryActivity.IncomeQueryExtra();
        // Passed as it is, which may still be null if no month was tapped and the detail query was
        // never opened.
        extra.month = mMonthYear;
        extra.putTo(intent);
        startActivity(intent);
    }

    /**
     * One row of an itemized list: a BillItem's title and amount.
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

        /**
         * Binds again each time the row view resumes; the amount is divided by 100 as elsewhere,
         * so 990 becomes ￥9.90.
         */
        @Override
        public void onResume() {
            mTitle.setText(mDataProvider.title);
            mAmount.setText("￥"
                    + new DecimalFormat("0.00").format(mDataProvider.amount / 100d));
        }

    }

    /**
     * Gives a new DetailListItemView for every position; its data is set by the setDataProvider
     * calls in the row click handlers.
     */
    class DetailListAdapter extends UIAdapter<GetBillTask.BillItem> {

        @Override
        public IItemView<GetBillTask.BillItem> getItemView(int position) {
            return new DetailListItemView(getContext());
        }

    }
}
