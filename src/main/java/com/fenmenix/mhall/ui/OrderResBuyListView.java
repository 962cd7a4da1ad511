/*
 * Shows the user's resource-purchase orders in a pull-to-refresh list and lets each unfinished
 * order be paid or cancelled. The first resume, pull-to-refresh, load-more and a successful return
 * from the payment screen all go through initData. In initData, isForLoadMore decides whether the
 * response replaces the list or is appended to it as a further page. OrderListAdapter creates one
 * OrderListItemView per row, which draws the order by its status and starts the detail, payment or
 * cancel flow. mProductDataList and mPageIndex carry the paging state between requests.
 */
package com.fenmenix.mhall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.Alert.AlertListener;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.OrderDetailActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.TradeBuyActivity;
import com.fenmenix.mhall.net.CancleOrderTask;
import com.fenmenix.mhall.net.CancleOrderTask.CancleOrderReqData;
import com.fenmenix.mhall.net.CancleOrderTask.CancleOrderResult;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryOrderListTask;
import com.fenmenix.mhall.net.QueryOrderListTask.QueryOrderListReqData;
import com.fenmenix.mhall.net.QueryOrderListTask.QueryOrderListResult;
import com.fenmenix.mhall.net.entity.OrderInfo;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_list_devide)
public class OrderResBuyListView extends StateView {

	@FindViewById(R.id.list)
	protected ListView mOrderList;
	@FindViewById(R.id.no_list)
	protected TextView mNoOrderText;
	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;
	
	protected OrderListAdapter mListAdapter;
	/**
	 * Rows shown so far; a refresh replaces this reference with the response list, and load-more
	 * appends to it.
	 */
	protected ArrayList<OrderInfo> mProductDataList = new ArrayList<OrderInfo>();
	/**
	 * Set only when a list response completes, so a failed first load is retried on the next
	 * onResume.
	 */
	protected boolean isInited;
	/**
	 * Next page to ask for on load-more. A refresh resets it to 2 and sends no page number, so the
	 * refresh result counts as page 1.
	 */
	protected int mPageIndex = 2;
	
	/**
	 * Read by initData to choose between append and replace; each refresh trigger sets it just
	 * before calling initData.
	 */
	protected boolean isForLoadMore = false;
	
