/*
 * Shows the SMS detail records of one bill month: it fetches a paged list of billType "sms"
 * records for the month stored in GlobalSettings, shows the month's total fee, and lists records
 * with a date badge on the first record of each day. onCreate wires the adapter and the pull-up
 * load-more listener. onResume starts a fresh fetch when there is no result yet or the stored
 * month has changed. loadData sends the request, and its listener hands the response to updateUI.
 * updateUI either replaces the list (first page) or appends to it (load more), depending on
 * isForLoadMore. The host DetailQueryActivity's busy indicator is switched on before each fetch
 * and off on each outcome.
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
import cn.ixnovio.app.ui.PullLayout.OnRefreshListener;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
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
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 短信详单
 * 
 */
@SetContentView(R.layout.view_list_detail)
public class DetailSMSBillView extends StateView {

	@FindViewById(R.id.pull_layout)
	protected PullLayout mSMSPullLy;
	@FindViewById(R.id.empty_ly)
	protected LinearLayout mEmptyLy;
	@FindViewById(R.id.detail_month)
	protected TextView mSMSMonthView;
	@FindViewById(R.id.view_line)
	protected View mLineView;
	@FindViewById(R.id.detail_money)
	protected TextView mSMSFee;
	@FindViewById(R.id.empty_info)
	protected TextView mEmptyInfo;
	@FindViewById(R.id.detail_list)
	protected  ListView mSMSList;

	protected SMSBillListAdapter mListAdapter;
	
	/**
	 * Item views read the entry at mPosition - 1 from this list to decide whether to show a date
	 * badge. A first-page result replaces this reference with the response's own list, and later
	 * pages are appended to that list.
	 */
	protected ArrayList<BillDetailInfo> mSmsBillDataList = new ArrayList<BillDetailInfo>();
	
	/**
	 * Null until a fetch completes with a result. While it is null, load-more ends at once without
	 * a request, and onResume always refetches.
	 */
	protected GetBillDetailListResult mResultInfo;
	protected String mMonthYear;
	/**
	 * Page number asked for by the next load-more. The first fetch leaves req.page unset and
	 * resets this to 2. It advances only when a load-more brings back records, so after page 2 is
	 * appended the next pull asks for page 3.
	 */
	protected int mPageIndex = 2;
	/**
	 * Tells loadData whether to send mPageIndex, and tells updateUI whether to append or replace
	 * the list.
	 */
	protected boolean isForLoadMore = false;
	protected DetailQueryExtra mExtra;

	public DetailSMSBillView(Context context) {
		super(context);
	}

	public DetailSMSBillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailSMSBillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// A default instance keeps mExtra non-null when the host is not a DetailQueryActivity,
		// since onClick reads mExtra.monthYears.
		mExtra = new DetailQueryExtra();
		Context activity = getContext();
		if (activity instanceof DetailQueryActivity) {
			mExtra = ((DetailQueryActivity) activity).getExtra();
		}
		
		mMonthYear = GlobalSettings.getBillDate(getContext());
		mEmptyInfo.setText("短信详单为空"); 
		
		// 设置ListView的适配器
		mListAdapter = new SMSBillListAdapter();
		mSMSList.setAdapter(mListAdapter);
		
