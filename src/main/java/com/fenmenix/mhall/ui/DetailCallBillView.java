/*
 * Shows one month's call-detail list inside DetailQueryActivity, fetched through
 * GetBillDetailListTask. onResume reloads from scratch when nothing is loaded yet or the bill
 * month in GlobalSettings has changed. A pull-up fetches the page numbered mPageIndex, which
 * starts at 2, and appends it. updateUI applies each response: it sets the fee total, then either
 * replaces the list and toggles the empty state, or appends rows. The host activity's busy flag is
 * set before each load and cleared on each way the load ends. Item views compare each row's day
 * with the row before it, so the date marker appears only on the first call of each day.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.DetailQueryActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.SwitchDateActivity;
import com.fenmenix.mhall.net.GetBillDetailListTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_list_detail)											//向View类添加注解,表示其管理布局的id
public class DetailCallBillView extends StateView{
	protected CallBillListAdapter mListAdapter;
	/**
	 * Item views read the previous row from this list. After a fresh load it points at the
	 * response's own list, so later appends go into that list.
	 */
	protected ArrayList<GetBillDetailListTask.BillDetailInfo> mCallBillDataList = new ArrayList<GetBillDetailListTask.BillDetailInfo>();
	/**
	 * Latest response result. Null means nothing is loaded yet or the last fresh load failed, and
	 * pull-up loading is then refused.
	 */
	protected GetBillDetailListTask.GetBillDetailListResult mResultInfo;
	@FindViewById(R.id.detail_list)
	protected ListView mCallList;		
	@FindViewById(R.id.pull_layout)
	protected PullLayout mCallPullLy;
	@FindViewById(R.id.detail_money)
	protected TextView mCallFeeView;
	@FindViewById(R.id.detail_month)
	protected TextView mCallMonthView;
	@FindViewById(R.id.empty_ly)
	protected LinearLayout mEmptyLy;
	@FindViewById(R.id.view_line)
	protected View mLineView;
	@FindViewById(R.id.empty_info)
	protected TextView mEmptyInfo;
	/**
	 * Replaced by the host's extras when hosted in DetailQueryActivity. Otherwise it stays an
	 * empty extra, so onClick still has an object to read monthYears from.
	 */
	protected DetailQueryActivity.DetailQueryExtra mExtra;
	protected String mMonthYear;
	/**
	 * Next page to request on pull-up. The first load sends no page, so paging continues at 2.
	 */
	protected int mPageIndex = 2;
	/**
	 * Read by both loadData and updateUI to choose between appending a page and replacing the
	 * list.
	 */
	protected boolean isForLoadMore = false;
	
	public DetailCallBillView(Context context) {
		super(context);			
	}
	
	public DetailCallBillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DetailCallBillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mExtra = new DetailQueryActivity.DetailQueryExtra();
		Context context = getContext();
		if (context instanceof DetailQueryActivity) {
			mExtra = ((DetailQueryActivity) context).getExtra();			//获取和上个界面之间要传递的参数
		}
		mEmptyInfo.setText("通话详单为空");
		mListAdapter = new CallBillListAdapter();				//展示通话详单列表的适配器
		mCallList.setAdapter(mListAdapter);						//设置此时加载的界面通话详单
		
		// Only pull-up is used. onRefresh below is left empty.
		mCallPullLy.setPullDownEnabled(false);
		mCallPullLy.setOnRefreshListener(new PullLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullLayout pullLayout) {
				//下拉刷新已禁用
			}
			
			@Override
			public void onLoadMore(PullLayout pullLayout) {	//上拉加载更多
				// No data yet, for example when the first load failed, so the gesture is simply
				// ended without a request.
				if (mResultInfo == null) {
					mCallPullLy.onLoadMoreComplete();	//加载完成，停止上拉动作
					return;
				}
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(true);
				}
				// Must be set before loadData, which reads it to decide whether to send a page
				// number.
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
		// On the first resume mMonthYear is null, and the null result check short-circuits before
		// equals is called. Each reload drops the old result, so a failed fetch leaves it null and
		// the next resume retries.
		if (mResultInfo == null || !mMonthYear.equals(GlobalSettings.getBillDate(getContext()))) {	//尚无数据或月份改变时重新加载数据
			mMonthYear = GlobalSettings.getBillDate(getContext());
			isForLoadMore = false;
			mResultInfo = null;
			// Rows of the old month are cleared and the adapter notified, so stale calls do not
			// stay visible while the new month loads.
			mCallBillDataList.clear();
			mListAdapter.notifyDataSetChanged();
			loadData();
			// Shows the newly chosen month in the header, which also opens the month picker.
			mCallMonthView.setText(GlobalSettings.formatMonth(mMonthYear));
		} else {
			// No reload is needed, so this releases the busy flag set above.
			if (getContext() instanceof DetailQueryActivity) {
				((DetailQueryActivity) getContext()).setBusy(false);
			}
		}
		
	}

	protected void loadData() {
		GetBillDetailListTask.GetBillDetailListReqData req = new GetBillDetailListTask.GetBillDetailListReqData();
		// Example: a fresh load sends no page and resets mPageIndex to 2. Pull-ups then request 2,
		// 3 and so on, advancing only after a non-empty page.
		if (isForLoadMore) {
			req.page = mPageIndex;
		} else {
			mPageIndex = 2;
		}
		req.yearMonth = mMonthYear;
		req.billType = "tele";	//通话详单
		
		GetBillDetailListTask task = new GetBillDetailListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>>() {
			
			@Override
			public void onStop(
					INetTask<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>> task) {
				// Ends the pull-up animation and clears busy, whichever way the task ended.
				mCallPullLy.onLoadMoreComplete();	//结束加载更多
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			}
			
			@Override
			public void onComplete(
					INetTask<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>> task,
					MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult> response) {
				// The result may be null; updateUI then only clears busy and keeps the current
				// rows.
				mResultInfo = response.result;
				updateUI();
			}
			
			@Override
			public void onException(
					INetTask<MHallTask.MHallRequest<GetBillDetailListTask.GetBillDetailListReqData>, MHallTask.MHallResponse<GetBillDetailListTask.GetBillDetailListResult>> task,
					Exception e) {
				// The failure toast appears only when ExceptionUtil.handle returns non-null.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					DetailCallBillView.this.toast("获取通话详单列表失败");
				}
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			}
		});
		add(task);
		
	}
	
	protected void updateUI() {
		if (mResultInfo == null) {
			if (getContext() instanceof DetailQueryActivity) {
				((DetailQueryActivity) getContext()).setBusy(false);
			}
			return;
		}
		
		if (mResultInfo.sumFee != null) { 
			// The fee is divided by 100 and shown with two decimals, so 12345 becomes ￥123.45.
			String callFee = "￥" + new DecimalFormat("0.00").format(mResultInfo.sumFee/ 100.0);
			mCallFeeView.setText(Html.fromHtml("<font color='#000'>语音通信费：</font>" + callFee));
		}
		// A missing list leaves the displayed rows untouched.
		if (mResultInfo.list == null) {
			if (getContext() instanceof DetailQueryActivity) {
				((DetailQueryActivity) getContext()).setBusy(false);
			}
			return;
		}
		if (isForLoadMore) {		//若为加载更多通话详单
			// An empty page means no more records. mPageIndex is not advanced, so a later pull-up
			// asks for the same page again.
			if (mResultInfo.list.size() == 0) {	//为空说明是加载完全部月详单
				toast("已加载全部通话详单记录");
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			} else {					//加载完当前页面
				mCallBillDataList.addAll(mResultInfo.list);
				mPageIndex++;
				mListAdapter.notifyDataSetChanged();
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			} 
		} else {
			// The field now points at the response list, and the same list is handed to the
			// adapter.
			mCallBillDataList = mResultInfo.list;
			mListAdapter.setDataProvider(mCallBillDataList);
			// Toggles between the empty-state views and the list. The line view is shown only in
			// the empty state.
			if (mListAdapter.getCount() == 0) {
				mEmptyInfo.setVisibility(View.VISIBLE);
				mEmptyLy.setVisibility(View.VISIBLE);
				mLineView.setVisibility(View.VISIBLE);
				mCallPullLy.setVisibility(View.GONE);
				mCallList.setVisibility(View.GONE);
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			} else {
				mEmptyInfo.setVisibility(View.GONE);
				mEmptyLy.setVisibility(View.GONE);
				mLineView.setVisibility(View.GONE);
				mCallPullLy.setVisibility(View.VISIBLE);
				mCallList.setVisibility(View.VISIBLE);
				if (getContext() instanceof DetailQueryActivity) {
					((DetailQueryActivity) getContext()).setBusy(false);
				}
			}
		}
	}
	
	@Click(R.id.detail_month)
	protected void onClick() {
		Intent intent = new Intent(getContext(), SwitchDateActivity.class);
			SwitchDateActivity.SwitchDateExtra extra = new SwitchDateActivity.SwitchDateExtra();
			extra.monthYears = mExtra.monthYears;
			extra.putTo(intent);
			startActivity(intent);
	}
	
	/**
	 * Row for one call. It shows number, time, area, fee, duration, call type and resource use,
	 * plus a day marker when the day differs from the previous row.
	 */
	@SetContentView(R.layout.item_callbill_list)
	class CallBillListItemView extends ItemView<GetBillDetailListTask.BillDetailInfo> {
		@FindViewById(R.id.call_phone)				//对方号码
		protected TextView mCallPhone;
		@FindViewById(R.id.call_time)				//通话时间
		protected TextView mCallTime;
		@FindViewById(R.id.call_fee)				//通话费用
		protected TextView mCallFee;
		@FindViewById(R.id.call_duration)			//通话时长
		protected TextView mCallDuration;
		@FindViewById(R.id.call_area)				//通话地点
		protected TextView mCallArea;	
		@FindViewById(R.id.call_type)				//通话类型
		protected TextView mCallType;
		@FindViewById(R.id.call_date)				//通话日期
		protected TextView mCallDate;
		@FindViewById(R.id.call_date_bg)			//通话日期背景
		protected ImageView mCallDatebg;
		@FindViewById(R.id.call_res_consume)				//自有资源消耗
		protected TextView mCallResConsume;
		@FindViewById(R.id.call_share_consume)			//共享资源消耗
		protected TextView mCallShareConsume;
		@FindViewById(R.id.line)			//长竖线
		protected View mLine;
		@FindViewById(R.id.line_short)			//短竖线
		protected View mLineShort;
		@GetDrawable(R.drawable.ic_call_huzhuan)	//呼转标志
		protected Drawable mCallHuzhuanDraeable;
		@GetDrawable(R.drawable.ic_call_in)			//被叫的标志
		protected Drawable mCallInDrawable;
		@GetDrawable(R.drawable.ic_call_out)		//主叫的标志
		protected Drawable mCallOutDrawable;

		public CallBillListItemView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			mCallPhone.setText(mDataProvider.opp_phoneno);
			// The format is set again on every bind because the date comparison below changes it
			// on these shared DateTime objects. Dropping five characters of yyyy-MM-dd HH:mm:ss
			// leaves MM-dd HH:mm:ss.
			mDataProvider.time.setFormat("yyyy-MM-dd HH:mm:ss");
			mCallTime.setText(mDataProvider.time.toString().substring(5));
			mCallArea.setText(mDataProvider.call_area);
			// The fee uses the same divide-by-100, two-decimal rule as the monthly total.
			mCallFee.setText("￥" + new DecimalFormat("0.00").format(mDataProvider.fee / 100.0));
			mCallDuration.setText(GlobalSettings.formatSecond(mDataProvider.duration));
			//设置日期显示
			if (mPosition == 0) {
				mCallDatebg.setVisibility(View.VISIBLE);
				mCallDate.setVisibility(View.VISIBLE);
				mCallDate.setText(String.valueOf(mDataProvider.time.getDate()));
				mLine.setVisibility(View.VISIBLE);
				mLineShort.setVisibility(View.GONE);
			} else { //去除掉重复的日期项
				// Both times are switched to yyyy-MM-dd so only the day is compared. On the same
				// day as the previous row, the marker is hidden and the short line shown.
				mCallBillDataList.get(mPosition - 1).time.setFormat("yyyy-MM-dd");
				mDataProvider.time.setFormat("yyyy-MM-dd");
				if (mCallBillDataList.get(mPosition - 1).time.toString().equals(mDataProvider.time.toString())) {
					mCallDatebg.setVisibility(View.INVISIBLE);
					mCallDate.setVisibility(View.INVISIBLE);
					mLine.setVisibility(View.GONE);
					mLineShort.setVisibility(View.VISIBLE);
				} else {
					mCallDatebg.setVisibility(View.VISIBLE);
					mCallDate.setVisibility(View.VISIBLE);
					mCallDate.setText(String.valueOf(mDataProvider.time.getDate()));
					mLine.setVisibility(View.VISIBLE);
					mLineShort.setVisibility(View.GONE);
				}
			}
			//设置通话类型及对应标志
			if (mDataProvider.call_type == GetBillDetailListTask.BillDetailInfo.CALL_TYPE_IN) {
				mCallType.setText("被叫");
				// setCompoundDrawables draws using the drawable's bounds, so they are set to its
				// minimum size first.
				mCallInDrawable.setBounds(0, 0, mCallInDrawable.getMinimumWidth(), mCallInDrawable.getMinimumHeight());
				mCallType.setCompoundDrawables(mCallInDrawable, null, null, null);
			} else if (mDataProvider.call_type == GetBillDetailListTask.BillDetailInfo.CALL_TYPR_OUT) {
				mCallType.setText("主叫");
				mCallOutDrawable.setBounds(0, 0, mCallOutDrawable.getMinimumWidth(), mCallOutDrawable.getMinimumHeight());
				mCallType.setCompoundDrawables(mCallOutDrawable, null, null, null);
			} else {
				mCallType.setText("呼转");
				mCallHuzhuanDraeable.setBounds(0, 0, mCallHuzhuanDraeable.getMinimumWidth(), mCallHuzhuanDraeable.getMinimumHeight());
				mCallType.setCompoundDrawables(mCallHuzhuanDraeable, null, null, null);
			}
			//设置自有资源和共享资源
			if (mDataProvider.resource_consume != null && mDataProvider.resource_consume != 0) {	//当自有资源不为空且不等于0时
				mCallResConsume.setVisibility(View.VISIBLE);
				// The value is divided by 60 and rounded up for the minutes label: 125 gives 3,
				// and 120 gives 2. The shared-resource count below uses the same rule.
				double minute = mDataProvider.resource_consume % 60 > 0 ? mDataProvider.resource_consume / 60 + 1 : mDataProvider.resource_consume / 60;
				mCallResConsume.setText("自有资源" + (int)minute + "分钟");
			} else {
				mCallResConsume.setVisibility(View.GONE);
			}
			if (mDataProvider.share_consume != null && mDataProvider.share_consume != 0) {	//当共享资源不为空且不等于0时
				mCallShareConsume.setVisibility(View.VISIBLE);
				double minute = mDataProvider.share_consume % 60 > 0 ? mDataProvider.share_consume / 60 + 1 : mDataProvider.share_consume / 60;
				mCallShareConsume.setText("共享资源" + (int)minute + "分钟");
			} else {
				mCallShareConsume.setVisibility(View.GONE);
			}
		}
	}
		
	/**
	 * Builds a fresh CallBillListItemView for each position it is asked for.
	 */
	class CallBillListAdapter extends UIAdapter<GetBillDetailListTask.BillDetailInfo> {

		@Override
		public IItemView<GetBillDetailListTask.BillDetailInfo> getItemView(int position) {
			return new CallBillListItemView(getContext());
		}
	}
}
