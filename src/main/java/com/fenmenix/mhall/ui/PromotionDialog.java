/*
 * A promotional dialog with an image pager that advances every 5 s, a page indicator that follows
 * the current page, and close actions. init sizes the pager, wires the click and page listeners
 * and starts the rotation task; show starts it again and dismiss stops it. Dragging pauses
 * rotation, and settling resumes it. Clicking an image dismisses the dialog, then forwards the
 * click to the caller's listener.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.ixnovio.app.task.AnimTask;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.ui.ImagePager;
import cn.ixnovio.app.ui.IndexView;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.IPhotoItem;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

import java.util.List;

@SetContentView(R.layout.dialog_promotion)
public class PromotionDialog extends Dialoger {
	@FindViewById(R.id.img_pager)
	protected ImagePager mImagePager;
	@FindViewById(R.id.indicator)
	protected IndexView mIndicator;

	protected AnimTask mAnimTask;
	protected ImagePager.OnImageItemClickListener mItemClickListener;

	public PromotionDialog(Context context) {
		super(context);
	}

	public PromotionDialog(Context context, int theme) {
		super(context, theme);
	}

	public PromotionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		requestFill();

		// Width is the screen width minus 34dp on each side, and height keeps a 590:750 ratio;
		// e.g. 1080 px at 3x density gives 876 wide and about 1113 tall.
		double width = AppUtil.getDisplayMetrics(context).widthPixels - AppUtil.dp2px(context, 34) * 2;
		double height = 750d * width / 590d;
		ViewGroup.LayoutParams params = mImagePager.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
		mImagePager.setLayoutParams(params);

		mImagePager.setOnImageItemClickListener(new ImagePager.OnImageItemClickListener() {
			@Override
			public void onItemClick(ImagePager pager, View v, int position, IPhotoItem dataItem) {
				// Dismissing first also stops rotation before the caller's listener runs.
				dismiss();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(pager, v, position, dataItem);
				}
			}
		});
		mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.setSelectedIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				// A user drag pauses auto-advance; once the pager settles, it resumes.
				case ViewPager.SCROLL_STATE_DRAGGING:
					mAnimTask.pause();
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					mAnimTask.resume();
					break;
				default:
					break;
				}
			}
		});

		mAnimTask = new AnimTask();
		// One step every 5000 ms, with Long.MAX_VALUE steps, keeps rotation going until stop is
		// called.
		mAnimTask.setStepMillis(5000);
		mAnimTask.setSteps(Long.MAX_VALUE);
		mAnimTask.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask animTask, double ratio) {
				// No advance on step 0; later steps wrap from the last page back to 0, e.g. with 3
				// pages the order is 0, 1, 2, 0. An empty pager is skipped.
				if (animTask.getStep() != 0) {
					int count = mImagePager.getCount();
					if (count != 0) {
						int index = mImagePager.getCurrentItem();
						if (index == count - 1) {
							index = 0;
						} else {
							index = index + 1;
						}
						mImagePager.setCurrentItem(index);
					}
				}
			}
		});
		mAnimTask.start();
	}

	@Click(R.id.close_btn)
	protected void onCickCloseBtn() {
		dismiss();
	}

	@Click(R.id.ad_frame)
	protected void onClickAdFrame() {
		dismiss();
	}

	@Override
	public void show() {
		mAnimTask.start();
		super.show();
	}

	@Override
	public void dismiss() {
		mAnimTask.stop();
		super.dismiss();
	}

	public void setDataProvider(List<? extends IPhotoItem> dataProvider) {
		// The indicator size comes from the same list the pager gets, so both show the same page
		// count.
		mIndicator.setSize(dataProvider.size());
		mImagePager.setDataProvider(dataProvider);
	}

	public void setOnItemClickListener(ImagePager.OnImageItemClickListener listener) {
		mItemClickListener = listener;
	}
}
