/*
 * Shows a signed-in user's resource shares in two tabs, shares the user grants to others and
 * shares received from others, and lets the user add or remove them. loadData fetches one
 * GetShareInfoResult holding both lists through a queued network task. updateUI picks the list
 * that matches mShareType and feeds it to the adapter, whose row views render each entry and send
 * remove requests. mResourceType is read once from the launch intent, goes into every request and
 * decides how amounts are formatted. Each successful add or remove calls loadData again, so the
 * lists follow the server state.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.ImageIcon;
import cn.ixnovio.app.ui.TabBar;
import cn.ixnovio.app.ui.TipView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.text.MBFormat;

import com.fenmenix.mhall.net.GetShareInfoTask;
import com.fenmenix.mhall.net.GetShareInfoTask.GetShareInfoReqData;
import com.fenmenix.mhall.net.GetShareInfoTask.GetShareInfoResult;
import com.fenmenix.mhall.net.GetShareInfoTask.ShareInfoItem;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.OperateShareTask;
import com.fenmenix.mhall.net.OperateShareTask.OperateShareReqData;
import com.fenmenix.mhall.net.OperateShareTask.OperateShareResult;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.ui.ResShareDialog;
import com.fenmenix.mhall.ui.ResShareDialog.ResShareDialogListener;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.List;

@SetContentView(R.layout.activity_res_share)
public class ResShareActivity extends PrivateActivity {

	/**
	 * Intent extra carrying the resource type that this screen works on.
	 */
	public static class ResShareExtra extends Extra {
		public int type = 0;
	};

	/**
	 * Tab selection values: index 0 of mTab maps to SHARE_TYPE_MINE and any other index maps to
	 * SHARE_TYPE_OTHERS.
	 */
	protected static final int SHARE_TYPE_MINE = 0;
	protected static final int SHARE_TYPE_OTHERS = 1;

	/**
	 * Resource type taken from the intent; it is sent with every fetch and operate request, 0
	 * makes amounts show as minutes, and 2 retitles the screen.
	 */
	protected int mResourceType = 0;

	@FindViewById(R.id.tab)
	protected TabBar mTab;
	@FindViewById(R.id.indicator)
	protected TipView mIndicator;
	@FindViewById(R.id.list)
	protected ListView mListView;
	@FindViewById(R.id.empty_info)
	protected TextView mEmptyInfo;

	protected int mShareType = SHARE_TYPE_MINE;
	protected ResShareAdapter mAdapter;
	/**
	 * Last fetched response, null until the first fetch completes; onResume relies on that null to
	 * trigger the initial load.
	 */
	protected GetShareInfoResult mResultData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResShareExtra extra = new ResShareExtra();
		// If the intent carries no readable extra, the default 0 is kept.
		if (extra.getFrom(getIntent())) {
			mResourceType = extra.type;
		}
		// resource type 2 is data flow
		if (mResourceType == 2) {
			mTitleBoxName.setText("流量共享");
		}
		mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {
			@Override
			public void onChanged(View v, int index) {
				mIndicator.setTriangleAlign(index == 0 ? 0 : 2);
				mShareType = index == 0 ? SHARE_TYPE_MINE : SHARE_TYPE_OTHERS;
				// Clearing the provider empties the list until the new response arrives, so rows
				// from the old tab never show under the new one.
				mAdapter.setDataProvider(null);
				loadData();
			}
		});
		mAdapter = new ResShareAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only when there is a session, and then only on the first resume or after the
		// session changed; otherwise coming back to this screen keeps the current lists.
		if (hasSession()) {
			if (isSessionChanged() || mResultData == null) {
				loadData();
			}
		}
	}

	/**
	 * Builds a fetch request for mResourceType and hands the task to add, which queues it; the
	 * result arrives through the listener.
	 */
	protected void loadData() {
		final GetShareInfoReqData data = new GetShareInfoReqData();
		data.resourceType = mResourceType;
		final GetShareInfoTask task = new GetShareInfoTask();
		task.setRequestData(data);
		task.addListener(new NetTaskListener<MHallRequest<GetShareInfoReqData>, MHallResponse<GetShareInfoResult>>() {
			@Override
			public void onException(INetTask<MHallRequest<GetShareInfoReqData>, MHallResponse<GetShareInfoResult>> task, Exception e) {
				// The toast shows only when ExceptionUtil.handle returns non-null.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取共享信息失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<GetShareInfoReqData>, MHallResponse<GetShareInfoResult>> task, MHallResponse<GetShareInfoResult> result) {
				// Stores the payload and redraws; a null payload makes updateUI do nothing, so the
				// list stays as it was.
				mResultData = result.result;
				updateUI();
			}
		});
		add(task);
	}

	/**
	 * Uses shareToList on the MINE tab and shareFromList otherwise; when the adapter reports zero
	 * rows, it shows the tab-specific empty message, and otherwise it hides that message.
	 */
	protected void updateUI() {
		if (mResultData != null) {
			List<ShareInfoItem> data;
			if (mShareType == SHARE_TYPE_MINE) {
				data = mResultData.shareToList;
			} else {
				data = mResultData.shareFromList;
			}
			mAdapter.setDataProvider(data);
			if (mAdapter.getCount() == 0) {
				mEmptyInfo.setVisibility(View.VISIBLE);
				mEmptyInfo.setText(mShareType == SHARE_TYPE_MINE ? "您目前尚未与其他示例用户共享数据流量资源" : "无被动共享");
			} else {
				mEmptyInfo.setVisibility(View.GONE);
			}
		}
	}

	@Click(R.id.btn_add)
	protected void onClickAddButton() {
		// Opens the dialog that takes a phone number and passes the entered number to addShare.
		ResShareDialog dialog = new ResShareDialog(getContext());
		dialog.setResourceType(mResourceType);
		dialog.setListener(new ResShareDialogListener() {
			@Override
			public boolean onOK(String phoneNo) {
				addShare(phoneNo);
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Sends an add request for the number. On success it stamps
	 * GlobalSettings.sUpdateTimeOfMsgCount with the current time, shows a success alert and
	 * reloads. On failure it shows only a failure alert.
	 */
	protected void addShare(String phoneNo) {
		final OperateShareReqData data = new OperateShareReqData();
		// operate type 0 adds a share
		data.operateType = OperateShareReqData.OPERATE_TYPE_ADD;
		data.phoneNo = phoneNo;
		data.resourceType = mResourceType;
		final OperateShareTask task = new OperateShareTask();
		task.setRequestData(data);
		task.addListener(new NetTaskListener<MHallRequest<OperateShareReqData>, MHallResponse<OperateShareResult>>() {
			@Override
			public void onException(INetTask<MHallRequest<OperateShareReqData>, MHallResponse<OperateShareResult>> task, Exception e) {
				AlertX alert = new AlertX(getContext());
				alert.setTitle("业务办理失败");
				alert.setTitleIcon(R.drawable.ic_failure);
				alert.setTitleTextColor(Color.BLACK);
				alert.setCancelVisible(false);
				alert.show();
			}

			@Override
			public void onComplete(INetTask<MHallRequest<OperateShareReqData>, MHallResponse<OperateShareResult>> task, MHallResponse<OperateShareResult> result) {
				GlobalSettings.sUpdateTimeOfMsgCount = System.currentTimeMillis();
				AlertX alert = new AlertX(getContext());
				alert.setTitle("业务办理成功");
				alert.setTitleIcon(R.drawable.ic_success);
				alert.setTitleTextColor(Color.BLACK);
				alert.setCancelVisible(false);
				alert.show();
				loadData();
			}
		});
		add(task);
	}

	class ResShareAdapter extends UIAdapter<ShareInfoItem> {
		@Override
		public IItemView<ShareInfoItem> getItemView(int position) {
			// Builds a new row view for each position that is asked for.
			return new ResShareItemView(getContext());
		}
	}

	/**
	 * Row for one ShareInfoItem: onResume fills it from mDataProvider, and the remove button sends
	 * the matching remove request.
	 */
	@SetContentView(R.layout.item_res_share)
	class ResShareItemView extends ItemView<ShareInfoItem> {
		@GetColorStateList(R.color.green)
		protected ColorStateList mGreenColor;
		@GetColorStateList(R.color.orange)
		protected ColorStateList mOrangeColor;
		@FindViewById(R.id.logo)
		protected ImageIcon mLogoView;
		@FindViewById(R.id.line)
		protected View mLine;
		@FindViewById(R.id.remove)
		protected TextView mRemoveButton;
		@FindViewById(R.id.username)
		protected TextView mUsernameText;
		@FindViewById(R.id.time)
		protected TextView mTimeText;
		@FindViewById(R.id.used)
		protected TextView mUsedText;

		public ResShareItemView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			// Hides the divider under the last row only; with 3 rows, positions 0 and 1 show it
			// and position 2 gets INVISIBLE, which keeps its space.
			mLine.setVisibility(mPosition != mAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
			mRemoveButton.setText(mShareType == SHARE_TYPE_MINE ? "取消共享" : "退出共享");
			{
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				ssb.append("共享时间：");
				// Sets the date pattern on the share time before toString, so the text reads as
				// year-month-day.
				mDataProvider.shareTime.setFormat("yyyy-MM-dd");
				ssb.append(mDataProvider.shareTime.toString());
				// Offset 5 skips the five-character label, so only the date turns green; the same
				// offset below colors only the amount orange.
				AppUtil.setSpan(ssb, 5, ssb.length(), mGreenColor);
				mTimeText.setText(ssb);
			}
			{
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				ssb.append("累计使用：");
				// resource type 0 is counted in minutes, others in MB
				if (mResourceType == 0) {
					ssb.append(GlobalSettings.formatMinute(mDataProvider.amount));
				} else {
					ssb.append(MBFormat.format(mDataProvider.amount));
				}
				AppUtil.setSpan(ssb, 5, ssb.length(), mOrangeColor);
				mUsedText.setText(ssb);
			}
			mUsernameText.setText(mDataProvider.phoneNo);
		}

		@Click(R.id.remove)
		protected void onClickRemoveButton() {
			final OperateShareReqData data = new OperateShareReqData();
			// operate type 1 cancels an own share, 2 quits a share from others
			data.operateType = mShareType == SHARE_TYPE_MINE ? OperateShareReqData.OPERATE_TYPE_REMOVE_MINE : OperateShareReqData.OPERATE_TYPE_REMOVE_OTHERS;
			data.phoneNo = mDataProvider.phoneNo;
			data.resourceType = mResourceType;
			final OperateShareTask task = new OperateShareTask();
			task.setRequestData(data);
			task.addListener(new NetTaskListener<MHallRequest<OperateShareReqData>, MHallResponse<OperateShareResult>>() {
				@Override
				public void onException(INetTask<MHallRequest<OperateShareReqData>, MHallResponse<OperateShareResult>> task, Exception e) {
					int operateType = task.getRequest().request_data.operateType;
					AlertX alert = new AlertX(getContext());
					alert.setTitle(operateType == OperateShareReqData.OPERATE_TYPE_REMOVE_MINE ? "取消共享失败！" : "退出共享失败！");
					alert.setTitleIcon(R.drawable.ic_failure);
					alert.setTitleTextColor(Color.BLACK);
					alert.setCancelVisible(false);
					alert.show();
				}

				@Override
				public void onComplete(INetTask<MHallRequest<OperateShareReqData>, MHallResponse<OperateShareResult>> task, MHallResponse<OperateShareResult> result) {
					int operateType = task.getRequest().request_data.operateType;
					AlertX alert = new AlertX(getContext());
					alert.setTitle(operateType == OperateShareReqData.OPERATE_TYPE_REMOVE_MINE ? "取消共享成功！" : "退出共享成功！");
					alert.setTitleIcon(R.drawable.ic_success);
					alert.setTitleTextColor(Color.BLACK);
					alert.setCancelVisible(false);
					alert.show();
					loadData();
				}
			});
			// Qualified with the outer instance so the task joins the activity's task queue.
			ResShareActivity.this.add(task);
		}
	}

}
