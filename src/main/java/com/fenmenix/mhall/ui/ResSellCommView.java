/*
 * Paged list of the user's sellable data and voice resources, with pull-to-refresh and load-more.
 * The first successful response ends the initial load; until then each onResume requests again.
 * Pull refresh, load-more and an OK result from the sell page all go through initData, which tells
 * them apart only by the shared isForLoadMore flag. A refresh replaces the list and switches
 * between the list and the empty-state text, while load-more appends a page after trimming any
 * overlap with the rows already shown. Tapping a row opens ResSellCommitActivity with request code
 * 100.
 */
package com.fenmenix.mhall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.ResSellCommitActivity;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.ResourceListTask;
import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_res_list)
/* 用于显示可出售通信资源列表的视图 */
public class ResSellCommView extends StateView {

	@FindViewById(R.id.pull_layout)
	protected PullLayout mPullLayout;
	@FindViewById(R.id.source_list)
	protected ListView mSourceList;
	@FindViewById(R.id.no_resource)
	protected TextView mNoResource;
	/**
	 * Set only in onComplete, so a failed first load leaves it false and the next onResume tries
	 * again.
	 */
	protected boolean isInited;
	/*请求参数*/
	protected ResourceListTask.ResourceListReqData mReqData=new ResourceListTask.ResourceListReqData();  
	protected SourceListAdapter mSourceListAdapter;
	/*加载更多时请求的页码*/
	protected int mPageNo = 2;
	/*已加载的资源列表*/
	protected ArrayList<ResourceInfo> mResDataList = new ArrayList<ResourceInfo>();
	/*是否为加载更多*/
	protected boolean isForLoadMore = false;
	public ResSellCommView(Context context) {
		super(context);
	}

	public ResSellCommView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResSellCommView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 显示提示信息
		mNoResource.setText("您目前没有可出售的通信资源");
		// 数据项适配器绑定
		mSourceListAdapter = new SourceListAdapter();
		mSourceList.setAdapter(mSourceListAdapter);

		// 出售页面成功返回后刷新列表
		addOnActivityResultListener(new OnActivityResultListener() {

			@Override
			public void onActivityResult(Context context, int requestCode,
					int resultCode, Intent data) {
				// 100 is the code the row click below uses, so only results from that sell page
				// cause a reload, and the reload is always a full refresh.
				if (requestCode == 100
						&& resultCode == Activity.RESULT_OK) {
					isForLoadMore = false;
					initData();
				}
			}
		});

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

