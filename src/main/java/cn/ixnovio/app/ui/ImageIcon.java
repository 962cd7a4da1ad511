/*
 * Draws the image through a clip path rebuilt from the view's size on every onDraw, then strokes a
 * border over it along the same shape. The attributes give the shape, the radius, the border and a
 * fallback drawable, which is used only when no image was set by then.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixnovio.app.R;

/**
 * An image clipped to a rounded rectangle (shape rectangle, corner radius) or an oval (shape oval),
 * with an optional border; shows drawableDefault while it has no image.
 */
public class ImageIcon extends ImageView {

	public static final int SHAPE_RECTANGLE = 0;
	public static final int SHAPE_OVAL = 1;

	protected int mShape = SHAPE_RECTANGLE;
	protected float mRadius;
	protected int mBorderColor;
	protected float mBorderWidth;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Path mPath = new Path();

	public ImageIcon(Context context) {
		this(context, null);
	}

	public ImageIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageIcon, defStyle, 0);
		mShape = a.getInt(R.styleable.ImageIcon_android_shape, mShape);
		mRadius = a.getDimension(R.styleable.ImageIcon_android_radius, 0);
		mBorderColor = a.getColor(R.styleable.ImageIcon_borderColor, 0);
		mBorderWidth = a.getDimension(R.styleable.ImageIcon_borderWidth, 0);
		Drawable d = a.getDrawable(R.styleable.ImageIcon_drawableDefault);
		a.recycle();
		if (d != null && getDrawable() == null) {
			setImageDrawable(d);
		}
		// The paint is used only to stroke the border.
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		mPath.reset();
		if (mShape == SHAPE_OVAL) {
			mPath.addOval(r, Path.Direction.CW);
		} else {
			// Any shape value other than oval draws as a rounded rectangle; radius 0 gives square
			// corners.
			mPath.addRoundRect(r, mRadius, mRadius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		// Width 0, the default, draws no border.
		if (mBorderWidth > 0) {
			// The stroke is centred on its path, so insetting by half its width keeps the whole
			// border inside the view; a 4 px border is inset 2 px.
			float h = mBorderWidth / 2;
			r.inset(h, h);
			mPaint.setColor(mBorderColor);
			mPaint.setStrokeWidth(mBorderWidth);
			if (mShape == SHAPE_OVAL) {
				canvas.drawOval(r, mPaint);
			} else {
				canvas.drawRoundRect(r, mRadius, mRadius, mPaint);
			}
		}
	}
}
