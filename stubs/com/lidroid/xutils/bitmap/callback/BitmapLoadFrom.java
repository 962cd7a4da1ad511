/* Stand-in for xUtils 2's BitmapLoadFrom: where BitmapUtils got a bitmap from. This stand-in keeps
 * no cache, so every bitmap comes from the given URI (a URL or a local file). */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
