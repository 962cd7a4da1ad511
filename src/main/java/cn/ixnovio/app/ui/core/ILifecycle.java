/*
 * UIAdapter uses the same order for its rows: bindItem first, then onCreate only for a newly made
 * row, then onResume on every bind.
 */
package cn.ixnovio.app.ui.core;

/**
 * A view that follows the life of the activity holding it. AppActivity calls these on the
 * ILifecycle views of its content (not on those nested inside another ILifecycle view, which
 * forwards to its own children as it sees fit): onCreate once after binding, then onResume,
 * onPause and finally onDestroy.
 */
public interface ILifecycle {

	void onCreate();

	void onResume();

	void onPause();

	void onDestroy();
}
