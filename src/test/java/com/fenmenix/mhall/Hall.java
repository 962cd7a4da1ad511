package com.fenmenix.mhall;

import static cn.ixnovio.app.Loopers.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import cn.ixnovio.app.ui.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import stand.server.HallServer;

/** What the job tests share: the backend stand-in on loopback, and a login made on the login screen. */
public final class Hall {

	/** Starts the stand-in with its seed data on a free port and points the app at it; no screen of an earlier test counts as open. */
	public static void start() throws java.io.IOException {
		AppActivity.finishAll();
		System.setProperty("mhall.server", "http://127.0.0.1:" + HallServer.start(0) + "/hall/");
	}

	/** Lets the requests still on their way finish within this test, then stops the stand-in. */
	public static void stop() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		try {
			idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		ShadowLooper.idleMainLooper();
		HallServer.stop();
		System.clearProperty("mhall.server");
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens an activity as the app would, with an optional intent. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls)
				: Robolectric.buildActivity(cls, intent.setClass(context(), cls));
		return controller.setup().get();
	}

	/** Types the phone and service password on LoginActivity, taps log in and waits for the answer: the screen closed, or a toast. */
	public static LoginActivity login(String phone, String password) throws InterruptedException {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login_bt).performClick();
		idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}
}
