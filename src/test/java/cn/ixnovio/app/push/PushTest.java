/*
 * Delivers custom push messages through the push SDK and counts the notifications that result. The
 * check runs in three phases: not logged in, a wrong message code, and then a valid remind
 * message. A repeat of the valid message within a minute adds no notification.
 */
package cn.ixnovio.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A remind message with code 0 and a data object. Only code 0 is acted on, as the second
	 * delivery shows.
	 */
	private static final String REMIND = "{\"code\":0,\"data\":{\"resourceType\":\"1\",\"priceStart\":0.5,\"expirationTime\":3,\"id\":7}}";

	@Test
	public void aRemindPushReachesTheRemindDispatcherAndNotifiesOncePerMinute() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = Shadows.shadowOf(manager);
		// The SDK is set up before any delivery so the messages reach the app's receiver.
		JPushInterface.init(app);

		GlobalSettings.setLogined(app, false);
		JPushInterface.deliverCustomMessage(app, null, REMIND, null);
		// Runs whatever the delivery posted to the main looper before the notifications are
		// counted.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size()); // not logged in: dropped

		GlobalSettings.setLogined(app, true);
		JPushInterface.deliverCustomMessage(app, null, REMIND.replace("\"code\":0", "\"code\":1"), null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size()); // another code: dropped

		JPushInterface.deliverCustomMessage(app, null, REMIND, null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications.size());
		Notification notification = notifications.getNotification(0);
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The tap intent opens MainActivity and carries at least one extra taken from the message.
		assertTrue(Shadows.shadowOf(notification.contentIntent).getSavedIntent().getExtras().size() > 0);

		// Clearing the shown notifications means the count that follows reflects only this next
		// delivery.
		manager.cancelAll();
		// The clock has not moved since the first notice, so this repeat falls inside the
		// one-minute window and is dropped.
		JPushInterface.deliverCustomMessage(app, null, REMIND, null); // within the minute
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());
	}
}
