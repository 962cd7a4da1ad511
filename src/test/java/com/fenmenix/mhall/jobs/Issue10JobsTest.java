/*
 * User-flow Robolectric tests for several account screens, each driven through its views as a user
 * would. Every test logs in through Hall, opens a screen with Hall.open (often with extras packed
 * by intent), then presses and types with click and type. Dialogs are read through the latest
 * dialog ShadowDialog recorded, and screens a step launches are followed by taking the started
 * intent from the activity's shadow and opening it in turn. Server answers arrive asynchronously,
 * so results are awaited with idleUntil against dialog text, toasts or list counts. Helpers such
 * as row, dialogTexts and webUrl are shared by all the tests.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.all;
import static com.fenmenix.mhall.Hall.click;
import static com.fenmenix.mhall.Hall.drag;
import static com.fenmenix.mhall.Hall.find;
import static com.fenmenix.mhall.Hall.intent;
import static com.fenmenix.mhall.Hall.nextClass;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.Hall.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.share.IShare;
import cn.ixnovio.app.ui.TabBar;
import cn.jpush.android.api.JPushInterface;
import com.fenmenix.mhall.ChangePackageActivity;
import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.InviteFriendsActivity;
import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.PackageDetailActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RechargeActivity;
import com.fenmenix.mhall.ResDonateActivity;
import com.fenmenix.mhall.ResShareActivity;
import com.fenmenix.mhall.ResetPwdActivity;
import com.fenmenix.mhall.SupplyPackageActivity;
import com.fenmenix.mhall.SupplyPackageSelectedActivity;
import com.fenmenix.mhall.SupplyPackageSuccessActivity;
import com.fenmenix.mhall.SystemMsgActivity;
import com.fenmenix.mhall.SystemMsgDetailActivity;
import com.fenmenix.mhall.WebActivity;
import com.fenmenix.mhall.ui.ShareDialog;
import com.fenmenix.mhall.util.GlobalSettings;
import com.fenmenix.mhall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: donate, share, supply packs, packages, recharge, messages, invites, sharing and push, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class Issue10JobsTest {

	@Before
	public void start() throws Exception {
		Hall.start();
		Hall.login("17000000001", "123456");
	}

	@After
	public void stop() {
		Hall.stop();
	}

	private static Dialog dialog() {
		// This is the most recently created dialog of the whole run, which may be one an earlier
		// step opened and has since closed.
		return ShadowDialog.getLatestDialog();
	}

	/** The texts of the dialog on top, if it shows. */
	private static String dialogTexts() {
		Dialog d = dialog();
		// An empty string is returned when no dialog is showing, so contains checks inside
		// idleUntil simply keep polling until the expected dialog appears.
		return d == null || !d.isShowing() ? "" : all(d.getWindow().getDecorView());
	}

	/** Row i of the list or grid, once it has it. */
	private static View row(Object in, int list, int i) {
		AdapterView<?> v = (AdapterView<?>) find(in, list);
		try {
			// The wait needs an adapter holding more than i items, so row i exists. The interrupt
			// is rethrown as an AssertionError so callers need not declare the checked exception.
			idleUntil(() -> v.getAdapter() != null && v.getAdapter().getCount() > i);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// getView returns a freshly inflated row each call, not the one on screen. A row fetched
		// earlier keeps its old texts, which is why later checks call row again.
		return v.getAdapter().getView(i, null, v);
	}

	private static int count(Object in, int list) {
		return ((AdapterView<?>) find(in, list)).getAdapter().getCount();
	}

	// ---- J80-J82 donate ----

	private static ResDonateActivity donate(int type) {
		// The extra's type selects which resource the donation screen lists; the tests use 2 and
		// 0.
		ResDonateActivity.ResDonateExtra extra = new ResDonateActivity.ResDonateExtra();
		extra.type = type;
		return Hall.open(ResDonateActivity.class, intent(extra));
	}

	@Test
	public void aDonationLowersTheGiversFlow() throws Exception {
		ResDonateActivity donate = donate(2);
		View row = row(donate, R.id.list, 0);
		assertEquals("700MB", text(row, R.id.amount));
		click(row, R.id.operation);
		// Pressing the operation button opens the row's form; its explanation text arrives from
		// the server, so the test waits for it.
		idleUntil(() -> text(row, R.id.donate_explain).startsWith("每月最多转赠10次"));
		type(row, R.id.donate_phone, "17000000002");
		type(row, R.id.donate_amount, "100");
		click(row, R.id.ok);
		// The first confirmation dialog must be accepted before the donation request is sent.
		click(dialog(), R.id.button_ok);
		idleUntil(() -> dialogTexts().contains("转赠办理成功"));
		// The row is fetched again because the old view is never refreshed. 700MB less the 100
		// donated leaves 600MB.
		idleUntil(() -> "600MB".equals(text(row(donate, R.id.list, 0), R.id.amount)));
	}

	@Test
	public void aDonationIsCheckedBeforeAndByTheServer() throws Exception {
		View row = row(donate(0), R.id.list, 0);
		assertEquals("150分钟", text(row, R.id.amount));
		click(row, R.id.operation);
		type(row, R.id.donate_phone, "13800138000");
		click(row, R.id.ok);
		// These three checks happen on the client and show in the row's own info text: a number
		// the screen does not accept, a non-numeric amount, and 151 against 150 available.
		assertEquals("请输入中麦手机号码", text(row, R.id.info_toast));
		type(row, R.id.donate_phone, "17000000001");
		type(row, R.id.donate_amount, "x");
		click(row, R.id.ok);
		assertEquals("转赠资源数量无效", text(row, R.id.info_toast));
		type(row, R.id.donate_amount, "151");
		click(row, R.id.ok);
		assertEquals("不能大于已有资源量", text(row, R.id.info_toast));
		type(row, R.id.donate_amount, "150");
		click(row, R.id.ok);
		click(dialog(), R.id.button_ok);
		// Giving to one's own number passes every local check, so only the server's reply refuses
		// it.
		idleUntil(() -> dialogTexts().contains("转赠办理失败"));
		assertTrue(dialogTexts().contains("不能转赠给自己"));
	}

	// ---- J83-J85 share ----

	private static ResShareActivity share(int type) {
		ResShareActivity.ResShareExtra extra = new ResShareActivity.ResShareExtra();
		extra.type = type;
		return Hall.open(ResShareActivity.class, intent(extra));
	}

	private static void add(ResShareActivity activity, String phone) {
		// Adding opens an input dialog; the number is typed there and confirmed.
		click(activity, R.id.btn_add);
		type(dialog(), R.id.phone_edit, phone);
		click(dialog(), R.id.ok);
	}

	@Test
	public void aFlowShareIsAddedAndCancelled() throws Exception {
		ResShareActivity activity = share(2);
		assertEquals("17000000002", text(row(activity, R.id.list, 0), R.id.username));
		add(activity, "17000000003");
		idleUntil(() -> dialogTexts().contains("业务办理成功"));
		assertEquals("17000000003", text(row(activity, R.id.list, 1), R.id.username));

		View row = row(activity, R.id.list, 0);
		assertEquals("取消共享", text(row, R.id.remove));
		click(row, R.id.remove);
		// Both the success dialog and the shrunken list are awaited, since the list reloads after
		// the dialog appears.
		idleUntil(() -> dialogTexts().contains("取消共享成功！") && count(activity, R.id.list) == 1);
		assertEquals("17000000003", text(row(activity, R.id.list, 0), R.id.username));
	}

	@Test
	public void aShareFromAnotherIsLeftAndBadAddsAreRefused() throws Exception {
		ResShareActivity activity = share(0);
		View empty = find(activity, R.id.empty_info);
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		// Tab 0 starts empty for this user, so its empty view is shown.
		assertEquals("您目前尚未与其他示例用户共享数据流量资源", text(activity, R.id.empty_info));
		((TabBar) find(activity, R.id.tab)).getChildAt(1).performClick();
		View row = row(activity, R.id.list, 0);
		assertEquals("17000000003", text(row, R.id.username));
		assertEquals("退出共享", text(row, R.id.remove));
		click(row, R.id.remove);
		idleUntil(() -> dialogTexts().contains("退出共享成功！"));
		// After leaving the only passive share, the empty text changes to the passive tab's
		// wording.
		idleUntil(() -> "无被动共享".equals(text(activity, R.id.empty_info)) && empty.getVisibility() == View.VISIBLE);

		// A ten-digit number is refused locally, with no request sent.
		add(activity, "1700000000");
		assertTrue(dialogTexts().contains("请输入中麦手机号码"));
		// The user's own number passes local checks and fails on the server.
		add(activity, "17000000001");
		idleUntil(() -> dialogTexts().contains("业务办理失败"));
	}

	/** The page a WebActivity intent opens. */
	private static String webUrl(Intent intent) {
		// The intent must target WebActivity; its URL is then read back through the same extra
		// class that packed it.
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity.WebExtra extra = new WebActivity.WebExtra();
		// getFrom returns false when the intent lacks the extras, which fails the test before a
		// null URL is used.
		assertTrue(extra.getFrom(intent));
		return extra.url;
	}

	// ---- J65-J71 supply packs ----

	private static void tap(Activity a, int grid, int i) {
		// Rows of a grid are clicked through the same detached views that row builds.
		row(a, grid, i).performClick();
	}

	/** Types an amount in the dialog of 其他 and confirms it. */
	private static void custom(String amount) {
		// The custom option at index 5 opens an amount dialog; the amount is checked when it is
		// confirmed.
		type(dialog(), R.id.input_sum, amount);
		click(dialog(), R.id.input_confirm);
	}

	private static SupplyPackageActivity supply() throws InterruptedException {
		SupplyPackageActivity supply = Hall.open(SupplyPackageActivity.class, null);
		// A non-empty balance shows that the screen's first load has finished.
		idleUntil(() -> text(supply, R.id.account_remind).length() > 0);
		return supply;
	}

	@Test
	public void aSupplyPackIsBoughtFromTheBalance() throws Exception {
		SupplyPackageActivity supply = supply();
		assertEquals("0.03元/MB", text(supply, R.id.flow_unit_price));
		assertEquals("0.10元/分钟", text(supply, R.id.speech_unit_price));
		assertEquals("88.00元", text(supply, R.id.account_remind));
		click(supply, R.id.res_query);
		assertEquals("剩余流量：100MB", text(dialog(), R.id.flow_remind));
		click(dialog(), R.id.close);
		click(supply, R.id.charge_des);
		assertEquals("file:///android_asset/bjbzfintro.html", webUrl(shadowOf(supply).getNextStartedActivity()));

		// Preset 2 of the flow grid costs 6.00元.
		tap(supply, R.id.flow_pkg_gridview, 2);
		assertEquals("6.00元", text(supply, R.id.total_price));
		tap(supply, R.id.speech_pkg_gridview, 5);
		// A custom 30 minutes at 0.10元 per minute adds 3.00元, making 9.00元 in all.
		custom("30");
		assertEquals("9.00元", text(supply, R.id.total_price));
		click(supply, R.id.buy);
		IntentForResult next = shadowOf(supply).getNextStartedActivityForResult();
		// The buy step starts the payment screen for a result under request code 1003.
		assertEquals(1003, next.requestCode);

		SupplyPackageSelectedActivity pay = Hall.open(SupplyPackageSelectedActivity.class, next.intent);
		assertEquals("9.00元", text(pay, R.id.total_price));
		assertEquals("6位服务密码", ((TextView) find(pay, R.id.pwd)).getHint().toString()); // the service password is sent
		type(pay, R.id.pwd, "123456");
		click(pay, R.id.btn);
		idleUntil(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		Intent success = shadowOf(pay).getNextStartedActivity();
		assertEquals(SupplyPackageSuccessActivity.class.getName(), success.getComponent().getClassName());
		// Handing RESULT_OK back under the same intent makes the pack screen finish itself.
		shadowOf(supply).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(supply.isFinishing());

		SupplyPackageSuccessActivity done = Hall.open(SupplyPackageSuccessActivity.class, success);
		click(done, R.id.return_to_home);
		assertEquals(MainActivity.class, nextClass(done));
		// A newly opened pack screen shows the balance after the purchase: 88.00 less 9.00 is
		// 79.00元.
		assertEquals("79.00元", text(supply(), R.id.account_remind));
	}

	@Test
	public void aSupplyPackIsCheckedAndTooLittleBalanceLeadsToRecharge() throws Exception {
		SupplyPackageActivity supply = supply();
		click(supply, R.id.buy);
		// Buying with neither grid chosen is refused with a toast.
		assertEquals("语音和数据流量请至少选择一个", ShadowToast.getTextOfLatestToast());
		tap(supply, R.id.flow_pkg_gridview, 5);
		custom("25");
		assertEquals("购买数量为10的倍数", ShadowToast.getTextOfLatestToast());
		custom("5010");
		assertEquals("流量购买数量一次不能超过5000MB", ShadowToast.getTextOfLatestToast());
		custom("50000000000"); // more than an int holds
		// An amount too large for an int still yields the size limit toast rather than a parse
		// failure.
		assertEquals("流量购买数量一次不能超过5000MB", ShadowToast.getTextOfLatestToast());
		tap(supply, R.id.speech_pkg_gridview, 5);
		custom("1010");
		assertEquals("语音购买数量一次不能超过1000分钟", ShadowToast.getTextOfLatestToast());
		// Setting the voice amount to 0 leaves only flow in the order.
		custom("0");
		tap(supply, R.id.flow_pkg_gridview, 5);
		custom("3000");
		// 3000MB at 0.03元 per MB gives 90.00元, more than the 88.00元 balance, so buying leads to
		// the recharge prompt.
		assertEquals("90.00元", text(supply, R.id.total_price));
		click(supply, R.id.buy);
		assertTrue(dialogTexts().contains("账户可用余额不足"));
		click(dialog(), R.id.alert_ok);
		// Accepting the prompt opens recharge for a result under request code 1002.
		IntentForResult recharge = shadowOf(supply).getNextStartedActivityForResult();
		assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
		assertEquals(1002, recharge.requestCode);

		tap(supply, R.id.flow_pkg_gridview, 1); // a preset replaces the custom amount
		assertEquals("3.00元", text(supply, R.id.total_price));
		click(supply, R.id.buy);
		SupplyPackageSelectedActivity pay = Hall.open(SupplyPackageSelectedActivity.class,
				shadowOf(supply).getNextStartedActivityForResult().intent);
		click(pay, R.id.btn);
		// An empty password and a five-digit one are both refused in dialogs before anything is
		// sent.
		assertTrue(dialogTexts().contains("请输入密码"));
		type(pay, R.id.pwd, "12345");
		click(pay, R.id.btn);
		assertTrue(dialogTexts().contains("请输入6位数字服务密码"));
		type(pay, R.id.pwd, "654321");
		click(pay, R.id.btn);
		// A wrong six-digit password is refused by the server; the payment screen stays open so
		// the user can retry.
		idleUntil(() -> "补给包购买失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		click(pay, R.id.forget_password_text);
		assertEquals(ResetPwdActivity.class, nextClass(pay));
	}

	// ---- J98, J72-J73 packages ----

	/** Taps the package at i in the catalogue: its detail screen. */
	private static PackageDetailActivity detail(ChangePackageActivity change, int i) {
		tap(change, R.id.pkg_gridview, i);
		// The catalogue starts the detail screen with an intent, which is opened here as the next
		// screen.
		return Hall.open(PackageDetailActivity.class, shadowOf(change).getNextStartedActivity());
	}

	private static void change(PackageDetailActivity detail, String pwd) {
		// Confirms the change dialog, then types the service password in the password dialog and
		// confirms it.
		click(detail, R.id.btn_change);
		click(dialog(), R.id.dialog_ok);
		type(dialog(), R.id.pwd, pwd);
		click(dialog(), R.id.confirm);
	}

	@Test
	public void aMonthlyPackageChangeShowsInTheCatalogue() throws Exception {
		ActivityController<ChangePackageActivity> controller = Robolectric.buildActivity(ChangePackageActivity.class).setup();
		ImageView head = controller.get().findViewById(R.id.head_image);
		idleUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 30); // the stand-in's avatar, not the placeholder
		PackageDetailActivity detail = detail(controller.get(), 2);
		assertEquals("10元套餐", text(detail, R.id.title_box_name));
		assertEquals("54元/半年", text(detail, R.id.half_year_fee));
		assertEquals("200M", text(detail, R.id.pkg_flow_sum));
		assertEquals("0.15元/分钟", text(detail, R.id.over_speech_price));
		click(detail, R.id.pkg_desc_item);
		// The package description row opens a web page whose URL ends in page/package.
		assertTrue(webUrl(shadowOf(detail).getNextStartedActivity()).endsWith("page/package"));

		click(detail, R.id.btn_change);
		assertEquals("10元", text(dialog(), R.id.change_pkg));
		assertEquals("套餐", text(dialog(), R.id.change_pkg_type));
		click(dialog(), R.id.dialog_ok);
		idleUntil(() -> dialogTexts().contains("套餐变更成功！"));
		// Pausing and resuming makes the catalogue reload. The booked package shows as next, while
		// the current one is unchanged.
		controller.pause().resume();
		idleUntil(() -> "10元套餐".equals(text(controller.get(), R.id.next_pkg_h)));
		assertEquals("38元套餐", text(controller.get(), R.id.now_pkg_h));
	}

	@Test
	public void aHalfYearChangeNeedsTheServicePasswordAndTheBalance() throws Exception {
		ChangePackageActivity catalogue = Hall.open(ChangePackageActivity.class, null);
		PackageDetailActivity detail = detail(catalogue, 0);
		// Choosing the half-year option switches the change to a half-year booking, which asks for
		// the service password.
		click(detail, R.id.half_year_select);
		click(detail, R.id.btn_change);
		assertEquals("半年包套餐", text(dialog(), R.id.change_pkg_type));
		click(dialog(), R.id.dialog_ok);
		type(dialog(), R.id.pwd, "12345");
		click(dialog(), R.id.confirm);
		// A five-digit password is refused in the dialog itself.
		assertEquals("请输入6位数字服务密码", text(dialog(), R.id.info_toast));
		type(dialog(), R.id.pwd, "123456");
		click(dialog(), R.id.confirm);
		// Package 0 for half a year costs more than the balance. The refusal dialog's OK button
		// leads to recharge.
		idleUntil(() -> dialogTexts().contains("账户余额不足"));
		click(dialog(), R.id.alert_ok);
		assertEquals(RechargeActivity.class, nextClass(detail));

		detail = detail(catalogue, 2);
		click(detail, R.id.half_year_select);
		change(detail, "111111");
		// A wrong password fails on the server; the same change then succeeds with the right one.
		idleUntil(() -> dialogTexts().contains("服务密码错误"));
		change(detail, "123456");
		idleUntil(() -> dialogTexts().contains("套餐变更成功！"));

		// with a half-year package booked, a monthly change is warned of first
		ChangePackageActivity again = Hall.open(ChangePackageActivity.class, null);
		// The remaining months are read from a fresh catalogue, after the half-year booking.
		idleUntil(() -> text(again, R.id.next_pkg_left).equals("半年包剩余6个月"));
		detail = detail(again, 1);
		click(detail, R.id.btn_change);
		assertTrue(dialogTexts().contains("请确认是否将月套餐变更为38元/月"));
		click(dialog(), R.id.alert_ok);
		idleUntil(() -> dialogTexts().contains("套餐变更成功！"));

		// With no intent there is no package to show, so the screen reports failure with a toast.
		Hall.open(PackageDetailActivity.class, null);
		assertEquals("获取套餐详情失败", ShadowToast.getTextOfLatestToast());
	}

	// ---- J104 recharge ----

	/** The phone's address book: one contact with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Queries on the phone-number URI get the number column; every other URI gets the
			// contact row with its id, name and has-number flag.
			boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
			MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.NUMBER }
					: new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER });
			// The number is stored with dashes; the recharge screen is expected to show it as
			// plain digits.
			c.addRow(phones ? new Object[] { "170-0000-0002" } : new Object[] { "7", "李四", "1" });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The payment page the recharge opens, once its order is made. */
	private static String payPage(RechargeActivity recharge) throws InterruptedException {
		// The wait lasts until the next started activity is the web screen; the intent is only
		// peeked here and consumed in the following line.
		idleUntil(() -> shadowOf(recharge).peekNextStartedActivity().getComponent().getClassName().equals(WebActivity.class.getName()));
		return webUrl(shadowOf(recharge).getNextStartedActivity());
	}

	@Test
	public void aContactIsRechargedThroughUnionPayAndStaysUnpaid() throws Exception {
		// Registering under the contacts authority sends the screen's resolver queries to this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
		RechargeActivity recharge = controller.get();
		click(recharge, R.id.contact);
		Intent pick = shadowOf(recharge).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact's URI ends in id 7, matching the provider's single row.
		shadowOf(recharge).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("17000000002", text(recharge, R.id.phone_other));
		assertEquals("17000000002", text(recharge, R.id.phone_other_again));

		click(recharge, R.id.tip_anchor);
		((LinearLayout) find(dialog(), R.id.container)).getChildAt(1).performClick();
		assertEquals("20元", text(recharge, R.id.recharge_level));
		click(recharge, R.id.up_pay);
		String page = payPage(recharge);
		// The pay page ends in a numeric order path.
		assertTrue(page.matches(".*/pay/\\d+"));
		// Returning to the screen after the pay page makes it check the order, which is still
		// unpaid.
		controller.pause().resume();
		idleUntil(() -> "充值尚未完成".equals(ShadowToast.getTextOfLatestToast()));

		// a number of another length is refused; none recharges the user's own
		type(recharge, R.id.phone_other, "1700000000");
		click(recharge, R.id.ali_pay);
		assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
		// With the other number cleared, the recharge goes to the user's own line and creates a
		// new order, so its page differs from the first.
		type(recharge, R.id.phone_other, "");
		click(recharge, R.id.ali_pay);
		assertFalse(page.equals(payPage(recharge)));
	}

	private static final String INVITE = "我在用中麦通信清新卡，现在邀请你一起加入中麦通信。清新卡全国统一资费，长途、漫游不加价，全国接听免费。预存话费0元购卡，马上选号吧！";

	// ---- J78-J79 system messages ----

	private static int titleColor(Activity a, int i) {
		// The title colour marks read state: the darker colour is unread, the lighter one read.
		return ((TextView) find(row(a, R.id.msg_list, i), R.id.msg_title)).getCurrentTextColor();
	}

	@Test
	public void systemMessagesAreListedPagedAndOpened() throws Exception {
		ActivityController<SystemMsgActivity> controller = Robolectric.buildActivity(SystemMsgActivity.class).setup();
		SystemMsgActivity activity = controller.get();
		assertEquals("交易所", text(row(activity, R.id.msg_list, 0), R.id.msg_title));
		assertEquals(0xff333333, titleColor(activity, 0)); // unread
		assertEquals(0xff767676, titleColor(activity, 1));
		View pull = find(activity, R.id.msg_pull_layout);
		// Dragging up asks for the next page; the toast says every message is already shown.
		drag(pull, 10, 400, 0, -300);
		idleUntil(() -> "已显示所有系统消息信息".equals(ShadowToast.getTextOfLatestToast()));
		// Dragging down reloads the first page, which now reports the first message as read.
		drag(pull, 10, 100, 0, 700);
		idleUntil(() -> titleColor(activity, 0) == 0xff767676); // read since the first page

		row(activity, R.id.msg_list, 0).performClick();
		SystemMsgDetailActivity detail = Hall.open(SystemMsgDetailActivity.class, shadowOf(activity).getNextStartedActivity());
		assertEquals("交易所", text(detail, R.id.title_box_name));
		assertEquals("您挂出的100MB流量已售出。", text(detail, R.id.detail));
		// With no intent the detail screen has nothing to show and toasts.
		Hall.open(SystemMsgDetailActivity.class, null);
		assertEquals("没有此条系统消息的详情", ShadowToast.getTextOfLatestToast());

		// after a load-more, another login while away: back on the list, page one of the new session
		ShadowToast.reset();
		drag(pull, 10, 400, 0, -300);
		idleUntil(() -> "已显示所有系统消息信息".equals(ShadowToast.getTextOfLatestToast()));
		// A new login happens between pause and resume, so the resume must drop the loaded pages
		// and show the new user's first page.
		controller.pause();
		Hall.login("17000000002", "654321");
		controller.resume();
		idleUntil(() -> ((AdapterView<?>) find(activity, R.id.msg_list)).getAdapter().getCount() == 1);
		assertEquals("系统消息", text(row(activity, R.id.msg_list, 0), R.id.msg_title));
	}

	// ---- J61-J64 invite friends ----

	@Test
	public void inviteStatusLinkAndBuyCard() throws Exception {
		InviteFriendsActivity invite = Hall.open(InviteFriendsActivity.class, null);
		LinearLayout rows = (LinearLayout) find(invite, R.id.invite_friends_list);
		// The three invite rows are added as children of a LinearLayout once the list arrives.
		idleUntil(() -> rows.getChildCount() == 3);
		assertEquals("邀请好友购卡，好友激活后您可获得10元话费返还。", text(invite, R.id.award_des));
		String[][] want = { { "17000000011", "已激活", "已领奖励：", "已返10元话费" },
				{ "17000000012", "已激活", "返还奖励：", "返费10元待发放" }, { "17000000013", "未激活", "返还奖励：", "无" } };
		int[] ids = { R.id.phone_num, R.id.invite_state, R.id.award_state, R.id.invite_reward };
		// Each row is checked field by field against the expected table: number, state, reward
		// label and reward.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				assertEquals(want[i][j], text(rows.getChildAt(i), ids[j]));
			}
		}
		assertEquals("激活时间：无", text(rows.getChildAt(2), R.id.activation_time));

		// The link is the server's buy-card URL followed by the inviter's number.
		String link = GlobalSettings.getServerBuyCardUrl() + "17000000001";
		click(invite, R.id.invite_copy2clip_bt);
		assertTrue(dialogTexts().contains("链接复制成功"));
		ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the fixed invite text followed directly by the link.
		assertEquals(INVITE + link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(invite, R.id.buycard_bt);
		assertEquals(link, webUrl(shadowOf(invite).getNextStartedActivity()));

		View tip = find(invite, R.id.award_des_tip);
		// The tip starts in an unknown state, so the test checks only that a tap toggles it. The
		// anchor's selected state follows the tip's visibility.
		int shown = tip.getVisibility();
		click(invite, R.id.award_tip_bt);
		assertTrue(tip.getVisibility() != shown);
		assertEquals(tip.getVisibility() == View.VISIBLE, find(invite, R.id.award_anchor).isSelected());
	}

	// ---- J9 share, J7 the WeChat callback ----

	/** Taps share on the invite screen, then the platform's button; results collects how shares end. */
	private static ShareDialog share(InviteFriendsActivity invite, int button, List<String> results) {
		click(invite, R.id.invite_share_bt);
		// The share button opens a ShareDialog, which is the latest dialog created.
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		// Outcomes are recorded as the kind followed by the platform code from getPlatform.
		dialog.setListener(new IShare.IShareListener() {
			@Override public void onComplete(IShare s) { results.add("complete " + s.getPlatform()); }
			@Override public void onError(IShare s) { results.add("error " + s.getPlatform()); }
			@Override public void onCancel(IShare s) { results.add("cancel " + s.getPlatform()); }
		});
		// Disabled buttons are not pressed, so the dialog stays open for platforms that cannot be
		// used.
		if (find(dialog, button).isEnabled()) {
			click(dialog, button);
		}
		return dialog;
	}

	@Test
	public void theInviteIsSharedToEachPlatform() throws Exception {
		InviteFriendsActivity invite = Hall.open(InviteFriendsActivity.class, null);
		List<String> results = new ArrayList<String>();
		// no client installed: QQ and WeChat are greyed out, the weibos go through the ShareSDK stand-in
		assertTrue(share(invite, R.id.share_qq_zone, results).isShowing());
		assertTrue(share(invite, R.id.share_friendcircle, results).isShowing());
		assertFalse(share(invite, R.id.share_sina_weibo, results).isShowing());
		share(invite, R.id.share_tencent_weibo, results);
		assertEquals("[error 5, error 6]", results.toString());

		// Installing these packages with a fixed signature makes each platform look present to the
		// share code.
		for (String app : new String[] { "com.sina.weibo", "com.tencent.WBlog", "com.tencent.mm", "com.tencent.mobileqq" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			info.signatures = new Signature[] { new Signature("0123456789abcdef") };
			shadowOf(invite.getPackageManager()).installPackage(info);
		}
		share(invite, R.id.share_sina_weibo, results);
		Intent sent = shadowOf(invite).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("中麦通信", sent.getStringExtra(Intent.EXTRA_TITLE));
		String url = GlobalSettings.getServerBuyCardUrl() + "17000000001&t=";
		// The sent text is the invite, a newline, then the link with a trailing t parameter whose
		// value is not checked.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(INVITE + "\n" + url));
		share(invite, R.id.share_tencent_weibo, results);
		assertEquals("com.tencent.WBlog", shadowOf(invite).getNextStartedActivity().getPackage());
		assertFalse(share(invite, R.id.share_qq_zone, results).isShowing());
		// this WeChat is not the signed client: the WeChat SDK refuses to send
		assertFalse(share(invite, R.id.share_friendcircle, results).isShowing());
		// The later errors come from the QQ zone and friend circle buttons, added after the first
		// two.
		assertEquals("[error 5, error 6, error 2, error 4]", results.toString());
	}

	@Test
	public void weChatsAnswerReachesTheCallbackScreen() throws Exception {
		Application app = (Application) Hall.context();
		Bundle bundle = new Bundle();
		// A message-send response is packed into the bundle along with the token the SDK expects
		// for a message.
		new SendMessageToWX.Resp().toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName(); // the SDK's default callback, <package>.wxapi.WXEntryActivity
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		// The SDK's send starts an activity in the app's own package. Resolving that intent shows
		// it reaches WXEntryActivity, which finishes as soon as it has handled the answer.
		assertTrue(MMessageActV2.send(app, args));
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
		assertTrue(Hall.open(WXEntryActivity.class, answer).isFinishing());
	}

	// ---- J2 remind push ----

	@Test
	public void aRemindPushToTheUserOpensTheMarketOnItsFilter() throws Exception {
		Application app = (Application) Hall.context();
		String remind = "{\"code\":0,\"data\":{\"id\":5002,\"resourceType\":\"gprs\",\"priceStart\":1,\"priceEnd\":8,\"totalStart\":0,\"totalEnd\":1000,\"expirationTime\":12}}";
		// The timestamp field is cleared before the push is delivered.
		GlobalSettings.sUpdateTimeOfJPsh = 0;
		// The custom message is addressed to the logged-in user's number as its alias, and
		// delivery reports true when that alias is registered.
		assertTrue(JPushInterface.deliverCustomMessage(app, "17000000001", remind, null));
		shadowOf(Looper.getMainLooper()).idle();
		// The remind push is posted as notification 0, with the wording of a match in the market.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("交易所中存在提醒列表中的资源", shadowOf(notification).getContentText().toString());
		// The notification's pending intent is opened to see where it leads: the market, filtered
		// by the push's resource type, price range and amount range.
		MainActivity main = Hall.open(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals("200MB", text(row(main, R.id.product_list, 0), R.id.product_sum));
		assertEquals(1, count(main, R.id.product_list)); // 6001 only: 6002 costs more, 6003 is voice

		// the login screen drops the alias: pushes to the user no longer arrive
		Hall.open(LoginActivity.class, null);
		// Delivery to the same alias now returns false.
		assertFalse(JPushInterface.deliverCustomMessage(app, "17000000001", remind, null));
	}
}
