package com.fenmenix.mhall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenmenix.mhall.LoginActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixnovio.app.net.HttpStatusException;
import cn.ixnovio.app.ui.core.IToastOwner;
import cn.ixnovio.core.err.CookieExpiredException;
import cn.ixnovio.core.err.ErrorCodeException;

@RunWith(RobolectricTestRunner.class)
public class ExceptionUtilTest {

	private final List<String> mToasts = new ArrayList<String>();
	private final IToastOwner mOwner = mToasts::add;

	@Test
	public void knownFailuresAreToastedAndOthersReturnedToTheCaller() {
		assertNull(ExceptionUtil.handle(new ConnectException(), mOwner));
		assertNull(ExceptionUtil.handle(new HttpStatusException(404), mOwner));
		assertNull(ExceptionUtil.handle(new HttpStatusException(503), mOwner));
		assertNull(ExceptionUtil.handle(new ErrorCodeException(336, "x"), mOwner));
		assertEquals("[网络未连接, 请求的内容不存在, 服务器响应异常, 请求失败（336）]", mToasts.toString());

		Exception unknownCode = new ErrorCodeException(358, "余额不足");
		assertSame(unknownCode, ExceptionUtil.handle(unknownCode, mOwner));
		Exception other = new IOException();
		assertSame(other, ExceptionUtil.handle(other, mOwner));
		assertEquals(4, mToasts.size());
	}

	@Test
	public void anExpiredSessionLogsOutAndOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		GlobalSettings.setLogined(app, true);

		assertNull(ExceptionUtil.handle(new CookieExpiredException(), mOwner));
		assertFalse(GlobalSettings.isLogined(app));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("[登录已过期，请重新登录]", mToasts.toString());
	}
}
