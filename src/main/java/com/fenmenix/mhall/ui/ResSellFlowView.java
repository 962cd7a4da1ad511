/*
 * Paged list of the user's sellable 流量宝 holdings, with pull-to-refresh and load-more. The paging
 * and overlap logic match ResSellCommView. initData handles the first display, pull refresh,
 * load-more and an OK result from the sell page, and it tells them apart only through
 * isForLoadMore. A refresh replaces the rows or shows the empty-state text, while load-more
 * appends a page minus any overlap. Each row shows the order count, remaining, bought and bonus
 * flow, and the contract end date. A tap opens ResSellCommitActivity with resource type 1 and
 * request code 200.
 */
package com.fenmenix.mhall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.ResSellCommitActivity;
import com.fenmenix.mhall.net.FlowBaoResListTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.util.ExceptionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_list_devide)
/* 用于显示可出售流量宝资源列表的视图 */
public class ResSellFlowView extends StateView {

	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;
	@FindViewById(R.id.list)
	protected ListView mResList;
	/**
	 * Becomes true only in onComplete, so after a failed first request the next onResume loads
	 * again.
	 */
	protected boolean isInited;
	protected OrderListAdapter mListAdapter;
	@FindViewById(R.id.no_list)
	protected TextView mNoResText;
	protected ArrayList<ResourceInfo> mResDataList = new ArrayList<ResourceInfo>();
	/**
	 * The next page to request on load-more. Every refresh resets it to 2, and it advances only
	 * when a load-more returns rows: a refresh sets 2, then a load-more sends 2 and moves it to 3.
	 */
	protected int mPageIndex = 2;
	protected boolean isForLoadMore = false;

	public ResSellFlowView(Context context) {
		super(context);
	}

	public ResSellFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResSellFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mListAdapter = new OrderListAdapter();
		mNoResText.setText("您目前没有可出售的流量宝资源");
		mResList.setAdapter(mListAdapter);

