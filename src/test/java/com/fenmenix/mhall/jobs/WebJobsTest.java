package com.fenmenix.mhall.jobs;

import static com.fenmenix.mhall.Hall.intent;
import static com.fenmenix.mhall.Hall.post;
import static com.fenmenix.mhall.Hall.reply;
import static com.fenmenix.mhall.Hall.text;
import static com.fenmenix.mhall.jobs.BillJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.ixnovio.app.ui.web.WebFrame;

import com.fenmenix.mhall.Hall;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity10086;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.WebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	@Before
	public void start() throws Exception {
		Hall.start();
	}

	@After
	public void stop() {
		Hall.stop();
	}

	static ActivityController<WebActivity> web(String title, boolean showTitle, boolean showClose) {
		WebActivity.WebExtra extra = new WebActivity.WebExtra();
		extra.title = title;
		extra.url = "about:blank";
		extra.showTitle = showTitle;
		extra.showClose = showClose;
		return Robolectric.buildActivity(WebActivity.class, intent(extra)).setup();
	}

	static ShadowWebView page(WebActivity web) {
		return shadowOf(((WebFrame) web.findViewById(R.id.web)).getWebView());
	}

	@Test
	public void aPageOpensWithItsTitleBarLoadsOnceAndCloses() throws Exception {
		ActivityController<WebActivity> controller = web("流量活动", true, true);
		WebActivity web = controller.get();
		assertEquals("流量活动", text(web, R.id.title_box_name));
		assertEquals(View.VISIBLE, web.findViewById(R.id.close_btn).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.title_box_back).getVisibility());
		assertEquals("about:blank", page(web).getLastLoadedUrl());
		// back from elsewhere (a file chooser), the page stays where the user went
		((WebFrame) web.findViewById(R.id.web)).getWebView().loadUrl("about:next");
		controller.pause().resume();
		assertEquals("about:next", page(web).getLastLoadedUrl());
		web.findViewById(R.id.close_btn).performClick();
		assertTrue(web.isFinishing());

		WebActivity bare = web(null, false, false).get();
		assertEquals(View.GONE, bare.findViewById(R.id.title_box).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.close_btn).getVisibility());
	}

	@Test
	public void thePageReadsTheAccountRetitlesAndSaysByeToTheHomeOfEachPhoneType() throws Exception {
		Hall.login("17000000002", "654321");
		WebActivity web = web("活动", true, false).get();
		post(page(web), "{\"name\":\"accountInfo\",\"id\":3,\"callbacker\":\"onAccount\",\"data\":{}}");
		JSONObject account = reply(page(web), "onAccount").getJSONObject("result");
		assertEquals("complete", account.getString("state"));
		assertEquals("17000000002", account.getString("phone"));
		assertEquals(1, account.getInt("phoneType"));

		String last = page(web).getLastEvaluatedJavascript();
		post(page(web), "{\"name\":\"changeTitle\",\"data\":{\"titleVisible\":false}}");
		assertEquals(View.GONE, web.findViewById(R.id.title_box).getVisibility());
		post(page(web), "{\"name\":\"changeTitle\",\"data\":{\"titleVisible\":true,\"backVisible\":false}}");
		assertEquals(View.VISIBLE, web.findViewById(R.id.title_box).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.title_box_back).getVisibility());
		assertEquals("活动", text(web, R.id.title_box_name));
		assertSame(last, page(web).getLastEvaluatedJavascript());

		shadowOf(web).clearNextStartedActivities();
		post(page(web), "{\"name\":\"bye\",\"data\":{\"redirect\":\"appHome\"}}");
		assertTrue(web.isFinishing());
		next(web, MainActivity10086.class);

		Hall.login("17000000001", "123456");
		WebActivity other = web("活动", true, false).get();
		shadowOf(other).clearNextStartedActivities();
		post(page(other), "{\"name\":\"bye\",\"callbacker\":\"onBye\",\"data\":{\"redirect\":\"appHome\"}}");
		assertEquals("complete", reply(page(other), "onBye").getJSONObject("result").getString("state"));
		next(other, MainActivity.class);
	}
}
