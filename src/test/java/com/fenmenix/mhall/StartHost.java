/*
 * main() starts HallServer, points mhall.server at it and runs this class through JUnitCore. The
 * single start() test therefore runs under the Robolectric runner with native graphics on a
 * 360x640 dp screen. route() plays out the splash timer and opens whatever it starts. show() waits
 * for the screen's replies, then save() and print() write its text and image. The exit status is 0
 * only when the run succeeded.
 */
package com.fenmenix.mhall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stand.server.HallServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, then hosts the app under Robolectric
 * from SplashActivity and follows its route. Each screen reached is printed as its visible text
 * and saved as target/screen-&lt;Activity&gt;.png, with a dialog shown over it as
 * target/screen-&lt;Activity&gt;-&lt;Dialog&gt;.png. The first start reaches the guide; leaving the
 * guide and starting again reaches the main screen. A main class, so surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartHost {

	public static void main(String[] args) throws Exception {
		// An optional first argument fixes the port; without it, 0 lets HallServer pick one.
		int port = HallServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.setProperty("mhall.server", "http://127.0.0.1:" + port + "/hall/");
		Result result = new JUnitCore().run(StartHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		HallServer.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity guide = show(route());
		// Backing out closes the guide before the second route starts the app again.
		guide.onBackPressed();
		show(route());
	}

	/** Starts SplashActivity, lets its timer run out and opens the screen it starts. */
	static Activity route() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper's clock by three seconds, so a splash delay up to that length
		// fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The screen is opened with the very intent the splash sent, so its extras are kept.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Lets the screen's requests finish, then prints its text and saves its picture. */
	static Activity show(Activity activity) throws Exception {
		long start = System.currentTimeMillis();
		long now = start;
		// Runs for at least 1.5 s of real time, and up to 10 s while a view with the status_box id
		// is still present. Each 20 ms turn idles the main looper so replies from background
		// threads are delivered. If status_box disappears at 4 s, the loop ends on the first check
		// after that.
		while (now < start + 1500 || (activity.findViewById(cn.ixnovio.app.R.id.status_box) != null && now < start + 10000)) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			now = System.currentTimeMillis();
		}
		save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the most recent dialog is saved, and only while it is still showing.
		if (dialog != null && dialog.isShowing()) {
			save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-" + dialog.getClass().getSimpleName());
		}
		return activity;
	}

	/** Prints the text shown under root and saves its picture as target/screen-name.png. */
	static void save(View root, String name) throws Exception {
		System.out.println("== " + name);
		print(root);
		// createBitmap needs a laid-out root: a width or height of 0 throws
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "screen-" + name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getPath());
	}

	static void print(View view) {
		// isShown also requires every ancestor to be visible, so a hidden subtree is skipped as a
		// whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
