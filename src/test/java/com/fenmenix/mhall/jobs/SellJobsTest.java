/*
 * Covers selling a resource and converting between flow and voice, against the server Hall starts,
 * with a user logged in before each test. form taps the first row of a sell tab and opens
 * ResSellCommitActivity from the intent started for result. fill types the four fields and
 * confirms, and sold completes an otherwise valid form. Tests then pass the form's result to
 * ResSellActivity with receiveResult, which makes its list reload.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.all;
import static com.fenmenix.mhall.Hall.captcha;
import static com.fenmenix.mhall.Hall.click;
import static com.fenmenix.mhall.Hall.drag;
import static com.fenmenix.mhall.Hall.field;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.Hall.toast;
import static com.fenmenix.mhall.Hall.type;
import static com.fenmenix.mhall.jobs.MarketJobsTest.list;
import static com.fenmenix.mhall.jobs.MarketJobsTest.market;
import static com.fenmenix.mhall.jobs.MarketJobsTest.ok;
import static com.fenmenix.mhall.jobs.MarketJobsTest.row;
import static com.fenmenix.mhall.jobs.MarketJobsTest.tab;
import static com.fenmenix.mhall.jobs.MarketJobsTest.texts;
import static com.fenmenix.mhall.jobs.MarketJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.fenmenix.mhall.ExchangeActivity;
import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.ResSellActivity;
import com.fenmenix.mhall.ResSellCommitActivity;
import com.fenmenix.mhall.net.entity.ResourceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J86-J89 (selling a resource) and J90-J93 (converting resources). */
@RunWith(RobolectricTestRunner.class)
public class SellJobsTest {

	@Before
	public void startServer() throws Exception {
		Hall.start();
		Hall.login("17000000001", "123456");
	}

	@After
	public void stopServer() {
		Hall.stop();
	}

	/** Taps a row of the sell screen and opens the sell form it asks for. */
	static ResSellCommitActivity form(ResSellActivity sell, ListView list, int requestCode) throws Exception {
		row(list, 0).performClick();
		IntentForResult started = shadowOf(sell).getNextStartedActivityForResult();
		// The request code shows which tab started the form: 100 for communication resources, 200
		// for flow-bao.
		assertEquals(requestCode, started.requestCode);
		ResSellCommitActivity form = Hall.open(ResSellCommitActivity.class, started.intent);
		// The rule text loads asynchronously, and the form is treated as ready only once it shows.
		idleUntil(() -> text(form, R.id.trade_rule2).startsWith("*挂单量须为10的倍数"));
		return form;
	}

	/** Types into the form (null leaves a field) and taps sell_confirm. */
	static void fill(ResSellCommitActivity form, String sum, String price, String pwd, String code) {
		int[] ids = { R.id.sell_sum, R.id.sell_price, R.id.trade_pwd, R.id.vertify_code };
		String[] texts = { sum, price, pwd, code };
		for (int i = 0; i < 4; i++) {
			// null leaves a field as it is, while "" clears it.
			if (texts[i] != null) {
				type(form, ids[i], texts[i]);
			}
		}
		click(form, R.id.sell_confirm);
	}

	static void pickDeadline(ResSellCommitActivity form) {
		click(form, R.id.sell_deadline);
		// OK without moving the picker keeps the earliest deadline, an hour ahead.
		click(ShadowDialog.getLatestDialog(), cn.ixnovio.app.R.id.ok); // the earliest: in an hour
	}

	/** Types a right captcha, confirms, and taps OK on "挂单成功！": the form ends with RESULT_OK. */
	static void sold(ResSellCommitActivity form) throws Exception {
		String code = captcha(form);
		// The dialog before the confirm is kept, so the wait ends only when the server's answer
		// opens a new alert.
		Dialog before = ShadowDialog.getLatestDialog();
		fill(form, null, null, null, code);
		idleUntil(() -> ShadowDialog.getLatestDialog() != before);
		ok("挂单成功！");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
	}

