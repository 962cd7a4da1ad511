/*
 * Gives every screen test one way in. start() boots HallServer on a free port and sets the
 * mhall.server property, and stop() waits for AsyncTask work and main-looper callbacks before
 * shutting it down. Tests call start() in @Before and stop() in @After. login() and
 * closePromotion() build on open(), type() and click(), and every wait goes through idleUntil, so
 * replies from background threads reach the main looper.
 */
package com.fenmenix.mhall;

import static cn.ixnovio.app.Loopers.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.ui.AppActivity;
import cn.ixnovio.app.ui.web.WebFrame;

import com.fenmenix.mhall.ui.PromotionDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stand.server.HallServer;

/** What the tests share: the backend stand-in on loopback, a login made on the login screen, and reading and tapping screens. */
public final class Hall {

	/** Starts the stand-in with its seed data on a free port and points the app at it; no screen of an earlier test counts as open. */
	public static void start() throws java.io.IOException {
		// Clears screens a previous test left open, so a later isFinishing or latest-dialog check
		// can only match one opened in this test.
		AppActivity.finishAll();
		// HallServer.start returns the port it bound, so passing 0 still yields a concrete
		// address.
		System.setProperty("mhall.server", "http://127.0.0.1:" + HallServer.start(0) + "/hall/");
	}

	/** Lets the requests still on their way finish within this test, then stops the stand-in. */
	public static void stop() {
		// The cast relies on AsyncTask's shared pool being a ThreadPoolExecutor, which is what
		// lets the active and queued counts be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		try {
			idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Results the finished tasks posted are delivered here, while the server still runs, so
		// they cannot spill into the next test.
		ShadowLooper.idleMainLooper();
		HallServer.stop();
		System.clearProperty("mhall.server");
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens an activity as the app would, with an optional intent. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass rewrites the caller's intent to target cls. setup() takes the activity through
		// create, start and resume before it is returned.
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls)
				: Robolectric.buildActivity(cls, intent.setClass(context(), cls));
		return controller.setup().get();
	}

	/** An intent that carries the extra. */
	public static Intent intent(Extra extra) {
		Intent intent = new Intent();
		extra.putTo(intent);
		return intent;
	}

	/** Types the phone and service password on LoginActivity, taps log in and waits for the answer: the screen closed, or a toast. */
	public static LoginActivity login(String phone, String password) throws InterruptedException {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.username, phone);
		type(login, R.id.pwd, password);
		// Reset before the tap, so a toast left over from an earlier step cannot end the wait at
		// once.
		ShadowToast.reset();
		click(login, R.id.login_bt);
		idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}

	/** Waits for the promotion popup that a main screen shows once created and closes it, as a user does. */
	public static <T extends Activity> T closePromotion(T main) throws InterruptedException {
		// The dialog's context wraps its activity, so comparing the base context ties the popup to
		// this main screen and not to one opened earlier.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromotionDialog
				&& ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == main);
		click(ShadowDialog.getLatestDialog(), R.id.close_btn);
		return main;
	}

	// finding, reading, typing and tapping on a screen, row or dialog

	public static View find(Object in, int id) {
		// Anything that is neither an Activity nor a Dialog is cast to View, so any other type
		// throws ClassCastException.
		return in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
	}

	public static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	public static void type(Object in, int id, String text) {
		((EditText) find(in, id)).setText(text);
	}

	/** Types text key by key, as a keyboard does, so the field's input type filters it. */
	public static void press(Object in, int id, String text) {
		// Each character becomes the key-down and key-up events of the virtual keyboard map, sent
		// to the field in order.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			find(in, id).dispatchKeyEvent(key);
		}
	}

	public static void click(Object in, int id) {
		find(in, id).performClick();
	}

	/** Every text shown under v, each followed by "|". */
	public static String all(View v) {
		// A TextView, which also covers buttons and edit fields, ends the descent; other views
		// that are not groups add nothing. Two labels "a" and "b" in one layout give "a|b|".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(all(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps tab i of the screen's meun_tab bar and returns page i of its meun_view_frame. */
	public static View menuTab(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.meun_tab)).getChildAt(i).performClick();
		return ((ViewGroup) a.findViewById(R.id.meun_view_frame)).getChildAt(i);
	}

	/** A drag on v from (x, y): on a pull layout dy < 0 loads more, dy > 0 refreshes. */
	public static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The drag moves in ten even steps. From (100, 500) with dy = -300, the moves reach y 470,
		// 440 … 200 and the up lands at 200. Every event carries the same time t.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	// the screen started last

	public static Class<?> classOf(Intent intent) throws Exception {
		return Class.forName(intent.getComponent().getClassName());
	}

	public static Class<?> nextClass(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
		// the next start or null.
		return classOf(shadowOf(from).getNextStartedActivity());
	}

	// state a screen keeps to itself

	/** Private state a test must read to answer a check, e.g. the captcha id a screen made. */
	public static Object field(Object o, String name) {
		// Climbs from the object's class toward Object until some class declares the name. If none
		// does, c becomes null and the lookup throws NullPointerException.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (ReflectiveOperationException e) {
			}
		}
	}

	/** The text of the captcha the screen or view shows, once the stand-in made it. */
	public static String captcha(Object view) throws Exception {
		// The id is read again on every poll, because the screen may set it after the wait has
		// begun.
		idleUntil(() -> HallServer.captchaText((String) field(view, "mImageCodeId")) != null);
		return HallServer.captchaText((String) field(view, "mImageCodeId"));
	}

	// a web page and the app

	/** The page posts a message, as window.WebFrame.postMessage(json). */
	public static void post(ShadowWebView page, String json) throws Exception {
		Object bridge = page.getJavascriptInterface(WebFrame.BRIDGE);
		Method post = bridge.getClass().getMethod("postMessage", String.class);
		// The bridge object's class need not be public, so the method is made accessible before
		// the call.
		post.setAccessible(true);
		post.invoke(bridge, json);
		// Anything the message posted to the main thread runs now, so reply() can read its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message the app called the page's callbacker with. */
	public static JSONObject reply(ShadowWebView page, String callbacker) throws Exception {
		String js = page.getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith(callbacker + "(") && js.endsWith(");"));
		// Strips the name, the "(" and the closing ");". With callbacker "cb", the text
		// cb({"a":1}); gives {"a":1}.
		return new JSONObject(js.substring(callbacker.length() + 1, js.length() - 2));
	}
}
