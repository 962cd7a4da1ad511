/*
 * Shows a paged list of data-usage bill records for one month inside a DetailQueryActivity, with a
 * total fee header and an empty-state panel. onResume decides whether the month changed and starts
 * a first-page load; pull-up load-more sends the next page through the same loadData path with
 * isForLoadMore set. Each network reply is stored in mResultInfo, and updateUI either replaces the
 * list or appends to it. The activity's busy flag is set before each load and cleared on every
 * completion, error or stop path.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.DetailQueryActivity;
import com.fenmenix.mhall.DetailQueryActivity.DetailQueryExtra;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.SwitchDateActivity;
import com.fenmenix.mhall.SwitchDateActivity.SwitchDateExtra;
import com.fenmenix.mhall.net.GetBillDetailListTask;
import com.fenmenix.mhall.net.GetBillDetailListTask.BillDetailInfo;
import com.fenmenix.mhall.net.GetBillDetailListTask.GetBillDetailListReqData;
import com.fenmenix.mhall.net.GetBillDetailListTask.GetBillDetailListResult;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_list_detail)
public class DetailGPRSBillView extends StateView {

	@FindViewById(R.id.detail_month)
	protected TextView mGprsMonthView;

	@FindViewById(R.id.detail_list)
	protected ListView mGprsList;

	@FindViewById(R.id.detail_money)
	protected TextView mGprsFee;

	@FindViewById(R.id.pull_layout)
	protected PullLayout mGprsPullLy;

	@FindViewById(R.id.empty_info)
	protected TextView mEmptyInfo;

	@FindViewById(R.id.empty_ly)
	protected LinearLayout mEmptyLy;
	
	@FindViewById(R.id.view_line)
	protected View mLineView;
	
	/**
	 * Defaults to a fresh extra and is replaced by the host activity's extra when the context is a
	 * DetailQueryActivity; onClick reads its monthYears.
	 */
	protected DetailQueryActivity.DetailQueryExtra mExtra;
	protected GprsBillListAdapter mListAdapter;
	protected ArrayList<BillDetailInfo> mGprsBillDataList = new ArrayList<BillDetailInfo>();
	/**
	 * Page number sent by the next load-more request. The first load sends no page, so the first
	 * load-more asks for page 2; each non-empty page advances it, e.g. 2 → 3.
	 */
	protected int mPageIndex = 2;
	/**
	 * Chooses between append (true) and replace (false) in loadData and updateUI.
	 */
	protected boolean isForLoadMore = false;
	protected String mMonthYear;
	/**
	 * Null until a first load succeeds; load-more is refused while it is null.
	 */
	protected GetBillDetailListResult mResultInfo;

	// =======================================================
	// methods of extend
	// =======================================================
	public DetailGPRSBillView(Context context) {
		super(context);
	}

	public DetailGPRSBillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailGPRSBillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// =======================================================
	// methods of views
	// =======================================================
	@Override
	public void onCreate() {
		super.onCreate();

		mExtra = new DetailQueryExtra();
		Context context = getContext();
		if (context instanceof DetailQueryActivity) {
			mExtra = ((DetailQueryActivity) context).getExtra();
		}
		mEmptyInfo.setText("上网详单为空");
		mListAdapter = new GprsBillListAdapter();
		mGprsList.setAdapter(mListAdapter);

		// Only pull-up loading is used, so onRefresh below is left empty.
		mGprsPullLy.setPullDownEnabled(false);
		mGprsPullLy.setOnRefreshListener(new PullLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullLayout layout) {
			}

			@Override
			public void onLoadMore(PullLayout layout) {
				// Without a first result there is nothing to page after, so the pull gesture is
				// ended at once.
				if (mResultInfo == null) {
					mGprsPullLy.onLoadMoreComplete();
					return;
				}
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(true);
				}
				isForLoadMore = true;
				loadData();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getContext() instanceof DetailQueryActivity) {
			((DetailQueryActivity) getContext()).setBusy(true);
		}
		// Reloads only when there is no result yet or the stored bill date differs from the month
		// last loaded. mMonthYear is set before the first load, so the short-circuit keeps
		// equals() from running on null. A reload drops the old result, so a failed one is tried
		// again on the next resume.
		if (mResultInfo != null && mMonthYear.equals(GlobalSettings.getBillDate(getContext()))) {
			if (getContext() instanceof DetailQueryActivity) {
				((DetailQueryActivity) getContext()).setBusy(false);
			}
			return;
		}
		mMonthYear = GlobalSettings.getBillDate(getContext());
		isForLoadMore = false;
		mResultInfo = null;
		mGprsBillDataList.clear();
		mListAdapter.notifyDataSetChanged();
		loadData();
		mGprsMonthView.setText(GlobalSettings.formatMonth(mMonthYear));
	}

	protected void loadData() {
		GetBillDetailListReqData req = new GetBillDetailListReqData();
		if (isForLoadMore) {
			req.page = mPageIndex;
		} else {
			// A fresh load restarts paging so the next load-more asks for page 2 again.
			mPageIndex = 2;
		}
		req.yearMonth = mMonthYear;
		req.billType = "gprs";
		GetBillDetailListTask task = new GetBillDetailListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>>() {

			@Override
			public void onStop(
					INetTask<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>> task) {
				// Ends the pull-up animation and clears busy when the task stops.
				mGprsPullLy.onLoadMoreComplete();
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			}

			@Override
			public void onComplete(
					INetTask<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>> task,
					MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult> response) {
				mResultInfo = response.result;
				updateUI();
			}

			@Override
			public void onException(
					INetTask<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>> task,
					Exception e) {
				// The toast is shown only when ExceptionUtil.handle returns non-null.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取上网详单列表失败");
				}
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			}
		});
		// Hands the task to StateView, which runs it.
		add(task);
	}

	protected void updateUI() {
		// A reply with no result leaves the current list and empty state untouched.
		if (mResultInfo == null) {
			if (getContext() instanceof DetailQueryActivity) {
				((DetailQueryActivity) getContext()).setBusy(false);
			}
			return;
		}
		if (mResultInfo.sumFee != null) {
			DecimalFormat df = new DecimalFormat("0.00");
			// The sum is divided by 100 and shown with two decimals, e.g. 1234 → ￥12.34.
			String str = "￥" + df.format(mResultInfo.sumFee.doubleValue() / 100.0);
			mGprsFee.setText(Html.fromHtml("<font color='#000'>上网费：</font>" + str));
		}
		if (isForLoadMore) {
			// An empty page means no more records: a toast is shown and mPageIndex is not
			// advanced, so the next pull asks for the same page again.
			if (mResultInfo.list.size() == 0) {
				toast("已加载全部上网详单记录");
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
				return;
			}
			mGprsBillDataList.addAll(mResultInfo.list);
			mPageIndex += 1;
			mListAdapter.notifyDataSetChanged();
			if (getContext() instanceof DetailQueryActivity) {
				((DetailQueryActivity) getContext()).setBusy(false);
			}
		} else {
			// The field now refers to the result's own list, which is also given to the adapter;
			// later pages are appended to this list with addAll, so item views read the same rows
			// the adapter shows.
			mGprsBillDataList = mResultInfo.list;
			mListAdapter.setDataProvider(mGprsBillDataList);
			// An empty first page hides the pull layout and shows the empty panel and line;
			// otherwise the reverse.
			if (mListAdapter.getCount() == 0) {
				mEmptyInfo.setVisibility(View.VISIBLE);
				mEmptyLy.setVisibility(View.VISIBLE);
				mLineView.setVisibility(View.VISIBLE);
				mGprsPullLy.setVisibility(View.GONE);
				mGprsPullLy.setVisibility(View.GONE);
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			} else {
				mEmptyInfo.setVisibility(View.GONE);
				mEmptyLy.setVisibility(View.GONE);
				mLineView.setVisibility(View.GONE);
				mGprsPullLy.setVisibility(View.VISIBLE);
				mGprsPullLy.setVisibility(View.VISIBLE);
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			}
		}
	}

	@Click(R.id.month_rl)
	protected void onClick() {
		Intent i = new Intent(getContext(), SwitchDateActivity.class);
		SwitchDateActivity.SwitchDateExtra extra = new SwitchDateExtra();
		// Passes the month choices on to the date picker; when this view resumes, onResume
		// compares the stored bill date with mMonthYear and reloads if it differs.
		extra.monthYears = mExtra.monthYears;
		extra.putTo(i);
		startActivity(i);
	}

	// =======================================================
	// class of Adapter
	// =======================================================
	class GprsBillListAdapter extends UIAdapter<BillDetailInfo> {
		@Override
		public IItemView<BillDetailInfo> getItemView(int position) {
			return new GprsBillListItemView(getContext());
		}
	}

	// =======================================================
	// class of Item view of GPRS bill records
	// =======================================================
	@SetContentView(R.layout.item_gprsbill_list)
	class GprsBillListItemView extends ItemView<BillDetailInfo> {

		@FindViewById(R.id.gprs_date)
		protected TextView mGprsDate;

		@FindViewById(R.id.gprs_date_bg)
		protected ImageView mGprsDatebg;

		@FindViewById(R.id.gprs_area)
		protected TextView mGprsArea;

		@FindViewById(R.id.gprs_fee)
		protected TextView mGprsFee;

		@FindViewById(R.id.gprs_sum)
		protected TextView mGprsSum;

		@FindViewById(R.id.gprs_time)
		protected TextView mGprsTime;

		@FindViewById(R.id.gprs_res_consume)
		protected TextView mGprsResConsume;

		@FindViewById(R.id.gprs_share_consume)
		protected TextView mGprsShareConsume;

		@FindViewById(R.id.gprs_name)
		protected TextView mGprsName;
		
		@FindViewById(R.id.line)
		protected View mLine;
		
		@FindViewById(R.id.line_short)
		protected View mLineShort;

		public GprsBillListItemView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			mGprsName.setText(mDataProvider.fee_name);
			// The format is set again on every bind because a later row's bind switches this time
			// object to the date-only format at the line that formats the previous record.
			mDataProvider.time.setFormat("yyyy-MM-dd HH:mm:ss");
			// With the pattern yyyy-MM-dd HH:mm:ss, dropping the first five characters removes the
			// year and its dash, leaving MM-dd HH:mm:ss.
			mGprsTime.setText(mDataProvider.time.toString().substring(5));
			mGprsArea.setText(mDataProvider.call_area);
			DecimalFormat df = new DecimalFormat("0.00");
			mGprsFee.setText("￥" + df.format(mDataProvider.fee / 100.0));
			// Duration is divided by 1048576 (2^20) before formatting, e.g. 2097152 → 2.00.
			mGprsSum.setText(GlobalSettings.formatFlow(mDataProvider.duration / 1048576.0, "0.00"));
			// The first row has no previous record, so it always shows the day header and the
			// full-width line.
			if (mPosition == 0) {
				mGprsDate.setVisibility(View.VISIBLE);
				mGprsDatebg.setVisibility(View.VISIBLE);
				mGprsDate.setText(String.valueOf(mDataProvider.time.getDate()));
				mLine.setVisibility(View.VISIBLE);
				mLineShort.setVisibility(View.GONE);
			} else {
				// Both times are switched to the date-only format so the comparison below ignores
				// the time of day; a new day shows the header and full line, the same day hides
				// the header with INVISIBLE and shows the short line.
				mGprsBillDataList.get(mPosition - 1).time.setFormat("yyyy-MM-dd");
				mDataProvider.time.setFormat("yyyy-MM-dd");
				if (!mGprsBillDataList.get(mPosition - 1).time.toString().equals(mDataProvider.time.toString())) {
					mGprsDatebg.setVisibility(View.VISIBLE);
					mGprsDate.setVisibility(View.VISIBLE);
					mGprsDate.setText(String.valueOf(mDataProvider.time.getDate()));
					mLine.setVisibility(View.VISIBLE);
					mLineShort.setVisibility(View.GONE);
				} else {
					mGprsDatebg.setVisibility(View.INVISIBLE);
					mGprsDate.setVisibility(View.INVISIBLE);
					mLine.setVisibility(View.GONE);
					mLineShort.setVisibility(View.VISIBLE);
				}
			}
			// If own usage is null or zero, shared usage takes the first slot, labelled 共享, and the
			// second slot is hidden.
			if (mDataProvider.resource_consume == null || mDataProvider.resource_consume.doubleValue() == 0.0) {
				mGprsShareConsume.setVisibility(View.GONE);
				if (mDataProvider.share_consume == null || mDataProvider.share_consume.doubleValue() == 0.0) {
					mGprsResConsume.setVisibility(View.GONE);
				} else {
					mGprsResConsume.setVisibility(View.VISIBLE);
					mGprsResConsume.setText("共享" + GlobalSettings.formatFlow(mDataProvider.share_consume.doubleValue() / 1048576.0, "0.00"));
				}
			} else {
				// With own usage present it fills the first slot labelled 自有, and shared usage
				// goes to the second slot only when it is non-null and non-zero.
				mGprsResConsume.setVisibility(View.VISIBLE);
				mGprsResConsume.setText("自有" + GlobalSettings.formatFlow(mDataProvider.resource_consume.doubleValue() / 1048576.0, "0.00"));
				if (mDataProvider.share_consume == null || mDataProvider.share_consume.doubleValue() == 0.0) {
					mGprsShareConsume.setVisibility(View.GONE);
				} else {
					mGprsShareConsume.setVisibility(View.VISIBLE);
					mGprsShareConsume.setText("共享" + GlobalSettings.formatFlow(mDataProvider.share_consume.doubleValue() / 1048576.0, "0.00"));
				}
			}
		}
	}
}
