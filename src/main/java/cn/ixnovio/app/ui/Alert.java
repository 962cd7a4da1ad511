/*
 * Builds a message box whose views exist only once onCreate runs, while its setters may be called
 * at any time before that. Each content setter stores its value and calls apply(), which does
 * nothing until mRoot is set and is run again at the end of onCreate. The layout, id and width
 * setters don't call apply; only onCreate reads them, so they count only if they are set before
 * the first show. Button presses go to the AlertListener, whose boolean return decides whether the
 * box stays open, and a cancel of the dialog also reaches onCancel.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.R;
import cn.ixnovio.core.event.IListener;

/**
 * A message box: title (with an optional icon), message, and OK and Cancel buttons. The title and
 * button bars are built in, or inflated from the layouts given by setTitleBar/setActionBar, whose
 * views are found by setTitleId/setOKId/setCancelId. A button press asks the listener, and the box
 * closes unless the listener returns true.
 */
public class Alert extends Dialoger {

	protected int mTitleId;
	/**
	 * These defaults match the ids of the built-in buttons, so a custom action bar that uses
	 * R.id.ok and R.id.cancel needs no setOKId or setCancelId.
	 */
	protected int mOKId = R.id.ok;
	protected int mCancelId = R.id.cancel;
	/**
	 * Zero here and in mActionBar means the built-in bar is built in code instead of a layout
	 * being inflated.
	 */
	protected int mTitleBar;
	protected int mActionBar;
	protected int mBackgroundColor = 0xFFFFFFFF;
	/**
	 * Zero or less falls back to 80% of the screen width in onCreate.
	 */
	protected int mFixedWidth;
	protected String mTitle;
	protected String mMessage;
	protected int mMessageGravity = Gravity.CENTER;
	protected String mOK;
	protected String mCancel;
	protected boolean mCancelVisible = true;
	protected int mTitleIcon;
	protected int mTitleTextColor = 0xFF333333;
	protected AlertListener mListener;

	protected View mRoot;
	protected TextView mTitleView;
	protected TextView mMessageView;
	protected View mOKView;
	protected View mCancelView;

	/**
	 * The listener of an Alert's buttons: return true to keep the box open.
	 */
	public static abstract class AlertListener implements IListener {

		public abstract boolean onOK(Alert alert);

		public abstract boolean onCancel(Alert alert);
	}

	public Alert(Context context) {
		super(context);
		mOK = context.getString(R.string.ok);
		mCancel = context.getString(R.string.cancel);
		// Runs when the dialog is cancelled, as by Back; the listener's return value is ignored
		// here because the box is already closing.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel(Alert.this);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (mTitleBar != 0) {
			// Inflated with root only to get its layout params; false keeps it unattached until
			// addView.
			View bar = inflater.inflate(mTitleBar, root, false);
			root.addView(bar);
			// An id not found in the bar leaves mTitleView null, and apply() then skips the title.
			mTitleView = (TextView) bar.findViewById(mTitleId);
		} else {
			mTitleView = newText(context, 18, (int) (16 * dp));
			root.addView(mTitleView);
		}
		mMessageView = newText(context, 15, (int) (16 * dp));
		root.addView(mMessageView);
		if (mActionBar != 0) {
			View bar = inflater.inflate(mActionBar, root, false);
			root.addView(bar);
			mOKView = bar.findViewById(mOKId);
			mCancelView = bar.findViewById(mCancelId);
		} else {
			LinearLayout bar = new LinearLayout(context);
			// Cancel is added first, so it sits left of OK; both get weight 1 and split the bar
			// evenly.
			mCancelView = newButton(context, bar, R.id.cancel, (int) (12 * dp));
			mOKView = newButton(context, bar, R.id.ok, (int) (12 * dp));
			root.addView(bar);
		}
		mOKView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, or a listener that returns false, the box closes; true keeps
				// it open.
				if (mListener == null || !mListener.onOK(Alert.this)) {
					dismiss();
				}
			}
		});
		mCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Cancel button dismisses rather than cancels, so the OnCancelListener set in
				// the constructor doesn't call onCancel a second time.
				if (mListener == null || !mListener.onCancel(Alert.this)) {
					dismiss();
				}
			}
		});
		mRoot = root;
		setContentView(root);
		// For example, a 1080 px wide screen gives a box 864 px wide, with its height following
		// the content.
		int width = mFixedWidth > 0 ? mFixedWidth : (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Puts the values stored before the views existed onto the new views.
		apply();
	}

	private static TextView newText(Context context, int sp, int padding) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setPadding(padding, padding, padding, padding);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	private static TextView newButton(Context context, LinearLayout bar, int id, int padding) {
		TextView button = newText(context, 16, padding);
		button.setId(id);
		button.setTextColor(0xFF333333);
		button.setBackgroundResource(R.drawable.bg_clickable);
		bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * Shows the settings on the views once they exist.
	 */
	protected void apply() {
		if (mRoot == null) {
			return;
		}
		mRoot.setBackgroundColor(mBackgroundColor);
		if (mTitleView != null) {
			mTitleView.setText(mTitle);
			// The title is hidden only when it has neither text nor icon; an icon alone keeps it
			// visible.
			mTitleView.setVisibility(mTitle == null && mTitleIcon == 0 ? View.GONE : View.VISIBLE);
			mTitleView.setTextColor(mTitleTextColor);
			mTitleView.setCompoundDrawablesWithIntrinsicBounds(mTitleIcon, 0, 0, 0);
		}
		mMessageView.setText(mMessage);
		mMessageView.setGravity(mMessageGravity);
		// Views of a custom bar that aren't TextViews keep their own look and get only the click
		// handling.
		if (mOKView instanceof TextView) {
			((TextView) mOKView).setText(mOK);
		}
		if (mCancelView instanceof TextView) {
			((TextView) mCancelView).setText(mCancel);
		}
		mCancelView.setVisibility(mCancelVisible ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		mTitle = title;
		apply();
	}

	public void setTitleId(int id) {
		mTitleId = id;
	}

	public void setOKId(int id) {
		mOKId = id;
	}

	public void setCancelId(int id) {
		mCancelId = id;
	}

	/**
	 * The layout of the title bar, holding the title view of setTitleId.
	 */
	public void setTitleBar(int layout) {
		mTitleBar = layout;
	}

	/**
	 * The layout of the button bar, holding the views of setOKId and setCancelId.
	 */
	public void setActionBar(int layout) {
		mActionBar = layout;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		apply();
	}

	/**
	 * The width of the box in px.
	 */
	public void setFixedWidth(int width) {
		mFixedWidth = width;
	}

	public void setMessage(String message) {
		mMessage = message;
		apply();
	}

	public void setMessageGravity(int gravity) {
		mMessageGravity = gravity;
		apply();
	}

	public void setOK(String ok) {
		mOK = ok;
		apply();
	}

	public void setCancel(String cancel) {
		mCancel = cancel;
		apply();
	}

	public void setCancelVisible(boolean visible) {
		mCancelVisible = visible;
		apply();
	}

	public void setTitleIcon(int resId) {
		mTitleIcon = resId;
		apply();
	}

	public void setTitleTextColor(int color) {
		mTitleTextColor = color;
		apply();
	}

	public void setListener(AlertListener listener) {
		mListener = listener;
	}
}
