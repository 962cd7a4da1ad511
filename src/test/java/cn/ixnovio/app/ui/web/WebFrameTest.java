/*
 * Opens WebActivity on a blank page and posts JSON messages as the page would, then reads the
 * script that is run back into the page. The messages cover routing by name and by id, the reply
 * sent to the named callbacker, an unknown name, and a message that closes the screen.
 */
package cn.ixnovio.app.ui.web;

import static com.fenmenix.mhall.Hall.intent;
import static com.fenmenix.mhall.Hall.post;
import static com.fenmenix.mhall.Hall.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebFrameTest {

	@Test
	public void aPageMessageReachesItsDispatcherAndTheReplyReachesTheCallbacker() throws Exception {
		WebActivity.WebExtra extra = new WebActivity.WebExtra();
		extra.url = "about:blank";
		// The extra is put into the start intent, so the page url comes from it.
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent(extra)).setup().get();
		WebFrame frame = (WebFrame) activity.findViewById(R.id.web);
		ShadowWebView web = Shadows.shadowOf(frame.getWebView());

		post(web, "{\"name\":\"appInfo\",\"id\":2,\"callbacker\":\"onApp\",\"data\":{}}");
		// The reply invokes the callbacker named in the message, and its result carries the state
		// together with the app's package and platform.
		JSONObject result = reply(web, "onApp").getJSONObject("result");
		assertEquals("complete", result.getString("state"));
		assertEquals(activity.getPackageName(), result.getString("id"));
		assertEquals("android", result.getString("platform"));

		// routed by id when no name is given; without a callbacker there is no reply
		String last = web.getLastEvaluatedJavascript();
		post(web, "{\"id\":1,\"data\":{\"title\":\"新标题\"}}");
		// The message with id 1 and no name sets the screen title from its data.
		assertEquals("新标题", ((TextView) activity.findViewById(cn.ixnovio.app.R.id.title_box_name)).getText().toString());
		// The same script is still the last one run, so a message with no callbacker gets no
		// reply.
		assertSame(last, web.getLastEvaluatedJavascript());

		post(web, "{\"name\":\"nothing\",\"callbacker\":\"onNothing\"}");
		// A name that no dispatcher handles is answered with state "invalid".
		assertEquals("invalid", reply(web, "onNothing").getJSONObject("result").getString("state"));

		post(web, "{\"name\":\"bye\",\"callbacker\":\"onBye\",\"data\":{}}");
		assertEquals("complete", reply(web, "onBye").getJSONObject("result").getString("state"));
		// The reply is sent first, and then the activity finishes.
		assertTrue(activity.isFinishing());
	}
}
