/*
 * Checks the server for a newer app version and, when one is accepted, downloads its APK into the
 * disk cache. start() sends the version request, and GetVersionInfoTaskListener compares the
 * returned version name either with the installed version or, when setTargetVersion was called,
 * with that exact target. The caller's VersionUpdateListener is told onNo, onYes, onUpdate or
 * onUpdateCancel. If onYes does not take over, normal mode shows an Alert and target mode
 * downloads at once through VersionUpdateAlertListener.onOK. Configuration setters only work
 * before start or stop, and clear() drops context and listeners but keeps download paths in target
 * mode.
 */
package com.fenmenix.mhall.net.agent;

import android.view.Gravity;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.ContextOwnerTask;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.IClearable;
import cn.ixnovio.core.event.listener.VersionUpdateListener;
import cn.ixnovio.core.log.Logs;
import cn.ixnovio.core.text.MBFormat;
import cn.ixnovio.core.text.StringUtil;

import com.fenmenix.mhall.net.GetVersoinInfoTask;
import com.fenmenix.mhall.net.MHallTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 应用升级助手
 */
@SuppressWarnings("unchecked")
public class VersionUpdateAgent extends ContextOwnerTask implements IClearable {

	/**
	 * Built once in the constructor; the appOnlyKey, fileType and versionCode setters write
	 * straight into its request data.
	 */
	protected GetVersoinInfoTask mGetVersoinInfoTask;
	protected VersionUpdateListener mVersionUpdateListener;
	protected Alert mAlert;
	protected RequestCallBack<File> mDownloadCallback;
	public static final String VERSION_DIR = "HALLV";
	public static final String VERSION_APK = "hallv.apk";
	/**
	 * Shared by every agent in the process: it is non-null while a target-version download runs,
	 * so at most one such download happens at a time. onOK sets it and
	 * UpdateTargetVersionDownloadCallBack resets it.
	 */
	protected static Object sTargetVersionDownloading = null;
	/**
	 * File the current download writes to: the cache directory, the last segment of the server
	 * version name, then ".apk".
	 */
	protected String mDownloadPath;
	protected HttpHandler<File> mDownloadHandler;
	protected String mTargetVersion;
	/**
	 * Final location, the cache directory plus hallv.apk, that a finished target download is
	 * renamed to; getTargetVersionFile reads the same path.
	 */
	protected String mDownloadPathOfTargetVersion;
	

	/**
	 * Sets up the request data and result listener ahead of time; the context is only attached in
	 * onStart.
	 */
	public VersionUpdateAgent() {
		GetVersoinInfoTask.GetVersoinInfoReqData req  = new GetVersoinInfoTask.GetVersoinInfoReqData();
		mGetVersoinInfoTask = new GetVersoinInfoTask();
		mGetVersoinInfoTask.setRequestData(req);
		mGetVersoinInfoTask.addListener(new GetVersionInfoTaskListener());
	}

	@Override
	protected void onStart() {
		// mContext is copied at each start because clear() sets the agent's context to null.
		mGetVersoinInfoTask.setContext(mContext);
		mGetVersoinInfoTask.start();
	}

	/**
	 * Ignored once the agent has started or stopped, so the request in flight never changes; the
	 * other pre-start setters follow the same rule.
	 */
	public void setAppOnlyKey(String appOnlyKey) {
		if (! mStarted && ! mStopped) {
			mGetVersoinInfoTask.getRequestData().appOnlyKey = appOnlyKey;
		}
	}

	public void setFileType(int fileType) {
		if (! mStarted && ! mStopped) {
			mGetVersoinInfoTask.getRequestData().fileType = fileType;
		}
	}

	public void setVersionCode(int versionCode) {
		if (! mStarted && ! mStopped) {
			mGetVersoinInfoTask.getRequestData().versionCode = versionCode;
		}
	}

