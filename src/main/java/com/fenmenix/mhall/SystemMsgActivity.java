/*
 * Shows a pull-to-refresh list of system messages fetched page by page with QuerySysMsgListTask,
 * and opens SystemMsgDetailActivity when a row is tapped. A pull-down refresh or a qualifying
 * resume reloads the whole list. A load-more asks for the page in mPageNo and appends only the
 * entries after the last one already shown. mMsgDataList is the state shared between the network
 * callback and MsgListAdapter. The task's onStop callback ends the pull layout's refresh
 * indicator.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.PullLayout.OnRefreshListener;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.SystemMsgDetailActivity.SysInfoExtra;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QuerySysMsgListTask;
import com.fenmenix.mhall.net.QuerySysMsgListTask.QuerySysMsgListReqData;
import com.fenmenix.mhall.net.QuerySysMsgListTask.QuerySysMsgListResult;
import com.fenmenix.mhall.net.QuerySysMsgListTask.SystemMsg;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

@SetContentView(R.layout.activity_system_msg)
public class SystemMsgActivity extends PrivateActivity {
	@FindViewById(R.id.msg_list)
	protected ListView mListView;
	@FindViewById(R.id.no_msg)
	protected TextView mNoMsgText;
	@FindViewById(R.id.msg_pull_layout)
	protected PullLayout mPullLayout;

	protected MsgListAdapter mAdapter;
	/**
	 * Set when any load completes; onResume uses it so the list loads automatically only once
	 * unless the session changes.
	 */
	protected boolean isInited;
	protected ArrayList<SystemMsg> mMsgDataList = new ArrayList<QuerySysMsgListTask.SystemMsg>();
	/**
	 * Selects the kind of load the next initData call performs; the refresh listener and onResume
	 * set it just before each call.
	 */
	protected boolean isForLoadMore = false;
	/**
	 * Page number sent by the next load-more. A full reload sends no page number and resets this
	 * to 2, and each load-more that returns a non-empty page increments it.
	 */
	protected int mPageNo = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new MsgListAdapter();
		mListView.setAdapter(mAdapter);
		mPullLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullLayout pullLayout) {
				isForLoadMore = false;
				initData();
			}

			@Override
			public void onLoadMore(PullLayout pullLayout) {
				isForLoadMore = true;
				initData();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when there is a session and either nothing has loaded yet or the session
		// changed; otherwise resuming keeps the current list.
		if (hasSession() && (isSessionChanged() || (!isInited))) {
			isForLoadMore = false;
			initData();
		}
	}

	protected void initData() {
		QuerySysMsgListTask task = new QuerySysMsgListTask();
		QuerySysMsgListReqData req = new QuerySysMsgListReqData();
		if (isForLoadMore) {
			req.pageNo = mPageNo;
		} else {
			mPageNo = 2;
		}
		task.setRequestData(req);
		// Captures the flag so the callback treats this response as the request was sent, even if
		// a later refresh or load-more changes isForLoadMore before it arrives.
		final boolean forLoadMore = isForLoadMore;
		task.addListener(new NetTaskListener<MHallRequest<QuerySysMsgListReqData>, MHallResponse<QuerySysMsgListResult>>() {
			public void onStop(INetTask<MHallRequest<QuerySysMsgListReqData>, MHallResponse<QuerySysMsgListResult>> task) {
				mPullLayout.onRefreshComplete();
			};

			public void onException(INetTask<MHallRequest<QuerySysMsgListReqData>, MHallResponse<QuerySysMsgListResult>> task, Exception e) {
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取系统消息单列表失败");
				}
			};

			public void onComplete(INetTask<MHallRequest<QuerySysMsgListReqData>, MHallResponse<QuerySysMsgListResult>> task,
					MHallResponse<QuerySysMsgListResult> response) {
				isInited = true;
				if (forLoadMore) {
					ArrayList<SystemMsg> moreSysMsgInfos = response.result.arraylist;
					if (response.result.arraylist.size() == 0) {
						toast("已显示所有系统消息信息");
					} else {
						// Incremented for any non-empty page, even one that turns out to hold only
						// entries already shown.
						mPageNo++;
						// skip entries of the new page that are already shown
						int position = -1;
						if (mMsgDataList.size() > 0) {
							SystemMsg systemMsg = mMsgDataList.get(mMsgDataList.size() - 1);
							// Relies on SystemMsg equality. For example, if the shown list ends
							// with X and the new page is [W, X, Y, Z], position is 1 and only Y
							// and Z are appended. If X is the page's last entry, nothing is added.
							// If X is absent, the whole page is appended.
							position = moreSysMsgInfos.lastIndexOf(systemMsg);
						}
						if (position == -1) {
							mMsgDataList.addAll(moreSysMsgInfos);
						} else if (position == moreSysMsgInfos.size() - 1) {
							toast("已显示所有系统消息信息");
						} else {
							mMsgDataList.addAll(moreSysMsgInfos.subList(position + 1, moreSysMsgInfos.size()));
						}
						mAdapter.setDataProvider(mMsgDataList);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A full reload replaces the list with the response's own list object. An
					// empty result hides both the list and the pull layout and shows the
					// no-message text instead.
					mMsgDataList = response.result.arraylist;
					if (mMsgDataList.size() == 0) {
						mNoMsgText.setVisibility(View.VISIBLE);
						mPullLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					} else {
						mNoMsgText.setVisibility(View.GONE);
						mPullLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						mAdapter.setDataProvider(mMsgDataList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		add(task);
	}

	/**
	 * getItemView creates a new MsgListItemView on every call and does not reuse earlier views.
	 */
	class MsgListAdapter extends UIAdapter<QuerySysMsgListTask.SystemMsg> {

		@Override
		public IItemView<SystemMsg> getItemView(int position) {
			return new MsgListItemView(getContext());
		}
	}

	@SetContentView(R.layout.item_system_msg_list)
	class MsgListItemView extends ItemView<SystemMsg> {
		@FindViewById(R.id.msg_title)
		protected TextView mMsgTitleText;
		@FindViewById(R.id.msg_time)
		protected TextView mMsgTimeText;

		public MsgListItemView(Context context) {
			super(context);
		}

		@Click
		protected void OnClick() {
			// Passes this row's message to the detail screen inside the intent through
			// SysInfoExtra.
			SysInfoExtra mExtra = new SysInfoExtra();
			mExtra.sysInfo = mDataProvider;
			Intent mIntent = new Intent();
			mIntent.setClass(getContext(), SystemMsgDetailActivity.class);
			mExtra.putTo(mIntent);
			SystemMsgActivity.this.startActivity(mIntent);
		}

		@Override
		public void onResume() {
			mMsgTitleText.setText(mDataProvider.sender);
			mDataProvider.receiveDate.setFormat("yyyy-MM-dd");
			mMsgTimeText.setText(GlobalSettings.formatTime(mDataProvider.receiveDate));
			// msgState true draws the title and time in the lighter grey 0xff767676, and false
			// draws them in the darker 0xff333333.
			if (mDataProvider.msgState) {
				mMsgTitleText.setTextColor(0xff767676);
				mMsgTimeText.setTextColor(0xff767676);
			} else {
				mMsgTitleText.setTextColor(0xff333333);
				mMsgTimeText.setTextColor(0xff333333);
			}
		}
	}

}