		// 加载更多
		mSMSPullLy.setPullDownEnabled(false);
		mSMSPullLy.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullLayout pullLayout) {

			}

			@Override
			public void onLoadMore(PullLayout pullLayout) {
				// 无数据
				if (mResultInfo == null) {
					// Nothing has loaded yet, so there is no next page to ask for; this just stops
					// the load-more animation.
					mSMSPullLy.onLoadMoreComplete();
				} else {
					
					if(getContext() instanceof DetailQueryActivity){
						((DetailQueryActivity)getContext()).setBusy(true);
					}
					isForLoadMore = true;
					loadData();
				}
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();		
		//显示进度条
		if(getContext() instanceof DetailQueryActivity){
			((DetailQueryActivity)getContext()).setBusy(true);
		}
		// Refetch only on first show, after a failed fetch or when the chosen bill month has
		// changed. Otherwise keep the current list and just clear the busy state.
		if(mResultInfo == null || !mMonthYear.equals(GlobalSettings.getBillDate(getContext()))){
			mMonthYear = GlobalSettings.getBillDate(getContext());
			// Resetting this makes loadData reset mPageIndex to 2, and makes updateUI replace the
			// list rather than append to it.
			isForLoadMore = false;
			mResultInfo = null;
			// Clears the previous month's records from the screen while the new month loads.
			mSmsBillDataList.clear();
			mListAdapter.notifyDataSetChanged();
			loadData();
			mSMSMonthView.setText(GlobalSettings.formatMonth(mMonthYear));
		}else{
			if(getContext() instanceof DetailQueryActivity){
				((DetailQueryActivity)getContext()).setBusy(false);
			}
		}
	}
	

	protected void loadData() {
		GetBillDetailListReqData req = new GetBillDetailListReqData();

		req.yearMonth = mMonthYear;
		req.billType = "sms";

		if(isForLoadMore){
			req.page = mPageIndex;
		}else{
			// The first page is requested without a page number, so the next load-more starts at
			// page 2.
			mPageIndex = 2;
		}
		
		GetBillDetailListTask task = new GetBillDetailListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<GetBillDetailListReqData>, MHallResponse<GetBillDetailListResult>>() {

			@Override
			public void onStop(
					INetTask<MHallRequest<GetBillDetailListReqData>, MHallResponse<GetBillDetailListResult>> task) {
				
				mSMSPullLy.onLoadMoreComplete();
				if(getContext() instanceof DetailQueryActivity){
					((DetailQueryActivity)getContext()).setBusy(false);
				}
			}

			@Override
			public void onComplete(
					INetTask<MHallRequest<GetBillDetailListReqData>, MHallResponse<GetBillDetailListResult>> task,
					MHallResponse<GetBillDetailListResult> response) {

				// result may be null; updateUI then only clears the busy state and leaves the list
				// as it was.
				mResultInfo = response.result;
				updateUI();
			}

			@Override
			public void onException(
					INetTask<MHallRequest<GetBillDetailListReqData>, MHallResponse<GetBillDetailListResult>> task,
					Exception e) {
				// A toast is shown only when ExceptionUtil.handle returns an exception. Busy is
				// cleared either way.
				Exception uiException = ExceptionUtil.handle(e, getToastOwner());
				if (uiException != null) {
					toast("获取短信详单列表失败");
				}
				
				if(getContext() instanceof DetailQueryActivity){
					((DetailQueryActivity)getContext()).setBusy(false);
				}
			}
		});
		add(task);
	}

	protected void updateUI() {
		//无返回数据
		if(mResultInfo == null){
			if (getContext() instanceof DetailQueryActivity) {
				((DetailQueryActivity)getContext()).setBusy(false);
			}
		}else{
			if(mResultInfo.sumFee !=null){
				DecimalFormat df = new DecimalFormat("0.00");
				// sumFee is divided by 100 and formatted with two decimals: 1234 becomes "12.34",
				// and 5 becomes "0.05".
				Double sumFee = mResultInfo.sumFee.doubleValue() / 100.0;
				String val = df.format(sumFee);
				mSMSFee.setText(Html.fromHtml("<font color='#000'>短信通信费："+"</font>"+ "￥"+ val));
			}
			
			if(isForLoadMore){
				// An empty page means there is nothing more. mPageIndex is not advanced, so
				// another pull asks for the same page again.
				if(mResultInfo.list.size()== 0){
					toast("已加载全部短信详单记录");
					if (getContext() instanceof DetailQueryActivity) {
						((DetailQueryActivity)getContext()).setBusy(false);
					}
				}else{
					mSmsBillDataList.addAll(mResultInfo.list);
					mPageIndex++;
					mListAdapter.notifyDataSetChanged();
					if (getContext() instanceof DetailQueryActivity) {
						((DetailQueryActivity)getContext()).setBusy(false);
					}
				}
			}else{
				// 更新UI
				mSmsBillDataList = mResultInfo.list;
				mListAdapter.setDataProvider(mSmsBillDataList);
				// When there are no records, the empty notice is shown and both the pull layout
				// and the list are hidden, which also makes load-more unreachable until a refetch
				// brings records.
				if (mListAdapter.getCount() == 0) {
					mEmptyInfo.setVisibility(View.VISIBLE);
					mEmptyLy.setVisibility(View.VISIBLE);
					
					// 显示空数据提示
					mLineView.setVisibility(View.VISIBLE);
					mSMSPullLy.setVisibility(View.GONE);
					mSMSList.setVisibility(View.GONE);
					if (getContext() instanceof DetailQueryActivity) {
						((DetailQueryActivity)getContext()).setBusy(false);
					}
				} else {
					mEmptyInfo.setVisibility(View.GONE);
					mEmptyLy.setVisibility(View.GONE);
					
					mLineView.setVisibility(View.GONE);
					mSMSPullLy.setVisibility(View.VISIBLE);
					mSMSList.setVisibility(View.VISIBLE);
					if (getContext() instanceof DetailQueryActivity) {
						((DetailQueryActivity)getContext()).setBusy(false);
					}
				}
			}
		}
	}
	
	/**
	 * Opens SwitchDateActivity with the months from mExtra. If the stored bill date differs when
	 * this view resumes, onResume refetches for the new month.
	 */
	@Click(R.id.detail_switch)
	protected void onClick() {
		Intent intent = new Intent(getContext(), SwitchDateActivity.class);
		SwitchDateExtra extra = new SwitchDateExtra();
		extra.monthYears = this.mExtra.monthYears;
		extra.putTo(intent);
		this.startActivity(intent);
	}

	class SMSBillListAdapter extends UIAdapter<BillDetailInfo> {

		@Override
		public IItemView<BillDetailInfo> getItemView(int position) {
			// A new item view is built for each requested position.
			return new SmsBillListItemView(getContext());
		}

	}

	@SetContentView(R.layout.item_smsbill_list)
	class SmsBillListItemView extends ItemView<BillDetailInfo> {

		@FindViewById(R.id.sms_date_bg)
		protected ImageView mSmsDateBg;
		@FindViewById(R.id.line)
		protected View mLine;
		@FindViewById(R.id.line_short)
		protected View mLineShort;
		@FindViewById(R.id.sms_type)
		protected TextView mSmsType;
		@FindViewById(R.id.sms_date)
		protected TextView mSmsDate;
		@FindViewById(R.id.sms_phone)
		protected TextView mSmsPhone;
		@FindViewById(R.id.sms_time)
		protected TextView mSmsTime;
		@FindViewById(R.id.sms_desc)
		protected TextView mSmsDesc;
		@FindViewById(R.id.sms_area)
		protected TextView mSmsArea;
		@FindViewById(R.id.sms_fee)
		protected TextView mSmsFee;
		@GetDrawable(R.drawable.ic_sms_in)
		protected Drawable mSmsInDrawable;
		@GetDrawable(R.drawable.ic_sms_out)
		protected Drawable mSmsOutDrawable;

		public SmsBillListItemView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			// 设置值
			mSmsPhone.setText(mDataProvider.opp_phoneno);
			// The full timestamp format is set first; substring(5) then drops the four-digit year
			// and its hyphen, leaving month, day and time.
			mDataProvider.time.setFormat("yyyy-MM-dd HH:mm:ss");
			mSmsTime.setText(mDataProvider.time.toString().substring(5));
			mSmsDesc.setText(mDataProvider.fee_name);
			// The duration field is shown as the message count, followed by "条" and call_area.
			mSmsArea.setText(String.valueOf(mDataProvider.duration)+ "条"+ "/"+ mDataProvider.call_area);
			// fee is divided by 100 and shown with two decimals, so 250 shows as ￥2.50.
			mSmsFee.setText("￥"+new DecimalFormat("0.00").format(mDataProvider.fee / 100.0));
			
			// 日期设置&&背景设置
			if (mPosition == 0) {
				mSmsDateBg.setVisibility(View.VISIBLE);
				mSmsDate.setVisibility(View.VISIBLE);
				mSmsDate.setText(String.valueOf(mDataProvider.time.getDate()));
				mLine.setVisibility(View.VISIBLE);
				mLineShort.setVisibility(View.GONE);
			} else {
				// Both this row's and the previous row's time formats are set to day only, so the
				// comparison below ignores the time of day. A rebind resets the format at 318
				// before the time is shown.
				mSmsBillDataList.get(mPosition - 1).time.setFormat("yyyy-MM-dd");
				mDataProvider.time.setFormat("yyyy-MM-dd");

				if (mSmsBillDataList.get(mPosition - 1).time.toString()
						.equals(mDataProvider.time.toString())) {
					// INVISIBLE keeps the badge's space so rows in the same day stay aligned, and
					// the short line marks them as continuing the group.
					mSmsDateBg.setVisibility(View.INVISIBLE);
					mSmsDate.setVisibility(View.INVISIBLE);
					mLine.setVisibility(View.GONE);
					mLineShort.setVisibility(View.VISIBLE);
				} else {
					mSmsDateBg.setVisibility(View.VISIBLE);
					mSmsDate.setVisibility(View.VISIBLE);
					mSmsDate.setText(String.valueOf(mDataProvider.time.getDate()));
					mLine.setVisibility(View.VISIBLE);
					mLineShort.setVisibility(View.GONE);
				}
			}

			// 根据通信类型显示通信信息
			if (mDataProvider.call_type == 2) {
				mSmsType.setText("接收");
				// setCompoundDrawables draws a drawable using its bounds, so the bounds are set to
				// the drawable's minimum size first; otherwise the icon could draw with zero size.
				mSmsInDrawable.setBounds(0, 0, mSmsInDrawable.getMinimumWidth(), mSmsInDrawable.getMinimumHeight());
				mSmsType.setCompoundDrawables(mSmsInDrawable, null, null, null);
			} else {
				mSmsType.setText("发送");
				mSmsOutDrawable.setBounds(0, 0, mSmsOutDrawable.getMinimumWidth(), mSmsOutDrawable.getMinimumHeight());
				mSmsType.setCompoundDrawables(mSmsOutDrawable, null, null, null);
			}
		}
	}
}