	@Test
	public void j86j88j89ACommResourceSoldShowsInTheMarketAndLowersTheResource() throws Exception {
		ResSellActivity sell = Hall.open(ResSellActivity.class, null);
		ListView comm = list(sell, 0, R.id.source_list);
		assertEquals(3, comm.getAdapter().getCount());
		assertTrue(all(row(comm, 0)).matches("流量\\|700MB\\|有限期：\\d{4}-.*\\|出售\\|"));
		ResSellCommitActivity form = form(sell, comm, 100);
		assertEquals("17000000001|流量|通信资源|700MB", texts(form, R.id.phone, R.id.res_type, R.id.trade_type, R.id.res_total));
		pickDeadline(form);
		// 100 MB for 5 yuan is 0.05 yuan/MB, and the resource drops from 700 to 600 MB once sold.
		fill(form, "100", "5", "abc123", null);
		sold(form);
		shadowOf(sell).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
		idleUntil(() -> all(row(comm, 0)).startsWith("流量|600MB|"));

		// Another user sees the new listing in the market, with its unit price worked out as
		// 5/100.
		MainActivity buyer = market("17000000003", "111111").get();
		ListView market = buyer.findViewById(R.id.product_list);
		idleUntil(() -> market.getAdapter().getCount() == 2);
		assertTrue(all(row(market, 0)).startsWith("流量|100MB|0.05元/MB|")); // 5 yuan for 100 MB
	}

	/** A load-more merges its page after the last shown resource, found by the id its list fills in. */
	@Test
	public void resourcesAreTheSameOnlyWithTheSameId() {
		// Equality follows resourceid when it is set. With resourceid 0 on both, resourceId
		// decides, so 7 and 8 differ.
		ResourceInfo shown = new ResourceInfo(), next = new ResourceInfo();
		shown.resourceid = 1; // communication resources leave resourceId at 0
		next.resourceid = 2;
		assertNotEquals(shown, next);
		next.resourceid = 1;
		assertEquals(shown, next);
		shown.resourceid = next.resourceid = 0; // flow-bao resources leave resourceid at 0
		shown.resourceId = 7;
		next.resourceId = 8;
		assertNotEquals(shown, next);
	}

	@Test
	public void j87j88j89TheFlowBaoFormChecksItsFieldsInOrderAndRenewsAWrongCaptcha() throws Exception {
		ResSellActivity sell = Hall.open(ResSellActivity.class, null);
		ListView flow = list(sell, 1, R.id.list);
		assertTrue(all(row(flow, 0)).matches("流量宝：2份\\|出售\\|剩余流量：1050\\|购买流量：1000\\|赠送流量：50\\|合约到期：\\d{4}-\\d\\d-\\d\\d\\|"));
		ResSellCommitActivity form = form(sell, flow, 200);
		assertTrue(all(form.getWindow().getDecorView()).matches(".*\\|流量宝\\|可售总量\\|1050MB\\|有效期\\|\\d{4}-\\d\\d-\\d\\d\\|赎回时间\\|\\d{4}-\\d\\d-\\d\\d\\|.*"));

		// Each step fixes the previous refusal and fails on the next check: empty amount, a
		// leading zero, 2000 and a number past int both above the 1050 for sale, 15 (not a
		// multiple of 10), a missing price, 20 yuan for 100 MB (0.20 yuan/MB, above 0.15), and
		// finally 5 yuan, which passes to the missing deadline.
		String[][] steps = { { "", "", "", "" }, { "05" }, { "2000" }, { "20000000000" }, { "15" }, { "100" }, { "100", "20" },
				{ "100", "5" } };
		String[] refusals = { "请输入交易资源量", "请输入正确的交易资源量", "交易资源量不能超过可售资源量", "交易资源量不能超过可售资源量", "请输入正确的交易资源量", "请输入售卖总价",
				"请重新输入售卖总价，保证售卖总价/交易资源量在0.01元~0.15元之间", "请输入截止日期" };
		for (int i = 0; i < steps.length; i++) {
			String[] s = steps[i];
			// A one-entry step leaves the price empty. The password and code are cleared, so their
			// checks come only after the fields above.
			fill(form, s[0], s.length > 1 ? s[1] : "", "", "");
			assertEquals(refusals[i], toast());
		}
		pickDeadline(form);
		String[][] steps2 = { { "", "" }, { "abc12", "" }, { "abc123", "" }, { "abc123", "AB" } };
		String[] refusals2 = { "请输入交易密码", "请输入正确的交易密码", "请输入验证码", "请输入正确的验证码" };
		for (int i = 0; i < steps2.length; i++) {
			// null keeps the valid amount and price, so only the password and then the captcha
			// checks are reached.
			fill(form, null, null, steps2[i][0], steps2[i][1]);
			assertEquals(refusals2[i], toast());
		}
		// "????" passes the local checks, but the server rejects it and the form gets a new
		// captcha id.
		Object captcha = field(form, "mImageCodeId");
		fill(form, null, null, null, "????");
		idleUntil(() -> title().equals("挂单失败！"));
		assertNotEquals(captcha, field(form, "mImageCodeId"));
		// The failure alert is closed first, because sold waits for a dialog other than the latest
		// one and expects the success title.
		click(ShadowDialog.getLatestDialog(), R.id.alert_ok);
		sold(form);
		shadowOf(sell).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
		// 1050 - 100 = 950 MB left.
		idleUntil(() -> all(row(flow, 0)).contains("剩余流量：950|"));
	}

