package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.App;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.event.listener.VersionUpdateListener;
import cn.ixnovio.core.text.MBFormat;

import com.fenmenix.mhall.AboutUsActivity;
import com.fenmenix.mhall.ChangePwdActivity;
import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.SystemMsgActivity;
import com.fenmenix.mhall.net.GetNotifySetupTask;
import com.fenmenix.mhall.net.GetVersoinInfoTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.NotifySetupTask;
import com.fenmenix.mhall.net.QueryUnReadTask;
import com.fenmenix.mhall.net.agent.VersionUpdateAgent;
import com.fenmenix.mhall.notify.NotifyMsgCount;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

@SetContentView(R.layout.view_mine)
public class MineView extends PrivateView {

	@FindViewById(R.id.sys_msg)
	protected RelativeLayout mSysLy;
	
	@FindViewById(R.id.change_pwd)
	protected RelativeLayout mChangePwdLy;
	
	@FindViewById(R.id.check_version)
	protected RelativeLayout mCheckVersionRow;
	
	@FindViewById(R.id.check_version_result)
	protected TextView mCheckVersionResult;
	
	@FindViewById(R.id.share)
	protected RelativeLayout mShareLy;
	
	@FindViewById(R.id.about_us)
	protected RelativeLayout mAboutUsLy;
	
	@FindViewById(R.id.login)
	protected TextView mLoginLy;
	
	@FindViewById(R.id.msg_count)
	protected TextView mMsgCountView;
	
	@FindViewById(R.id.remind_switch)
	protected ImageView mRemindSwitch;
	
	@FindViewById(R.id.login)
	protected TextView mLoginBtn;
	
	protected VersionUpdateAgent mVersionUpdateAgent;
	/** True from the tap on 立即更新 until the download ends. */
	protected boolean mDownloading;
	protected String mNewVersion;
	
	protected long mUpdateTimeOfRemind;
	protected long mUpdateTimeOfMsgCount;


	public MineView(Context context) {
		super(context);
	}


