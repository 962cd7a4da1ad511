/*
 * Robolectric tests that drive the main screens through their tabs, banner, shortcuts, dialogs and
 * the mine page, with Hall started before and stopped after every test. Each test opens
 * MainActivity or MainActivity10086, often by following the intent a login leaves behind through
 * next. It then clicks views and checks the activity started next, the last toast, or text read
 * back. inDialog and tap always work on the most recent dialog, tab returns the page a tab
 * selects, and tapPage brings a banner page on screen before clicking it. Waits go through
 * idleUntil or by idling the main looper, because several checks only hold after queued work has
 * run.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.classOf;
import static com.fenmenix.mhall.Hall.field;
import static com.fenmenix.mhall.Hall.nextClass;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.Hall.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.ui.ImagePager;
import cn.ixnovio.app.ui.StateViewFrame;

import com.fenmenix.mhall.AboutUsActivity;
import com.fenmenix.mhall.BillQueryActivity;
import com.fenmenix.mhall.ChangePwdActivity;
import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.InviteFriendsActivity;
import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RechargeActivity;
import com.fenmenix.mhall.ResDonateActivity;
import com.fenmenix.mhall.ResShareActivity;
import com.fenmenix.mhall.SupplyPackageActivity;
import com.fenmenix.mhall.SystemMsgActivity;
import com.fenmenix.mhall.WebActivity;
import com.fenmenix.mhall.ui.PromotionDialog;
import com.fenmenix.mhall.util.GlobalSettings;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stand.server.HallServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

	/**
	 * Paired with down, so every test begins after Hall.start and ends with Hall.stop;
	 * j36toJ43j97Mine stops and restarts Hall in the middle, so down still finds it started.
	 */
	@Before
	public void up() throws Exception {
		Hall.start();
	}

	@After
	public void down() {
		Hall.stop();
	}

	/** Starts the activity that from started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		// Takes one recorded intent off the activity's list, so calling next twice on the same
		// activity follows two different starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// setup runs create, start and resume and makes the window visible, so the returned
		// activity can take clicks straight away.
		return Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup();
	}

	/** The views showing the text in the dialog shown last. */
	static ArrayList<View> inDialog(String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the search text, ignoring case,
		// so a label inside a longer label also counts.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	static void tap(String text) {
		// Clicks the first match only; with no match get(0) throws IndexOutOfBoundsException,
		// which fails the test at the tap.
		inDialog(text).get(0).performClick();
	}

	static View tab(Activity main, int index) {
		ViewGroup tabs = main.findViewById(R.id.tab);
		tabs.getChildAt(index).performClick();
		// Relies on tab buttons and frame pages sharing one order, so tab index 3 returns the
		// fourth frame page.
		return ((StateViewFrame) main.findViewById(R.id.view_frame)).getChildAt(index);
	}

	@Test
	public void j22MainTabsPerPhoneTypeAfterLoginAndLogout() throws Exception {
		MainActivity main = Hall.closePromotion(Hall.open(MainActivity.class, null));
		StateViewFrame frame = main.findViewById(R.id.view_frame);
		assertEquals(0, frame.getSelectedIndex());
		// Logged out, the centre tab is still selected but a login screen is started, and both are
		// asserted.
		tab(main, 1);
		assertEquals(1, frame.getSelectedIndex());
		assertEquals(LoginActivity.class, nextClass(main));
		// a type-1 login closes the type-0 main screen and opens MainActivity10086
		LoginActivity login = Hall.login("17000000002", "654321");
		assertTrue(main.isFinishing());
		MainActivity10086 main10086 = Hall.closePromotion(MainTabsJobsTest.<MainActivity10086>next(login).get());
		View centre = tab(main10086, 1);
		assertEquals("17000000002", text(centre, R.id.username));
		assertEquals("￥30.00", text(centre, R.id.account_balance));
		// J44-J45
		centre.findViewById(R.id.btn_recharge).performClick();
		// The recharge is started for a result, so it is read from the for-result queue and its
		// request code is pinned.
		assertEquals(1000, shadowOf(main10086).getNextStartedActivityForResult().requestCode);
		centre.findViewById(R.id.btn_social_share).performClick();
		assertEquals(InviteFriendsActivity.class, nextClass(main10086));
		// log out on the mine tab: the login result handed over is dropped
		View mine = tab(main10086, 3);
		mine.findViewById(R.id.login).performClick();
		tap("确认");
		assertFalse(GlobalSettings.isLogined(main10086));
		assertEquals("登录", text(mine, R.id.login));
		assertNull(main10086.getExtra().loginResult);
	}

	@Test
	public void j23j24j10HomeBannerAndActivities() throws Exception {
		MainActivity main = Hall.open(MainActivity.class, null);
		ImagePager pager = main.findViewById(R.id.img_pager);
		ViewGroup list = main.findViewById(R.id.list);
		// The banner holds 5 pages but only 2 child views at a time, so both counts are waited on
		// before any child is clicked.
		idleUntil(() -> pager.getCount() == 5 && list.getChildCount() == 2 && pager.getChildCount() == 2);
		assertEquals("校园专享", text(list.getChildAt(1), R.id.title));
		// Advancing the clock by 5 seconds with no interaction is expected to move the banner from
		// page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		list.getChildAt(0).findViewById(R.id.action_btn).performClick();
		WebActivity.WebExtra web = new WebActivity.WebExtra();
		web.getFrom(shadowOf(main).getNextStartedActivity());
		assertTrue(web.url.endsWith("/page/flowbao"));
		pager.getChildAt(0).performClick();
		assertEquals(InviteFriendsActivity.class, nextClass(main));
		pager.getChildAt(1).performClick();
		web.getFrom(shadowOf(main).getNextStartedActivity());
		assertEquals("新春充值送流量", web.title);
	}

	/** Swipes the banner to page i once it holds n pages and taps that page. */
	static void tapPage(Activity main, int n, int i) throws Exception {
		ImagePager pager = main.findViewById(R.id.img_pager);
		// Waits for all n pages first, since setCurrentItem on a shorter adapter would land on a
		// different page.
		idleUntil(() -> pager.getCount() == n);
		pager.setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			// Child index differs from page index, so the page on screen is the child whose left
			// edge equals the scroll offset; if none matches, nothing is clicked.
			if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
				pager.getChildAt(c).performClick();
				return;
			}
		}
	}

	@Test
	public void j10BannerSelectsTabsOrToasts() throws Exception {
		MainActivity main = Hall.open(MainActivity.class, null);
		StateViewFrame frame = main.findViewById(R.id.view_frame);
		tapPage(main, 5, 2);
		assertEquals(1, frame.getSelectedIndex());
		// Returns to the home tab before each banner tap, because the banner lives on that page.
		tab(main, 0);
		tapPage(main, 5, 3);
		assertEquals(2, frame.getSelectedIndex());
		tab(main, 0);
		tapPage(main, 5, 4);
		assertEquals("更多活动敬请期待", toast());
		MainActivity10086 main10086 = MainTabsJobsTest.<MainActivity10086>next(Hall.login("17000000002", "654321")).get();
		// The same page 3 that selects tab 2 on MainActivity gives a toast on MainActivity10086.
		tapPage(main10086, 5, 3);
		assertEquals("移动版本暂未开通此项业务", toast());
	}

	@Test
	public void j28j31NonFreshCardGetsNoticesOnly() throws Exception {
		MainActivity main = MainTabsJobsTest.<MainActivity>next(Hall.login("17000000004", "222222")).get();
		main.findViewById(R.id.buy_supply_pkg).performClick();
		assertEquals("对不起，您使用的是“中麦清新渠道卡”，暂不支持购买清新补给包", toast());
		View market = tab(main, 2);
		// Sleeps on the test thread before idling, so work finished off the main thread has posted
		// its results by the time the looper runs.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, market.findViewById(R.id.channel_user).getVisibility());
		ListView list = market.findViewById(R.id.product_list);
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void j25to28HomeShortcutsWithTheirGates() throws Exception {
		// Built without an intent and kept as a controller, so the pause and resume after the
		// login can replay the gated shortcut.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = Hall.closePromotion(controller.get());
		main.findViewById(R.id.recharge).performClick();
		assertEquals(RechargeActivity.class, nextClass(main));
		main.findViewById(R.id.resshare).performClick();
		assertEquals(LoginActivity.class, nextClass(main));
		Hall.login("17000000001", "123456");
		// Resuming after the login brings back the gated share action, which then asks for a
		// resource type in a dialog.
		controller.pause().resume();
		tap("流量");
		ResShareActivity.ResShareExtra share = new ResShareActivity.ResShareExtra();
		share.getFrom(shadowOf(main).getNextStartedActivity());
		assertEquals(2, share.type);
		main.findViewById(R.id.resdonate).performClick();
		tap("语音");
		tap("同意");
		ResDonateActivity.ResDonateExtra donate = new ResDonateActivity.ResDonateExtra();
		donate.getFrom(shadowOf(main).getNextStartedActivity());
		assertEquals(0, donate.type);
		main.findViewById(R.id.buy_supply_pkg).performClick();
		assertEquals(SupplyPackageActivity.class, nextClass(main));
		// Logging in a different account while the screen stays open shows that the supply-package
		// gate reads the login at click time.
		Hall.login("17000000002", "654321");
		main.findViewById(R.id.buy_supply_pkg).performClick();
		assertEquals("移动号码暂未开通此项业务", toast());
	}

	@Test
	public void j29j30PersonalCentre() throws Exception {
		MainActivity main = Hall.closePromotion(MainTabsJobsTest.<MainActivity>next(Hall.login("17000000001", "123456")).get());
		View centre = tab(main, 1);
		assertEquals("￥88.00", text(centre, R.id.account_balance));
		assertEquals("流量银行余额：￥50.00", text(centre, R.id.balance));
		assertTrue(text(centre, R.id.expire).startsWith("其中20.00元话费将于"));
		centre.findViewById(R.id.recharge).performClick();
		assertEquals(RechargeActivity.class, classOf(shadowOf(main).getNextStartedActivityForResult().intent));
		centre.findViewById(R.id.query_bill).performClick();
		assertEquals(BillQueryActivity.class, nextClass(main));
		centre.findViewById(R.id.buy_supply_pkg).performClick();
		assertEquals(SupplyPackageActivity.class, nextClass(main));
		centre.findViewById(R.id.flow_chart).performClick();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.flow_share).getVisibility());
		centre.findViewById(R.id.flow_share).performClick();
		assertEquals(ResShareActivity.class, nextClass(main));
		centre.findViewById(R.id.voice_donate).performClick();
		tap("同意");
		assertEquals(ResDonateActivity.class, nextClass(main));
		// a later login's draw fetches that user's account, not the first login's result
		Hall.login("17000000003", "111111");
		// Leaving and re-entering the centre tab makes it draw again for the new login.
		tab(main, 0);
		View again = tab(main, 1);
		idleUntil(() -> "￥20.00".equals(text(again, R.id.account_balance)));
	}

	@Test
	public void j29AfterARechargeThe10086CentreShowsTheNewBalanceNotTheLogins() throws Exception {
		MainActivity10086 main = Hall.closePromotion(MainTabsJobsTest.<MainActivity10086>next(Hall.login("17000000002", "654321")).get());
		// Recharge runs as its own activity; the main screen only sees its effect through the
		// balance fetched later.
		ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
		RechargeActivity recharge = controller.get();
		recharge.findViewById(R.id.tip_anchor).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container)).getChildAt(1).performClick(); // 20 yuan
		recharge.findViewById(R.id.ali_pay).performClick();
		// field reads the private order id; it stays 0 until the payment request has returned one.
		idleUntil(() -> (Long) field(recharge, "mOrderId") != 0);
		assertTrue(HallServer.markRechargePaid((Long) field(recharge, "mOrderId")));
		// Resuming makes the recharge screen check the order again, now marked paid, which raises
		// the success toast.
		controller.pause().resume();
		idleUntil(() -> "充值成功".equals(toast()));
		View centre = tab(main, 1);
		// The account showed 30.00 before; adding the 20 picked in the dialog gives 50.00.
		idleUntil(() -> "￥50.00".equals(text(centre, R.id.account_balance)));
	}

	@Test
	public void theMainScreenShowsThePromotionsOnce() throws Exception {
		MainActivity main = Hall.open(MainActivity.class, null);
		// The promotion dialog appears on its own after opening, so it is awaited rather than
		// assumed.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromotionDialog);
		Dialog popup = ShadowDialog.getLatestDialog();
		ImagePager pager = popup.findViewById(R.id.img_pager);
		idleUntil(() -> pager.getCount() == 5 && pager.getChildCount() == 2);
		pager.getChildAt(0).performClick();
		// Tapping a promotion page both dismisses the dialog and starts the page's target.
		assertFalse(popup.isShowing());
		assertEquals(InviteFriendsActivity.class, nextClass(main));
		Hall.closePromotion(Hall.open(MainActivity10086.class, null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j8AnUpdateStartedOnTheMineTabDownloadsOnThroughAReturnToTheApp() throws Exception {
		// Lowers the installed version name so the update check on the mine tab reports a newer
		// version.
		shadowOf(Hall.context().getPackageManager()).getInternalMutablePackageInfo("com.fenmenix.mhall").versionName = "0.9";
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = Hall.closePromotion(controller.get());
		View mine = tab(main, 3);
		idleUntil(() -> "发现新版本".equals(text(mine, R.id.check_version_result))); // the silent check
		mine.findViewById(R.id.check_version).performClick();
		idleUntil(() -> !inDialog("立即更新").isEmpty());
		tap("立即更新");
		assertEquals("正在更新", toast());
		// Drains every intent recorded so far, so the wait after the resume only succeeds on one
		// started later.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		controller.pause().resume();
		// peek leaves the intent in place, so the next line reads the same one.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
	}

	@Test
	public void j36toJ43j97Mine() throws Exception {
		ActivityController<MainActivity> controller = next(Hall.login("17000000001", "123456"));
		MainActivity main = Hall.closePromotion(controller.get());
		View mine = tab(main, 3);
		TextView count = mine.findViewById(R.id.msg_count);
		View remind = mine.findViewById(R.id.remind_switch);
		// The unread-message count and the remind switch only appear once the mine tab's data has
		// loaded.
		idleUntil(() -> count.isShown() && remind.isShown());
		assertEquals("1", count.getText().toString());
		TextView mineTab = main.findViewById(R.id.mine_tab);
		// Index 1 of the compound drawables is the top one; assertSame checks it is the exact
		// drawable held in the private field.
		assertSame(field(main, "mMineMsgDrawable"), mineTab.getCompoundDrawables()[1]);
		// J37: the switch is flipped and kept once the stand-in took it; without the stand-in it goes back
		assertTrue(remind.isSelected());
		Object on = ((ImageView) remind).getDrawable().getCurrent();
		remind.performClick();
		idleUntil(() -> remind.isEnabled());
		assertFalse(remind.isSelected());
		assertNotSame(on, ((ImageView) remind).getDrawable().getCurrent()); // on and off are drawn apart
		// With Hall stopped the switch request fails, so the switch ends up unselected and a
		// network toast appears.
		Hall.stop();
		remind.performClick();
		idleUntil(() -> remind.isEnabled());
		assertFalse(remind.isSelected());
		assertEquals("网络未连接", toast());
		Hall.start();
		// J39-J43
		mine.findViewById(R.id.share).performClick();
		// Exactly one view holds this text, so the share dialog is showing and only once.
		assertEquals(1, inDialog("我要分享").size());
		mine.findViewById(R.id.sys_msg).performClick();
		assertEquals(SystemMsgActivity.class, nextClass(main));
		mine.findViewById(R.id.about_us).performClick();
		AboutUsActivity about = MainTabsJobsTest.<AboutUsActivity>next(main).get();
		assertEquals("V1.0", text(about, R.id.version_name));
		assertEquals("V1.0|给我们评分|", Hall.all(about.findViewById(R.id.center_layout))); // no rows that do nothing
		about.findViewById(R.id.score).performClick();
		assertEquals("market://details?id=com.fenmenix.mhall", shadowOf(about).getNextStartedActivity().getDataString());
		mine.findViewById(R.id.check_version).performClick();
		idleUntil(() -> "已是最新版本".equals(toast()));
		assertEquals("已是最新版本", text(mine, R.id.check_version_result));
		// J38, J40: logged out, change password leads to login first, then on
		mine.findViewById(R.id.login).performClick();
		tap("确认");
		// After logging out the tab's top drawable goes back to the one without the message
		// marker.
		assertSame(field(main, "mMineDrawable"), mineTab.getCompoundDrawables()[1]);
		mine.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class, nextClass(main));
		mine.findViewById(R.id.change_pwd).performClick();
		assertEquals(LoginActivity.class, nextClass(main));
		Hall.login("17000000001", "123456");
		// Resuming after the login continues to change password, the action that asked for the
		// login.
		controller.pause().resume();
		assertEquals(ChangePwdActivity.class, nextClass(main));
	}
}
