/*
 * Base dialog whose constructors all prepare the window through build: no title, a transparent
 * background and a scale animation, then the class's annotated layout and bound views, then the
 * subclass hook init. Because init runs inside the superclass constructor, a subclass's field
 * initializers have not run yet when it is called. The show and fill helpers change the window's
 * size, position or animation.
 */
package cn.ixnovio.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.ixnovio.app.R;
import cn.ixnovio.app.ui.core.IToastOwner;
import cn.ixnovio.app.ui.core.ViewBinder;

/**
 * The base of the dialogs: an untitled, transparent window that sets the layout of its
 * @SetContentView, binds the annotated fields and @Click methods, then calls init(Context), all
 * from its constructor.
 */
public class Dialoger extends Dialog implements IToastOwner {

	public Dialoger(Context context) {
		super(context);
		build(context);
	}

	public Dialoger(Context context, int theme) {
		super(context, theme);
		build(context);
	}

	public Dialoger(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		build(context);
	}

	private void build(Context context) {
		// A window feature must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// Transparent, so the window shows only the background of its own content.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWindowAnimations(R.style.DialogerScaleAnim);
		int layout = ViewBinder.getContentViewId(getClass());
		if (layout != 0) {
			setContentView(layout);
		}
		ViewBinder.bind(this, window.getDecorView());
		init(context);
	}

	/**
	 * Called once from the constructor, after binding.
	 */
	protected void init(Context context) {
	}

	/**
	 * The window fills the screen.
	 */
	public void requestFill() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The window fills the screen's width.
	 */
	public void requestHFill() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the window across the screen, right below anchor.
	 */
	public void showAsDropDown(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect frame = new Rect();
		anchor.getWindowVisibleDisplayFrame(frame);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		// Window y counts from the top of the visible frame, so frame.top is taken off; an anchor
		// whose bottom is at screen y 300, with frame.top 50, gives y 250.
		params.y = location[1] + anchor.getHeight() - frame.top;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		// Replaces the scale animation set in build with a fade.
		window.setWindowAnimations(R.style.DialogerFadeAnim);
		show();
	}

	/**
	 * Shows without the window animation.
	 */
	public void clearAnimation() {
		getWindow().setWindowAnimations(R.style.DialogerNoAnim);
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	@Override
	public void toast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
