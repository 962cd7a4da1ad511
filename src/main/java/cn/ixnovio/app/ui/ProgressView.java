/*
 * Draws progress over a background track in one of two forms: oval and ring share the arc drawing,
 * and rectangle and line share the bar drawing. getRatio turns progress and max into a 0..1 ratio
 * that onDraw reads on every draw. setRatio stores progress scaled by max and invalidates. Drawing
 * happens in the padded area by translating the canvas, which is restored at the end.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.ixnovio.app.R;

/**
 * Shows progress as an arc (shape oval or ring, spanning angle degrees with the gap at the bottom)
 * or as a bar (shape rectangle or line), with the percentage in the middle when textVisible.
 */
public class ProgressView extends View {

	public static final int SHAPE_RECTANGLE = 0;
	public static final int SHAPE_OVAL = 1;
	public static final int SHAPE_LINE = 2;
	public static final int SHAPE_RING = 3;

	protected int mShape = SHAPE_RING;
	protected float mAngle = 360;
	protected int mMax = 100;
	protected float mProgress;
	protected int mSolidColor;
	protected int mBgColor = 0xFFE0E0E0;
	protected int mStrokeColor = 0xFF67C6E8;
	protected float mStrokeWidth;
	protected Paint.Cap mStrokeCap = Paint.Cap.BUTT;
	protected boolean mTextVisible;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float dp = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyle, 0);
		mShape = a.getInt(R.styleable.ProgressView_android_shape, mShape);
		mAngle = a.getFloat(R.styleable.ProgressView_android_angle, mAngle);
		mMax = a.getInt(R.styleable.ProgressView_android_max, mMax);
		mProgress = a.getInt(R.styleable.ProgressView_android_progress, 0);
		mSolidColor = a.getColor(R.styleable.ProgressView_android_solidColor, 0);
		mBgColor = a.getColor(R.styleable.ProgressView_bgColor, mBgColor);
		mStrokeColor = a.getColor(R.styleable.ProgressView_strokeColor, mStrokeColor);
		mStrokeWidth = a.getDimension(R.styleable.ProgressView_strokeWidth, 4 * dp);
		// The attribute is an index into Paint.Cap's declaration order (BUTT, ROUND, SQUARE); when
		// it is absent the cap is BUTT.
		mStrokeCap = Paint.Cap.values()[a.getInt(R.styleable.ProgressView_strokeCap, 0)];
		mTextVisible = a.getBoolean(R.styleable.ProgressView_textVisible, false);
		mTextPaint.setTextSize(a.getDimension(R.styleable.ProgressView_android_textSize, 14 * dp));
		mTextPaint.setColor(a.getColor(R.styleable.ProgressView_android_textColor, 0xFF333333));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		a.recycle();
	}

	public float getRatio() {
		// A max of zero or less gives 0 instead of dividing; e.g. progress 150 of 100 clamps to 1,
		// and -5 clamps to 0.
		return mMax > 0 ? Math.max(0, Math.min(1, mProgress / mMax)) : 0;
	}

	/**
	 * Sets the progress as a part of max, 0..1.
	 */
	public void setRatio(float ratio) {
		// Not clamped here; getRatio clamps when it reads, so a ratio above 1 draws as full.
		mProgress = ratio * mMax;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float ratio = getRatio();
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		mPaint.setStrokeCap(mStrokeCap);
		if (mShape == SHAPE_OVAL || mShape == SHAPE_RING) {
			// The diameter is the shorter side less the stroke width, so the stroke, centred on
			// the oval's edge, stays inside the padded area.
			float d = Math.min(w, h) - mStrokeWidth;
			RectF oval = new RectF((w - d) / 2, (h - d) / 2, (w + d) / 2, (h + d) / 2);
			if (mSolidColor != 0) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mSolidColor);
				canvas.drawOval(oval, mPaint);
			}
			// Angles run clockwise from 3 o'clock, so 90 points straight down; adding half the gap
			// centres the gap at the bottom, e.g. angle 270 gives start 135 and an end at 405,
			// which is 45.
			float start = 90 + (360 - mAngle) / 2;
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mStrokeWidth);
			mPaint.setColor(mBgColor);
			canvas.drawArc(oval, start, mAngle, false, mPaint);
			if (ratio > 0) {
				mPaint.setColor(mStrokeColor);
				canvas.drawArc(oval, start, mAngle * ratio, false, mPaint);
			}
		} else {
			// Any cap other than BUTT rounds the bar ends with a radius of half the height.
			float r = mStrokeCap == Paint.Cap.BUTT ? 0 : h / 2;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mBgColor);
			canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, mPaint);
			if (ratio > 0) {
				mPaint.setColor(mStrokeColor);
				// The filled part is at least 2r wide, so a small ratio still draws a whole
				// rounded end instead of a squashed one.
				canvas.drawRoundRect(new RectF(0, 0, Math.max(w * ratio, 2 * r), h), r, r, mPaint);
			}
		}
		if (mTextVisible) {
			// The ascent is negative, so subtracting half of descent plus ascent lowers the
			// baseline until the glyphs sit midway in the height.
			float y = h / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
			// Rounded to a whole percent, e.g. ratio 0.456 shows 46%.
			canvas.drawText(Math.round(ratio * 100) + "%", w / 2, y, mTextPaint);
		}
		canvas.restore();
	}
}
