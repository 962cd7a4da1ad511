/*
 * Shows text in place for a given time, then hides itself. mHide is one runnable posted on this
 * view, and every constructor starts the view hidden.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A toast inside a layout: show() displays the text for the given time, then the view hides.
 */
public class InfoToast extends TextView {

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	public InfoToast(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public InfoToast(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public InfoToast(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVisibility(GONE);
	}

	public void show(String text, int millis) {
		// Cancels a hide still pending from an earlier call, so the new text gets its full time
		// instead of vanishing early.
		removeCallbacks(mHide);
		setText(text);
		setVisibility(VISIBLE);
		postDelayed(mHide, millis);
	}
}