	/*
	 * 走接口，从服务器端获取资源池列表
	 */
	protected void initData() {
		// Each call builds a fresh request; a refresh never sets pageNo, so the request object's
		// default page is sent.
		ResourceListTask.ResourceListReqData req = new ResourceListTask.ResourceListReqData();
		if (isForLoadMore) {
			// 执行加载更多的操作
			req.pageNo = mPageNo;
		} else {
			// Example: a refresh resets the counter to 2. The next load-more sends page 2 and, if
			// rows come back, moves it to 3. An empty page leaves it at 2, so the same page is
			// asked for again.
			mPageNo = 2;// 重置页码
		}
		ResourceListTask task = new ResourceListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>>() {

			@Override
			public void onStop(
					INetTask<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>> task) {
				// Ends the pull layout's refresh or load-more indicator whichever way the task
				// stops.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onComplete(
					INetTask<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>> task,
					MHallTask.MHallResponse<ResourceListTask.ResourceListResult> response) {
				isInited = true;
				// The flag is read when the response arrives, not when the request was built, so a
				// refresh started while a load-more is pending changes how the earlier response is
				// handled.
				if (isForLoadMore) {
					// 进行加载加载更多的操作
					ArrayList<ResourceInfo> moreResInfos = response.result.list;
					if (response.result.list.size() == 0) {
						toast("已显示所有通信资源信息");
					} else {
						// The counter advances for any non-empty page, even when overlap trimming
						// ends up adding nothing.
						mPageNo++;
						int position = -1;
						if (mResDataList.size() > 0) {
							// 如果之前资源池中有数据
							ResourceInfo resInfo = mResDataList
									.get(mResDataList.size() - 1);
							// 判断新加载的集合当中是否含有已有列表的最后一条资源
							position = moreResInfos.lastIndexOf(resInfo);
						}
						// lastIndexOf matches by ResourceInfo.equals. Example: if the list ends
						// with X and the page is [W, X, Y, Z], position is 1 and only Y and Z are
						// appended. A page ending in X adds nothing and shows the end toast, and
						// no match appends the whole page.
						if (position == -1) {
							// 如果资源池列表和最后一次加载的资源集合，不含有相同的消息
							mResDataList.addAll(moreResInfos);
						} else if (position == moreResInfos.size() - 1) {
							// 如果资源池列表和最后一次加载的资源集合，含有相同数据，并且是最后一条数据，就直接给出提示消息
							toast("已显示所有通信资源信息");

						} else {
							/** 如果资源池列表和最后一次加载的资源集合，含有相同数据，只追加其后的新资源 **/
							mResDataList.addAll(moreResInfos.subList(
									position + 1, moreResInfos.size()));
						}
						// 给数据适配器，设置最新的集合数据
						mSourceListAdapter.setDataProvider(mResDataList);
						// 通知界面更新
						mSourceListAdapter.notifyDataSetChanged();
					}
				} else {
					// 刷新最新数据
					mSourceListAdapter.setDataProvider(response.result.list);
					// mResDataList now refers to the response's own list, and later load-more
					// pages append to it.
					mResDataList = response.result.list;
					// An empty refresh hides the pull layout along with the list, so only the
					// empty-state text is shown.
					if (mResDataList.size() == 0) {
						// 显示没有资源的提示信息
						mNoResource.setVisibility(View.VISIBLE);
						// 隐藏拉动界面、显示列表的相关内容
						mPullLayout.setVisibility(View.GONE);
						mSourceList.setVisibility(View.GONE);
					} else {
						mNoResource.setVisibility(View.GONE);
						mPullLayout.setVisibility(View.VISIBLE);
						mSourceList.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onException(
					INetTask<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>> task,
					Exception e) {
				// The failure toast appears only when ExceptionUtil.handle returns non-null; the
				// rows and isInited are left as they were.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取通信资源列表失败");
				}
			}
		});
		add(task);
	}

	/* 列表项视图，用于显示通信资源信息 */
	@SetContentView(R.layout.item_source_list)
	class SourceListItemView extends ItemView<ResourceInfo> {
		@GetDrawable(R.drawable.ic_flow)
		protected Drawable mFlowLogo;
		@GetDrawable(R.drawable.ic_speech)
		protected Drawable mSpeechLogo;
		@FindViewById(R.id.source_sum)
		protected TextView mSourceSum;
		@FindViewById(R.id.source_valid)
		protected TextView mSourceValid;
		@FindViewById(R.id.source_type)
		protected TextView mSourceType;
		@FindViewById(R.id.source_logo)
		protected ImageView mSourceLogo;
		// 出售按钮
		@FindViewById(R.id.source_sell)
		protected TextView mSourceSell;
		// 颜色
		protected ColorStateList mGreenColor;

		public SourceListItemView(Context context) {
			super(context);
		}

		/* 点击出售资源 */
		@Click
		protected void onClicKItem() {
			// 跳转到出售页面，通过extra进行值传递
			ResSellCommitActivity.ResInfoExtra extra = new ResSellCommitActivity.ResInfoExtra();
			// Type 0 marks a resource from this list; ResSellFlowView sends 1 for its items.
			extra.mResType = 0;
			extra.resInfo = mDataProvider;
			Intent intent = new Intent();
			intent.setClass(getContext(), ResSellCommitActivity.class);
			extra.putTo(intent);
			// Uses the outer view's startActivityForResult with the same code its onCreate
			// listener checks, so a successful sale refreshes this list.
			ResSellCommView.this.startActivityForResult(intent, 100);
		}

		@Override
		public void onResume() {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// The color is looked up on every bind instead of being injected like the two
			// drawables.
			mGreenColor = getResources().getColorStateList(R.color.green);
			// '#.##' keeps at most two decimals and drops trailing zeros: 12.5 prints as 12.5 and
			// 20.0 prints as 20.
			DecimalFormat df = new DecimalFormat("#.##");
			// 获得值
			if (mDataProvider.resourcetype.equals("gprs")) {
				// 流量类型
				ssb.append(df.format(mDataProvider.leftresource)
						+ "MB");
				mSourceLogo.setImageDrawable(mFlowLogo);
				mSourceType.setText("流量");
			} else if (mDataProvider.resourcetype
					.equals("tele")) {
				// 语音类型
				ssb.append(df.format(mDataProvider.leftresource)
						+ "分钟");
				mSourceLogo.setImageDrawable(mSpeechLogo);
				mSourceType.setText("语音");
			}
			// 设置资源数量颜色
			AppUtil.setSpan(ssb, 0, ssb.length() - 2, mGreenColor);
			mSourceSum.setText(ssb);
			mSourceValid.setText("有限期："
					+ GlobalSettings
							.formatTime(mDataProvider.expiretime));
		}
	}

	/* 页面列表数据项适配器 */
	class SourceListAdapter extends UIAdapter<ResourceInfo> {

		@Override
		public IItemView<ResourceInfo> getItemView(int position) {
			// Creates a new item view on every call; nothing is reused across positions here.
			return new SourceListItemView(getContext());
		}
	}
}
