/*
 * Covers app start, the update at start, login and password reset, against the server Hall starts
 * and stops around each test. route opens SplashActivity, moves the main looper past its
 * three-second wait and returns the class it started, which tests compare with the screen expected
 * for each login state. submit types id and text pairs, taps a button and returns the toast that
 * follows; toasts are reset first, so only a new toast counts.
 */
package com.fenmenix.mhall.jobs;

import static cn.ixnovio.app.Loopers.idleUntil;
import static com.fenmenix.mhall.Hall.captcha;
import static com.fenmenix.mhall.Hall.classOf;
import static com.fenmenix.mhall.Hall.field;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.Hall.toast;
import static com.fenmenix.mhall.Hall.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixnovio.app.App;

import com.fenmenix.mhall.ChangePwdActivity;
import com.fenmenix.mhall.GuideActivity;
import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.MHallApp;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.ResetPwdActivity;
import com.fenmenix.mhall.SplashActivity;
import com.fenmenix.mhall.ui.ResetPwdCheckView;
import com.fenmenix.mhall.util.GlobalSettings;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stand.server.HallServer;

@RunWith(RobolectricTestRunner.class)
public class StartLoginJobsTest {

	@Before
	public void up() throws Exception {
		Hall.start();
	}

	@After
	public void down() {
		Hall.stop();
	}

	/** Opens the splash screen, lets its 3 s pass and tells which screen it started. */
	static Class<?> route() throws Exception {
		SplashActivity splash = Hall.open(SplashActivity.class, null);
		// idleFor moves the looper clock forward, so the splash delay ends without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return classOf(shadowOf(splash).getNextStartedActivity());
	}

