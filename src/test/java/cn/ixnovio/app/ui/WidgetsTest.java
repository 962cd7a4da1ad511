/*
 * Checks the app's widgets with the looper clock. It covers when PullLayout triggers a refresh or
 * a load, how TabBar selection and interception work, and how PickDialog builds and closes its
 * rows. It also checks how StateViewFrame resumes only its shown PrivateView and passes on a
 * session change once to each view.
 */
package cn.ixnovio.app.ui;

import static cn.ixnovio.app.Loopers.advance;
import static com.fenmenix.mhall.Hall.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.ui.PickDialog;
import com.fenmenix.mhall.ui.PrivateView;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.core.ILabelItem;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void pullLayoutRefreshesOrLoadsMoreOnlyWhenPulledPastItsEdgeAndEnabled() {
		Context context = RuntimeEnvironment.getApplication();
		PullLayout pull = new PullLayout(context);
		pull.addView(new ListView(context));
		final List<String> calls = new ArrayList<String>();
		pull.setOnRefreshListener(new PullLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullLayout view) {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore(PullLayout view) {
				calls.add("more");
			}
		});
		// PullLayout has to be measured and laid out before a drag, because its edges depend on
		// its size.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);

		// This pull stops short of the head, so nothing is called; the same drag with 300 in the
		// last argument refreshes.
		drag(pull, 10, 100, 0, 50); // not past the head
		assertEquals("[]", calls.toString());
		drag(pull, 10, 100, 0, 300);
		assertEquals("[refresh]", calls.toString());
		assertEquals(PullLayout.STATE_REFRESHING, pull.getState());
		// While a refresh is running, another full pull is ignored.
		drag(pull, 10, 100, 0, 300); // no second refresh while one runs
		assertEquals("[refresh]", calls.toString());
		pull.onRefreshComplete();
		// The layout returns to its initial state only after onRefreshComplete and some time on
		// the clock.
		advance(1000);
		assertEquals(PullLayout.STATE_INIT, pull.getState());

		// The negative pull, starting lower down, loads more instead of refreshing.
		drag(pull, 10, 400, 0, -300);
		assertEquals("[refresh, more]", calls.toString());
		// The same call ends a load, and the clock is advanced so the layout is idle before the
		// next step.
		pull.onRefreshComplete(); // also ends a load
		advance(1000);

		pull.setPullUpEnabled(false);
		pull.setPullDownEnabled(false);
		// With both directions off, neither pull calls the listener.
		drag(pull, 10, 400, 0, -300);
		drag(pull, 10, 100, 0, 300);
		assertEquals("[refresh, more]", calls.toString());
	}

	@Test
	public void tabBarSelectsTheClickedTabUnlessTheListenerInterceptsIt() {
		Context context = RuntimeEnvironment.getApplication();
		TabBar bar = new TabBar(context);
		for (int i = 0; i < 3; i++) {
			bar.addView(new TextView(context));
		}
		final List<Integer> changes = new ArrayList<Integer>();
		bar.setOnSelectedChangeListener(new OnSelectedChangeListener() {
			@Override
			public boolean onInterceptChange(View view, int selected) {
				return selected == 2;
			}

			@Override
			public void onChanged(View view, int selected) {
				changes.add(selected);
			}
		});
		// The first tab starts selected without a click.
		assertTrue(bar.getChildAt(0).isSelected());
		bar.getChildAt(1).performClick();
		// Clicking the tab that is already selected reports no change.
		bar.getChildAt(1).performClick(); // again: dropped
		// onInterceptChange returns true for index 2, so the selection stays on 1 and onChanged is
		// not called.
		bar.getChildAt(2).performClick(); // intercepted
		assertEquals("[1]", changes.toString());
		assertEquals(1, bar.getSelectedIndex());
		assertTrue(bar.getChildAt(1).isSelected());
		assertFalse(bar.getChildAt(0).isSelected());
		// Selecting from code also goes through the listener, which does not intercept 0.
		bar.setSelectedIndex(0);
		assertEquals("[1, 0]", changes.toString());
	}

	static class Label implements ILabelItem {
		final String mLabel;

		Label(String label) {
			mLabel = label;
		}

		@Override
		public String getLabel() {
			return mLabel;
		}
	}

	@Test
	public void aDialogBindsItsLayoutAndItsRowsReportTheirClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PickDialog dialog = new PickDialog(activity);
		final List<Integer> picks = new ArrayList<Integer>();
		dialog.setOnSelectedChangeListener(new OnSelectedChangeListener() {
			@Override
			public void onChanged(View view, int selected) {
				picks.add(selected);
			}
		});
		// One row is built per label, in list order.
		dialog.setDataProvider(Arrays.asList(new Label("a"), new Label("b")));
		dialog.setSelectedIndex(0);
		dialog.show();

		LinearLayout container = (LinearLayout) dialog.findViewById(com.fenmenix.mhall.R.id.container);
		assertEquals(2, container.getChildCount());
		TextView first = (TextView) container.getChildAt(0).findViewById(com.fenmenix.mhall.R.id.label);
		TextView second = (TextView) container.getChildAt(1).findViewById(com.fenmenix.mhall.R.id.label);
		assertEquals("a", first.getText().toString());
		assertEquals("b", second.getText().toString());
		assertTrue(first.isSelected());
		assertFalse(second.isSelected());
		// The second and last row hides its line.
		assertEquals(View.INVISIBLE, container.getChildAt(1).findViewById(com.fenmenix.mhall.R.id.line).getVisibility());

		// Clicking the row that is already selected reports nothing but still closes the dialog.
		container.getChildAt(0).performClick(); // the selected row: no change, but closes
		assertFalse(dialog.isShowing());
		dialog.show();
		// Showing again reuses the same rows; picking the other row reports its index and closes.
		container.getChildAt(1).performClick();
		assertEquals("[1]", picks.toString());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Records at each resume whether the view saw a changed session.
	 */
	static class Tab extends PrivateView {
		final List<Boolean> mResumes = new ArrayList<Boolean>();

		Tab(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			super.onResume();
			mResumes.add(isSessionChanged());
		}
	}

	@Test
	public void aFrameResumesOnlyItsShownViewWhichSeesSessionChangesOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StateViewFrame frame = new StateViewFrame(activity);
		Tab first = new Tab(activity);
		Tab second = new Tab(activity);
		frame.addView(first);
		frame.addView(second);
		// Each step below is followed by time on the clock, so the posted work runs before the
		// checks.
		frame.onCreate();
		GlobalSettings.setLogined(activity, false);
		advance(1000);

		// Only the shown first view resumes. It sees the logout as a change, and because the user
		// is logged out it starts the login screen.
		frame.onResume();
		advance(1000);
		assertEquals("[true]", first.mResumes.toString());
		assertEquals("[]", second.mResumes.toString());
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		GlobalSettings.setLogined(activity, true);
		advance(1000);
		// Switching hides the first view and resumes the second, which still sees the change.
		frame.setSelectedIndex(1);
		advance(1000);
		assertEquals(View.GONE, first.getVisibility());
		assertEquals("[true]", second.mResumes.toString());
		// Logged in now, so no login screen is started.
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

		frame.onPause();
		frame.onResume();
		frame.setSelectedIndex(0);
		// The second view saw nothing new since it last resumed, so it reports false. The first
		// view was hidden when the login happened, so it reports true on its return.
		assertEquals("[true, false]", second.mResumes.toString());
		assertEquals("[true, true]", first.mResumes.toString());
	}
}
