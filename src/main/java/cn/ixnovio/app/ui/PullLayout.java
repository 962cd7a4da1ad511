/*
 * Shifts the one wrapped content view by mOffset, with the head laid out just above it and the
 * foot just below; onLayout places all three from mOffset on every pass. dispatchTouchEvent turns
 * vertical drags into offset changes when the content cannot scroll further that way. mState picks
 * the icons and texts: drags move between INIT and the two RELEASE states, and lifting the finger
 * there enters REFRESHING or LOADING and calls the listener. finish() then sets DONE and animates
 * back to zero, and scrollTo's end listener returns to INIT. While a refresh or load runs, moves
 * pass straight to the content.
 */
package cn.ixnovio.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.ixnovio.app.R;
import cn.ixnovio.core.event.IListener;

/**
 * Wraps one scrolling view: pulled down at its top past the head's height and released, it
 * refreshes (onRefresh); pulled up at its bottom past the foot's height and released, it loads
 * more (onLoadMore). The head or foot stays shown until onRefreshComplete or onLoadMoreComplete.
 */
public class PullLayout extends ViewGroup {

	public static final int STATE_INIT = 0;
	public static final int STATE_RELEASE_TO_REFRESH = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STATE_RELEASE_TO_LOAD = 3;
	public static final int STATE_LOADING = 4;
	public static final int STATE_DONE = 5;

	/** The finger moves this many times as far as the content. */
	protected static final float RESISTANCE = 2;

	protected View mHead;
	protected View mPullIcon;
	protected View mRefreshingIcon;
	protected TextView mStateText;
	protected View mFoot;
	protected View mPullUpIcon;
	protected View mLoadingIcon;
	protected TextView mLoadStateText;

	protected int mState = STATE_INIT;
	/** The content's shift: > 0 pulled down, < 0 pulled up. */
	protected float mOffset;
	/**
	 * The y of the previous event, relative to this view, from which each move's delta is taken.
	 */
	protected float mLastY;
	/**
	 * True once this gesture has shifted the content: the children have been sent a cancel, and
	 * the rest of the gesture, including its up, is consumed here.
	 */
	protected boolean mPulling;
	protected boolean mPullDownEnabled = true;
	protected boolean mPullUpEnabled = true;
	/**
	 * The running settle animation; a new scrollTo cancels it so two animators never write mOffset
	 * at once.
	 */
	protected ValueAnimator mAnimator;
	protected OnRefreshListener mListener;

	public interface OnRefreshListener extends IListener {
		void onRefresh(PullLayout view);

		void onLoadMore(PullLayout view);
	}

	public PullLayout(Context context) {
		this(context, null);
	}

