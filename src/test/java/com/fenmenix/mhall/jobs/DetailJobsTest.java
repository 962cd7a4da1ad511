/*
 * End-to-end Robolectric tests of the call, data and SMS detail screen, driven as a user would.
 * Each test logs a user in through Hall and reaches DetailQueryActivity from a bill screen. It
 * then changes the queried month or day through SwitchDateActivity, which stores the choice with
 * GlobalSettings.setBillDate. The detail screen picks up that stored date only when the controller
 * pauses and resumes it, so every date change is followed by pause().resume() and a poll with
 * idleUntil. Expected times are not fixed dates: at and day shift the current clock by a number of
 * days, so the assertions match seed records placed relative to now.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.drag;
import static com.fenmenix.mhall.Hall.menuTab;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.jobs.BillJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ListView;

import cn.ixnovio.app.ui.TabBar;

import com.fenmenix.mhall.BillQuery10086Activity;
import com.fenmenix.mhall.BillQueryActivity;
import com.fenmenix.mhall.DetailQueryActivity;
import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.SwitchDateActivity;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs each test on a simulated main looper, so asynchronous loads only finish while
 * idleUntil or an explicit idle() drains it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	@Before
	public void start() throws Exception {
		Hall.start();
		Hall.login("17000000001", "123456");
	}

	@After
	public void stop() {
		Hall.stop();
	}

	/** The seed's times are days from the stand-in's start. */
	static String at(double days, String pattern) {
		// Formats the moment that is the given number of days from now. For example, at(-70.4,
		// "yyyyMM") gives the month of the instant 70.4 days back.
		return new SimpleDateFormat(pattern).format(day(days).getTime());
	}

	static Calendar day(double days) {
		// Calendar.getInstance uses the default time zone, so the day and month boundaries follow
		// the machine's local clock.
		Calendar c = Calendar.getInstance();
		// The product is a double and is cast to long after multiplying, so fractions of a day
		// survive. The cast truncates toward zero: -70.4 days gives -6082560000 ms, which is far
		// outside the int range.
		c.setTimeInMillis(System.currentTimeMillis() + (long) (days * 86400000));
		return c;
	}

	/** The detail screen as the monthly bill opens it, for this month. */
	static ActivityController<DetailQueryActivity> openDetail() throws Exception {
		BillQueryActivity bill = Hall.open(BillQueryActivity.class, null);
		// The detail button is clicked only after the bill has shown a non-empty total, so the
		// click acts on a bill that has finished loading.
		idleUntil(() -> text(bill, R.id.bill_total).length() > 0);
		bill.findViewById(R.id.btnBillDetailQuery).performClick();
		// The intent that next pulls from the bill builds the detail screen, and setup runs it
		// through create, start and resume. The controller is returned so tests can later pause
		// and resume it to force a reload.
		return Robolectric.buildActivity(DetailQueryActivity.class, next(bill, DetailQueryActivity.class)).setup();
	}

	/** Shows tab i and waits until its first load ended, since the busy box takes the touches till then. */
	static View loaded(DetailQueryActivity detail, int i) throws Exception {
		View tab = menuTab(detail, i);
		// The busy box is removed from the view tree when loading ends, so polling for a null
		// lookup waits out the first load of the tab.
		idleUntil(() -> detail.findViewById(cn.ixnovio.app.R.id.status_box) == null);
		return tab;
	}

	@Test
	public void callsOfAnotherMonthPickedFromTheGridThenPagedToTheEnd() throws Exception {
		ActivityController<DetailQueryActivity> controller = openDetail();
		DetailQueryActivity detail = controller.get();
		// Tab 0 is the calls tab; its month label opens the picker.
		View calls = loaded(detail, 0);
		calls.findViewById(R.id.detail_month).performClick();
		SwitchDateActivity pick = Hall.open(SwitchDateActivity.class, next(detail, SwitchDateActivity.class));
		GridView grid = pick.findViewById(R.id.month_gridview);
		// the month of the call made 70.4 days ago holds no other call
		String month = at(-70.4, "yyyyMM");
		// The grid index of the wanted month is found by comparing BillJobsTest.month(i) from 0
		// upward. The month must be one the grid lists, or the loop never stops on a match.
		int i = 0;
		while (!BillJobsTest.month(i).equals(month)) {
			i++;
		}
		// getView builds a detached row carrying the adapter's click handling. Clicking its root
		// picks the month, which both finishes the picker and stores the month as the bill date.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.month_root).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(month, GlobalSettings.getBillDate(pick));

		// Resuming makes the detail screen reread the stored bill date and reload the calls.
		controller.pause().resume();
		ListView list = calls.findViewById(R.id.detail_list);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(GlobalSettings.formatMonth(month), text(calls, R.id.detail_month));
		assertEquals("语音通信费：￥0.60", text(calls, R.id.detail_money));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("13800138000", text(row, R.id.call_phone));
		assertTrue(text(row, R.id.call_time).startsWith(at(-70.4, "MM-dd ")));
		assertEquals("北京", text(row, R.id.call_area));
		assertEquals("￥0.60", text(row, R.id.call_fee));
		assertEquals("10分0秒", text(row, R.id.call_duration));
		// The day of the month is shown without a leading zero. Parsing and reprinting strips it,
		// so "05" becomes "5".
		assertEquals(String.valueOf(Integer.parseInt(at(-70.4, "d"))), text(row, R.id.call_date));
		assertEquals("主叫", text(row, R.id.call_type));
		assertEquals("自有资源9分钟", text(row, R.id.call_res_consume));
		// The call used only own resources, so its shared-use slot is removed from the layout.
		assertEquals(View.GONE, row.findViewById(R.id.call_share_consume).getVisibility());

		// Dragging the pull layout 600 px upward from (100, 300) asks for the next page. With only
		// one call that month, a toast reports that all records are loaded and the row count stays
		// at 1.
		drag(calls.findViewById(R.id.pull_layout), 100, 300, 0, -600);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已加载全部通话详单记录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		// no data or SMS that month
		View data = menuTab(detail, 1);
		// Each tab loads on its own when shown, so the test waits for its empty view rather than
		// asserting at once.
		idleUntil(() -> data.findViewById(R.id.empty_ly).getVisibility() == View.VISIBLE);
		assertEquals("上网详单为空", text(data, R.id.empty_info));
		View sms = menuTab(detail, 2);
		idleUntil(() -> sms.findViewById(R.id.empty_ly).getVisibility() == View.VISIBLE);
		assertEquals("短信详单为空", text(sms, R.id.empty_info));

		// a day's data row without own use, drawn on the row of a day with shared use, hides the shared slot
		menuTab(detail, 1);
		ListView rows = data.findViewById(R.id.detail_list);
		// A full yyyyMMdd value narrows the query from a month to a single day.
		GlobalSettings.setBillDate(detail, at(-4.8, "yyyyMMdd"));
		controller.pause().resume();
		idleUntil(() -> rows.getAdapter().getCount() == 1);
		View shared = rows.getAdapter().getView(0, null, rows);
		assertEquals("共享50.00MB", text(shared, R.id.gprs_share_consume));
		GlobalSettings.setBillDate(detail, at(-35.2, "yyyyMMdd"));
		controller.pause().resume();
		idleUntil(() -> text(data, R.id.detail_money).equals("上网费：￥2.90"));
		// Passing the row that showed shared use as the convert view makes the adapter recycle it.
		// The slot must be hidden again for a row with no shared use, or stale shared text from
		// the earlier day would remain.
		assertEquals(View.GONE, rows.getAdapter().getView(0, shared, rows).findViewById(R.id.gprs_share_consume).getVisibility());
	}

	@Test
	public void aDayWhoseLoadFailsShowsNoRowsOfTheDayBeforeAndLoadsOnTheNextReturn() throws Exception {
		ActivityController<DetailQueryActivity> controller = openDetail();
		DetailQueryActivity detail = controller.get();
		// The server property is saved so the working address can be put back after each forced
		// failure.
		String server = System.getProperty(GlobalSettings.SERVER_PROPERTY);
		// Each pair holds a day that has one row and a later-loaded day whose request will fail,
		// for tabs 0, 1 and 2 in turn.
		double[][] days = { { -1.3, -33.5 }, { -1.1, -35.2 }, { -0.7, -36.0 } }; // calls, data, SMS
		for (int i = 0; i < 3; i++) {
			View tab = loaded(detail, i);
			ListView list = tab.findViewById(R.id.detail_list);
			GlobalSettings.setBillDate(detail, at(days[i][0], "yyyyMMdd"));
			controller.pause().resume();
			// getChildCount counts rows actually laid out in the list, which is what a user sees,
			// rather than the adapter's count.
			idleUntil(() -> list.getChildCount() == 1);
			System.setProperty(GlobalSettings.SERVER_PROPERTY, "http://127.0.0.1:1/hall/"); // nothing answers
			GlobalSettings.setBillDate(detail, at(days[i][1], "yyyyMMdd"));
			controller.pause().resume();
			// The busy box leaving marks the end of the failed request.
			idleUntil(() -> detail.findViewById(cn.ixnovio.app.R.id.status_box) == null);
			// Pending posts are drained so any late list update has run before the child count is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, list.getChildCount()); // no row of the day before under the new day
			System.setProperty(GlobalSettings.SERVER_PROPERTY, server); // the next return loads the day
			// With the server restored, this resume must reload the same stored day and show its
			// single row.
			controller.pause().resume();
			idleUntil(() -> list.getAdapter().getCount() == 1);
		}
	}

	/** Scrolls the calendar to the day, days from now, and taps it as a finger would. */
	static void tapDay(CalendarView calendar, double days) {
		// The target instant in milliseconds, computed the same way as in day.
		long date = System.currentTimeMillis() + (long) (days * 86400000);
		ListView weeks = calendar.findViewById(android.R.id.list);
		// The week list is scrolled so the target week sits one row below the top, with a floor of
		// 0. For example, a date 15 days after the minimum date gives 15 / 7 = 2 weeks, minus 1,
		// so position 1 is selected.
		weeks.setSelection(Math.max(0, (int) ((date - calendar.getMinDate()) / (7 * 86400000L)) - 1));
		// Idling lets the list lay out at its new position; otherwise getBoundsForDate would see
		// the old rows.
		shadowOf(Looper.getMainLooper()).idle();
		Rect r = new Rect();
		// getBoundsForDate reports false when the date's cell is not on screen, so this assertion
		// guards the scroll above.
		assertTrue(calendar.getBoundsForDate(date, r));
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms apart at the cell's centre make a tap that the
		// calendar's own touch handling turns into a date selection.
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDayFromTheCalendarShowsItsDataAndSms() throws Exception {
		// Logging in again switches to the second user, whose bill is reached through
		// BillQuery10086Activity and its own detail button.
		Hall.login("17000000002", "654321");
		BillQuery10086Activity bill = Hall.open(BillQuery10086Activity.class, null);
		idleUntil(() -> text(bill, R.id.bill_total).length() > 0);
		bill.findViewById(R.id.detail_query).performClick();
		ActivityController<DetailQueryActivity> controller = Robolectric.buildActivity(DetailQueryActivity.class, next(bill, DetailQueryActivity.class)).setup();
		DetailQueryActivity detail = controller.get();
		// This flow starts on the data tab (index 1), whose month row opens the picker.
		View data = loaded(detail, 1);
		data.findViewById(R.id.month_rl).performClick();
		SwitchDateActivity pick = Hall.open(SwitchDateActivity.class, next(detail, SwitchDateActivity.class));
		// months without a bill (five and six months back) can't be picked
		GridView grid = pick.findViewById(R.id.month_gridview);
		// Grid cells 3 and 4 sit on either side of the boundary between months with a bill and
		// months without one.
		assertTrue(grid.getAdapter().getView(3, null, grid).findViewById(R.id.month_root).isClickable());
		assertFalse(grid.getAdapter().getView(4, null, grid).findViewById(R.id.month_root).isClickable());
		((TabBar) pick.findViewById(R.id.meun_tab)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CalendarView calendar = pick.findViewById(R.id.calendar);
		assertEquals(0xFF333333, calendar.getFocusedMonthDateColor()); // dark day numbers on the white calendar
		// The stored date is kept so the test can show that refused taps leave it unchanged.
		String billDate = GlobalSettings.getBillDate(pick);
		// 101 days back lies before the line's activation, so the tap is refused with a toast.
		tapDay(calendar, -101);
		assertEquals("不能早于激活时间，请重新选择", ShadowToast.getTextOfLatestToast());
		if (at(1, "MM").equals(at(0, "MM"))) { // the last day of a month has no later day to tap
			tapDay(calendar, 1);
			assertEquals("不能选择未来时间，请重新选择", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(billDate, GlobalSettings.getBillDate(pick)); // a refused day is not kept
		// The toast record is cleared so that assertNull below proves tapping today shows no toast
		// at all.
		ShadowToast.reset();
		tapDay(calendar, 0); // today does nothing
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		// A valid past day finishes the picker and stores that day in yyyyMMdd form.
		tapDay(calendar, -2.0);
		assertTrue(pick.isFinishing());
		assertEquals(at(-2.0, "yyyyMMdd"), GlobalSettings.getBillDate(pick));

		controller.pause().resume();
		ListView list = data.findViewById(R.id.detail_list);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The day's data use cost nothing, but the money line is still shown, as ￥0.00.
		assertEquals("上网费：￥0.00", text(data, R.id.detail_money));
		assertEquals("移动上网", text(row, R.id.gprs_name));
		assertEquals("北京", text(row, R.id.gprs_area));
		assertEquals("10.00MB", text(row, R.id.gprs_sum));
		assertEquals("自有10.00MB", text(row, R.id.gprs_res_consume));

		// the SMS tab's own switch, a day with a sent message
		View sms = loaded(detail, 2);
		// The SMS tab has its own switch control, separate from the month row of the other tabs,
		// and it opens the same picker.
		sms.findViewById(R.id.detail_switch).performClick();
		pick = Hall.open(SwitchDateActivity.class, next(detail, SwitchDateActivity.class));
		((TabBar) pick.findViewById(R.id.meun_tab)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The day 3.1 days back is picked straight from the calendar and holds one sent message.
		tapDay(pick.findViewById(R.id.calendar), -3.1);
		assertTrue(pick.isFinishing());
		controller.pause().resume();
		ListView smsList = sms.findViewById(R.id.detail_list);
		idleUntil(() -> smsList.getAdapter().getCount() == 1);
		row = smsList.getAdapter().getView(0, null, smsList);
		assertEquals("短信通信费：￥0.10", text(sms, R.id.detail_money));
		assertEquals("17000000001", text(row, R.id.sms_phone));
		assertEquals("点对点短信", text(row, R.id.sms_desc));
		assertEquals("1条/北京", text(row, R.id.sms_area));
		assertEquals("￥0.10", text(row, R.id.sms_fee));
		assertEquals("发送", text(row, R.id.sms_type));
	}

	@Test
	public void theSwitchWithoutMonthsSaysSo() throws Exception {
		// Opened with no intent, the picker has no months to list. It toasts, leaves the grid
		// adapter empty and makes the grid invisible.
		SwitchDateActivity pick = Hall.open(SwitchDateActivity.class, null);
		assertEquals("未获取到月份信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) pick.findViewById(R.id.month_gridview)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, pick.findViewById(R.id.month_gridview).getVisibility());
	}
}
