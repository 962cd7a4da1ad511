/* Stand-in for 47deg's SwipeListView: a ListView whose rows slide open. Each row holds a front view
 * and, under it, a back view (ids from the swipeFrontView/swipeBackView attrs of
 * cn.ixnovio.app.R.styleable.SwipeListView). A horizontal drag on a row moves its front view and
 * shows the back view; let go past half the way and the row opens, else it closes. swipeMode
 * (none/both/right/left) says which way rows may move; swipeOffsetLeft/Right is how much of the
 * front view stays in view when the row is open that way (default 0: it slides out whole);
 * swipeAnimationTime is the slide's length in ms. Rows only reveal (swipeActionLeft/Right are not
 * read). A closed row's back view is invisible, so it takes no clicks. A tap on the list that no
 * row view takes, a scroll of the list when swipeCloseAllItemsWhenMoveList is set, or any change
 * of the adapter's data closes the open rows. */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import cn.ixnovio.app.R;

import java.util.HashMap;

public class SwipeListView extends ListView {

	private static final int MODE_NONE = 0;
	private static final int MODE_BOTH = 1;
	private static final int MODE_RIGHT = 2;
	private static final int MODE_LEFT = 3;

	private final int mFrontViewId;
	private final int mBackViewId;
	private final int mSwipeMode;
	private final float mOffsetLeft;
	private final float mOffsetRight;
	private final long mAnimationTime;
	private final boolean mCloseAllWhenMoveList;
	private final int mTouchSlop;

	/** Open rows: adapter position to the front view's translation. */
	private final HashMap<Integer, Float> mOpened = new HashMap<Integer, Float>();
	private RowAdapter mRowAdapter;

	private float mDownX;
	private float mDownY;
	private boolean mMoved;
	private boolean mSwiping;
	private int mTouchPosition;
	private View mTouchFront;
	private View mTouchBack;
	private float mStartTranslation;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		mFrontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
		mBackViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, 0);
		mSwipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, MODE_BOTH);
		mOffsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		mOffsetRight = a.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
		int time = a.getInt(R.styleable.SwipeListView_swipeAnimationTime, 0);
		mCloseAllWhenMoveList = a.getBoolean(R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList, false);
		a.recycle();
		mAnimationTime = time > 0 ? time : getResources().getInteger(android.R.integer.config_shortAnimTime);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mRowAdapter != null) {
			mRowAdapter.detach();
		}
		mOpened.clear();
		mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(mRowAdapter);
	}

	public int getCountOpened() {
		return mOpened.size();
	}

	public void closeOpenedItems() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (mOpened.containsKey(first + i)) {
				View row = getChildAt(i);
				View front = row.findViewById(mFrontViewId);
				if (front != null) {
					slide(front, row.findViewById(mBackViewId), 0);
				}
			}
		}
		mOpened.clear();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipe(ev)) {
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && (!mMoved || mCloseAllWhenMoveList) && !mOpened.isEmpty()) {
			closeOpenedItems();
		}
		return super.onTouchEvent(ev);
	}

	/** Tracks a drag on a row's front view; true while it swipes (the event is taken). */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mMoved = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchFront = null;
			mTouchBack = null;
			mTouchPosition = mSwipeMode == MODE_NONE ? INVALID_POSITION : pointToPosition((int) mDownX, (int) mDownY);
			if (mTouchPosition != INVALID_POSITION) {
				View row = getChildAt(mTouchPosition - getFirstVisiblePosition());
				if (row != null) {
					mTouchFront = row.findViewById(mFrontViewId);
					mTouchBack = row.findViewById(mBackViewId);
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (!mSwiping) {
				// A gesture that has moved the list, or the other way, swipes no row.
				if (mMoved) {
					return false;
				}
				if (mTouchFront == null || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)
						|| clamp(mTouchFront.getTranslationX() + dx) == mTouchFront.getTranslationX()) {
					mMoved = Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop;
					return false;
				}
				mStartTranslation = mTouchFront.getTranslationX();
				mSwiping = true;
				mTouchFront.animate().cancel();
				if (mTouchBack != null) {
					mTouchBack.setVisibility(VISIBLE);
				}
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				// The list's own press and scroll tracking ends here.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			mTouchFront.setTranslationX(clamp(mStartTranslation + dx));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			float t = mTouchFront.getTranslationX();
			float target = 0;
			if (t < 0 && -t > leftDistance(mTouchFront) / 2) {
				target = -leftDistance(mTouchFront);
			} else if (t > 0 && t > rightDistance(mTouchFront) / 2) {
				target = rightDistance(mTouchFront);
			}
			if (target == 0) {
				mOpened.remove(mTouchPosition);
			} else {
				mOpened.put(mTouchPosition, target);
			}
			slide(mTouchFront, mTouchBack, target);
			return true;
		}
		return false;
	}

	private float clamp(float translation) {
		float min = mSwipeMode == MODE_BOTH || mSwipeMode == MODE_LEFT ? -leftDistance(mTouchFront) : 0;
		float max = mSwipeMode == MODE_BOTH || mSwipeMode == MODE_RIGHT ? rightDistance(mTouchFront) : 0;
		return Math.max(min, Math.min(max, translation));
	}

	private float leftDistance(View front) {
		return Math.max(front.getWidth() - mOffsetLeft, 0);
	}

	private float rightDistance(View front) {
		return Math.max(front.getWidth() - mOffsetRight, 0);
	}

	private void slide(View front, final View back, final float target) {
		front.animate().translationX(target).setDuration(mAnimationTime).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (target == 0 && back != null) {
					back.setVisibility(INVISIBLE);
				}
			}
		});
	}

	/** Puts a (possibly recycled) row view in its position's open or closed state. */
	private void bindRow(int position, View row) {
		View front = row.findViewById(mFrontViewId);
		if (front == null) {
			return;
		}
		Float translation = mOpened.get(position);
		front.animate().cancel();
		front.setTranslationX(translation == null ? 0 : translation);
		View back = row.findViewById(mBackViewId);
		if (back != null) {
			back.setVisibility(translation == null ? INVISIBLE : VISIBLE);
		}
	}

	/** The given adapter, with each row view bound to its open state; a data change closes all rows. */
	private class RowAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				mOpened.clear();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				mOpened.clear();
				notifyDataSetInvalidated();
			}
		};

		RowAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}

		void detach() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = mAdapter.getView(position, convertView, parent);
			bindRow(position, row);
			return row;
		}
	}
}
