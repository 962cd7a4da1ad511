/*
 * Lists income entries for one month, taken from the Intent extra, in a pull-to-refresh list.
 * loadData sends the month through GetEntryBillListTask and stores the reply in mResultData.
 * updateUI then puts an empty entry at position 0 to act as the list title and feeds the list to
 * the adapter. IncomeListItemView draws position 0 as that title and every other position as a
 * dated, channel-labelled amount. An empty result shows the empty notice in place of the list.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.GetEntryBillListTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.activity_income_query)
public class IncomeQueryActivity extends PrivateActivity {

	@FindViewById(R.id.empty_info)
	protected TextView mEmptyInfo;

	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;

	@FindViewById(R.id.income_list)
	protected ListView mIncomeList;

	/**
	 * Stays null until the first successful load; onResume uses this to decide whether to fetch.
	 */
	protected GetEntryBillListTask.GetEntryBillListResult mResultData;

	protected IncomeListAdapter mAdapter;

	protected ArrayList<GetEntryBillListTask.EntryBillInfo> mIncomeDataList = new ArrayList<GetEntryBillListTask.EntryBillInfo>();

	protected String mMonth;// 查询月份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IncomeQueryExtra mExtra = new IncomeQueryExtra();
		// mMonth is set only when getFrom reports success; otherwise it stays null and null is
		// sent as yearMonth.
		if (mExtra.getFrom(getIntent())) {
			this.mMonth = mExtra.month;
		}

		mAdapter = new IncomeListAdapter();
		mIncomeList.setAdapter(mAdapter);

		// Only pull-down refresh is used, so onLoadMore is left empty.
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSession()) {
			// Fetches only when a session exists and either it has changed or nothing has loaded
			// yet, so an ordinary resume does not refetch.
			if (isSessionChanged() || mResultData == null) {
				this.loadData();
			}
		}
	}

	/**
	 * 获取入账账单列表
	 */
	protected void loadData() {
		GetEntryBillListTask.GetEntryBillListReqData req = new GetEntryBillListTask.GetEntryBillListReqData();
		req.yearMonth = this.mMonth;
		GetEntryBillListTask task = new GetEntryBillListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetEntryBillListTask.GetEntryBillListReqData>, MHallTask.MHallResponse<GetEntryBillListTask.GetEntryBillListResult>>() {

			@Override
			public void onStop(INetTask<MHallTask.MHallRequest<GetEntryBillListTask.GetEntryBillListReqData>, MHallTask.MHallResponse<GetEntryBillListTask.GetEntryBillListResult>> task) {
				// Ends the pull layout's refreshing state after a pull or any other load started
				// here.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onComplete(INetTask<MHallTask.MHallRequest<GetEntryBillListTask.GetEntryBillListReqData>, MHallTask.MHallResponse<GetEntryBillListTask.GetEntryBillListResult>> task, MHallTask.MHallResponse<GetEntryBillListTask.GetEntryBillListResult> response) {
				mResultData = response.result;
				updateUI();
			}

			@Override
			public void onException(INetTask<MHallTask.MHallRequest<GetEntryBillListTask.GetEntryBillListReqData>, MHallTask.MHallResponse<GetEntryBillListTask.GetEntryBillListResult>> task, Exception e) {
				if (null != ExceptionUtil.handle(e, IncomeQueryActivity.this.getToastOwner())) {
					toast("获取入账账单失败");
				}
			}
		});
		this.add(task);
	}

	protected void updateUI() {
		if (null == mResultData) {
			return;
		}
		// The list is taken from the response itself, so the placeholder added next goes into that
		// same list object.
		mIncomeDataList = mResultData.arraylist;
		// 第一项作为标题占位
		GetEntryBillListTask.EntryBillInfo entryInfo = new GetEntryBillListTask.EntryBillInfo();
		mIncomeDataList.add(0, entryInfo);
		mAdapter.setDataProvider(mIncomeDataList);
		// A count of 1 means only the title placeholder is present, so the server returned no
		// entries and the empty notice is shown.
		if (mAdapter.getCount() == 1) {
			mEmptyInfo.setVisibility(View.VISIBLE);// 空时显示的内容
			mPullLayout.setVisibility(View.GONE);// 盛装listview
			mIncomeList.setVisibility(View.GONE);// 列表
		} else {
			mEmptyInfo.setVisibility(View.GONE);
			mPullLayout.setVisibility(View.VISIBLE);
			mIncomeList.setVisibility(View.VISIBLE);
		}
	}

	class IncomeListAdapter extends UIAdapter<GetEntryBillListTask.EntryBillInfo> {
		@Override
		public IItemView<GetEntryBillListTask.EntryBillInfo> getItemView(int position) {
			return new IncomeListItemView(getContext());
		}
	}

	@SetContentView(R.layout.item_income_list)
	class IncomeListItemView extends ItemView<GetEntryBillListTask.EntryBillInfo> {

		@FindViewById(R.id.income_title)
		protected TextView mIncomeTitle;
		@FindViewById(R.id.income_ly)
		protected RelativeLayout mIncomeLy;
		@FindViewById(R.id.income_date)
		protected TextView mIncomeData;
		@FindViewById(R.id.income_time)
		protected TextView mIncomeTime;
		@FindViewById(R.id.income_channel)
		protected TextView mIncomeChannel;
		@FindViewById(R.id.income_money)
		protected TextView mIncomeMoney;

		public IncomeListItemView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			// Position 0 is the placeholder with no data, so only the title is shown and its
			// fields are never read.
			if (mPosition == 0) {
				mIncomeTitle.setVisibility(View.VISIBLE);// 入账账单
				mIncomeLy.setVisibility(View.GONE);// 显示的内容布局
			} else {
				mIncomeTitle.setVisibility(View.GONE);
				mIncomeLy.setVisibility(View.VISIBLE);
				mIncomeData.setText(GlobalSettings.formatWeek(mDataProvider.time));
				// setFormat is called after formatWeek has read the time, and the new format stays
				// on this entry's time object.
				mDataProvider.time.setFormat("yyyy-MM-dd");
				// With the yyyy-MM-dd format, substring(5) drops the five-character "yyyy-" prefix
				// and leaves "MM-dd".
				mIncomeTime.setText(mDataProvider.time.toString().substring(5));
				mIncomeChannel.setText(mDataProvider.channel);
				// sum is divided by 100 and printed with two decimals: a sum of 12345 shows as
				// ￥123.45, and 5 shows as ￥0.05.
				mIncomeMoney.setText("￥" + new DecimalFormat("0.00").format(mDataProvider.sum / 100.0));
			}
		}
	}

	public static class IncomeQueryExtra extends Extra {

		/**
		 * Month sent as yearMonth in the bill list request; it is null when the extra is missing.
		 */
		public String month;
	}

}