	@Override
	protected void onStop() {
		mGetVersoinInfoTask.stop();
		// Only a normal-mode download is cancelled on stop; a target-mode download keeps running
		// so its callback can still move the file into place.
		if (this.mDownloadHandler != null && this.mTargetVersion == null) {
			this.mDownloadHandler.cancel();
			this.mDownloadHandler = null;
		}
		clear();
	}

	public void setListener(VersionUpdateListener listener) {
		mVersionUpdateListener = listener;
	}
	
	public void setDownloadCallBack(RequestCallBack<File> downloadCallback) {
		this.mDownloadCallback = downloadCallback;
	}

	public void setTargetVersion(String targetVersion) {
		if (! mStarted && ! mStopped) {
			this.mTargetVersion = targetVersion;
		}
	}

	/**
	 * Returns the cached hallv.apk only when the version name read from it equals mTargetVersion.
	 * For example, target "2.1" with a file reporting "2.1" gives the file, and a file reporting
	 * "2.0" gives null. It also gives null when no target is set or reading the file throws,
	 * because the exception is swallowed.
	 */
	public File getTargetVersionFile() {
		File f = null;
		if (this.mTargetVersion != null) {
			String filePath = AppUtil.getDiskCacheDir(mContext, VERSION_DIR) + VERSION_APK;
			try {
				String fileVersionName = AppUtil.getAppVersionName(this.mContext, filePath);
				if (mTargetVersion.equals(fileVersionName)) {
					f = new File(filePath);
				}
			} catch (Exception e) {
			}
		}
		return f;
	}

	/**
	 * Keeps only the last path segment, so "a/b/3.0" becomes "3.0"; null stays null.
	 */
	private static String fileNameOf(String name) {
		return name == null ? null : new File(name).getName();
	}

	public void setAlert(Alert alert) {
		if (! mStarted && ! mStopped) {
			this.mAlert = alert;
		}
	}

	
	@Override
	public void clear() {
		// In target mode the paths are kept because UpdateTargetVersionDownloadCallBack reads them
		// after clear() has already run.
		if (this.mTargetVersion == null) {
			this.mDownloadPath = null;
			this.mDownloadPathOfTargetVersion = null;
		}
		// Always dropped, so once clear() runs no later event reaches the caller's listener or
		// download callback.
		this.mContext = null;
		this.mAlert = null;
		this.mVersionUpdateListener = null;
		this.mDownloadCallback = null;
	}


	/**
	 * Holds the server's version info for one offer. Target mode calls onOK directly with a null
	 * alert, without showing any dialog.
	 */
	class VersionUpdateAlertListener extends Alert.AlertListener {
		protected String mVersionName;
		protected String mFileUrl;
		protected boolean mForce;

		public void setVersionName(String versionName) {
			this.mVersionName = versionName;
		}

		public void setFileUrl(String fileUrl) {
			this.mFileUrl = fileUrl;
		}

		public void setForce(boolean force) {
			mForce = force;
		}

		@Override
		public boolean onOK(Alert alert) {
			if (mVersionUpdateListener != null) {
				// A forced update reports "force" in place of the version name; onUpdateCancel and
				// onYes do the same.
				mVersionUpdateListener.onUpdate(mForce ? "force" : mVersionName);
			}
			StringBuilder fileName = new StringBuilder();
			fileName.append(AppUtil.getDiskCacheDir(VersionUpdateAgent.this.mContext, VERSION_DIR));
			fileName.append(fileNameOf(this.mVersionName));
    		fileName.append(".apk");
			// Normal mode: the caller's download callback, possibly null, receives the progress
			// and result.
			if (VersionUpdateAgent.this.mTargetVersion == null) {
				VersionUpdateAgent.this.mDownloadPath = fileName.toString();
				//区分普通下载和版本号下载
				VersionUpdateAgent.this.mDownloadHandler = new HttpUtils().download(mFileUrl,
		    			VersionUpdateAgent.this.mDownloadPath,
		    			VersionUpdateAgent.this.mDownloadCallback);
				// Without a callback nothing else would call clear(), so it happens here. With a
				// callback, the context and listeners stay held until stop or a later clear.
				if (VersionUpdateAgent.this.mDownloadCallback == null) {
					VersionUpdateAgent.this.clear();
				}
			} else if (VersionUpdateAgent.sTargetVersionDownloading == null) { // 仅支持目标版本最多同时下载一次
				VersionUpdateAgent.sTargetVersionDownloading = new Object();

				// The download first goes to mDownloadPath and is renamed to this path only on
				// success, so a partial file never replaces a complete hallv.apk.
				VersionUpdateAgent.this.mDownloadPathOfTargetVersion = AppUtil.getDiskCacheDir(VersionUpdateAgent.this.mContext, VERSION_DIR) + VERSION_APK;
				VersionUpdateAgent.this.mDownloadPath = fileName.toString();
				
				VersionUpdateAgent.this.mDownloadHandler = new HttpUtils().download(mFileUrl,
		    			VersionUpdateAgent.this.mDownloadPath,
		    			new UpdateTargetVersionDownloadCallBack());
				
			}
			return false;
		}

