/* Stand-in for xUtils 2's BitmapDisplayConfig: the display settings handed to
 * BitmapLoadCallBack.onLoadCompleted. The callers set none, so it holds none. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
