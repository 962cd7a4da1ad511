/*
 * Keeps the one Application instance in a static field so any code can reach it, along with the
 * Tencent and WeChat app ids that the share classes read. onCreate works out the edition from the
 * debuggable flag. It then installs an AppLogs as the logger of Logs, with logging on for every
 * edition except RELEASE, and starts the JPush client.
 */
package cn.ixnovio.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import cn.ixnovio.core.log.Logs;
import cn.ixnovio.core.util.Edition;
import cn.jpush.android.api.JPushInterface;

/**
 * The application: a reachable singleton that installs AppLogs as the logger of Logs, enabled
 * unless this is the release edition, and starts the push client.
 */
public class App extends Application {

	private static App sApp;
	private static String sTencentAppId;
	private static String sWechatAppId;

	public App() {
		// Set when the system constructs the Application, which is before onCreate runs.
		sApp = this;
	}

	public static App getApp() {
		return sApp;
	}

	public static String getTencentAppId() {
		return sTencentAppId;
	}

	public static void setTencentAppId(String appId) {
		sTencentAppId = appId;
	}

	public static String getWechatAppId() {
		return sWechatAppId;
	}

	public static void setWechatAppId(String appId) {
		sWechatAppId = appId;
	}

	/**
	 * DEBUG for a debuggable build, else RELEASE.
	 */
	public Edition getEdition() {
		boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		return debuggable ? Edition.DEBUG : Edition.RELEASE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogs logs = new AppLogs();
		logs.setEnabled(getEdition() != Edition.RELEASE);
		Logs.setLogs(logs);
		JPushInterface.init(this);
	}
}
