/*
 * A ViewPager backed by its own ImageAdapter, which creates a full-size ImageView for each page
 * when it is needed and loads the item's photoUrl() into it with BitmapUtils. setDataProvider
 * swaps the list and tells the adapter, whose count comes from getCount, so a null list shows no
 * pages. Each page's click listener keeps the position and item it was created for.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import cn.ixnovio.core.IPhotoItem;
import cn.ixnovio.core.event.IListener;

/**
 * Pages through pictures: one page per item, showing the picture at its photoUrl(); a tap on a
 * page reports the item.
 */
public class ImagePager extends ViewPager {

	protected List<? extends IPhotoItem> mDataProvider;
	protected OnImageItemClickListener mListener;
	protected BitmapUtils mBitmapUtils;

	public interface OnImageItemClickListener extends IListener {
		void onItemClick(ImagePager view, View v, int position, IPhotoItem dataItem);
	}

	public ImagePager(Context context) {
		this(context, null);
	}

	public ImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBitmapUtils = new BitmapUtils(context);
		// The adapter reads mDataProvider only when asked, so it can be set before any data
		// exists.
		setAdapter(new ImageAdapter());
	}

	public void setDataProvider(List<? extends IPhotoItem> dataProvider) {
		mDataProvider = dataProvider;
		getAdapter().notifyDataSetChanged();
	}

	public int getCount() {
		return mDataProvider == null ? 0 : mDataProvider.size();
	}

	public void setOnImageItemClickListener(OnImageItemClickListener listener) {
		mListener = listener;
	}

	protected class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ImagePager.this.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the ImageView itself, so this is a plain identity check.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final IPhotoItem item = mDataProvider.get(position);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(ImagePager.this, v, position, item);
					}
				}
			});
			// Each page fills the pager, and FIT_XY stretches the picture to that size, ignoring
			// its aspect ratio.
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mBitmapUtils.display(image, item.photoUrl());
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view is all the cleanup there is; instantiateItem builds a fresh view
			// the next time.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// pages are rebuilt whenever the data changes
			return POSITION_NONE;
		}
	}
}