	public OrderResBuyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OrderResBuyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderResBuyListView(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNoOrderText.setText("您目前没有资源购买的订单");
		mListAdapter = new OrderListAdapter();
		mOrderList.setAdapter(mListAdapter);
		// Request code 1001 is used by both payment launches in the row view; a successful payment
		// reloads the first page so the order's new status shows.
		addOnActivityResultListener(new OnActivityResultListener() {
			
			@Override
			public void onActivityResult(Context context, int requestCode,
					int resultCode, Intent data) {
				if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
					isForLoadMore = false;
					initData();
				}
			}
		});
		mPullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullLayout view) {
				isForLoadMore = false;
				initData();
			}
			
			@Override
			public void onLoadMore(PullLayout view) {
				isForLoadMore = true;
				initData();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isInited) {
			initData();
		}
	}
	
	/**
	 * Builds and queues one order-list request; the listener below applies the response according
	 * to the mode captured at call time.
	 */
	protected void initData() {
		QueryOrderListReqData req = new QueryOrderListReqData();
		if(isForLoadMore){
			req.page = mPageIndex;
		}else{
			mPageIndex = 2;
		}
		QueryOrderListTask task = new QueryOrderListTask();
		task.setRequestData(req);
		// Captured because isForLoadMore can be changed by another refresh before this response
		// arrives.
		final boolean forLoadMore = isForLoadMore;
		task.addListener(new NetTaskListener<MHallRequest<QueryOrderListReqData>, MHallResponse<QueryOrderListResult>>(){

			@Override
			public void onStop(
					INetTask<MHallRequest<QueryOrderListReqData>, MHallResponse<QueryOrderListResult>> task) {
				// Stops the pull layout's refresh or load-more state once the request ends, for
				// success and failure alike.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onComplete(
					INetTask<MHallRequest<QueryOrderListReqData>, MHallResponse<QueryOrderListResult>> task,
					MHallResponse<QueryOrderListResult> response) {
				isInited = true;
				if(forLoadMore){
					//加载更多数据
					ArrayList<OrderInfo> moreOrderInfos = response.result.arraylist;
					// An empty page means nothing more to load; mPageIndex is not advanced, so the
					// next load-more asks for the same page again.
					if(response.result.arraylist.size()==0){
						toast("已显示所有交易信息");
					}else{
						// Advanced for any non-empty page, even when every item in it turns out to
						// be already shown.
						mPageIndex++;
						//判断新的数据中时候有旧的数据，并删除旧数据保证数据链表中都是新数据。
						int position = -1;
						if(mProductDataList.size()>0){
							OrderInfo resInfo = mProductDataList.get(mProductDataList.size()-1);
							// Finds where the current last row sits in the new page, using
							// OrderInfo's equality, so rows that shifted between pages are not
							// added twice.
							position = moreOrderInfos.lastIndexOf(resInfo);
						}
						// For example, if the last shown row is X and the page is [A, X, B, C],
						// position is 1 and only B and C are appended. If the page is [A, B, X],
						// position is 2, the last index, so nothing is added.
						if(position == -1){
							//新数据中没有与旧数据匹配，直接添加到数据链表
							mProductDataList.addAll(moreOrderInfos);
						}
						//从新数据中找到最新的那个数据在旧的数据中有没有记录，避免重复添加数据
						else if(position == moreOrderInfos.size()-1){
							toast("已显示所有交易信息");
						}else{
							mProductDataList.addAll(moreOrderInfos.subList(position+1, moreOrderInfos.size()));
						}
						mListAdapter.setDataProvider(mProductDataList);
						mListAdapter.notifyDataSetChanged();
					}
				}
				else{	
					//主动请求数据
					mProductDataList =  response.result.arraylist;
					// With no orders, the empty-state text takes the place of both the pull layout
					// and the list.
					if(mProductDataList.size() == 0){
						mNoOrderText.setVisibility(View.VISIBLE);
						mPullLayout.setVisibility(View.GONE);
						mOrderList.setVisibility(View.GONE);
					}else {
						mNoOrderText.setVisibility(View.GONE);
						mOrderList.setVisibility(View.VISIBLE);
						mPullLayout.setVisibility(View.VISIBLE);
						mListAdapter.setDataProvider(response.result.arraylist);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onException(
					INetTask<MHallRequest<QueryOrderListReqData>, MHallResponse<QueryOrderListResult>> task,
					Exception e) {
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取订单列表失败");
				}
			}
		});
		add(task);
	}

	/**
	 * Supplies a fresh OrderListItemView for each position; the adapter binds the data and calls
	 * the view's onResume.
	 */
	class OrderListAdapter extends UIAdapter<OrderInfo>{

		@Override
		public IItemView<OrderInfo> getItemView(int position) {
			return new OrderListItemView(getContext());
		}
		
	}
	
	@SetContentView(R.layout.item_order_list)
	class OrderListItemView extends ItemView<OrderInfo>{
		@FindViewById(R.id.order_logo)
		protected ImageView mOrderLogo;
		@FindViewById(R.id.order_sum)
		protected TextView mOrderSum;
		@FindViewById(R.id.order_type)
		protected TextView mOrderType;
		@FindViewById(R.id.order_cash)
		protected TextView mOrderCash;
		@FindViewById(R.id.order_pay)
		protected TextView mOrderPay;
		@FindViewById(R.id.order_cancel)
		protected TextView mOrderCancel;
		@GetDrawable(R.drawable.ic_flow)
		protected Drawable mFlowLogo;
		@GetDrawable(R.drawable.ic_speech)
		protected Drawable mSpeechLogo;
		@FindViewById(R.id.order_valid_time)
		protected TextView mOrderValidTime;
		@FindViewById(R.id.order_state)
		protected TextView mOrderState;
		@GetDrawable(R.drawable.round_btn_orange)
		protected Drawable mOrgDrawable;
		@FindViewById(R.id.order_nopay)
		protected RelativeLayout mNoPayLayout;

		public OrderListItemView(Context context) {
			super(context);
		}
		
		/**
		 * Tapping a row opens the order detail only when the payment bar is hidden, which onResume
		 * does for the paid, accepted and reception statuses.
		 */
		@Click
		protected void OnClick(){
			if(mNoPayLayout.getVisibility() == View.GONE){
				Intent intent = new Intent();
				intent.setClass(getContext(), OrderDetailActivity.class);
				TradeBuyActivity.OrderIdExtre extre = new TradeBuyActivity.OrderIdExtre();
				extre.orderId = mDataProvider.orderId;
				extre.putTo(intent);
				OrderResBuyListView.this.startActivity(intent);
			}
		}
		
		@Click(R.id.order_cancel)
		protected void onClickOrderCancel() {
			// The button's label carries the row's mode. onResume sets it to "支付" for orders in
			// the paying status, where it opens payment, and to the cancel label otherwise, where
			// it asks for confirmation.
			if(mOrderCancel.getText().equals("支付")){
				Intent intent = new Intent();
				intent.setClass(getContext(), TradeBuyActivity.class);
				TradeBuyActivity.OrderIdExtre extre = new TradeBuyActivity.OrderIdExtre();
				extre.orderId = mDataProvider.orderId;
				extre.putTo(intent);
				// Started through the outer view so the result reaches the listener registered in
				// onCreate, which reloads when requestCode is 1001.
				OrderResBuyListView.this.startActivityForResult(intent, 1001);
			}else{
				AlertX alertX = new AlertX(getContext());
				alertX.setTitle("取消交易");
				alertX.setMessage("是否取消当前交易？");
				alertX.setListener(new AlertListener() {
					@Override
					public boolean onOK(Alert alert) {
						CancleOrderReqData req = new CancleOrderReqData();
						req.orderId = mDataProvider.orderId;
						CancleOrderTask task = new CancleOrderTask();
						task.setRequestData(req);
						task.addListener(new NetTaskListener<MHallRequest<CancleOrderReqData>, MHallResponse<CancleOrderResult>>() {
							@Override
							public void onComplete(
									INetTask<MHallRequest<CancleOrderReqData>, MHallResponse<CancleOrderResult>> task,
									MHallResponse<CancleOrderResult> response) {
								// Removes the cancelled order from the adapter's data so the row
								// disappears without reloading the list.
								mListAdapter.getDataProvider().remove(mDataProvider);
								//修改交易列表更新时间
								GlobalSettings.sUpdateTimeOfTradePlace = System.currentTimeMillis();
								mListAdapter.notifyDataSetChanged();
							}
							@Override
							public void onException(
									INetTask<MHallRequest<CancleOrderReqData>, MHallResponse<CancleOrderResult>> task,
									Exception e) {
								if (ExceptionUtil.handle(e, OrderResBuyListView.this.getToastOwner()) != null) {
									OrderResBuyListView.this.toast("取消订单失败");
								}
							}
						});
						OrderResBuyListView.this.add(task);
						return false;
					}
					@Override
					public boolean onCancel(Alert alert) {
						return false;
					}
				});
				alertX.show();
				
			}
		}
		/**
		 * Shown only in the unpaid, non-paying branch; it opens the same payment screen with the
		 * same request code as the "支付" label.
		 */
		@Click(R.id.order_pay)
		protected void onClickOrderPay(){
			Intent intent = new Intent();
			intent.setClass(getContext(), TradeBuyActivity.class);
			TradeBuyActivity.OrderIdExtre extre = new TradeBuyActivity.OrderIdExtre();
			extre.orderId = mDataProvider.orderId;
			extre.putTo(intent);
			OrderResBuyListView.this.startActivityForResult(intent, 1001);
		}

		/**
		 * Binds mDataProvider to the row. Status chooses the bar layout and colouring, and
		 * proMbType chooses the unit and icon.
		 */
		@Override
		public void onResume() {
			StringBuilder sumSB = new StringBuilder();
			StringBuilder priceSB = new StringBuilder();
			// Finished orders show plain, uncoloured amounts and no action bar.
			if(mDataProvider.orderStatus == OrderInfo.ORDER_STATUS_PAY_SUCCESS 
					|| mDataProvider.orderStatus == OrderInfo.ORDER_STATUS_ACCEPTED
					|| mDataProvider.orderStatus == OrderInfo.ORDER_STATUS_RECEPTION){
				mNoPayLayout.setVisibility(View.GONE);
				sumSB.append(mDataProvider.proResAmount);
				// orderFee is in hundredths of a yuan. For example, 1250 becomes 12.5 and is
				// formatted as "￥12.50".
				priceSB.append("￥"+new DecimalFormat("0.00").format(mDataProvider.orderFee/100.0));
				mOrderState.setText("成功");
			}else if (mDataProvider.orderStatus != OrderInfo.ORDER_STATUS_PAYING) {
				mNoPayLayout.setVisibility(View.VISIBLE);
				mOrderPay.setVisibility(View.VISIBLE);
				mOrderCancel.setText("取消订单");
				mOrderCancel.setBackgroundResource(R.drawable.round_rect_grey_deep);
				sumSB.append("<font color='#FCAA2A'>");
				sumSB.append(mDataProvider.proResAmount);
				sumSB.append("</font>");
				priceSB.append("￥<font color='#FCAA2A'>");
				priceSB.append(new DecimalFormat("0.00").format(mDataProvider.orderFee/100.0));
				priceSB.append("</font>");
				mOrderState.setText("未支付");
			}else{
				mNoPayLayout.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the pay button's space, so the relabelled "支付"
				// button stays in place.
				mOrderPay.setVisibility(View.INVISIBLE);
				mOrderCancel.setText("支付");
				mOrderCancel.setBackgroundDrawable(mOrgDrawable);
				sumSB.append("<font color='#FCAA2A'>");
				sumSB.append(mDataProvider.proResAmount);
				sumSB.append("</font>");
				priceSB.append("￥<font color='#FCAA2A'>");
				priceSB.append(new DecimalFormat("0.00").format(mDataProvider.orderFee/100.0));
				priceSB.append("</font>");
				mOrderState.setText("支付中");
			}
			// Only "tele" counts as voice in minutes; every other type is shown as data in MB. For
			// example, an unpaid tele order of 30 renders "30分钟" with 30 in orange.
			if (mDataProvider.proMbType.equals("tele")) {
				sumSB.append("分钟");
				mOrderLogo.setImageDrawable(mSpeechLogo);
				mOrderType.setText("语音");
			} else {
				sumSB.append("MB");
				mOrderLogo.setImageDrawable(mFlowLogo);
				mOrderType.setText("流量");
			}
			mOrderValidTime.setText(mDataProvider.orderCreateTime.toString());
			// Html.fromHtml turns the font tags built above into coloured spans.
			mOrderCash.setText(Html.fromHtml(priceSB.toString()));
			mOrderSum.setText(Html.fromHtml(sumSB.toString()));
		}
	}
}
