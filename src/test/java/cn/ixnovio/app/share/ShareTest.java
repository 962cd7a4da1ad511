/*
 * Builds a Share for several platform and method numbers and checks what each one does on the test
 * activity. Method 1 on platforms 5, 6 and 2 starts an activity aimed at a fixed app package.
 * Methods 2 and 3 report to the listener, and an unsupported pair does nothing at all.
 */
package cn.ixnovio.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final List<String> mResults = new ArrayList<String>();

	/**
	 * Every share gets the same title, text and url, and records each callback as "kind
	 * platform/method".
	 */
	private Share share(Activity activity, int platform, int method) {
		Share share = new Share(activity);
		share.setTitle("title");
		share.setText("text");
		share.setUrl("http://app.example/s");
		share.setPlatform(platform);
		share.setMethod(method);
		share.setListener(new IShare.IShareListener() {
			@Override
			public void onComplete(IShare s) {
				mResults.add("complete " + s.getPlatform() + "/" + s.getMethod());
			}

			@Override
			public void onError(IShare s) {
				mResults.add("error " + s.getPlatform() + "/" + s.getMethod());
			}

			@Override
			public void onCancel(IShare s) {
				mResults.add("cancel " + s.getPlatform() + "/" + s.getMethod());
			}
		});
		share.share();
		return share;
	}

	@Test
	public void eachPlatformAndMethodGoesToItsOwnShare() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = Shadows.shadowOf(activity);

		share(activity, 5, 1);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals("com.sina.weibo", intent.getPackage());
		// The text and the url are joined by a newline into one EXTRA_TEXT.
		assertEquals("text\nhttp://app.example/s", intent.getStringExtra(Intent.EXTRA_TEXT));
		share(activity, 6, 1);
		assertEquals("com.tencent.WBlog", shadow.getNextStartedActivity().getPackage());
		share(activity, 2, 1);
		assertEquals("com.qzone", shadow.getNextStartedActivity().getPackage());

		// the SDK and ShareSDK shares report through the listener (no client or service here)
		share(activity, 2, 2);
		share(activity, 4, 2);
		share(activity, 5, 3);
		share(activity, 6, 3);
		share(activity, 4, 1); // no such share: nothing happens
		// No activity was started by any call after the third direct share, including the
		// unsupported 4/1.
		assertNull(shadow.getNextStartedActivity());
		// Only the four SDK-based shares report anything; the unsupported pair reports nothing.
		assertEquals("[error 2/2, error 4/2, error 5/3, error 6/3]", mResults.toString());
	}
}
