/*
 * A ViewGroup whose onMeasure and onLayout share one walk, place, so the measured height and the
 * final positions follow the same wrapping rules. Children are measured with their margins, and
 * rows and the children in them are spaced by the gaps read from the attributes. Children past the
 * row limit are still measured but get zero-size bounds.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.ixnovio.app.R;

/**
 * Lays its children out left to right in rows that wrap, at most maxLines rows (-1 = all).
 */
public class FlowLayout extends ViewGroup {

	protected int mMaxLines = -1;
	protected int mHorizontalGap;
	protected int mVerticalGap;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
		mMaxLines = a.getInt(R.styleable.FlowLayout_android_maxLines, mMaxLines);
		mHorizontalGap = a.getDimensionPixelSize(R.styleable.FlowLayout_android_horizontalGap, 0);
		mVerticalGap = a.getDimensionPixelSize(R.styleable.FlowLayout_android_verticalGap, 0);
		a.recycle();
	}

	public int getMaxLines() {
		return mMaxLines;
	}

	public void setMaxLines(int maxLines) {
		if (mMaxLines != maxLines) {
			mMaxLines = maxLines;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// An unbounded width never wraps, so all children fall in one row, and the width
			// reported back is 0 resolved against the spec.
			width = Integer.MAX_VALUE;
		}
		int height = place(width, false);
		setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? 0 : width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/**
	 * Walks the rows within width, laying the children out when layout is set; returns the height
	 * used.
	 */
	protected int place(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, lines = 1;
		boolean hidden = false;
		for (int i = 0, n = getChildCount(); i < n; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child wraps only when it would cross the right padding and is not first in its
			// row, so a child wider than the row still gets a row to itself.
			if (!hidden && x > getPaddingLeft() && x + w > right) {
				// With maxLines 2, the first child that would start a third row, and every child
				// after it, is hidden.
				if (mMaxLines >= 0 && lines >= mMaxLines) {
					hidden = true;
				} else {
					lines++;
					x = getPaddingLeft();
					y += rowHeight + mVerticalGap;
					rowHeight = 0;
				}
			}
			if (layout) {
				if (hidden) {
					// Hidden children get empty bounds in the corner, so they take no space and
					// are not seen.
					child.layout(0, 0, 0, 0);
				} else {
					int cl = x + lp.leftMargin, ct = y + lp.topMargin;
					child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
				}
			}
			if (!hidden) {
				rowHeight = Math.max(rowHeight, h);
			}
			// The gap follows every child, but only counts between children in a row, since a wrap
			// resets x.
			x += w + mHorizontalGap;
		}
		// For example, top padding 4, rows 20 and 30 high and a vertical gap of 6 give 4+20+6+30
		// plus the bottom padding.
		return y + rowHeight + getPaddingBottom();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