	public MineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Left empty so the view opens without a login; each action checks login itself.
	 */
	@Override
	public void validateSession() {
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Start hidden until data arrives. updateRemindSwitch treats a hidden switch as not yet
		// loaded.
		mMsgCountView.setVisibility(INVISIBLE);
		mRemindSwitch.setVisibility(INVISIBLE);
		mCheckVersionResult.setVisibility(INVISIBLE);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onUpdate disables this row during a download; each resume enables it again.
		mCheckVersionRow.setEnabled(true);
		updateUI();
	}
	
	
	@Override
	public void onDestroy() {
		// Stop any running check or download so its callbacks do not touch a destroyed view.
		if (mVersionUpdateAgent != null) {
			mVersionUpdateAgent.stop();
		}
		super.onDestroy();
	}
	
	
	protected void updateUI() {
		Context context = getContext();
		if (GlobalSettings.isLogined(context)) {
			mLoginBtn.setText("退出登录");
		} else {
			mLoginBtn.setText("登录");
		}
		updateCheckVersionResult();
		updateRemindSwitch();
		updateMsgCount();
		// The cast expects this view's context to be that main activity while one of that class
		// exists.
		if (BasicActivity.exists(MainActivity.class)) {
			((MainActivity) getContext()).refreshLogout();
		}
		if (BasicActivity.exists(MainActivity10086.class)) {
			((MainActivity10086) getContext()).refreshLogout();
		}
	}
	
	
	protected void updateMsgCount() {
		Context context = getContext();
		if (!GlobalSettings.isLogined(context)) {
			mMsgCountView.setVisibility(INVISIBLE);
			// Logged out: hide the badge and send a NotifyMsgCount with no count set, so listeners
			// drop their badge too.
			notify(new NotifyMsgCount());
			return;
		}
		// Skip the refresh only while all three hold: same session, our last fetch is not older
		// than the global stamp, and it is under 60 s old. A fetch at 10:00:00 is reused until
		// 10:00:59, unless the global stamp moves past it first.
		if (!isSessionChanged() && mUpdateTimeOfMsgCount >= GlobalSettings.sUpdateTimeOfMsgCount && System.currentTimeMillis() - mUpdateTimeOfMsgCount < 60 * 1000) {
			return;
		}
		QueryUnReadTask task = new QueryUnReadTask();
		task.setRequestData(new QueryUnReadTask.QueryUnReadReqData());
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<QueryUnReadTask.QueryUnReadReqData>, MHallTask.MHallResponse<QueryUnReadTask.QueryUnReadResult>>() {
			@Override
			public void onException(INetTask<MHallTask.MHallRequest<QueryUnReadTask.QueryUnReadReqData>, MHallTask.MHallResponse<QueryUnReadTask.QueryUnReadResult>> task, Exception e) {
				Exception cause = ExceptionUtil.handle(e, getToastOwner());
				if (cause != null) {
					toast("获取消息信息失败");
				}
			}
			@Override
			public void onComplete(INetTask<MHallTask.MHallRequest<QueryUnReadTask.QueryUnReadReqData>, MHallTask.MHallResponse<QueryUnReadTask.QueryUnReadResult>> task, MHallTask.MHallResponse<QueryUnReadTask.QueryUnReadResult> response) {
				// Stamped only on success, so a failed fetch is retried on the next resume.
				mUpdateTimeOfMsgCount = System.currentTimeMillis();
				NotifyMsgCount message = new NotifyMsgCount();
				message.count = response.result.unReadNum;
				if (message.count > 0) {
					mMsgCountView.setVisibility(VISIBLE);
					// Counts above 99 show "..." instead of a number; the full count still goes
					// out in the notification.
					if (message.count > 99) {
						mMsgCountView.setText("...");
					} else {
						mMsgCountView.setText("" + message.count);
					}
				} else {
					mMsgCountView.setVisibility(INVISIBLE);
				}
				MineView.this.notify(message);
			}
		});
		add(task);
	}

	
	protected void updateRemindSwitch() {
		Context context = getContext();
		if (!GlobalSettings.isLogined(context)) {
			mRemindSwitch.setVisibility(INVISIBLE);
			return;
		}
		long now = System.currentTimeMillis();
		// A hidden switch means it was never loaded or the user logged out, so it always
		// refetches. The stamp is set before the request, so resumes within a minute send no
		// duplicate even if this request fails.
		if (isSessionChanged() || mRemindSwitch.getVisibility() != VISIBLE || now - mUpdateTimeOfRemind >= 60 * 1000) {
			mUpdateTimeOfRemind = now;
		} else {
			return;
		}
		GetNotifySetupTask task = new GetNotifySetupTask();
		task.setRequestData(new GetNotifySetupTask.GetNotifySetupReqData());
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<GetNotifySetupTask.GetNotifySetupReqData>, MHallTask.MHallResponse<GetNotifySetupTask.GetNotifySetupResult>>() {
			@Override
			public void onException(INetTask<MHallTask.MHallRequest<GetNotifySetupTask.GetNotifySetupReqData>, MHallTask.MHallResponse<GetNotifySetupTask.GetNotifySetupResult>> task, Exception e) {
				Exception cause = ExceptionUtil.handle(e, getToastOwner());
				if (cause != null) {
					toast("获取提醒设置信息失败");
				}
			}
			@Override
			public void onComplete(INetTask<MHallTask.MHallRequest<GetNotifySetupTask.GetNotifySetupReqData>, MHallTask.MHallResponse<GetNotifySetupTask.GetNotifySetupResult>> task, MHallTask.MHallResponse<GetNotifySetupTask.GetNotifySetupResult> response) {
				mRemindSwitch.setVisibility(VISIBLE);
				mRemindSwitch.setSelected(response.result.notifySwitch);
			}
		});
		add(task);
	}
	
	@Click(R.id.remind_switch)
	protected void onClickRemindSwitch() {
		// Flip first for instant feedback and disable until onStop, so a second tap cannot
		// overlap. The request then carries the new state.
		mRemindSwitch.setSelected(!mRemindSwitch.isSelected());
		mRemindSwitch.setEnabled(false);
		NotifySetupTask.NotifySetupReqData reqData = new NotifySetupTask.NotifySetupReqData();
		reqData.notifySwitch = mRemindSwitch.isSelected();
		NotifySetupTask task = new NotifySetupTask();
		task.setRequestData(reqData);
		task.addListener(new NetTaskListener<MHallTask.MHallRequest<NotifySetupTask.NotifySetupReqData>, MHallTask.MHallResponse<NotifySetupTask.NotifySetupResult>>() {
			@Override
			public void onException(INetTask<MHallTask.MHallRequest<NotifySetupTask.NotifySetupReqData>, MHallTask.MHallResponse<NotifySetupTask.NotifySetupResult>> task, Exception e) {
				Exception cause = ExceptionUtil.handle(e, getToastOwner());
				if (cause != null) {
					toast("设置提醒失败");
				}
			}
			@Override
			public void onStop(INetTask<MHallTask.MHallRequest<NotifySetupTask.NotifySetupReqData>, MHallTask.MHallResponse<NotifySetupTask.NotifySetupResult>> task) {
				mRemindSwitch.setEnabled(true);
				// Revert the optimistic toggle when the request did not succeed
				MHallTask.MHallResponse<NotifySetupTask.NotifySetupResult> response = task.getResponse();
				if (response == null) {
					mRemindSwitch.setSelected(!mRemindSwitch.isSelected());
				} else if (response.code != MHallTask.MHallResponse.CODE_OK) {
					mRemindSwitch.setSelected(!mRemindSwitch.isSelected());
				}
			}
			@Override
			public void onComplete(INetTask<MHallTask.MHallRequest<NotifySetupTask.NotifySetupReqData>, MHallTask.MHallResponse<NotifySetupTask.NotifySetupResult>> task, MHallTask.MHallResponse<NotifySetupTask.NotifySetupResult> response) {
			}
		});
		add(task);
	}

	
	@Click(R.id.login)
	protected void onClickLoginBtn() {
		Context context = getContext();
		if (GlobalSettings.isLogined(context)) {
			AlertX alert = new AlertX(getContext());
			alert.setTitleTextColor(Color.BLACK);
			alert.setTitle("退出");
			alert.setMessage("是否退出当前账户？");
			alert.setListener(new Alert.AlertListener() {
				@Override
				public boolean onOK(Alert alert) {
					// Requests from the old session are stopped before the session is cleared, and
					// updateUI then redraws as logged out.
					stopAll();
					ExceptionUtil.logout(getContext());
					updateUI();
					return false;
				}
				@Override
				public boolean onCancel(Alert alert) {
					return false;
				}
			});
			alert.setOK("确认");
			alert.setCancel("取消");
			alert.show();
		} else {
			startActivity(new Intent(context, LoginActivity.class));
		}
	}
	
	
	@Click(R.id.share)
	protected void onClickShare() {
		ShareDialog dialog = new ShareDialog(getContext());
		dialog.setDialogTitle("我要分享");
		dialog.setParams("示例科技", "示例科技手机营业厅，话费充值、一键查话费、流量出售，还有不定期的优惠活动，快下载使用吧！", GlobalSettings.getApkDownloadUrl());
		dialog.show();
	}
	
	
	@Click(R.id.change_pwd)
	protected void onClickChangePwd() {
		Context context = getContext();
		if (!GlobalSettings.isLogined(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			// After the login screen closes, the tap is replayed once, only if login succeeded.
			runOnceOnResume(new Runnable() {
				@Override
				public void run() {
					if (GlobalSettings.isLogined(getContext())) {
						onClickChangePwd();
					}
				}
			});
		} else {
			startActivity(new Intent(context, ChangePwdActivity.class));
		}
	}
	
	
	@Click(R.id.sys_msg)
	protected void onClickSysMsg() {
		Context context = getContext();
		if (!GlobalSettings.isLogined(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			// Same replay as for change password: re-run only when the user is now logged in.
			runOnceOnResume(new Runnable() {
				@Override
				public void run() {
					if (GlobalSettings.isLogined(getContext())) {
						onClickSysMsg();
					}
				}
			});
		} else {
			// Zeroing the stamp makes the age check fail, so the count is fetched again when this
			// view resumes after the message screen.
			mUpdateTimeOfMsgCount = 0;
			startActivity(new Intent(getContext(), SystemMsgActivity.class));
		}
	}
	
	
	@Click(R.id.about_us)
	protected void onClickAboutUs() {
		startActivity(new Intent(getContext(), AboutUsActivity.class));
	}
	
	
	@Click(R.id.check_version)
	protected void onClickCheckVersion() {
		checkNewVersion(true);
	}
	
	
	protected void updateCheckVersionResult() {
		checkNewVersion(false);
	}
	
	
	protected void lockUI() {
		mSysLy.setEnabled(false);
		mChangePwdLy.setEnabled(false);
		mRemindSwitch.setEnabled(false);
		mCheckVersionRow.setEnabled(false);
		mShareLy.setEnabled(false);
		mAboutUsLy.setEnabled(false);
		mLoginLy.setEnabled(false);
	}
	
	
	protected void unLockUI() {
		mSysLy.setEnabled(true);
		mChangePwdLy.setEnabled(true);
		mRemindSwitch.setEnabled(true);
		mCheckVersionRow.setEnabled(true);
		mShareLy.setEnabled(true);
		mAboutUsLy.setEnabled(true);
		mLoginLy.setEnabled(true);
	}
	
	
	protected void checkNewVersion(final boolean showDialog) {
		final Context context = getContext();
		App.getApp().getEdition();
		// Each call replaces the agent, so at most one check runs. updateUI runs a silent check on
		// every resume. A running download keeps its agent, and no check starts till it ends.
		if (mDownloading) {
			return;
		}
		if (mVersionUpdateAgent != null) {
			mVersionUpdateAgent.stop();
		}
		mVersionUpdateAgent = new VersionUpdateAgent();
		mVersionUpdateAgent.setAppOnlyKey(AppUtil.getAppPackageName(context));
		mVersionUpdateAgent.setFileType(GetVersoinInfoTask.GetVersoinInfoReqData.FILE_TYPE_VERSION);
		mVersionUpdateAgent.setContext(context);
		mVersionUpdateAgent.setAlert(new AlertX(context));
		mVersionUpdateAgent.setListener(new VersionUpdateListener() {
			@Override
			public boolean onYes(String flag) {
				mNewVersion = flag;
				mCheckVersionResult.setVisibility(VISIBLE);
				mCheckVersionResult.setText("发现新版本");

				// A forced update locks the UI until the new package is installed
				if (flag.equals("force")) {
					if (BasicActivity.exists(MainActivity.class)) {
						((MainActivity) context).setTabEnable(false);
					}
					if (BasicActivity.exists(MainActivity10086.class)) {
						((MainActivity10086) context).setTabEnable(false);
					}
					lockUI();
					// A forced update returns false whether or not the row was tapped.
					return false;
				} else {
					// Non-forced update: returns false when the user tapped the row and true for
					// the silent check from updateUI.
					return !showDialog;
				}
			}

            @Override
            public void onUpdateCancel(String flag) {
                // Cancelling a forced update closes every activity, because the app may not run on
                // the old version.
                if (flag.equals("force")) {
                    BasicActivity context = (BasicActivity) getContext();
                    BasicActivity.finishAll();
                }
            }

            @Override
			public void onUpdate(String flag) {
				toast("正在更新");
				mDownloading = true;
				mCheckVersionRow.setEnabled(false);
			}
			@Override
			public void onNo() {
				mNewVersion = "";
				mCheckVersionResult.setVisibility(VISIBLE);
				mCheckVersionResult.setText("已是最新版本");
				if (showDialog) {
					toast("已是最新版本");
				}
			}
		});
		mVersionUpdateAgent.setDownloadCallBack(new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> info) {
				mDownloading = false;
				if (BasicActivity.exists(MainActivity.class)) {
					((MainActivity) context).setTabEnable(true);
				}
				if (BasicActivity.exists(MainActivity10086.class)) {
					((MainActivity10086) context).setTabEnable(true);
				}
				unLockUI();
				AppUtil.installApp(getContext(), info.result);
				mCheckVersionRow.setEnabled(true);
				mCheckVersionResult.setText("发现新版本");
			}
			@Override
			public void onLoading(long total, long currval, boolean uploading) {
				// Bytes to MB for the progress text: 5242880 of 10485760 shows "5.00/10.00".
				double vTotal = ((double) total) / (1024 * 1024);
				double vCurrval = ((double) currval) / (1024 * 1024);
				String vCurrvalStr = MBFormat.format(vCurrval, "0.00");
				String vTotalStr = MBFormat.format(vTotal, "0.00");
				mCheckVersionResult.setText(vCurrvalStr + "/" + vTotalStr);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				toast("下载安装包失败");
				mDownloading = false;
				// Re-enable the row so the user can try the download again.
				mCheckVersionRow.setEnabled(true);
			}
		});
		mVersionUpdateAgent.start();
	}

}
