/*
 * Checks the app's annotation-driven screen binding in three ways. The login screen's views and
 * click handlers are wired, and a failing login keeps a status box shown until the task fails.
 * ViewBinder also fills fields and wires click methods across a class hierarchy on hand-built
 * views.
 */
package cn.ixnovio.app.ui;

import static cn.ixnovio.app.Loopers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.util.GlobalSettings;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ixnovio.app.ui.core.ViewBinder;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.GetDrawable;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void anAppScreenIsBoundAndItsClicksReachItsHandlers() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView autoLogin = activity.findViewById(R.id.auto_login);
		TextView title = activity.findViewById(R.id.title_box_name);
		// The title box shows the screen's own title once setup has run.
		assertEquals("登录", title.getText().toString());

		assertFalse(GlobalSettings.isAutoLogin(activity));
		autoLogin.performClick();
		// One click both selects the view and stores the auto-login setting.
		assertTrue(autoLogin.isSelected());
		assertTrue(GlobalSettings.isAutoLogin(activity));

		activity.findViewById(R.id.title_box_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAddedTaskKeepsTheScreenBusyUntilItFails() throws Exception {
		int port;
		// The port comes from a socket that is closed again straight away, so a connection to it
		// is most likely refused and the login fails fast.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		System.setProperty("mhall.server", "http://127.0.0.1:" + port + "/");
		try {
			final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) activity.findViewById(R.id.username)).setText("17000000001");
			((EditText) activity.findViewById(R.id.pwd)).setText("123456");
			((Button) activity.findViewById(R.id.login_bt)).performClick();
			// The status box is on screen while the login task is running.
			assertNotNull(activity.findViewById(cn.ixnovio.app.R.id.status_box));
			// It is removed when the task ends, here by failing.
			idleUntil(() -> activity.findViewById(cn.ixnovio.app.R.id.status_box) == null);
			// The failure is shown to the user as a toast.
			assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
			assertFalse(GlobalSettings.isLogined(activity));
		} finally {
			System.clearProperty("mhall.server");
		}
	}

	static class Target {
		final List<Object> clicks = new ArrayList<Object>();
		/**
		 * The number is a view id, matched against the children of the bound root.
		 */
		@FindViewById(1)
		TextView text;
		/**
		 * Resource fields are filled from the given resource ids, not looked up in the view tree.
		 */
		@GetDrawable(android.R.drawable.btn_default)
		Drawable drawable;
		@GetColorStateList(android.R.color.primary_text_dark)
		ColorStateList colors;

		/**
		 * With no ids given, the handler is tied to the root view that was bound.
		 */
		@Click
		void onRoot() {
			clicks.add("root");
		}

		/**
		 * Each listed id gets this handler, and the clicked view is passed in, so the recorded
		 * value is its id.
		 */
		@Click({ 1, 2 })
		protected void onChild(View v) {
			clicks.add(v.getId());
		}
	}

	/**
	 * Binding a SubTarget fills its own field and the fields declared on Target as well.
	 */
	static class SubTarget extends Target {
		@FindViewById(2)
		View second;
	}

	@Test
	public void binderFillsFieldsUpTheHierarchyAndWiresClicksWithAndWithoutIds() {
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout root = new FrameLayout(context);
		TextView one = new TextView(context);
		one.setId(1);
		View two = new View(context);
		two.setId(2);
		root.addView(one);
		root.addView(two);

		SubTarget target = new SubTarget();
		ViewBinder.bind(target, root);
		assertSame(one, target.text);
		assertSame(two, target.second);
		assertNotNull(target.drawable);
		assertNotNull(target.colors);

		two.performClick();
		one.performClick();
		root.performClick();
		// Each handler ran once, in the order of the clicks.
		assertEquals("[2, 1, root]", target.clicks.toString());
		assertEquals(R.layout.activity_login, ViewBinder.getContentViewId(LoginActivity.class));
		// A class with no declared layout gives 0.
		assertEquals(0, ViewBinder.getContentViewId(Target.class));
	}
}
