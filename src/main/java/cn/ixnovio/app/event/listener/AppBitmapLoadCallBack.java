/*
 * An xUtils bitmap callback that puts a loaded Bitmap into the target ImageView and, when a load
 * fails, shows the fallback drawable if one was passed.
 */
package cn.ixnovio.app.event.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Shows the loaded picture in its ImageView; a failed load shows the given fallback, if any.
 */
public class AppBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		// With no fallback, the view keeps whatever image it already showed.
		if (drawable != null)
			container.setImageDrawable(drawable);
	}
}
