/*
 * A GridView that can be switched to measure at nearly unbounded height instead of the height its
 * parent offers, so all rows get laid out at full size.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 改进后的GridView
 */
public class GridViewer extends GridView {

    /**
     * False by default, giving ordinary GridView measuring.
     */
    protected boolean mShowAll = false;

	public GridViewer(Context context) {
		super(context);
	}

	public GridViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    public boolean isShowAll() {
        return mShowAll;
    }

    public void setShowAll(boolean showAll) {
        // Relayout only on a real change; onMeasure reads the new flag.
        if (mShowAll != showAll) {
            mShowAll = showAll;
            requestLayout();
        }
    }

    /**
     * MeasureSpec holds the mode in its top two bits, so the size must fit the lower 30;
     * Integer.MAX_VALUE >> 2 (536870911) does.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 显示全部时以极大的AT_MOST高度测量，使所有条目都展开
        super.onMeasure(widthMeasureSpec, mShowAll ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
