/*
 * Checks that a WebExtra survives a round trip through an Intent and reports failure on a null
 * Intent instead of throwing. Also checks that AppLogs drops output until it is enabled, and then
 * tags each line with the caller's class and method.
 */
package cn.ixnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.fenmenix.mhall.WebActivity.WebExtra;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import cn.ixnovio.core.log.Logs;

@RunWith(RobolectricTestRunner.class)
public class ExtraAndLogsTest {

	@Test
	public void extraTravelsInAnIntentAndFailsSoftly() {
		WebExtra sent = new WebExtra();
		sent.title = "标题";
		sent.url = "http://127.0.0.1/a?b=1";
		sent.showBack = false;
		Intent intent = new Intent();
		assertTrue(sent.putTo(intent));

		WebExtra read = new WebExtra();
		assertTrue(read.getFrom(intent));
		assertEquals("标题", read.title);
		assertEquals("http://127.0.0.1/a?b=1", read.url);
		assertFalse(read.showBack);
		// showTitle was never set on the sender, so true here is the default a fresh WebExtra
		// reads back.
		assertTrue(read.showTitle);

		assertFalse(new WebExtra().getFrom((Intent) null));
		assertFalse(sent.putTo((Intent) null));
	}

	@Test
	public void appLogsTakesTheCallersTagAndNeverPassesNull() {
		AppLogs logs = new AppLogs();
		Logs.setLogs(logs);
		// While AppLogs is not enabled the call writes nothing and returns 0.
		assertEquals(0, Logs.i("off", "dropped while disabled"));

		logs.setEnabled(true);
		logs.info("from the caller");
		Logs.e(null, null);
		// The tag is built from the calling class's simple name, a dot and the calling method's
		// name.
		List<LogItem> tagged = ShadowLog.getLogsForTag("ExtraAndLogsTest.appLogsTakesTheCallersTagAndNeverPassesNull");
		assertEquals(1, tagged.size());
		assertEquals("from the caller", tagged.get(0).msg);
		assertEquals(Log.INFO, tagged.get(0).type);
		// A null tag and a null message are written as empty strings, not passed on as null.
		List<LogItem> blank = ShadowLog.getLogsForTag("");
		assertEquals(1, blank.size());
		assertEquals("", blank.get(0).msg);
		assertEquals(Log.ERROR, blank.get(0).type);
	}
}
