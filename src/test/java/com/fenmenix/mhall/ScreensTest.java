/*
 * Screen-level checks against HallServer, which Hall starts and stops around each test. They cover
 * every manifest activity opening with its bound views, the start route, a push leading to a tab,
 * the unread mark, and the recharge round trip through the payment page. Screens are built
 * directly with Robolectric controllers. Each wait for a server reply uses idleUntil on a visible
 * effect such as a toast, a field or isFinishing.
 */
package com.fenmenix.mhall;

import static cn.ixnovio.app.Loopers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.ui.StateViewFrame;
import cn.ixnovio.app.ui.core.ViewBinder;
import cn.ixnovio.core.annotation.res.FindViewById;

import com.fenmenix.mhall.net.LoginTask;
import com.fenmenix.mhall.notify.NotifyMsgCount;
import com.fenmenix.mhall.util.GlobalSettings;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stand.server.HallServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void startServer() throws Exception {
		Hall.start();
	}

	@After
	public void stopServer() {
		Hall.stop();
	}

	@Test
	public void everyManifestActivityOpensWithTheViewsItBinds() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] activities = pm.getPackageInfo("com.fenmenix.mhall", PackageManager.GET_ACTIVITIES).activities;
		// The lower bound stops a manifest that lists no activities from passing with nothing
		// checked.
		assertTrue(activities.length > 30);
		// the bill screens set the month before they open the detail query
		GlobalSettings.setBillDate(RuntimeEnvironment.getApplication(), "202401");
		for (ActivityInfo info : activities) {
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			if (ViewBinder.getContentViewId(cls) == 0) {
				continue; // the WeChat callback has no screen
			}
			Activity activity = Robolectric.buildActivity(cls).setup().get();
			// Walks up the class chain only while classes sit in the app's own package, so
			// annotated fields of library base activities are not checked.
			for (Class<?> c = cls; c.getPackage().getName().equals("com.fenmenix.mhall"); c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(FindViewById.class)) {
						field.setAccessible(true);
						// The failure message names the activity and the field that stayed null
						// after setup.
						assertNotNull(info.name + "." + field.getName(), field.get(activity));
					}
				}
			}
		}
	}

	@Test
	public void theStartRouteGoesFromSplashThroughTheGuideToTheMainScreen() throws Exception {
		// Two calls in a row: the first stops at GuideActivity, and the second already reaches
		// MainActivity although the guide was never closed.
		assertEquals(GuideActivity.class, StartHost.route().getClass());
		Activity main = StartHost.route();
		assertEquals(MainActivity.class, main.getClass());
		// Opened without a push intent, the main screen selects page 0 of view_frame.
		assertEquals(0, ((StateViewFrame) main.findViewById(R.id.view_frame)).getSelectedIndex());
	}

	@Test
	public void aRemindPushOpensTheMarketTabAndUnreadMessagesMarkTheMineTab() throws Exception {
		Hall.login("17000000001", "123456");
		Application app = RuntimeEnvironment.getApplication();
		GlobalSettings.sUpdateTimeOfJPsh = 0; // no push accepted within the last minute
		assertTrue(JPushInterface.deliverCustomMessage(app, null, "{\"code\":0,\"data\":{\"id\":5001,\"resourceType\":\"gprs\",\"expirationTime\":-1}}", null));
		shadowOf(Looper.getMainLooper()).idle();
		// The notification made for the push is read back by id 0, and its content intent is
		// replayed as a tap on it would.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The replayed intent makes the main screen select page 2 instead of 0.
		assertEquals(2, ((StateViewFrame) main.findViewById(R.id.view_frame)).getSelectedIndex());

		TextView mineTab = main.findViewById(R.id.mine_tab);
		NotifyMsgCount unread = new NotifyMsgCount();
		unread.count = 3;
		main.notify(unread);
		// Index 1 of getCompoundDrawables is the top drawable. A count of 3 swaps in
		// mMineMsgDrawable, and a fresh NotifyMsgCount puts mMineDrawable back.
		assertSame(main.mMineMsgDrawable, mineTab.getCompoundDrawables()[1]);
		main.notify(new NotifyMsgCount());
		assertSame(main.mMineDrawable, mineTab.getCompoundDrawables()[1]);

		// a login result handed over is not drawn once the session changed
		MainActivity.MainExtra extra = new MainActivity.MainExtra();
		extra.loginResult = new LoginTask.LoginResult();
		main = Robolectric.buildActivity(MainActivity.class, Hall.intent(extra)).setup().get();
		GlobalSettings.setLogined(main, false);
		// The extra is read after the session flag changes, and the login result it carried is
		// gone.
		assertNull(main.getExtra().loginResult);
	}

	@Test
	public void aRechargeOpensThePaymentPageAndFinishesOnlyOncePaid() throws Exception {
		Hall.login("17000000001", "123456");
		// The controller is kept so that pause() and resume() can later act as leaving and
		// returning from the payment page.
		ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
		RechargeActivity recharge = controller.get();
		assertEquals("17000000001", ((TextView) recharge.findViewById(R.id.recharge_myself)).getText().toString());

		recharge.findViewById(R.id.ali_pay).performClick();
		// Paying before an amount is chosen only gives a toast.
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		recharge.findViewById(R.id.recharge_level).performClick();
		LinearLayout levels = ShadowDialog.getLatestDialog().findViewById(R.id.container);
		// Child 3 of the picker dialog's container is chosen, and its label then shows on
		// recharge_level.
		levels.getChildAt(3).performClick();
		assertEquals("50元", ((TextView) recharge.findViewById(R.id.recharge_level)).getText().toString());

		((EditText) recharge.findViewById(R.id.phone_other)).setText("17000000003");
		((EditText) recharge.findViewById(R.id.phone_other_again)).setText("17000000004");
		recharge.findViewById(R.id.ali_pay).performClick();
		// The second number must repeat the first before any order is placed.
		assertEquals("两次输入的号码不一致", ShadowToast.getTextOfLatestToast());

		((EditText) recharge.findViewById(R.id.phone_other_again)).setText("17000000003");
		recharge.findViewById(R.id.ali_pay).performClick();
		// mOrderId turns nonzero once HallServer has created the order, and only then is the
		// payment page started.
		idleUntil(() -> recharge.mOrderId != 0);
		Intent page = shadowOf(recharge).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

		// back from the payment page unpaid: the screen stays
		controller.pause().resume();
		idleUntil(() -> "充值尚未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(recharge.isFinishing());

		// Marking the order paid on the server makes the next resume find it paid, and the screen
		// then finishes with RESULT_OK.
		HallServer.markRechargePaid(recharge.mOrderId);
		controller.pause().resume();
		idleUntil(recharge::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}
}