	public PullLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHead = inflater.inflate(R.layout.pull_refresh_head, this, false);
		mPullIcon = mHead.findViewById(R.id.pull_icon);
		mRefreshingIcon = mHead.findViewById(R.id.refreshing_icon);
		mStateText = (TextView) mHead.findViewById(R.id.state_tv);
		mFoot = inflater.inflate(R.layout.pull_load_more, this, false);
		mPullUpIcon = mFoot.findViewById(R.id.pullup_icon);
		mLoadingIcon = mFoot.findViewById(R.id.loading_icon);
		mLoadStateText = (TextView) mFoot.findViewById(R.id.loadstate_tv);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullLayout, defStyle, 0);
		for (TextView text : new TextView[] { mStateText, mLoadStateText }) {
			if (a.hasValue(R.styleable.PullLayout_android_textColor)) {
				text.setTextColor(a.getColorStateList(R.styleable.PullLayout_android_textColor));
			}
			if (a.hasValue(R.styleable.PullLayout_android_textSize)) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.PullLayout_android_textSize, 0));
			}
		}
		a.recycle();
		// Head and foot become the first children here, before any children from XML are added, so
		// getContent skips them by identity and not by position.
		addView(mHead);
		addView(mFoot);
		setState(STATE_INIT);
	}

	/**
	 * The wrapped view: the child that is neither head nor foot.
	 */
	protected View getContent() {
		// Only the first other child counts as content; with none it returns null, which disables
		// both pulls.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHead && child != mFoot) {
				return child;
			}
		}
		return null;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setPullDownEnabled(boolean enabled) {
		mPullDownEnabled = enabled;
	}

	public void setPullUpEnabled(boolean enabled) {
		mPullUpEnabled = enabled;
	}

	public int getState() {
		return mState;
	}

	/**
	 * Ends a refresh (or a load that is running): the head or foot hides.
	 */
	public void onRefreshComplete() {
		finish();
	}

	/**
	 * Ends a load (or a refresh that is running): the head or foot hides.
	 */
	public void onLoadMoreComplete() {
		finish();
	}

	protected void finish() {
		// Does nothing in any other state, so a repeated completion call is ignored; it sets both
		// texts because either the head or the foot may be the one showing.
		if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
			mStateText.setText(R.string.pull_refresh_succeed);
			mLoadStateText.setText(R.string.pull_load_succeed);
			setState(STATE_DONE);
			scrollTo(0);
		}
	}

	protected void setState(int state) {
		mState = state;
		mRefreshingIcon.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		mLoadingIcon.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		// The pull arrows show in INIT, RELEASE_TO_REFRESH and RELEASE_TO_LOAD, and the foot's
		// arrow always copies the head arrow's visibility.
		mPullIcon.setVisibility(state <= STATE_RELEASE_TO_REFRESH || state == STATE_RELEASE_TO_LOAD ? VISIBLE : GONE);
		mPullUpIcon.setVisibility(mPullIcon.getVisibility());
		switch (state) {
		case STATE_INIT:
			mStateText.setText(R.string.pull_to_refresh);
			mLoadStateText.setText(R.string.pull_up_to_load);
			mPullIcon.clearAnimation();
			mPullUpIcon.clearAnimation();
			break;
		case STATE_RELEASE_TO_REFRESH:
			mStateText.setText(R.string.pull_release_to_refresh);
			mPullIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pull_reverse));
			break;
		case STATE_REFRESHING:
			mStateText.setText(R.string.pull_refreshing);
			mPullIcon.clearAnimation();
			break;
		case STATE_RELEASE_TO_LOAD:
			mLoadStateText.setText(R.string.pull_release_to_load);
			mPullUpIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pull_reverse));
			break;
		case STATE_LOADING:
			mLoadStateText.setText(R.string.pull_loading);
			mPullUpIcon.clearAnimation();
			break;
		// DONE keeps the texts that finish set until the reset to INIT.
		default:
			break;
		}
	}

	protected void changeState(int state) {
		// Skips repeats, so a drag that stays in one state does not restart the arrow animation on
		// every move.
		if (state != mState) {
			setState(state);
		}
	}

	protected boolean canPullDown() {
		View content = getContent();
		// canScrollVertically(-1) false means the content is at its top, so a downward pull can
		// only begin there.
		return mPullDownEnabled && content != null && !content.canScrollVertically(-1);
	}

	protected boolean canPullUp() {
		View content = getContent();
		return mPullUpEnabled && content != null && !content.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Divides the finger's travel by RESISTANCE: a 100 px move shifts the content 50 px.
			float dy = (y - mLastY) / RESISTANCE;
			mLastY = y;
			// In REFRESHING, LOADING or DONE the move is not read as a pull and reaches the
			// children unchanged.
			if (mState != STATE_INIT && mState != STATE_RELEASE_TO_REFRESH && mState != STATE_RELEASE_TO_LOAD) {
				break;
			}
			// Once pulled down, every move changes the offset, clamped at 0, so dragging back
			// cannot flip into a pull-up in the same step; a new pull starts only from 0 and only
			// in a direction the content cannot scroll.
			if (mOffset > 0 || (mOffset == 0 && dy > 0 && canPullDown())) {
				setOffset(Math.max(0, mOffset + dy));
				// The threshold is the head's full measured height; e.g. a 60 px head needs 120 px
				// of finger travel.
				changeState(mOffset >= mHead.getMeasuredHeight() ? STATE_RELEASE_TO_REFRESH : STATE_INIT);
			} else if (mOffset < 0 || (mOffset == 0 && dy < 0 && canPullUp())) {
				setOffset(Math.min(0, mOffset + dy));
				changeState(-mOffset >= mFoot.getMeasuredHeight() ? STATE_RELEASE_TO_LOAD : STATE_INIT);
			}
			if (mOffset != 0) {
				if (!mPulling) {
					// the content stops following this gesture
					mPulling = true;
					// A cancel copy goes to the children once, so a press or scroll they began
					// ends before this layout takes over the gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				// Consumed while the content is shifted, so the children see none of these moves.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL end a pull the same way; a release in a RELEASE state settles at the
			// head or foot height, keeping it in view until finish.
			if (mState == STATE_RELEASE_TO_REFRESH) {
				setState(STATE_REFRESHING);
				scrollTo(mHead.getMeasuredHeight());
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (mState == STATE_RELEASE_TO_LOAD) {
				setState(STATE_LOADING);
				scrollTo(-mFoot.getMeasuredHeight());
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (mState == STATE_INIT && mOffset != 0) {
				scrollTo(0);
			}
			// The children already got a cancel for this gesture, so its end is not passed on.
			if (mPulling) {
				mPulling = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void setOffset(float offset) {
		mOffset = offset;
		// The offset takes effect only in onLayout, so every change needs a layout pass.
		requestLayout();
	}

	/**
	 * Moves the content to offset in a short animation; back at 0 the state is reset.
	 */
	protected void scrollTo(float offset) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current offset, so an animation cut off midway continues from where it
		// stopped.
		mAnimator = ValueAnimator.ofFloat(mOffset, offset);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		// Only a settle to 0 resets the state, and only from DONE or INIT, so a refresh that began
		// during the animation keeps its state.
		final boolean reset = offset == 0;
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (reset && (mState == STATE_DONE || mState == STATE_INIT)) {
					setState(STATE_INIT);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		View content = getContent();
		int width = content != null ? content.getMeasuredWidth() : 0;
		int height = content != null ? content.getMeasuredHeight() : 0;
		// Sized from the content alone; head and foot lie outside these bounds and come into view
		// only as the offset pulls them in.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The cast truncates the offset toward zero, dropping any fraction of a pixel.
		int width = r - l, height = b - t, offset = (int) mOffset;
		View content = getContent();
		if (content != null) {
			// The content keeps the full height and moves by the offset; e.g. offset 40 puts it at
			// 40..height+40 and the head at 40-headHeight..40.
			content.layout(0, offset, width, offset + height);
		}
		mHead.layout(0, offset - mHead.getMeasuredHeight(), width, offset);
		mFoot.layout(0, offset + height, width, offset + height + mFoot.getMeasuredHeight());
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