	/** Converts from a row four times: a number past int, nothing and more than is left are refused, 50 is converted. */
	static void convert(View row, int rule, String ruleStart, int toggle, int sum, String over) throws Exception {
		// A refusal is checked after each of the first three amounts only; the fourth, 50, must
		// succeed.
		String[] amounts = { "99999999999", "", over, "50" };
		String[] refusals = { "资源转换失败：手机号码剩余资源量不足", "资源转换量必须大于0", "资源转换失败：手机号码剩余资源量不足" };
		for (int i = 0; i < 4; i++) {
			row.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			// The rule text arrives asynchronously, so the dialog is ready only when it shows.
			idleUntil(() -> text(d, rule).startsWith(ruleStart));
			// A nonzero toggle switches the dialog's target to voice before typing.
			if (toggle != 0) {
				click(d, toggle);
				assertEquals("语音|分钟", texts(d, toggle, R.id.change_unit));
			}
			type(d, sum, amounts[i]);
			click(d, R.id.exchange_confirm);
			if (i < 3) {
				assertEquals(refusals[i], toast());
			}
		}
		idleUntil(() -> title().equals("转换资源成功！"));
		ok("转换资源成功！");
	}

	@Test
	public void j90j91j92j93CommAndFlowBaoResourcesConvertWithinWhatIsLeft() throws Exception {
		ExchangeActivity exchange = Hall.open(ExchangeActivity.class, null);
		ListView comm = list(exchange, 0, R.id.source_list);
		assertTrue(all(row(comm, 0)).matches("流量\\|700MB\\|有效期：.*\\|转语音\\|"));
		assertTrue(all(row(comm, 1)).matches("语音\\|150分钟\\|有效期：.*\\|转流量\\|"));
		// Voice has 150 minutes, so 151 is over by one. Converting 50 at 1:1 leaves 100 minutes
		// and raises flow from 700 to 750 MB.
		convert(row(comm, 1), R.id.trade_explain, "流量与语音按1:1转换", 0, R.id.exchange_sum, "151");
		idleUntil(() -> all(row(comm, 1)).startsWith("语音|100分钟|"));
		assertTrue(all(row(comm, 0)).startsWith("流量|750MB|"));

		ListView flow = list(exchange, 1, R.id.list);
		assertEquals("1050", text(row(flow, 0), R.id.flow_remind).replace("剩余流量：", ""));
		// The flow-bao has 1050 MB left, so 1051 is over by one, and 50 converted leaves 1000.
		convert(row(flow, 0), R.id.flowBao_rule, "注：流量与语音按1:1转换", R.id.exchange_type, R.id.change_sum, "1051");
		idleUntil(() -> all(row(flow, 0)).contains("剩余流量：1000|"));
		tab(exchange, R.id.meun_tab, 0);
		// A pull to refresh on the first tab shows a fourth row: the 50 minutes converted from the
		// flow-bao.
		drag((View) comm.getParent(), 100, 200, 0, 600);
		idleUntil(() -> comm.getAdapter().getCount() == 4);
		assertTrue(all(row(comm, 3)).startsWith("语音|50分钟|")); // a new batch expiring with the flow-bao
	}
}