		@Override
		public boolean onCancel(Alert alert) {
			if (mVersionUpdateListener != null) {
				mVersionUpdateListener.onUpdateCancel(mForce ? "force" : mVersionName);
			}
			// A declined update releases the context and listeners at once.
			VersionUpdateAgent.this.clear();
			return false;
		}
	}

	/**
	 * 获取版本信息任务监听器
	 *
	 */
	class GetVersionInfoTaskListener extends NetTaskListener<MHallTask.MHallRequest<GetVersoinInfoTask.GetVersoinInfoReqData>, MHallTask.MHallResponse<GetVersoinInfoTask.GetVersoinInfoResult>> {
		/**
		 * A network failure is reported the same way as "no update".
		 */
		@Override
		public void onException(INetTask<MHallTask.MHallRequest<GetVersoinInfoTask.GetVersoinInfoReqData>, MHallTask.MHallResponse<GetVersoinInfoTask.GetVersoinInfoResult>> task, Exception e) {
			if (mVersionUpdateListener != null) {
				mVersionUpdateListener.onNo();
			}
		}

		@Override
		public void onComplete(INetTask<MHallTask.MHallRequest<GetVersoinInfoTask.GetVersoinInfoReqData>, MHallTask.MHallResponse<GetVersoinInfoTask.GetVersoinInfoResult>> task,
				MHallTask.MHallResponse<GetVersoinInfoTask.GetVersoinInfoResult> response) {
			// A response without a result counts as no update, and the agent is cleared.
			if (response.result == null) {
				if (mVersionUpdateListener != null) {
					mVersionUpdateListener.onNo();
				}
				VersionUpdateAgent.this.clear();
				return ;
			}

			// The installed version is only used in normal mode; target mode ignores it.
			String appVersionName = AppUtil.getAppVersionName(VersionUpdateAgent.this.mContext);

			String fileUrl = response.result.adminversion.fileUrl;
			String versionName = response.result.adminversion.versionName;

			final VersionUpdateAlertListener listener = new VersionUpdateAlertListener();
			listener.setVersionName(versionName);
			listener.setFileUrl(fileUrl);
			listener.setForce(response.result.adminversion.enforce);
			// Target mode: only an exact match of the server version with mTargetVersion leads to
			// a download, whether that version is newer or older.
			if (VersionUpdateAgent.this.mTargetVersion != null) {
				if (! VersionUpdateAgent.this.mTargetVersion.equals(versionName)) {
					// 没有更新目标版本
					if (VersionUpdateAgent.this.mVersionUpdateListener != null) {
						VersionUpdateAgent.this.mVersionUpdateListener.onNo();
					}
					VersionUpdateAgent.this.clear();
				} else {
					// A listener that returns true from onYes handles the update itself, so the
					// agent clears and downloads nothing. Otherwise onOK(null) starts the download
					// without asking the user.
					if (VersionUpdateAgent.this.mVersionUpdateListener != null && mVersionUpdateListener.onYes(response.result.adminversion.enforce ? "force" : versionName)) {
						VersionUpdateAgent.this.clear();
						return ;
					} else {
						listener.onOK(null);
					}
				}
			} else {
				// A result of 0 or more is treated as the installed version being current, so no
				// alert is shown.
				if (StringUtil.compareVersion(appVersionName, versionName) >= 0) {
					// 已经是最新版本
					if (VersionUpdateAgent.this.mVersionUpdateListener != null) {
						VersionUpdateAgent.this.mVersionUpdateListener.onNo();
					}
					VersionUpdateAgent.this.clear();
				} else {
					if (VersionUpdateAgent.this.mVersionUpdateListener != null && mVersionUpdateListener.onYes(response.result.adminversion.enforce ? "force" : versionName)) {
						VersionUpdateAgent.this.clear();
						return ;
					}
					
					StringBuilder message = new StringBuilder();
					message.append("最新版本:");
					message.append(versionName);
					message.append("\n");
					message.append("更新大小:");
					// fileSize is divided by 1048576 before formatting, so 5242880 gives 5.0.
					message.append(MBFormat.format(response.result.adminversion.fileSize / (1024d * 1024d)));
					message.append("\n");
					message.append("更新内容:");
					message.append("\n");
					message.append(response.result.adminversion.changeLog);

					Alert alert;
					// A caller-supplied Alert is reused; otherwise a new one is built on the
					// agent's context, which must still be set here.
					if (VersionUpdateAgent.this.mAlert != null) {
						alert = VersionUpdateAgent.this.mAlert;
					} else {
						alert = new Alert(VersionUpdateAgent.this.mContext);
					}
					alert.setTitle("发现新版本");
					alert.setMessage(message.toString());
					alert.setOK("立即更新");
					// When the update is forced, the cancel button reads as exiting the app rather
					// than "later".
					alert.setCancel(response.result.adminversion.enforce ? "退出应用" : "以后再说");
					alert.setMessageGravity(Gravity.CENTER_VERTICAL);
					alert.setListener(listener);
					alert.show();
				}
			}
		}
	}
	
