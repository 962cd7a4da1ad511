/*
 * Shows the user's resource sell orders in a pull-to-refresh list, fetched page by page through
 * MySalesTask. onCreate wires the adapter and the pull listener, and onResume starts the first
 * fetch. initData sends the request, and its response either replaces the list (refresh) or is
 * appended after overlapping rows are dropped (load more). Each row is an OrderListItemView that
 * renders amount, price, dates and status from its SellOrderInfo. A row can also cancel its sale
 * by sending a WithdrawalsTask, and success reloads the first page.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.Alert.AlertListener;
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

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.MySalesTask;
import com.fenmenix.mhall.net.MySalesTask.MySalesReqData;
import com.fenmenix.mhall.net.MySalesTask.MySalesResult;
import com.fenmenix.mhall.net.MySalesTask.SellOrderInfo;
import com.fenmenix.mhall.net.WithdrawalsTask;
import com.fenmenix.mhall.net.WithdrawalsTask.WithdrawalsReqData;
import com.fenmenix.mhall.net.WithdrawalsTask.WithdrawalsResult;
import com.fenmenix.mhall.util.ExceptionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_list_devide)
public class OrderResSellListView extends StateView {
	@FindViewById(R.id.list)
	protected ListView mOrderList;
	@FindViewById(R.id.no_list)
	protected TextView mNoOrderText;
	protected OrderListAdapter mListAdapter;
	/**
	 * Becomes true only after a fetch completes. Until then every onResume fetches again, so a
	 * failed first load is retried on the next resume.
	 */
	protected boolean isInited;
	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;
	/**
	 * Holds the rows currently shown. A refresh replaces this reference with the response's own
	 * list, and load more appends to it.
	 */
	protected ArrayList<SellOrderInfo> mProductDataList = new ArrayList<MySalesTask.SellOrderInfo>();
	/**
	 * Page number sent by the next load more. A refresh sends no page number and resets this to 2,
	 * so the following load more asks for page 2. Each non-empty load-more page then increments it
	 * by one.
	 */
	protected int mPageIndex = 2;
	/**
	 * Set by the pull listener and by a successful cancel just before they call initData.
	 */
	protected boolean isForLoadMore = false;

	public OrderResSellListView(Context context) {
		super(context);
	}

	public OrderResSellListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderResSellListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNoOrderText.setText("您目前没有资源出售的订单");
		mListAdapter = new OrderListAdapter();
		mOrderList.setAdapter(mListAdapter);
		
		// Both pull directions call the same initData, and only the flag set just before tells it
		// whether to replace or append.
		mPullLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullLayout layout) {
				isForLoadMore = false;
				initData();
			}

			@Override
			public void onLoadMore(PullLayout layout) {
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
	 * isForLoadMore, as it is when the request is sent, decides whether the response replaces the
	 * list or is appended to it. Callers set it before calling.
	 */
	protected void initData() {
		MySalesReqData req = new MySalesReqData();
		// Only load more sets pageNo. A refresh leaves the request's default page and rewinds the
		// counter.
		if (isForLoadMore) {
			req.pageNo = mPageIndex;
		}else {
			mPageIndex = 2;
		}
		MySalesTask task = new MySalesTask();
		task.setRequestData(req);
		// Captured now so the response is handled in the mode it was requested in, even if the
		// field changes before the response returns.
		final boolean forLoadMore = isForLoadMore;
		task.addListener(new NetTaskListener<MHallRequest<MySalesReqData>, MHallResponse<MySalesResult>>() {
			@Override
			public void onStop(INetTask<MHallRequest<MySalesReqData>, MHallResponse<MySalesResult>> task) {
				// onStop only ends the pull spinner, and the list itself changes only in
				// onComplete.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onComplete(INetTask<MHallRequest<MySalesReqData>, MHallResponse<MySalesResult>> task, MHallResponse<MySalesResult> response) {
				isInited = true;
				if (forLoadMore) {
					ArrayList<SellOrderInfo> moreSellOrderInfos = response.result.mySale;
					// An empty page shows a toast and leaves both the counter and the list
					// unchanged.
					if (response.result.mySale.size() == 0) {
						OrderResSellListView.this.toast("已显示所有交易信息");
					}else {
						mPageIndex++;
						// A new page can overlap rows already shown, so the last shown order is
						// looked up in it with lastIndexOf (equals-based), and only the items
						// after it are appended. For example, in a page of 10, a match at index 3
						// appends indices 4 to 9, a match at index 9 appends nothing and shows a
						// toast, and no match appends all 10.
						int position = -1;
						if (mProductDataList.size()>0) {
							SellOrderInfo resInfo = mProductDataList.get(mProductDataList.size()-1);
							position = moreSellOrderInfos.lastIndexOf(resInfo);
						}
						if (position == -1) {
							mProductDataList.addAll(moreSellOrderInfos);
						}else if(position == moreSellOrderInfos.size()-1){
							OrderResSellListView.this.toast("已显示所有交易信息");
						}else {
							mProductDataList.addAll(moreSellOrderInfos.subList(position+1, moreSellOrderInfos.size()));
						}
						// Points the adapter at mProductDataList, which a refresh may have
						// replaced with a different list object.
						mListAdapter.setDataProvider(mProductDataList);
						mListAdapter.notifyDataSetChanged();
					}
				}else {
					// A refresh replaces the whole list. An empty result swaps the list area, pull
					// layout included, for the no-orders text.
					mProductDataList = response.result.mySale;
					if (mProductDataList.size()==0) {
						mNoOrderText.setVisibility(VISIBLE);
						mPullLayout.setVisibility(GONE);
						mOrderList.setVisibility(GONE);
					}else {
						mNoOrderText.setVisibility(GONE);
						mPullLayout.setVisibility(VISIBLE);
						mOrderList.setVisibility(VISIBLE);
						mListAdapter.setDataProvider(response.result.mySale);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onException(INetTask<MHallRequest<MySalesReqData>, MHallResponse<MySalesResult>> task, Exception e) {
				// A failure toast appears only when ExceptionUtil.handle returns non-null.
				// isInited is not set here, so the next resume fetches again.
				if (ExceptionUtil.handle(e, OrderResSellListView.this.getToastOwner()) != null) {
					OrderResSellListView.this.toast("获取出售订单列表失败");
				}
			}
		});
		// Hands the task to this StateView through add, and its result comes back through the
		// listener above.
		add(task);
	}
	/**
	 * One row of the list, bound to the SellOrderInfo in mDataProvider and redrawn from it in
	 * onResume.
	 */
	@SetContentView(R.layout.item_order_res_sell_list)
	class OrderListItemView extends ItemView<SellOrderInfo> {
		@FindViewById(R.id.order_logo)
		protected ImageView mOrderLogo;
		@FindViewById(R.id.order_sum)
		protected TextView mOrderSum;
		@FindViewById(R.id.order_cash)
		protected TextView mOrderCash;
		@FindViewById(R.id.order_time)
		protected TextView mOrderTime;
		@FindViewById(R.id.order_state)
		protected TextView mOrderState;
		@FindViewById(R.id.order_nosale)
		protected RelativeLayout mOrderNoSale;
		@FindViewById(R.id.order_cancel)
		protected TextView mOrderCancel;
		@GetDrawable(R.drawable.ic_speech)
		protected Drawable mSpeechLogo;
		@GetDrawable(R.drawable.ic_flow)
		protected Drawable mFlowLogo;
		@FindViewById(R.id.order_type)
		protected TextView mOrderType;

		public OrderListItemView(Context context) {
			super(context);
		}
		/**
		 * Asks for confirmation, then withdraws this row's product by prodId. On success the outer
		 * initData reloads the first page, so the row shows its new status.
		 */
		@Click(R.id.order_cancel)
		protected void onClickOrderCancel() {
			AlertX alertX = new AlertX(getContext());
			alertX.setTitle("撤销出售");
			alertX.setMessage("是否撤销当前资源出售？");
			alertX.setListener(new AlertListener() {
				@Override
				public boolean onOK(Alert alert) {
					WithdrawalsReqData req = new WithdrawalsReqData();
					req.prodId = mDataProvider.prodId;
					WithdrawalsTask task = new WithdrawalsTask();
					task.setRequestData(req);
					task.addListener(new NetTaskListener<MHallRequest<WithdrawalsReqData>, MHallResponse<WithdrawalsResult>>() {
						@Override
						public void onComplete(INetTask<MHallRequest<WithdrawalsReqData>, MHallResponse<WithdrawalsResult>> task, MHallResponse<WithdrawalsResult> response) {
							// Clears the outer flag so the reload replaces the list rather than
							// appending to it.
							isForLoadMore=false;
							initData();
						}

						@Override
						public void onException(INetTask<MHallRequest<WithdrawalsReqData>, MHallResponse<WithdrawalsResult>> task, Exception e) {
							if (ExceptionUtil.handle(e, OrderResSellListView.this.getToastOwner()) != null) {
								OrderResSellListView.this.toast("资源出售撤销失败");
							}
						}
					});
					OrderResSellListView.this.add(task);
					return false;
				}

				@Override
				public boolean onCancel(Alert alert) {
					return false;
				}
			});
			alertX.show();
		}

		/**
		 * Builds amount and price as HTML strings so that orders on sale can wrap them in colored
		 * font tags, while other statuses use plain text. Price is sellPrice divided by 100 with
		 * pattern 0.00, so 1250 becomes 12.50.
		 */
		@Override
		public void onResume() {
			StringBuilder sumSB = new StringBuilder();
			StringBuilder priceSB = new StringBuilder();
			// Only orders on sale show the no-sale panel and an expiry label, and every other
			// branch hides the panel.
			if (mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_DAISHOU) {
				// 在售
				mOrderNoSale.setVisibility(View.VISIBLE);
				sumSB.append("<font color='#FCAA2A'>");
				sumSB.append(mDataProvider.amount);
				sumSB.append("</font>");
				priceSB.append("￥<font color='#FCAA2A'>");
				priceSB.append(new DecimalFormat("0.00").format(mDataProvider.sellPrice / 100d));
				priceSB.append("</font>");
				mDataProvider.validTime.setFormat("yyyy-MM-dd");
				mOrderTime.setText("交易截止日期："+mDataProvider.validTime.toString());
				mDataProvider.expireTime.setFormat("yyyy-MM-dd");
				// An expiry whose formatted text starts with 2029 shows a fixed label instead of
				// the date.
				if (mDataProvider.expireTime.toString().startsWith("2029")) {
					mOrderState.setText("无限期");
				}else {
					mOrderState.setText(mDataProvider.expireTime.toString());
				}
			} else if (mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_CANCEL){
				// 已撤单
				mOrderNoSale.setVisibility(View.GONE);
				sumSB.append(mDataProvider.amount);
				priceSB.append("￥" + new DecimalFormat("0.00").format(mDataProvider.sellPrice / 100d));
				mDataProvider.validTime.setFormat("yyyy-MM-dd");
				mOrderTime.setText("交易截止日期："+mDataProvider.validTime.toString());
				mOrderState.setText("已撤单");
			} else if (mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_SELL_OUT || mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_SELL_OUTS || mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_SELL_OUTT || mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_OUTM){
				// 售罄
				mOrderNoSale.setVisibility(View.GONE);
				sumSB.append(mDataProvider.amount);
				priceSB.append("￥" + new DecimalFormat("0.00").format(mDataProvider.sellPrice / 100d));
				mDataProvider.sellTime.setFormat("yyyy-MM-dd");
				mOrderTime.setText("交易日期："+mDataProvider.sellTime.toString());
				mOrderState.setText("售罄");
			} else if (mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_WAIT_PAY){
				// 待支付
				mOrderNoSale.setVisibility(View.GONE);
				sumSB.append(mDataProvider.amount);
				priceSB.append("￥" + new DecimalFormat("0.00").format(mDataProvider.sellPrice / 100d));
				mDataProvider.sellTime.setFormat("yyyy-MM-dd");
				mOrderTime.setText("交易日期："+mDataProvider.sellTime.toString());
				mOrderState.setText("待支付");
			} else if (mDataProvider.mbStatus == SellOrderInfo.ORDER_STATUS_PAYING){
				// 支付中
				mOrderNoSale.setVisibility(View.GONE);
				sumSB.append(mDataProvider.amount);
				priceSB.append("￥" + new DecimalFormat("0.00").format(mDataProvider.sellPrice / 100d));
				mDataProvider.sellTime.setFormat("yyyy-MM-dd");
				mOrderTime.setText("交易日期："+mDataProvider.sellTime.toString());
				mOrderState.setText("支付中");
			}else{
				mOrderNoSale.setVisibility(View.GONE);
				sumSB.append(mDataProvider.amount);
				priceSB.append("￥" + new DecimalFormat("0.00").format(mDataProvider.sellPrice / 100d));
			}
			
			// Any mbType other than tele is treated as data, with the MB unit and the flow icon.
			// The unit is appended after the status branch, so it follows any closing font tag.
			if (mDataProvider.mbType.equals("tele")) {
				sumSB.append("分钟");
				mOrderLogo.setImageDrawable(mSpeechLogo);
				mOrderType.setText("语音");
			}else {
				sumSB.append("MB");
				mOrderLogo.setImageDrawable(mFlowLogo);
				mOrderType.setText("流量");
			}
			mOrderCash.setText(Html.fromHtml(priceSB.toString()));
			mOrderSum.setText(Html.fromHtml(sumSB.toString()));
		}
	}

	/**
	 * getItemView returns a new OrderListItemView on every call, whatever the position.
	 */
	class OrderListAdapter extends UIAdapter<SellOrderInfo> {
		@Override
		public IItemView<SellOrderInfo> getItemView(int position) {
			return new OrderListItemView(getContext());
		}
	}
}