	/** Types each (id, text) pair, taps the button and returns the toast shown, waiting for one if a request runs. */
	static String submit(Activity a, int button, Object... idsAndTexts) throws Exception {
		// Arguments alternate id, then text; an odd count would read past the end of the array.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			type(a, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
		}
		ShadowToast.reset();
		a.findViewById(button).performClick();
		idleUntil(() -> toast() != null);
		return toast();
	}

	@Test
	public void j1j12j13j15StartRoute() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MHallApp);
		assertEquals("YOUR_WECHAT_APP_ID", App.getWechatAppId());
		SplashActivity splash = Hall.open(SplashActivity.class, null);
		assertEquals("V1.0", text(splash, R.id.msg));
		// The splash image source is stored once its load ends, so the wait is for the setting
		// rather than a view.
		idleUntil(() -> GlobalSettings.getSplashImgSrc(Hall.context()) != null);
		assertTrue(GlobalSettings.getSplashImgSrc(Hall.context()).endsWith("/img/start.png"));
		// On this first start, tapping the background leads to GuideActivity.
		splash.findViewById(R.id.bg_splash).performClick();
		assertEquals(GuideActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));
		// the picture loaded silently shows from the cache at the next start that day
		SplashActivity again = Hall.open(SplashActivity.class, null);
		idleUntil(() -> ((ImageView) again.findViewById(R.id.promotion)).getDrawable() != null);
		again.findViewById(R.id.bg_splash).performClick();
		assertEquals(MainActivity.class, route());
		// a login without auto login ends at the next start; with it the main screen of the type opens
		Hall.login("17000000002", "654321");
		// Without auto_login the login does not survive the next start, so route still ends on
		// MainActivity and the logged-in flag is cleared.
		assertEquals(MainActivity.class, route());
		assertFalse(GlobalSettings.isLogined(Hall.context()));
		Hall.open(LoginActivity.class, null).findViewById(R.id.auto_login).performClick();
		Hall.login("17000000002", "654321");
		assertEquals(MainActivity10086.class, route());
	}

	@Test
	public void j8j14UpdateAtStart() throws Exception {
		// Lowering the installed version name makes the server's version newer, so the update
		// alert appears.
		shadowOf(Hall.context().getPackageManager()).getInternalMutablePackageInfo("com.fenmenix.mhall").versionName = "0.9";
		SplashActivity splash = Hall.open(SplashActivity.class, null);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("以后再说", text(alert, R.id.alert_cancel));
		// While the alert is open, 4 s pass and no screen starts. After 以后再说, 3 s lead to
		// GuideActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash).getNextStartedActivity());
		alert.findViewById(R.id.alert_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GuideActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));

		splash = Hall.open(SplashActivity.class, null);
		idleUntil(() -> ShadowDialog.getLatestDialog() != alert);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
		assertEquals("正在更新", text(splash, R.id.msg));
		SplashActivity s = splash;
		idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("HALLV/1.0.apk"));
		// 5242880 bytes is 5 × 1024 × 1024.
		assertEquals(5242880, new java.io.File(install.getData().getPath()).length()); // the fileSize the version tells
		// the download fails without the stand-in
		Dialog second = ShadowDialog.getLatestDialog();
		TextView msg = Hall.open(SplashActivity.class, null).findViewById(R.id.msg);
		idleUntil(() -> ShadowDialog.getLatestDialog() != second);
		// The server is stopped after the alert shows and before its OK, so the download fails and
		// msg reports it.
		Hall.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
		idleUntil(() -> "下载安装包失败".equals(msg.getText().toString()));
	}

	@Test
	public void j16LogIn() throws Exception {
		LoginActivity login = Hall.login("17000000001", "123456");
		Context c = Hall.context();
		// A successful login sets the logged-in, trade-account and fresh-card flags and stores the
		// phone.
		assertTrue(GlobalSettings.isLogined(c) && GlobalSettings.isExistTradeAccount(c) && GlobalSettings.isFreshCard(c));
		assertEquals("17000000001", GlobalSettings.getUserPhone(c));
		assertEquals(MainActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
	}

	@Test
	public void j16j17LoginChecksAndForgotPassword() throws Exception {
		// Too short, one digit short, and a wrong prefix all get the same phone refusal before the
		// password is checked.
		Hall.login("1234", "123456");
		assertEquals("请输入正确的11位中麦手机号码", toast());
		Hall.login("1700000000", "123456");
		assertEquals("请输入正确的11位中麦手机号码", toast());
		Hall.login("18000000001", "123456");
		assertEquals("请输入正确的11位中麦手机号码", toast());
		Hall.login("17000000001", "");
		assertEquals("请输入6位数字服务密码", toast());
		// A right-format but wrong password reaches the server, fails, and leaves the user logged
		// out.
		LoginActivity login = Hall.login("17000000001", "654321");
		assertEquals("登录失败", toast());
		assertFalse(GlobalSettings.isLogined(Hall.context()));

		login.findViewById(R.id.forget_pwd).performClick();
		assertEquals(ResetPwdActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
		// Back on a normal login screen only finishes it.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		// a gated screen's login (backable=false) closes the app on back
		ChangePwdActivity gated = Hall.open(ChangePwdActivity.class, null);
		// A ChangePwdActivity opened without a login starts LoginActivity; MainTabsJobsTest.next
		// gives its controller.
		MainTabsJobsTest.<LoginActivity>next(gated).get().onBackPressed();
		assertTrue(gated.isFinishing());
	}

	@Test
	public void j18to21ResetPassword() throws Exception {
		ResetPwdActivity reset = Hall.open(ResetPwdActivity.class, null);
		// The captcha text is read from the check view and typed before the SMS code is requested.
		type(reset, R.id.img_code_value, captcha(reset.findViewById(R.id.check)));
		type(reset, R.id.phone, "17000000001");
		type(reset, R.id.cert_value, "110101199001011234");
		reset.findViewById(R.id.phone_code_btn).performClick();
		TextView codeButton = reset.findViewById(R.id.phone_code_btn);
		// The button shows a countdown only after the SMS request succeeds.
		idleUntil(() -> codeButton.getText().toString().startsWith("剩余"));
		// The SMS code is read from HallServer for this phone.
		type(reset, R.id.phone_code_value, HallServer.smsCode("17000000001"));
		reset.findViewById(R.id.next).performClick();
		idleUntil(() -> reset.findViewById(R.id.confirm).isShown());
		assertEquals("修改密码成功", submit(reset, R.id.submit, R.id.new_pwd, "246810", R.id.new_pwd_again, "246810"));
		assertTrue(reset.isFinishing());
		Intent login = shadowOf(reset).getNextStartedActivity();
		assertEquals(LoginActivity.class, classOf(login));
		// The intent to the login screen carries backable false, so back there closes the app.
		LoginActivity.LoginExtra extra = new LoginActivity.LoginExtra();
		extra.getFrom(login);
		assertFalse(extra.backable);
		Hall.login("17000000001", "246810");
		assertTrue(GlobalSettings.isLogined(Hall.context()));
	}

	@Test
	public void resetPasswordChecks() throws Exception {
		ResetPwdActivity reset = Hall.open(ResetPwdActivity.class, null);
		View check = reset.findViewById(R.id.check);
		// Short names for the three buttons that the steps below tap.
		int code = R.id.phone_code_btn, next = R.id.next, ok = R.id.submit;
		// Fields typed earlier stay filled, so each step adds one valid value and fails on the
		// next check.
		assertEquals("请输入正确的11位中麦手机号码", submit(reset, code, R.id.phone, "1800000000"));
		assertEquals("请输入证件号码", submit(reset, next, R.id.phone, "17000000001"));
		assertEquals("图片验证码错误", submit(reset, code, R.id.cert_value, "110101199001011234", R.id.img_code_value, "AB"));
		assertEquals("短信验证码错误", submit(reset, next, R.id.img_code_value, "ABCD", R.id.phone_code_value, "12"));
		// the stand-in refuses a wrong captcha, and a new one is made; and a wrong SMS code
		String first = (String) field(check, "mImageCodeId");
		assertEquals("图片验证码错误", submit(reset, code, R.id.img_code_value, "!!!!"));
		assertFalse(first.equals(field(check, "mImageCodeId")));
		assertEquals("短信验证码错误", submit(reset, next, R.id.phone_code_value, "000000"));
		// the new password's checks; without a verification the stand-in refuses it
		reset.notify(ResetPwdCheckView.SUCCESS);
		assertEquals("请输入六位新密码", submit(reset, ok, R.id.new_pwd, "12345"));
		assertEquals("两次密码输入不一致", submit(reset, ok, R.id.new_pwd, "123456", R.id.new_pwd_again, "123457"));
		assertEquals("修改密码失败", submit(reset, ok, R.id.new_pwd_again, "123456"));
		// Back from the password step returns to the check view instead of closing the screen.
		reset.onBackPressed();
		assertTrue(check.isShown());
	}
}