	/**
	 * Download callback for target mode only; it manages the shared flag and the final hallv.apk.
	 */
	class UpdateTargetVersionDownloadCallBack extends RequestCallBack<File> {

		@Override
		public void onFailure(HttpException exception, String msg) {
			Logs.e("VersionUpdateAgent", "Download target version failure");
			// Released first so a later agent can start a new target download.
			VersionUpdateAgent.sTargetVersionDownloading = null;
			// Removes the partial file so a broken download is never left under the version-named
			// path.
			File downloadTargetVersionFile = new File(VersionUpdateAgent.this.mDownloadPath);
			if (downloadTargetVersionFile.exists()) {
				downloadTargetVersionFile.delete();
			}
			VersionUpdateAgent.this.clear();
		}

		@Override
		public void onCancelled() {
			Logs.e("VersionUpdateAgent", "Download target version cancelled");
			// The flag is released only while mDownloadPath is still set. clear() keeps that path
			// in target mode, so a cancel after clear still frees the flag.
			if (VersionUpdateAgent.this.mDownloadPath != null) {
				VersionUpdateAgent.sTargetVersionDownloading = null;
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			Logs.i("VersionUpdateAgent", "Download target version success");
			VersionUpdateAgent.sTargetVersionDownloading = null;
			// Any older hallv.apk is deleted first so the rename can take its place; the result of
			// renameTo is not checked.
			File downloadTargetVersionFile = new File(VersionUpdateAgent.this.mDownloadPathOfTargetVersion);
			if (downloadTargetVersionFile.exists()) {
				downloadTargetVersionFile.delete();
			}
			responseInfo.result.renameTo(downloadTargetVersionFile);
			VersionUpdateAgent.this.clear();
		}
		
	}
}
