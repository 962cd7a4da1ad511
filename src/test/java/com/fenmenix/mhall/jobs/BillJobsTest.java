/*
 * Drives the bill screens against HallServer's seeded bills. It covers the service tab of
 * MainActivity10086, the monthly bill of BillQueryActivity with its category bars and detail rows,
 * and the BillQuery10086Activity variant. It also covers the income list for a given month and how
 * the screens behave once the server is gone. month() names months relative to now, so every
 * expectation follows the clock. Before buttons are tested, clearNextStartedActivities empties the
 * queue, so next() reads only the start each tap causes.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.intent;
import static com.fenmenix.mhall.Hall.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.ixnovio.app.ui.ListViewer;
import cn.ixnovio.app.ui.ProgressView;
import cn.ixnovio.app.ui.TabBar;

import com.fenmenix.mhall.BillQuery10086Activity;
import com.fenmenix.mhall.BillQueryActivity;
import com.fenmenix.mhall.ChangePackageActivity;
import com.fenmenix.mhall.DetailQueryActivity;
import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.IncomeQueryActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RechargeActivity;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {

	@Before
	public void start() throws Exception {
		Hall.start();
	}

	@After
	public void stop() {
		Hall.stop();
	}

	/** "yyyyMM" of the month back months ago. */
	static String month(int back) {
		Calendar c = Calendar.getInstance();
		// The day is pinned to 1 so only the month moves. Back 0 is this month, and back 5 lands
		// in the previous year whenever this month is before June.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -back);
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}

	static Intent next(Activity a, Class<?> cls) {
		// Consumes the next started intent; if nothing was started, getComponent throws
		// NullPointerException.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void serviceTabOpensPackageBillIncomeAndTheDetailOfTheCurrentBill() throws Exception {
		Hall.login("17000000002", "654321");
		MainActivity10086 main = Hall.open(MainActivity10086.class, null);
		((TabBar) main.findViewById(R.id.tab)).getChildAt(2).performClick();
		// Tab 2, the service page, was just tapped; clearing here drops earlier starts so next()
		// sees only the taps below.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.service_change_pkg).performClick();
		next(main, ChangePackageActivity.class);
		main.findViewById(R.id.service_bill_query).performClick();
		next(main, BillQuery10086Activity.class);
		main.findViewById(R.id.service_income_query).performClick();
		next(main, IncomeQueryActivity.class);

		main.findViewById(R.id.service_detail_query).performClick();
		// The detail query starts its screen only after a request returns, so this waits with
		// peek, which leaves the intent for next().
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = next(main, DetailQueryActivity.class);
		assertEquals(month(0), GlobalSettings.getBillDate(main));
		// After this query, GlobalSettings holds an actTime earlier than sysTime.
		assertTrue(GlobalSettings.actTime < GlobalSettings.sysTime);
		DetailQueryActivity.DetailQueryExtra extra = new DetailQueryActivity.DetailQueryExtra();
		extra.getFrom(intent);
		// Six months are offered, from this month at index 0 to five months back at index 5.
		assertEquals(6, extra.monthYears.size());
		assertEquals(month(5), extra.monthYears.get(5).yearMonth);
	}

	@Test
	public void theMonthlyBillAnotherMonthItsDetailRowsAndTheButtons() throws Exception {
		Hall.login("17000000001", "123456");
		BillQueryActivity bill = Hall.open(BillQueryActivity.class, null);
		idleUntil(() -> text(bill, R.id.bill_total).length() > 0);
		// this month: base 38.00, calls 1.20, added 5.00, less a discount of 5.00
		assertEquals("￥39.20", text(bill, R.id.bill_total));
		assertEquals("38.00", text(bill, R.id.basic_fee));
		// each bar is its share of the amount before reduce and discount: 38.00 of 44.20
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 44.20 = 38.00 + 1.20 + 5.00. The base bar is 38.00 / 44.20 ≈ 0.8597 and the discount bar
		// is 5.00 / 44.20 ≈ 0.1131.
		assertEquals(3800 / 4420f, ((ProgressView) bill.findViewById(R.id.pg_basic)).getRatio(), 1e-5);
		assertEquals(500 / 4420f, ((ProgressView) bill.findViewById(R.id.pg_discount)).getRatio(), 1e-5);
		// The title is built from the year, "年", the month from formatMonth and a fixed suffix.
		assertEquals(month(0).substring(0, 4) + "年" + GlobalSettings.formatMonth(month(0)) + "份账户消费情况",
				text(bill, R.id.month_title));
		// The month buttons show their totals before they are tapped: month_two already shows last
		// month's 44.00.
		assertEquals("￥44.00", text(bill, R.id.twoFeeView));
		// month_one to month_six stand for this month back to five months back.
		assertEquals(GlobalSettings.formatMonth(month(5)), text(bill, R.id.month_six));

		bill.findViewById(R.id.month_two).performClick();
		// last month: base 38.00, calls 2.30 + 0.80, data 2.90, added 5.00, discount 5.00
		idleUntil(() -> text(bill, R.id.bill_total).equals("￥44.00"));
		assertEquals("3.10", text(bill, R.id.tele_fee));
		// substring(5) drops the four-digit year and the character after it.
		assertEquals(GlobalSettings.formatMonth(month(1)) + "份账户消费情况", text(bill, R.id.month_title).substring(5));
		assertTrue(bill.findViewById(R.id.month_two).isSelected());

		View tele = bill.findViewById(R.id.tele_ly);
		ListViewer rows = bill.findViewById(R.id.detail_list_first);
		tele.performClick();
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.VISIBLE, bill.findViewById(R.id.teleTri).getVisibility());
		// There are two call rows, and row 1 is the roaming call of 0.80.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("漫游通话", text(row, R.id.detail_title));
		assertEquals("￥0.80", text(row, R.id.detail_amount));
		// A second tap on the same category closes its list.
		tele.performClick();
		assertEquals(View.GONE, rows.getVisibility());
		// a category without rows (other) opens nothing
		bill.findViewById(R.id.other_ly).performClick();
		assertEquals(View.GONE, bill.findViewById(R.id.detail_list_seconde).getVisibility());

		shadowOf(bill).clearNextStartedActivities();
		bill.findViewById(R.id.btnRecharge).performClick();
		next(bill, RechargeActivity.class);
		bill.findViewById(R.id.btnBillDetailQuery).performClick();
		// The bill date follows the month last viewed, while the detail screen's month list still
		// starts at this month.
		Intent detail = next(bill, DetailQueryActivity.class);
		assertEquals(month(1), GlobalSettings.getBillDate(bill));
		DetailQueryActivity.DetailQueryExtra extra = new DetailQueryActivity.DetailQueryExtra();
		extra.getFrom(detail);
		assertEquals(month(0), extra.monthYears.get(0).yearMonth);
		bill.findViewById(R.id.btnIncomeQuery).performClick();
		IncomeQueryActivity.IncomeQueryExtra income = new IncomeQueryActivity.IncomeQueryExtra();
		income.getFrom(next(bill, IncomeQueryActivity.class));
		// The income screen gets the viewed month as well.
		assertEquals(month(1), income.month);
	}

	@Test
	public void the10086BillGreysMonthsWithoutAFeeAndHasItsOwnButtons() throws Exception {
		Hall.login("17000000002", "654321");
		BillQuery10086Activity bill = Hall.open(BillQuery10086Activity.class, null);
		idleUntil(() -> text(bill, R.id.bill_total).length() > 0);
		// this month: 10.00 plan, 3.00 SMS pack
		assertEquals("￥13.00", text(bill, R.id.bill_total));
		assertEquals("￥0.00", text(bill, R.id.fiveFeeView));
		// A month whose fee is 0.00 is not clickable, while month_four has a fee and is.
		assertFalse(bill.findViewById(R.id.month_five).isClickable());
		assertTrue(bill.findViewById(R.id.month_four).isClickable());
		bill.findViewById(R.id.month_four).performClick();
		// four months ago: 10.00 plan, less 10.00 for a new line
		idleUntil(() -> text(bill, R.id.bill_total).equals("￥0.00"));
		bill.findViewById(R.id.reduce_ly).performClick();
		assertEquals(View.VISIBLE, bill.findViewById(R.id.detail_list_seconde).getVisibility());

		shadowOf(bill).clearNextStartedActivities();
		bill.findViewById(R.id.recharge).performClick();
		next(bill, RechargeActivity.class);
		bill.findViewById(R.id.detail_query).performClick();
		next(bill, DetailQueryActivity.class);
		// The detail query carries month(3), the month that month_four stands for.
		assertEquals(month(3), GlobalSettings.getBillDate(bill));
		bill.findViewById(R.id.income_query).performClick();
		next(bill, IncomeQueryActivity.class);
	}

	/**
	 * Opens IncomeQueryActivity for a month in "yyyyMM" form; null sends no month at all.
	 */
	static IncomeQueryActivity income(String month) {
		IncomeQueryActivity.IncomeQueryExtra extra = new IncomeQueryActivity.IncomeQueryExtra();
		extra.month = month;
		return Hall.open(IncomeQueryActivity.class, intent(extra));
	}

	@Test
	public void theIncomeOfAMonthAndOfAMonthWithout() throws Exception {
		Hall.login("17000000001", "123456");
		// paid in by UnionPay 62 days ago, and by Alipay 35 days ago, maybe in the same month
		String month = DetailJobsTest.at(-62, "yyyyMM");
		IncomeQueryActivity income = income(month);
		ListView list = income.findViewById(R.id.income_list);
		idleUntil(() -> list.getAdapter().getCount() > 1);
		// The count includes a title row: two payments in one month give 3, one gives 2.
		assertEquals(month.equals(DetailJobsTest.at(-35, "yyyyMM")) ? 3 : 2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.income_title).getVisibility());
		// The last row is the payment from 62 days back, 30.00.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("银联充值", text(row, R.id.income_channel));
		assertEquals("￥30.00", text(row, R.id.income_money));
		assertEquals(DetailJobsTest.at(-62, "MM-dd"), text(row, R.id.income_time));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes a
		// seven-character string that starts with Sunday's character.
		assertEquals("周" + "日一二三四五六".charAt(DetailJobsTest.day(-62).get(Calendar.DAY_OF_WEEK) - 1), text(row, R.id.income_date));
		assertEquals(View.GONE, income.findViewById(R.id.empty_info).getVisibility());

		IncomeQueryActivity empty = income(month(5));
		// Five months back has no income, so the empty view replaces the list.
		idleUntil(() -> empty.findViewById(R.id.empty_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.income_list).getVisibility());

		// no month, as a fresh bill screen sends, is this month: the sale 3 days ago unless that was last month
		IncomeQueryActivity now = income(null);
		ListView sale = now.findViewById(R.id.income_list);
		idleUntil(() -> sale.getAdapter().getCount() > 0); // a title row first
		// A count of 1 means the title row alone, which maps to null.
		assertEquals(month(0).equals(DetailJobsTest.at(-3, "yyyyMM")) ? "资源出售" : null,
				sale.getAdapter().getCount() == 1 ? null : text(sale.getAdapter().getView(1, null, sale), R.id.income_channel));
	}

	@Test
	public void withTheStandInDownTheScreensSayTheNetworkIsOut() throws Exception {
		Hall.login("17000000002", "654321");
		MainActivity10086 main = Hall.open(MainActivity10086.class, null);
		// The server stops while the main screen is open, so the next tap's request fails.
		Hall.stop();
		((TabBar) main.findViewById(R.id.tab)).getChildAt(2).performClick();
		ShadowToast.reset();
		main.findViewById(R.id.service_detail_query).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		// the bill leaves the message to the common handler: no second toast of its own
		ShadowToast.reset();
		BillQuery10086Activity bill = Hall.open(BillQuery10086Activity.class, null);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		// The extra idle lets any second toast appear before the toasts are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		// with no bill loaded, taps on a month, a row or the detail query do nothing
		while (shadowOf(bill).getNextStartedActivity() != null) {
		}
		// The empty while loop above drained every queued start, so the null checks below can only
		// see starts caused by these taps.
		for (int id : new int[] { R.id.month_one, R.id.basic_ly, R.id.reduce_ly, R.id.detail_query }) {
			bill.findViewById(id).performClick();
		}
		BillQueryActivity other = Hall.open(BillQueryActivity.class, null);
		for (int id : new int[] { R.id.month_one, R.id.basic_ly, R.id.addvalue_ly, R.id.btnBillDetailQuery }) {
			other.findViewById(id).performClick();
		}
		// Neither screen started anything, so each tap made without a loaded bill was ignored.
		assertNull(shadowOf(bill).getNextStartedActivity());
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
