/*
 * Walks the account jobs through real screens against HallServer: changing the service password,
 * opening a trade account, and retrieving the trade password with image and SMS codes. Each check
 * calls submit from StartLoginJobsTest with the screen, the button id, then pairs of field id and
 * text, and compares what it returns with the expected message. Fields not named in a call keep
 * what an earlier call typed. HallServer keeps its state through a test, so a later step sees what
 * an earlier one changed.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.captcha;
import static com.fenmenix.mhall.Hall.nextClass;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.Hall.toast;
import static com.fenmenix.mhall.Hall.type;
import static com.fenmenix.mhall.jobs.StartLoginJobsTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenmenix.mhall.ChangePwdActivity;
import com.fenmenix.mhall.CreateTradeAccountActivity;
import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RetrieveTradePwdActivity;
import com.fenmenix.mhall.RetrieveTradePwdConfirmActivity;
import com.fenmenix.mhall.WebActivity;
import com.fenmenix.mhall.util.GlobalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stand.server.HallServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void up() throws Exception {
		Hall.start();
	}

	@After
	public void down() {
		Hall.stop();
	}

	@Test
	public void j99ChangePassword() throws Exception {
		// Opened with no session, the screen starts LoginActivity instead.
		assertEquals(LoginActivity.class, nextClass(Hall.open(ChangePwdActivity.class, null)));
		Hall.login("17000000001", "123456");
		ChangePwdActivity change = Hall.open(ChangePwdActivity.class, null);
		assertEquals("请输入6位数字服务密码", submit(change, R.id.submit, R.id.pwd_old, "12345"));
		assertEquals("请输入六位新密码", submit(change, R.id.submit, R.id.pwd_old, "123456", R.id.pwd_new, "1234567"));
		assertEquals("两次密码输入不一致", submit(change, R.id.submit, R.id.pwd_new, "135790", R.id.pwd_new_again, "135791"));
		// pwd_new and pwd_new_again both hold 135790 by now, so the wrong old password is the only
		// thing left to fail.
		assertEquals("修改密码失败", submit(change, R.id.submit, R.id.pwd_old, "654321", R.id.pwd_new_again, "135790"));
		assertEquals("修改密码成功", submit(change, R.id.submit, R.id.pwd_old, "123456"));
		assertTrue(change.isFinishing());
		Hall.login("17000000001", "123456");
		// After the change, the old password no longer logs in.
		assertEquals("登录失败", toast());
		// Cleared so that the next assertion can pass only because the new password logged in, not
		// because of the earlier session.
		GlobalSettings.setLogined(Hall.context(), false);
		Hall.login("17000000001", "135790");
		assertTrue(GlobalSettings.isLogined(Hall.context()));
	}

	@Test
	public void j74OpenTradeAccount() throws Exception {
		Hall.login("17000000002", "654321");
		assertFalse(GlobalSettings.isExistTradeAccount(Hall.context()));
		CreateTradeAccountActivity create = Hall.open(CreateTradeAccountActivity.class, null);
		assertEquals("17000000002", text(create, R.id.user_phone));
		TextView statement = create.findViewById(R.id.statement);
		Spanned links = (Spanned) statement.getText();
		// Span 1 is the second link in the statement; tapping it starts WebActivity with the
		// bundled agreement page.
		links.getSpans(0, links.length(), ClickableSpan.class)[1].onClick(statement);
		WebActivity.WebExtra web = new WebActivity.WebExtra();
		web.getFrom(shadowOf(create).getNextStartedActivity());
		assertEquals("file:///android_asset/yhprotocol.htm", web.url);

		int ok = R.id.create_confirm;
		assertEquals("请输入交易密码", submit(create, ok));
		// press types through key events so the field's input type applies, and the next line
		// shows that letters get through.
		Hall.press(create, R.id.pwd_first, "trade88");
		assertEquals("trade88", text(create, R.id.pwd_first)); // letters typed are kept
		assertEquals("密码必须由6-12位字母、数字组合组成", submit(create, ok, R.id.pwd_first, "ab12"));
		// A password that is too short and one of digits only both give the same rule message.
		assertEquals("密码必须由6-12位字母、数字组合组成", submit(create, ok, R.id.pwd_first, "123456"));
		assertEquals("请再次输入交易密码", submit(create, ok, R.id.pwd_first, "trade88"));
		assertEquals("两次输入的交易密码不一致", submit(create, ok, R.id.pwd_again, "trade89"));
		assertEquals("请选择同意服务协议", submit(create, ok, R.id.pwd_again, "trade88"));
		create.findViewById(R.id.is_agree).performClick();
		assertEquals("创建交易账户成功", submit(create, ok));
		assertTrue(GlobalSettings.isExistTradeAccount(Hall.context()));
		assertTrue(create.isFinishing());
		// the stand-in has it and refuses a second one
		create = Hall.open(CreateTradeAccountActivity.class, null);
		create.findViewById(R.id.is_agree).performClick();
		assertEquals("创建交易账户失败", submit(create, ok, R.id.pwd_first, "trade88", R.id.pwd_again, "trade88"));
	}

	@Test
	public void j75to77RetrieveTradePassword() throws Exception {
		Hall.login("17000000001", "123456");
		RetrieveTradePwdActivity retrieve = Hall.open(RetrieveTradePwdActivity.class, null);
		assertEquals("您绑定的手机号码：17000000001", text(retrieve, R.id.bind_phone));
		int code = R.id.phone_code_btn, next = R.id.next;
		assertEquals("请输入图形验证码", submit(retrieve, code));
		assertEquals("图形验证码错误", submit(retrieve, code, R.id.img_code_value, "AB"));
		// img_code_value still holds "AB" from the line above.
		assertEquals("图片验证码错误", submit(retrieve, next));
		assertEquals("请输入短信验证码", submit(retrieve, next, R.id.img_code_value, "ABCD"));
		assertEquals("短信验证码错误", submit(retrieve, next, R.id.phone_code_value, "123"));
		assertEquals("图片验证码错误", submit(retrieve, code, R.id.img_code_value, "!!!!"));
		// captcha() reads the answer HallServer generated for the screen's mImageCodeId.
		assertEquals("获取短信验证码成功", submit(retrieve, code, R.id.img_code_value, captcha(retrieve)));
		// The code button's text turns into a countdown once the SMS request has gone through.
		idleUntil(() -> text(retrieve, code).startsWith("剩余"));
		assertEquals("短信验证码错误", submit(retrieve, next, R.id.phone_code_value, "000000"));
		// HallServer.smsCode gives the code it sent to that number, so the next tap must pass and
		// close the screen.
		type(retrieve, R.id.phone_code_value, HallServer.smsCode("17000000001"));
		retrieve.findViewById(next).performClick();
		idleUntil(() -> retrieve.isFinishing());
		assertEquals(RetrieveTradePwdConfirmActivity.class, nextClass(retrieve));

		// The confirm screen is opened with no intent and relies on the verification HallServer
		// holds from the steps above.
		RetrieveTradePwdConfirmActivity confirm = Hall.open(RetrieveTradePwdConfirmActivity.class, null);
		int ok = R.id.btn_submit;
		Hall.press(confirm, R.id.new_tradepwd, "newpass1");
		Hall.press(confirm, R.id.new_tradepwd_again, "newpass1");
		assertEquals("newpass1|newpass1", text(confirm, R.id.new_tradepwd) + "|" + text(confirm, R.id.new_tradepwd_again));
		assertEquals("密码必须由6-12位字母、数字组合组成", submit(confirm, ok, R.id.new_tradepwd, "abcdefg"));
		assertEquals("两次输入的交易密码不一致", submit(confirm, ok, R.id.new_tradepwd, "newpass1", R.id.new_tradepwd_again, "newpass2"));
		// The fields typed in the two calls above remain, so only the repeated password needs
		// correcting.
		assertEquals("修改支付密码成功", submit(confirm, ok, R.id.new_tradepwd_again, "newpass1"));
		assertTrue(confirm.isFinishing());
		// the stand-in took the verification once only
		assertEquals("修改支付密码失败", submit(Hall.open(RetrieveTradePwdConfirmActivity.class, null), ok,
				R.id.new_tradepwd, "newpass1", R.id.new_tradepwd_again, "newpass1"));
	}
}
