/*
 * Shows one system message, with its sender as the title and its content as the body, read from a
 * SysInfoExtra carried by the launching intent. If getFrom returns false, nothing is filled in and
 * only a toast is shown.
 */
package com.fenmenix.mhall;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.QuerySysMsgListTask;
import com.fenmenix.mhall.ui.PrivateActivity;

@SetContentView(R.layout.activity_system_msg_detail)
public class SystemMsgDetailActivity extends PrivateActivity {

	@FindViewById(R.id.title_box_name)
	protected TextView mTitleName;
	@FindViewById(R.id.detail)
	protected TextView mDetail;

	protected SysInfoExtra mExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExtra = new SysInfoExtra();
		if (mExtra.getFrom(getIntent())) {
			setsDetailsInfo(mExtra);
		} else {
			toast("没有此条系统消息的详情");
		}

	}

	protected void setsDetailsInfo(SysInfoExtra extra) {
		mTitleName.setText(extra.sysInfo.sender);
		mDetail.setText(extra.sysInfo.msgContent);
	}

	/**
	 * Intent payload for a single message; SystemMsgActivity fills sysInfo and puts it into the
	 * intent.
	 */
	public static class SysInfoExtra extends Extra {
		public QuerySysMsgListTask.SystemMsg sysInfo;

	}
}
