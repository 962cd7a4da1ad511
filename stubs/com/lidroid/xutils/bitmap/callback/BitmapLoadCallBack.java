/* Stand-in for xUtils 2's BitmapLoadCallBack: the result of BitmapUtils.display, on the main
 * thread. A display with a callback leaves showing the bitmap to the callback. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** drawable: the picture to show for a failed load; this stand-in has none (null). */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
