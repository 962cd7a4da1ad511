/*
 * Builds one path from a rounded body and a triangle, fills it with mSolidColor and, when
 * mStrokeWidth > 0, outlines it in mStrokeColor. The triangle takes mTriangleHeight from the top
 * or bottom of the view, and its base width follows from that height and the apex angle.
 * getTriangleX places the tip from the align value or from an anchor's screen position. The
 * setters only store and invalidate; all geometry is worked out in onDraw.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.ixnovio.app.R;

/**
 * A bubble with a pointer triangle on its top edge (align 0/1/2 = left/center/right) or bottom
 * edge (3/4/5), or under a given anchor view (pointTo).
 */
public class TipView extends View {

	protected float mRadius;
	protected int mSolidColor = 0xFFFFFFFF;
	protected int mStrokeColor;
	protected float mStrokeWidth;
	protected float mTrianglePadding;
	protected float mTriangleHeight;
	protected int mTriangleAngle = 90;
	protected int mTriangleAlign = 1;
	/**
	 * When set, it overrides the align value's horizontal position and puts the triangle on the
	 * top edge.
	 */
	protected View mAnchor;

	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Path mPath = new Path();

	public TipView(Context context) {
		this(context, null);
	}

	public TipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float dp = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipView, defStyle, 0);
		mRadius = a.getDimension(R.styleable.TipView_android_radius, 4 * dp);
		mSolidColor = a.getColor(R.styleable.TipView_android_solidColor, mSolidColor);
		mStrokeColor = a.getColor(R.styleable.TipView_strokeColor, 0);
		mStrokeWidth = a.getDimension(R.styleable.TipView_strokeWidth, 0);
		mTrianglePadding = a.getDimension(R.styleable.TipView_trianglePadding, 16 * dp);
		mTriangleHeight = a.getDimension(R.styleable.TipView_triangleHeight, 8 * dp);
		mTriangleAngle = a.getInt(R.styleable.TipView_triangleAngle, mTriangleAngle);
		mTriangleAlign = a.getInt(R.styleable.TipView_triangleAlign, mTriangleAlign);
		a.recycle();
	}

	public void setTriangleAlign(int align) {
		mTriangleAlign = align;
		// Clears any anchor so the align value applies again.
		mAnchor = null;
		invalidate();
	}

	/**
	 * Points the triangle at the horizontal centre of anchor (worked out when drawn, so the anchor
	 * may sit in another window).
	 */
	public void pointTo(View anchor) {
		mAnchor = anchor;
		invalidate();
	}

	/**
	 * The x of the triangle's tip in this view.
	 */
	protected float getTriangleX(float half) {
		int w = getWidth();
		if (mAnchor != null) {
			int[] a = new int[2];
			int[] me = new int[2];
			mAnchor.getLocationOnScreen(a);
			getLocationOnScreen(me);
			// Converts the anchor's centre from screen x to this view's x; both screen positions
			// are read at draw time.
			float x = a[0] + mAnchor.getWidth() / 2f - me[0];
			// Clamped so the triangle's base stays clear of the rounded corners; e.g. width 200,
			// radius 4 and half 8 keep x within 12..188.
			return Math.max(mRadius + half, Math.min(w - mRadius - half, x));
		}
		// The remainder maps top and bottom alignments alike: 0 and 3 go left, 2 and 5 go right,
		// and any other value is centred.
		switch (mTriangleAlign % 3) {
		case 0:
			// The base corner nearest the edge sits mTrianglePadding in from it.
			return mTrianglePadding + half;
		case 2:
			return w - mTrianglePadding - half;
		default:
			return w / 2f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), th = mTriangleHeight;
		// Half the base width is tan(angle / 2) times the height; 90 degrees and height 8 give
		// half 8, so a 16 px base.
		float half = (float) (th * Math.tan(Math.toRadians(mTriangleAngle / 2.0)));
		boolean bottom = mAnchor == null && mTriangleAlign >= 3;
		float x = getTriangleX(half);
		// Insets by half the stroke so the outline, drawn centred on the path, stays inside the
		// view.
		float inset = mStrokeWidth / 2;
		// The body gives up the triangle's height on the side where the triangle sits.
		RectF body = new RectF(inset, (bottom ? 0 : th) + inset, w - inset, (bottom ? h - th : h) - inset);
		mPath.reset();
		mPath.addRoundRect(body, mRadius, mRadius, Path.Direction.CW);
		Path tri = new Path();
		float edge = bottom ? body.bottom : body.top;
		tri.moveTo(x - half, edge);
		tri.lineTo(x, bottom ? h - inset : inset);
		tri.lineTo(x + half, edge);
		tri.close();
		// The union makes body and triangle one outline, so the stroke draws no line where they
		// meet.
		mPath.op(tri, Path.Op.UNION);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mSolidColor);
		canvas.drawPath(mPath, mPaint);
		if (mStrokeWidth > 0) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mStrokeWidth);
			mPaint.setColor(mStrokeColor);
			canvas.drawPath(mPath, mPaint);
		}
	}
}