		addOnActivityResultListener(new OnActivityResultListener() {

			@Override
			public void onActivityResult(Context context, int requestCode,
					int resultCode, Intent data) {
				// 200 is the code this view's row click uses, so only its own sell page triggers
				// this refresh.
				if (requestCode == 200
						&& resultCode == Activity.RESULT_OK) {
					// 如果页面资源出售成功，返回成功信息
					isForLoadMore = false;
					initData();
				}
			}
		});
		// 加载监听器
		mPullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullLayout view) {
				isForLoadMore = false;// 执行刷新操作
				initData();
			}

			@Override
			public void onLoadMore(PullLayout view) {
				isForLoadMore = true;// 执行加载操作
				initData();
			}
		});
	}

	/*
	 * 这个方法是在当前view界面可见时执行，首次可见时加载数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isInited) {
			initData();
		}
	}

	/* 走接口，从服务器端获取流量宝，可出售资源池 */
	protected void initData() {
		// A fresh request each time; a refresh leaves pageNo unset, so the request object's
		// default page goes out.
		FlowBaoResListTask.FlowBaoResListReqData req = new FlowBaoResListTask.FlowBaoResListReqData();

		if (isForLoadMore) {
			// 执行加载更多的操作
			req.pageNo = mPageIndex;
		} else {
			mPageIndex = 2;// 初始化页面标记
		}
		FlowBaoResListTask task = new FlowBaoResListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<FlowBaoResListTask.FlowBaoResListReqData>, MHallTask.MHallResponse<FlowBaoResListTask.FlowBaoResListResult>>() {

			@Override
			public void onStop(
					INetTask<MHallTask.MHallRequest<FlowBaoResListTask.FlowBaoResListReqData>, MHallTask.MHallResponse<FlowBaoResListTask.FlowBaoResListResult>> task) {
				// Stops the pull layout's refresh or load-more indicator however the task ends.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onComplete(
					INetTask<MHallTask.MHallRequest<FlowBaoResListTask.FlowBaoResListReqData>, MHallTask.MHallResponse<FlowBaoResListTask.FlowBaoResListResult>> task,
					MHallTask.MHallResponse<FlowBaoResListTask.FlowBaoResListResult> response) {
				isInited = true;
				// isForLoadMore is read when the response arrives, so it reflects the most recent
				// refresh or load-more, not necessarily the one that sent this request.
				if (isForLoadMore) {
					// 进行加载加载更多的操作
					ArrayList<ResourceInfo> moreResInfos = response.result.list;
					if (response.result.list.size() == 0) {
						toast("已显示所有流量宝资源信息");
					} else {
						// Advances for any non-empty page, including one whose rows all overlap
						// what is already shown.
						mPageIndex++;
						int position = -1;
						if (mResDataList.size() > 0) {
							// 如果之前资源池中有数据
							ResourceInfo resInfo = mResDataList
									.get(mResDataList.size() - 1);
							// 判断新加载的集合当中是否含有已有列表的最后一条资源
							position = moreResInfos.lastIndexOf(resInfo);
						}
						// Overlap uses ResourceInfo.equals. Example: with the list ending in X and
						// the page [W, X, Y, Z], position is 1 and only Y and Z are added. A page
						// ending in X only toasts, and no match adds the whole page.
						if (position == -1) {
							// 如果资源池列表和最后一次加载的资源集合，不含有相同的消息
							mResDataList.addAll(moreResInfos);
						} else if (position == moreResInfos.size() - 1) {
							// 如果资源池列表和最后一次加载的资源集合，含有相同数据，并且是最后一条数据，就直接给出提示消息
							toast("已显示所有流量宝资源信息");

						} else {
							/** 如果资源池列表和最后一次加载的资源集合，含有相同数据，只追加其后的新资源 **/
							mResDataList.addAll(moreResInfos.subList(
									position + 1, moreResInfos.size()));
						}
						// 给数据适配器，设置最新的集合数据
						mListAdapter.setDataProvider(mResDataList);
						// 通知界面更新
						mListAdapter.notifyDataSetChanged();
					}
				} else {
					// 刷新最新数据
					mResDataList = response.result.list;
					// 没有资源时显示提示信息
					if (mResDataList.size() == 0) {
						mNoResText.setVisibility(View.VISIBLE);
						// 隐藏拉动界面、显示列表的相关内容
						mPullLayout.setVisibility(View.GONE);
						mResList.setVisibility(View.GONE);
					} else {
						// The adapter's data is replaced only on a non-empty refresh, with the
						// same list mResDataList now refers to.
						mNoResText.setVisibility(View.GONE);
						mPullLayout.setVisibility(View.VISIBLE);
						mResList.setVisibility(View.VISIBLE);
						// 刷新最新数据
						mListAdapter.setDataProvider(response.result.list);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onException(
					INetTask<MHallTask.MHallRequest<FlowBaoResListTask.FlowBaoResListReqData>, MHallTask.MHallResponse<FlowBaoResListTask.FlowBaoResListResult>> task,
					Exception e) {
				// The failure toast shows only when ExceptionUtil.handle returns non-null;
				// existing rows stay.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取流量宝资源列表失败");
				}
			}
		});
		add(task);
	}

	/* 列表项视图，用于显示流量宝列表项信息 */
	@SetContentView(R.layout.item_flowbao_res)
	class OrderListItemView extends ItemView<ResourceInfo> {
		@FindViewById(R.id.flow_sum)
		protected TextView mFlowSum;
		@FindViewById(R.id.flow_buy)
		protected TextView mFlowBuy;
		@FindViewById(R.id.flow_into)
		protected TextView mFlowInto;
		@FindViewById(R.id.flow_give)
		protected TextView mFlowGive;
		@FindViewById(R.id.expire_time)
		protected TextView mExpireTime;
		@FindViewById(R.id.flow_remind)
		protected TextView mFlowRemind;

		@GetColorStateList(R.color.orange)
		protected ColorStateList mOrangeColor;
		@GetColorStateList(R.color.green)
		protected ColorStateList mGreenColor;

		public OrderListItemView(Context context) {
			super(context);
		}

		@Click
		protected void OnClick() {
			// 跳转到出售页面，通过extra进行值传递
			ResSellCommitActivity.ResInfoExtra extra = new ResSellCommitActivity.ResInfoExtra();
			// Type 1 marks a 流量宝 holding for the sell page; the communication list sends 0.
			extra.mResType = 1;
			extra.resInfo = mDataProvider;
			Intent intent = new Intent();
			intent.setClass(getContext(), ResSellCommitActivity.class);
			extra.putTo(intent);
			// Started through the outer view with the code its onCreate listener checks.
			ResSellFlowView.this.startActivityForResult(intent, 200);
		}

		@Override
		public void onResume() {
			// '#.##' prints up to two decimals without trailing zeros, for example 3.5 and 10.
			DecimalFormat df = new DecimalFormat("#.##");
			// The four-character prefix 流量宝： and the one-character suffix 份 bound the orange span:
			// for 3 packages, 流量宝：3份 has length 6 and the span runs from 4 to 5.
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// 流量宝数值
			ssb.append("流量宝：" + mDataProvider.orderNum + "份");
			// 修改文字颜色
			AppUtil.setSpan(ssb, 4, ssb.length() - 1, mOrangeColor);
			mFlowSum.setText(ssb);

			// 剩余流量
			SpannableStringBuilder ssbRemind = new SpannableStringBuilder();
			// The span from 5 to the end colors only the value after the five-character label
			// 剩余流量： green.
			ssbRemind.append("剩余流量："
					+ df.format(mDataProvider.leftResource));
			// 修改剩余文字颜色
			AppUtil.setSpan(ssbRemind, 5, ssbRemind.length(), mGreenColor);
			mFlowRemind.setText(ssbRemind);

			// 购买流量
			mFlowBuy.setText("购买流量：" + df.format(mDataProvider.capital));
			// 赠送流量
			mFlowGive.setText("赠送流量："
					+ df.format(mDataProvider.interest));
			// 合约到期时间
			mDataProvider.endTime.setFormat("yyyy-MM-dd");
			// setFormat is applied to the row's own data object before concatenation turns it into
			// text, so the date pattern stays set on that object.
			mExpireTime.setText("合约到期：" + mDataProvider.endTime);

			// 出售控件
			mFlowInto.setText("出售");

		}
	}

	/* 页面列表数据项适配器 */
	class OrderListAdapter extends UIAdapter<ResourceInfo> {

		@Override
		public IItemView<ResourceInfo> getItemView(int position) {
			// Returns a new item view on each call, one per position requested.
			return new OrderListItemView(getContext());
		}

	}
}
