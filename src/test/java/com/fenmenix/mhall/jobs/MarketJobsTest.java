/*
 * Drives the market tab and the trade-order screens through Robolectric against the server Hall
 * starts before each test and stops after it. Taps go to real views, and idleUntil runs the main
 * looper until each asynchronous load shows. The static helpers are also imported by
 * RemindJobsTest and SellJobsTest, so changing them changes those tests too. Call order matters:
 * market logs in and leaves MainActivity on a loaded product list, buy reads that list and returns
 * the TradeBuyActivity it opened, and pay then works on that screen.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.all;
import static com.fenmenix.mhall.Hall.click;
import static com.fenmenix.mhall.Hall.drag;
import static com.fenmenix.mhall.Hall.menuTab;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.Hall.toast;
import static com.fenmenix.mhall.Hall.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.ui.PullLayout;

import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MyTradeOrderActivity;
import com.fenmenix.mhall.OrderDetailActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.TradeBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J31-J35 (the market tab) and J100-J103 (orders and their payment). */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	@Before
	public void startServer() throws Exception {
		Hall.start();
	}

	@After
	public void stopServer() {
		Hall.stop();
	}

	/**
	 * Builds the row straight from the adapter with no recycled view, so rows can be read or
	 * tapped whether or not the ListView has laid them out.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The texts of these views, joined by "|". */
	static String texts(Object o, int... ids) {
		// ids must hold at least one id, because the first is read before the loop; texts x, y, z
		// give "x|y|z".
		String s = text(o, ids[0]);
		for (int i = 1; i < ids.length; i++) {
			s += "|" + text(o, ids[i]);
		}
		return s;
	}

	/** The title of the latest dialog, if it is an alert. */
	static String title() {
		// getLatestDialog is checked for null before findViewById is called on it, so with no
		// dialog the title is empty rather than a NullPointerException; a dialog without
		// alert_title also gives an empty title.
		TextView title = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
		return title == null ? "" : title.getText().toString();
	}

	/** The latest dialog is the alert of this title: its OK is tapped. */
	static void ok(String title) {
		// The title is checked before the tap, so a step that opened a different alert fails here
		// instead of tapping the wrong OK.
		assertEquals(title, title());
		click(ShadowDialog.getLatestDialog(), R.id.alert_ok);
	}

	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call moves to the next
		// started screen, and null means none are left.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The tab is picked by its child position in the container with this id, so the index follows
	 * the layout's child order.
	 */
	static void tab(Activity a, int id, int index) {
		((ViewGroup) a.findViewById(id)).getChildAt(index).performClick();
	}

	/** The list of a tab of the sell, exchange or order screen, once loaded. */
	static ListView list(Activity a, int tab, int id) throws Exception {
		// The list is looked up inside the tab's own view from menuTab, so the same list id can be
		// used on several tabs.
		ListView l = menuTab(a, tab).findViewById(id);
		idleUntil(() -> l.getAdapter().getCount() > 0);
		return l;
	}

	/** Logs in, opens the main screen and its market tab, and waits for the products. */
	static ActivityController<MainActivity> market(String phone, String pwd) throws Exception {
		Hall.login(phone, pwd);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Hall.closePromotion(c.get());
		// Drains every intent MainActivity started during setup, so later next(...) calls see only
		// screens the test itself opened.
		while (next(c.get()) != null) {
		}
		// Child 2 of the tab bar is the market tab.
		tab(c.get(), R.id.tab, 2);
		ListView list = c.get().findViewById(R.id.product_list);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		return c;
	}

	/** Taps a product, agrees to both notices and returns the payment screen that opens. */
	static TradeBuyActivity buy(MainActivity main, int index) throws Exception {
		// A tap shows the purchase notice first. Its OK leads to a second alert, and only that
		// alert's OK starts the payment screen.
		row(main.findViewById(R.id.product_list), index).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		ok("购买须知");
		// The second alert is a new Dialog, so waiting until the latest dialog differs from the
		// notice makes sure ok() checks the second alert's title.
		idleUntil(() -> ShadowDialog.getLatestDialog() != notice);
		assertTrue(all(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本月已购买"));
		ok("购买资源");
		// peek leaves the intent in place, so next(main) below can still take it.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		TradeBuyActivity pay = Hall.open(TradeBuyActivity.class, next(main));
		// seller_phone is filled only after the order details load; returning earlier would hand
		// back a screen with blank fields.
		idleUntil(() -> text(pay, R.id.seller_phone).length() > 0);
		return pay;
	}

	/** Types the trade password and pays on the channel chosen. */
	static void pay(TradeBuyActivity pay, String pwd) throws Exception {
		type(pay, R.id.trade_pwd, pwd);
		// Toasts are reset first, so the wait ends only on a toast caused by this tap and not on
		// one left by an earlier pay call.
		ShadowToast.reset();
		click(pay, R.id.trade_pay);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void j31TheMarketShowsProductsAndPagesToTheEnd() throws Exception {
		MainActivity main = market("17000000001", "123456").get();
		ListView list = main.findViewById(R.id.product_list);
		assertEquals(3, list.getAdapter().getCount()); // the user's own listing is not offered
		// The row reads as one "|"-joined string. The unit price follows from the total: ￥10.00
		// for 200MB is 0.05 yuan/MB. The regex fixes only the yyyy-mm-dd shape of the expiry.
		assertTrue(all(row(list, 0)).matches("流量\\|200MB\\|0.05元/MB\\|有效期：\\d{4}-\\d\\d-\\d\\d\\|￥10.00\\|购买\\|"));
		// Width is known only after layout, so this waits until the ListView has real child views.
		idleUntil(() -> list.getChildCount() > 0);
		assertTrue(list.getChildAt(0).findViewById(R.id.product_type).getWidth() > 0); // the middle column is drawn beside the price
		// Dragging the pull layout up 600 px asks for the next page. The server has none, so a
		// toast is shown and the count stays at 3.
		drag((View) list.getParent(), 100, 200, 0, -600); // the next page is empty
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已显示所有交易所商品", toast());
		assertEquals(3, list.getAdapter().getCount());
		PullLayout pullLayout = (PullLayout) list.getParent();
		// Dragging down starts a refresh. The state is REFRESHING right after the gesture and must
		// leave it before the count is checked again.
		drag(pullLayout, 100, 200, 0, 600);
		assertEquals(PullLayout.STATE_REFRESHING, pullLayout.getState());
		idleUntil(() -> pullLayout.getState() != PullLayout.STATE_REFRESHING);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void j32j33SortAndFilterReloadTheFirstPage() throws Exception {
		MainActivity main = market("17000000001", "123456").get();
		ListView list = main.findViewById(R.id.product_list);
		// condition_all opens the sort dialog. Each choice reloads from the first page, so the
		// first row becomes the head of the new order.
		click(main, R.id.condition_all);
		click(ShadowDialog.getLatestDialog(), R.id.sort_total_price_des);
		idleUntil(() -> all(row(list, 0)).contains("￥40.00"));
		assertEquals("总价排序", text(main, R.id.sort_method));
		click(main, R.id.condition_all);
		click(ShadowDialog.getLatestDialog(), R.id.sort_source_asc);
		idleUntil(() -> all(row(list, 0)).startsWith("语音|100分钟"));
		assertEquals("资源量排序", text(main, R.id.sort_method));

		// padding opens the filter dialog. The same Dialog object shows again on later opens,
		// which is why filter is kept and clicked again below.
		click(main, R.id.padding);
		Dialog filter = ShadowDialog.getLatestDialog();
		click(filter, R.id.type_flow);
		click(filter, R.id.flow_three); // 500-1000
		click(filter, R.id.valid_five); // 12个月内
		click(filter, R.id.filter_confirm);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(all(row(list, 0)).startsWith("流量|500MB"));
		click(main, R.id.padding);
		// Only the validity changes; the type and flow range picked before still apply, so nothing
		// matches and no_product is shown.
		click(filter, R.id.valid_one); // 无限期: no product of the seed
		click(filter, R.id.filter_confirm);
		idleUntil(() -> main.findViewById(R.id.no_product).getVisibility() == View.VISIBLE);

		click(main, R.id.padding);
		// filter_reset clears the earlier picks. A start above its end is refused with a toast,
		// and the dialog stays open.
		click(filter, R.id.filter_reset);
		type(filter, R.id.unit_price_start, "0.09");
		type(filter, R.id.unit_price_end, "0.06");
		click(filter, R.id.filter_confirm);
		assertEquals("单价输入有误，请重新输入", toast());
		type(filter, R.id.unit_price_start, "0.07");
		type(filter, R.id.unit_price_end, "0.081");
		type(filter, R.id.total_price_start, "9");
		type(filter, R.id.total_price_end, "8");
		click(filter, R.id.filter_confirm);
		assertEquals("总价输入有误，请重新输入", toast());
		assertTrue(filter.isShowing());
		type(filter, R.id.total_price_end, "");
		// With total_price_end empty, only a lower bound of 9 yuan applies to the total. A unit
		// price of 0.07-0.081 leaves one product: 500MB for ￥40.00, which is 0.08 yuan/MB.
		click(filter, R.id.filter_confirm); // 7-8 fen a unit, 9 yuan up
		idleUntil(() -> list.getAdapter().getCount() == 1 && all(row(list, 0)).contains("￥40.00"));
		assertFalse(filter.isShowing());
	}

	@Test
	public void j34WithoutATradeAccountARowOpensAccountCreationAndTheMenuIsHidden() throws Exception {
		// This account has no trade account, so the trade menu is hidden and a row leads to
		// account creation instead of the purchase notices.
		MainActivity main = market("17000000002", "654321").get();
		assertEquals(View.GONE, main.findViewById(R.id.exchange_order).getVisibility());
		row(main.findViewById(R.id.product_list), 0).performClick();
		assertEquals(".CreateTradeAccountActivity", next(main).getComponent().getShortClassName());
	}

	@Test
	public void j35TheTradeMenuOpensSellOrdersExchangeAndReminders() throws Exception {
		MainActivity main = market("17000000001", "123456").get();
		// The three arrays run in parallel. A null notice means the item opens its screen with no
		// alert in between.
		int[] items = { R.id.meun_sell, R.id.meun_manage, R.id.meun_exchange, R.id.meun_remind };
		String[] notices = { "出售须知", null, "互转须知", null };
		String[] screens = { ".ResSellActivity", ".MyTradeOrderActivity", ".ExchangeActivity", ".RemindListActivity" };
		for (int i = 0; i < 4; i++) {
			// The menu is opened again in each pass before its item is tapped.
			click(main, R.id.exchange_order);
			ShadowDialog.getLatestDialog().findViewById(items[i]).performClick();
			if (notices[i] != null) {
				ok(notices[i]);
			}
			assertEquals(screens[i], next(main).getComponent().getShortClassName());
		}
	}

	@Test
	public void j34j103BuyingOpensThePaymentWithTheTradePasswordOrOutsideUnpaidOrCancel() throws Exception {
		ActivityController<MainActivity> c = market("17000000001", "123456");
		TradeBuyActivity pay = buy(c.get(), 0);
		assertEquals("170*****003|流量|200MB|￥10.00|￥50.00", texts(pay, R.id.seller_phone, R.id.source_type, R.id.source_amount,
				R.id.source_price, R.id.uaBan));
		// Pausing and resuming reloads the market, and the product just ordered drops out, so 3
		// rows become 2.
		c.pause().resume(); // the market reloads without the product
		MainActivity main = c.get();
		idleUntil(() -> ((ListView) main.findViewById(R.id.product_list)).getAdapter().getCount() == 2);
		// The first pay uses the default channel, and the empty password is refused before any
		// request.
		pay(pay, ""); // the balance is the channel at first
		assertEquals("请输入交易密码", toast());
		click(pay, R.id.pay_ua);
		// press types key by key, so this checks that the password field accepts letters.
		Hall.press(pay, R.id.trade_pwd, "abc");
		assertEquals("abc", text(pay, R.id.trade_pwd)); // letters typed are kept
		// Five characters are refused locally. The six-character wrong password reaches the server
		// and fails, and the right one pays and finishes with RESULT_OK.
		pay(pay, "abc12");
		assertEquals("请输入正确的交易密码", toast());
		pay(pay, "abc124");
		assertEquals("支付失败", toast());
		pay(pay, "abc123");
		assertEquals("支付成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());

		pay = buy(main, 0);
		// Paying on pay_ali ends with a "paying" toast and RESULT_CANCELED, and the order is later
		// listed as 支付中.
		click(pay, R.id.pay_ali);
		pay(pay, "");
		assertEquals("订单支付中", toast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

		TradeBuyActivity cancel = buy(main, 1);
		click(cancel, R.id.trade_cancel);
		// Toasts are reset before the confirm, so the cancellation toast is the one read after the
		// screen finishes.
		ShadowToast.reset();
		ok("取消交易");
		idleUntil(() -> cancel.isFinishing());
		assertEquals("订单已取消", toast());

		MyTradeOrderActivity orders = Hall.open(MyTradeOrderActivity.class, null);
		ListView list = orders.findViewById(R.id.list);
		idleUntil(() -> list.getAdapter().getCount() == 3); // the cancelled order is gone
		String rows = "";
		for (int i = 0; i < 3; i++) {
			// The replaceAll removes everything from the first "|yyyy-" onward, so only type,
			// amount, price and status are compared and the order dates do not matter.
			rows += all(row(list, i)).replaceAll("\\|\\d{4}-.*", "") + ";";
		}
		assertEquals("流量|500MB|￥40.00|支付中;流量|200MB|￥10.00|成功;语音|50分钟|￥3.00|成功;", rows);
		// buy leaves an unpaid order, making four rows.
		buy(main, 1); // unpaid, its row drawn on the paying one still cancels
		ListView again = Hall.open(MyTradeOrderActivity.class, null).findViewById(R.id.list);
		idleUntil(() -> again.getAdapter().getCount() == 4);
		// getView is handed row 1's view to reuse for position 0. The cancel button on the rebound
		// view must act on the new order and open the cancel alert.
		click(again.getAdapter().getView(0, row(again, 1), again), R.id.order_cancel);
		assertEquals("取消交易", title());
		// the seller sees both orders on their listings
		Hall.login("17000000003", "111111");
		// Tab 1 of the order screen lists the seller's sales.
		ListView sales = list(Hall.open(MyTradeOrderActivity.class, null), 1, R.id.list);
		assertTrue(all(row(sales, 0)).startsWith("流量|500MB|￥40.00|支付中|交易日期："));
		assertTrue(all(row(sales, 2)).startsWith("语音|100分钟|￥8.00|待支付|交易日期："));
	}

	@Test
	public void j100j101j102MyOrdersPayCancelDetailAndWithdraw() throws Exception {
		MainActivity main = market("17000000001", "123456").get();
		// Leaves one unpaid order next to the earlier paid one, so the buy tab has 2 rows.
		buy(main, 0);
		MyTradeOrderActivity orders = Hall.open(MyTradeOrderActivity.class, null);
		ListView buys = orders.findViewById(R.id.list);
		idleUntil(() -> buys.getAdapter().getCount() == 2);
		View unpaid = row(buys, 0);
		idleUntil(() -> buys.getChildCount() > 0);
		assertTrue(buys.getChildAt(0).findViewById(R.id.order_type).getWidth() > 0); // the middle column is drawn beside the price
		assertTrue(all(unpaid).startsWith("流量|200MB|￥10.00|未支付|"));
		click(unpaid, R.id.order_pay);
		// order_pay starts the payment for a result, with request code 1001.
		assertEquals(1001, shadowOf(orders).getNextStartedActivityForResult().requestCode);
		// Cancelling the unpaid order removes its row, leaving only the paid order.
		click(unpaid, R.id.order_cancel);
		ok("取消交易");
		idleUntil(() -> buys.getAdapter().getCount() == 1);

		// Tapping a row opens OrderDetailActivity; its fields fill only after the detail loads.
		row(buys, 0).performClick();
		OrderDetailActivity detail = Hall.open(OrderDetailActivity.class, next(orders));
		idleUntil(() -> text(detail, R.id.seller_phone).length() > 0);
		assertEquals("170*****003|语音|50分钟|￥3.00", texts(detail, R.id.seller_phone, R.id.source_type, R.id.source_amount, R.id.source_price));

		// The sales tab holds a sold-out listing and one on sale.
		ListView sales = list(orders, 1, R.id.list);
		assertEquals(2, sales.getAdapter().getCount());
		idleUntil(() -> sales.getChildCount() > 0);
		assertTrue(sales.getChildAt(0).findViewById(R.id.order_type).getWidth() > 0);
		assertTrue(all(row(sales, 1)).startsWith("流量|100MB|￥6.00|售罄|交易日期："));
		View onSale = row(sales, 0);
		assertTrue(all(onSale).matches("流量\\|100MB\\|￥6.00\\|\\d{4}-\\d\\d-\\d\\d\\|交易截止日期：.*"));
		// Withdrawing the listing keeps its row and shows 已撤单.
		click(onSale, R.id.order_cancel);
		ok("撤销出售");
		idleUntil(() -> all(row(sales, 0)).contains("|已撤单|"));
	}
}
