/*
 * Gives a FrameLayout the lifecycle of a screen. The constructor inflates and binds through
 * ViewBinder, onCreate gathers the nearest ILifecycle descendants into mLifecycleViews, and
 * onResume, onPause and onDestroy pass to them in list order. A Queue made on first use runs
 * tasks. Toasts, messages and activity calls go to the activity found by unwrapping the context.
 * The session methods are hooks that do nothing here; onResume calls them only for a subclass
 * whose isSessionHolder returns true.
 */
package cn.ixnovio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.queue.Queue;
import cn.ixnovio.app.queue.QueueItem;
import cn.ixnovio.app.ui.core.IActivityExecutor;
import cn.ixnovio.app.ui.core.ILifecycle;
import cn.ixnovio.app.ui.core.IToastOwner;
import cn.ixnovio.app.ui.core.ViewBinder;

/**
 * A view with a life like an activity's: it inflates the layout of its @SetContentView and binds
 * its annotated fields and @Click methods when built; its host calls onCreate once, then onResume,
 * onPause and onDestroy. It runs the tasks added to it while it lives and checks the session of a
 * session holder on every resume.
 */
public class StateView extends FrameLayout implements ILifecycle, IToastOwner, IActivityExecutor {

	/**
	 * Shared by all instances, made on first use and bound to the main looper.
	 */
	private static Handler sMainHandler;

	protected Queue mQueue;
	protected final List<ILifecycle> mLifecycleViews = new ArrayList<ILifecycle>();
	protected final List<Runnable> mOnceOnResume = new ArrayList<Runnable>();

	public StateView(Context context) {
		super(context);
		bind(context);
	}

	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bind(context);
	}

	public StateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bind(context);
	}

	private void bind(Context context) {
		// A layout id of 0 means there is no layout, so only binding runs.
		int layout = ViewBinder.getContentViewId(getClass());
		if (layout != 0) {
			inflate(context, layout, this);
		}
		ViewBinder.bind(this, this);
	}

	/**
	 * Adds to list the ILifecycle views under view, not those nested in another ILifecycle view.
	 */
	static void findLifecycleViews(View view, List<ILifecycle> list) {
		// Stops at the first ILifecycle view on each branch; that view passes calls to its own
		// children, so nested views get each call once.
		if (view instanceof ILifecycle) {
			list.add((ILifecycle) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findLifecycleViews(group.getChildAt(i), list);
			}
		}
	}

	@Override
	public void onCreate() {
		// The list is built only here, so views added after onCreate never receive lifecycle
		// calls.
		for (int i = 0; i < getChildCount(); i++) {
			findLifecycleViews(getChildAt(i), mLifecycleViews);
		}
		for (ILifecycle v : mLifecycleViews) {
			v.onCreate();
		}
	}

	/**
	 * Subclasses call this first: a session holder validates its session here, and
	 * onSessionChanged() follows once the subclass's onResume has returned.
	 */
	@Override
	public void onResume() {
		if (isSessionHolder()) {
			validateSession();
			if (isSessionChanged()) {
				// Posted to the main handler so onSessionChanged runs only after the whole resume,
				// including a subclass's code after its super call, has returned.
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						onSessionChanged();
					}
				});
			}
		}
		for (ILifecycle v : mLifecycleViews) {
			v.onResume();
		}
		// Copied and cleared before running, so a runnable that calls runOnceOnResume queues for
		// the next resume and the list is not changed while being iterated.
		List<Runnable> once = new ArrayList<Runnable>(mOnceOnResume);
		mOnceOnResume.clear();
		for (Runnable r : once) {
			r.run();
		}
	}

	@Override
	public void onPause() {
		for (ILifecycle v : mLifecycleViews) {
			v.onPause();
		}
	}

	@Override
	public void onDestroy() {
		for (ILifecycle v : mLifecycleViews) {
			v.onDestroy();
		}
		// Child views are destroyed first, then the queued items are stopped.
		stopAll();
	}

	/**
	 * The activity this view lives in, or the context itself.
	 */
	protected Context getHost() {
		Context c = getContext();
		// Unwraps ContextWrapper layers until it reaches an Activity or a wrapper with no base;
		// e.g. a ContextThemeWrapper around an activity yields the activity.
		while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c;
	}

	/**
	 * Hands over the context and starts the item; it is stopped on onDestroy or stopAll. Items
	 * that don't run in the background make the host activity busy while they run.
	 */
	public void add(QueueItem<?> item) {
		if (mQueue == null) {
			// Made on the first add with this view's context; busy changes reach the host only
			// when it is an AppActivity.
			mQueue = new Queue(getContext()) {
				@Override
				protected void onBusyChanged(boolean busy) {
					Context host = getHost();
					if (host instanceof AppActivity) {
						((AppActivity) host).setBusy(busy);
					}
				}
			};
		}
		mQueue.add(item);
	}

	public void stopAll() {
		if (mQueue != null) {
			mQueue.stopAll();
		}
	}

	@Override
	public void toast(String text) {
		Context host = getHost();
		// Uses the host's own toast when it has one; otherwise shows a short system Toast.
		if (host instanceof IToastOwner) {
			((IToastOwner) host).toast(text);
		} else {
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public IToastOwner getToastOwner() {
		return this;
	}

	/**
	 * Passes a message to the host activity's notify(Object).
	 */
	public void notify(Object message) {
		Context host = getHost();
		// Dropped when the host is not an AppActivity.
		if (host instanceof AppActivity) {
			((AppActivity) host).notify(message);
		}
	}

	/**
	 * Runs r on the next onResume only.
	 */
	public void runOnceOnResume(Runnable r) {
		mOnceOnResume.add(r);
	}

	public Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}

	public void startActivity(Intent intent) {
		getContext().startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) getHost()).startActivityForResult(intent, requestCode);
	}

	/**
	 * The host activity hands its results to listener.
	 */
	@Override
	public void addOnActivityResultListener(OnActivityResultListener listener) {
		Context host = getHost();
		// Nothing is registered when the host is not an IActivityExecutor.
		if (host instanceof IActivityExecutor) {
			((IActivityExecutor) host).addOnActivityResultListener(listener);
		}
	}

	/**
	 * False by default, so onResume skips validateSession, isSessionChanged and onSessionChanged;
	 * hasSession is never called here.
	 */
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
}
