/*
 * Checks the reminder list and the reminder setup screen against the server Hall starts, with a
 * user logged in before each test. open builds RemindListActivity and waits until the status box
 * is gone and the row count matches, so assertions run only after a fetch has ended. Added
 * reminders are also kept in RemindConf, and the list shows them from there when the server cannot
 * be reached.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.all;
import static com.fenmenix.mhall.Hall.click;
import static com.fenmenix.mhall.Hall.drag;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.Hall.toast;
import static com.fenmenix.mhall.Hall.type;
import static com.fenmenix.mhall.jobs.MarketJobsTest.row;
import static com.fenmenix.mhall.jobs.MarketJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RemindListActivity;
import com.fenmenix.mhall.RemindListActivity.RemindConf;
import com.fenmenix.mhall.RemindSetupActivity;
import com.fenmenix.mhall.net.GetRemindListTask.RemindInfo;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J94-J96 (the reminder list) and J105 (adding a reminder). */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {

	@Before
	public void startServer() throws Exception {
		Hall.start();
		Hall.login("17000000001", "123456");
	}

	@After
	public void stopServer() {
		Hall.stop();
	}

	/** Opens the list and waits until its fetch has ended (the busy box is gone) with this many rows. */
	static ActivityController<RemindListActivity> open(int rows) throws Exception {
		ActivityController<RemindListActivity> c = Robolectric.buildActivity(RemindListActivity.class).setup();
		ListView list = c.get().findViewById(R.id.remind_list);
		// Both conditions are needed: the row count alone does not show that the busy box from the
		// fetch has been removed.
		idleUntil(() -> c.get().findViewById(cn.ixnovio.app.R.id.status_box) == null && list.getAdapter().getCount() == rows);
		return c;
	}

	@Test
	public void j94j95TheListShowsTheServersRemindersAndASwipeDeletesOne() throws Exception {
		RemindListActivity a = open(1).get();
		ListView list = a.findViewById(R.id.remind_list);
		assertEquals("删除|流量|0.01-0.08元/MB|有效期：无限期|总价（元）：|0.00-10.00|", all(row(list, 0)));
		// Idling lays out the list, so getChildAt returns the drawn row that the drag must hit.
		shadowOf(Looper.getMainLooper()).idle();
		View shown = list.getChildAt(0);
		// The drag starts 10 px inside the row's right edge at half its height and moves 200 px
		// left. The one-second idle lets the swipe settle before getCountOpened is read.
		drag(list, shown.getWidth() - 10, shown.getTop() + shown.getHeight() / 2f, -200, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ((SwipeListView) list).getCountOpened());
		click(shown, R.id.delete_remind);
		idleUntil(() -> a.findViewById(R.id.no_remind).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// A freshly opened list with zero rows shows the server deleted the reminder too, not only
		// the screen.
		open(0); // gone at the stand-in too
	}

	@Test
	public void j96j105AReminderAddedWithItsRangesShowsInTheListAndItsCache() throws Exception {
		ActivityController<RemindListActivity> c = open(1);
		// 0xFFFFFFFF is opaque white.
		assertEquals(0xFFFFFFFF, ((ImageView) c.get().findViewById(R.id.remind_add)).getImageTintList().getDefaultColor()); // white on the green bar
		click(c.get(), R.id.remind_add);
		RemindSetupActivity setup = Hall.open(RemindSetupActivity.class, shadowOf(c.get()).getNextStartedActivity());
		assertEquals("流量|无限期|元/MB", texts(setup, R.id.source_type, R.id.valid_time, R.id.price_unit));
		click(setup, R.id.source_anchor);
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Option 1 of the type list is voice, which also switches the price unit to 元/分钟.
		row(options, 1).performClick();
		click(setup, R.id.valid_time);
		options = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals("无限期|1个月内|3个月内|6个月内|12个月内|", all(row(options, 0)) + all(row(options, 1)) + all(row(options, 2))
				+ all(row(options, 3)) + all(row(options, 4)));
		row(options, 2).performClick();
		assertEquals("语音|3个月内|元/分钟", texts(setup, R.id.source_type, R.id.valid_time, R.id.price_unit));

		type(setup, R.id.price_start, "0.123");
		// The field keeps two decimals, so 0.123 becomes 0.12.
		assertEquals("0.12", text(setup, R.id.price_start));
		// An end price below the start is refused when confirming, not while typing.
		type(setup, R.id.price_end, "0.1");
		click(setup, R.id.confirm);
		assertEquals("单价输入有误，请重新输入", toast());
		type(setup, R.id.price_end, "0.2");
		type(setup, R.id.total_start, "5");
		type(setup, R.id.total_end, "3");
		click(setup, R.id.confirm);
		assertEquals("总价输入有误，请重新输入", toast());
		// An empty total end means no upper bound, so only the lower one is sent.
		type(setup, R.id.total_end, "");
		click(setup, R.id.confirm);
		idleUntil(() -> setup.isFinishing());
		assertEquals("添加提醒成功", toast());
		// Index 1 follows the reminder already on the list. Amounts are kept in fen: 0.12 → 12,
		// 0.20 → 20, 5 yuan → 500; the empty end stays null, voice is "tele" and 3个月内 is 3.
		RemindInfo saved = RemindConf.getInstance(setup).remindList.get(1); // kept in fen, with the stand-in's id
		assertEquals("tele", saved.resourceType);
		assertEquals(3, saved.expirationTime);
		assertEquals(12.0, saved.priceStart, 0);
		assertEquals(20.0, saved.priceEnd, 0);
		assertEquals(500.0, saved.totalStart, 0);
		assertNull(saved.totalEnd);
		assertTrue(saved.id != 0);

		ListView list = open(2).get().findViewById(R.id.remind_list); // as the stand-in keeps it
		// A null total end is shown as 无限.
		assertEquals("删除|语音|0.12-0.20元/分钟|有效期：3个月内|总价（元）：|5.00-无限|", all(row(list, 1)));
		// With the server stopped, the reopened list still has 2 rows from RemindConf and reports
		// the lost connection by a toast.
		Hall.stop();
		ShadowToast.reset();
		open(2); // from the cache while the server can't be reached
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络未连接", toast());
	}
}
