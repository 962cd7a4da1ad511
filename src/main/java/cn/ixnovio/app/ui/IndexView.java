/*
 * Draws a horizontal row of mSize circles centred in the view, one per page. setSize and
 * setSelectedIndex only store a value and invalidate. onDraw works out every position from the
 * current height and padding, so nothing is cached between draws.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ixnovio.app.R;

/**
 * A row of page dots, centred: the dots are filled with bgColor and ringed with strokeColor; the
 * selected dot is filled with strokeColor.
 */
public class IndexView extends View {

	protected int mSize;
	protected int mSelectedIndex;
	protected int mBgColor = 0x80FFFFFF;
	protected int mStrokeColor = 0xFFFFFFFF;
	/**
	 * Defaults to one density unit in pixels when the attribute is absent; zero or less skips the
	 * ring entirely.
	 */
	protected float mStrokeWidth;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexView(Context context) {
		this(context, null);
	}

	public IndexView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexView, defStyle, 0);
		mBgColor = a.getColor(R.styleable.IndexView_bgColor, mBgColor);
		mStrokeColor = a.getColor(R.styleable.IndexView_strokeColor, mStrokeColor);
		mStrokeWidth = a.getDimension(R.styleable.IndexView_strokeWidth, context.getResources().getDisplayMetrics().density);
		a.recycle();
	}

	public void setSize(int size) {
		mSize = size;
		invalidate();
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSize <= 0) {
			return;
		}
		// The radius is half the padded height less half the stroke, so the ring's outer edge
		// touches the padding; e.g. height 20, no padding and stroke 2 give r = 9.
		float r = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mStrokeWidth / 2;
		float step = r * 4;
		// Centres the row: centres are step = 4r apart, and the first sits at half of the width
		// left after the span from first to last centre; e.g. width 200, r 9 and 3 dots give step
		// 36 and x = (200 - 72) / 2 = 64.
		float x = (getWidth() - step * (mSize - 1)) / 2f;
		float y = getPaddingTop() + r + mStrokeWidth / 2;
		for (int i = 0; i < mSize; i++, x += step) {
			mPaint.setStyle(Paint.Style.FILL);
			// An index outside 0..mSize-1 leaves every dot unselected.
			mPaint.setColor(i == mSelectedIndex ? mStrokeColor : mBgColor);
			canvas.drawCircle(x, y, r, mPaint);
			if (mStrokeWidth > 0) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mStrokeWidth);
				mPaint.setColor(mStrokeColor);
				canvas.drawCircle(x, y, r, mPaint);
			}
		}
	}
}
