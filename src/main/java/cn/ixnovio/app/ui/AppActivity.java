/*
 * Base activity that ties the framework's parts to the activity's life. onCreate sets the
 * annotated layout, binds the views, creates a Queue whose busy state drives setBusy, and collects
 * the ILifecycle views under the content; the later callbacks are passed on to those views, and
 * onDestroy stops the queue. A static list of live instances backs finishAll, exists and
 * redirectTo. The session methods are hooks, which onResume and onPostResume call only when
 * isSessionHolder() is overridden to return true.
 */
package cn.ixnovio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.ixnovio.app.App;
import cn.ixnovio.app.R;
import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.queue.Queue;
import cn.ixnovio.app.queue.QueueItem;
import cn.ixnovio.app.ui.core.IActivityExecutor;
import cn.ixnovio.app.ui.core.ILifecycle;
import cn.ixnovio.app.ui.core.IToastOwner;
import cn.ixnovio.app.ui.core.ViewBinder;

/**
 * Framework activity: sets the layout of @SetContentView and binds the annotated fields and
 * @Click methods, runs the added tasks while it lives, leads its ILifecycle views through its own
 * life, hands activity results to the registered listeners, and checks the session of a session
 * holder on every resume.
 */
public class AppActivity extends Activity implements IActivityExecutor, IToastOwner {

	/**
	 * Instances in creation order, added in onCreate and removed in onDestroy; redirectTo takes
	 * the last one as the top.
	 */
	private static final List<AppActivity> sActivities = new ArrayList<AppActivity>();

	private Queue mQueue;
	private View mBusyView;
	private final List<ILifecycle> mLifecycleViews = new ArrayList<ILifecycle>();
	private final List<OnActivityResultListener> mOnActivityResultListeners = new ArrayList<OnActivityResultListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivities.add(this);
		mQueue = new Queue(this) {
			@Override
			protected void onBusyChanged(boolean busy) {
				setBusy(busy);
			}
		};
		int layout = ViewBinder.getContentViewId(getClass());
		if (layout != 0)
			setContentView(layout);
		ViewBinder.bind(this, getWindow().getDecorView());
		// The content is scanned only here, so ILifecycle views added to it later are not in the
		// list.
		StateView.findLifecycleViews(findViewById(android.R.id.content), mLifecycleViews);
		for (ILifecycle v : mLifecycleViews)
			v.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isSessionHolder())
			validateSession();
		for (ILifecycle v : mLifecycleViews)
			v.onResume();
	}

	/**
	 * A session holder takes note of a session change here, after the subclass's onResume has
	 * read isSessionChanged().
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (isSessionHolder() && isSessionChanged())
			onSessionChanged();
	}

	@Override
	protected void onPause() {
		// The views pause before the activity does, the reverse of onResume, where they follow it.
		for (ILifecycle v : mLifecycleViews)
			v.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Queued items are stopped before the views are destroyed and before this activity leaves
		// sActivities.
		mQueue.stopAll();
		for (ILifecycle v : mLifecycleViews)
			v.onDestroy();
		sActivities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Loops over a copy, so a listener may register more listeners while a result is
		// delivered.
		for (OnActivityResultListener l : new ArrayList<OnActivityResultListener>(mOnActivityResultListeners))
			l.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (!onInterceptBackPressed())
			super.onBackPressed();
	}

	/**
	 * @return true to consume the Back key
	 */
	public boolean onInterceptBackPressed() {
		return false;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void addOnActivityResultListener(OnActivityResultListener listener) {
		// Null and repeated listeners are ignored, so each listener hears a result once.
		if (listener != null && !mOnActivityResultListeners.contains(listener))
			mOnActivityResultListeners.add(listener);
	}

	/**
	 * Hands over this activity's context and starts the item; it is stopped when this activity is
	 * destroyed. Items that don't run in the background make this activity busy while they run.
	 */
	public void add(QueueItem<?> item) {
		mQueue.add(item);
	}

	/**
	 * Covers the content with a waiting indicator that takes the touches.
	 */
	public void setBusy(boolean busy) {
		// Only a true call while no cover is shown adds one, and only a false call while it is
		// shown removes it, so a repeated value changes nothing.
		if (busy && mBusyView == null) {
			FrameLayout box = new FrameLayout(this);
			box.setId(R.id.status_box);
			// Clickable, so touches stop at the cover and don't reach the content below.
			box.setClickable(true);
			box.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mBusyView = box;
		} else if (!busy && mBusyView != null) {
			((ViewGroup) mBusyView.getParent()).removeView(mBusyView);
			mBusyView = null;
		}
	}

	@Override
	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public IToastOwner getToastOwner() {
		return this;
	}

	/**
	 * A message from a child view; subclasses handle the ones they know.
	 */
	public void notify(Object message) {
	}

	public boolean isSessionHolder() {
		return false;
	}

	public void validateSession() {
	}

	public boolean hasSession() {
		return false;
	}

	public boolean isSessionChanged() {
		return false;
	}

	public void onSessionChanged() {
	}

	public static void finishAll() {
		// Loops over a copy, so the loop is not disturbed when finished activities leave
		// sActivities.
		for (AppActivity a : new ArrayList<AppActivity>(sActivities))
			a.finish();
	}

	/**
	 * Whether an activity of exactly this class is alive.
	 */
	public static boolean exists(Class<? extends Activity> cls) {
		for (AppActivity a : sActivities) {
			// The class must match exactly: a subclass of cls doesn't count, and neither does an
			// activity that is already finishing.
			if (a.getClass() == cls && !a.isFinishing())
				return true;
		}
		return false;
	}

	/**
	 * Brings the activity of that class to the front, closing those above it, or starts one.
	 */
	public static void redirectTo(Class<? extends Activity> cls) {
		// Starts from the newest live activity, or from the application context when none is
		// alive, which then needs FLAG_ACTIVITY_NEW_TASK.
		Context context = sActivities.isEmpty() ? App.getApp() : sActivities.get(sActivities.size() - 1);
		Intent intent = new Intent(context, cls);
		// CLEAR_TOP closes the activities above an existing instance, and SINGLE_TOP keeps that
		// instance instead of recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
