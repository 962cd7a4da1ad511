/*
 * A ListView that, while mShowAll is on, measures with an unbounded-looking height so every row is
 * laid out instead of scrolling.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 改进后的ListView: the list twin of GridViewer
 */
public class ListViewer extends ListView {

	protected boolean mShowAll = false;

	public ListViewer(Context context) {
		super(context);
	}

	public ListViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isShowAll() {
		return mShowAll;
	}

	public void setShowAll(boolean showAll) {
		// Setting the same value does nothing; a change needs a new layout pass because the
		// measured height depends on it.
		if (mShowAll != showAll) {
			mShowAll = showAll;
			requestLayout();
		}
	}

	/**
	 * Integer.MAX_VALUE >> 2 keeps the size clear of the two high bits MeasureSpec uses for the
	 * mode, so the size fits in the spec.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 显示全部时以极大的AT_MOST高度测量，使所有条目都展开
		super.onMeasure(widthMeasureSpec, mShowAll ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
