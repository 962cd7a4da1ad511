/*
 * Static helpers with no shared state, each working from the Context or value passed in. Methods
 * around checked-throwing APIs either return null or false, or rethrow as IllegalStateException.
 * Hashing, encoding and AES all read text as UTF-8.
 */
package cn.ixnovio.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.ixnovio.core.time.DateTime;

public class AppUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Lowercase hex of the MD5 of s in UTF-8.
	 */
	public static String md5(String s) {
		StringBuilder sb = new StringBuilder();
		// Each byte is masked to 0..255 and printed as two hex digits, so byte -1 gives "ff" and
		// the 16-byte digest gives 32 characters.
		for (byte b : md5Bytes(s))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static byte[] md5Bytes(String s) {
		try {
			// MD5 and UTF-8 are always present on the platform, so the catch turns their checked
			// exceptions into an unchecked one.
			return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * AES/ECB/PKCS5Padding of plain in UTF-8 with the MD5 of key as the 128-bit key, in Base64.
	 */
	public static String toAES(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The MD5 digest is always 16 bytes, so any key text, of any length, yields a 128-bit
			// AES key.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5Bytes(key), "AES"));
			// NO_WRAP keeps the Base64 on one line with no trailing newline.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 32 hex characters */
	public static String uuid() {
		// The 36-character UUID text loses its 4 hyphens.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static float dp2px(Context context, float dp) {
		// Scales by the display density. For example, 8 dp at density 2.0 gives 16 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
	}

	public static float sp2px(Context context, float sp) {
		// Uses the scaled density, so the user's font size setting also applies.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context));
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns null instead of throwing.
			return null;
		}
	}

	/**
	 * The version name of an APK file, or null if it isn't one.
	 */
	public static String getAppVersionName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		// getPackageArchiveInfo gives null for a path it cannot parse as a package.
		return info == null ? null : info.versionName;
	}

	/**
	 * A folder of that name in the external cache if mounted, else in the internal one; the path
	 * ends with a separator.
	 */
	public static String getDiskCacheDir(Context context, String name) {
		File cache = null;
		// The external cache is tried only when storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			cache = context.getExternalCacheDir();
		// getExternalCacheDir can still return null, so the internal cache is the fallback.
		if (cache == null)
			cache = context.getCacheDir();
		File dir = new File(cache, name);
		// mkdirs leaves an existing folder as it is.
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	public static void installApp(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getYear(DateTime time) {
		return field(time, Calendar.YEAR);
	}

	/** 1-based */
	public static int getMonth(DateTime time) {
		// Calendar months start at 0, so January gives 0 + 1 = 1.
		return field(time, Calendar.MONTH) + 1;
	}

	public static int getDay(DateTime time) {
		return field(time, Calendar.DAY_OF_MONTH);
	}

	private static int field(DateTime time, int field) {
		// Uses the default time zone and locale, so the same instant can give another day on
		// another device.
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		return c.get(field);
	}

	public static void setSpan(SpannableStringBuilder ssb, int start, int end, ColorStateList color) {
		setSpan(ssb, start, end, color, 0);
	}

	/**
	 * @param textSize in px
	 */
	public static void setSpan(SpannableStringBuilder ssb, int start, int end, int textSize) {
		setSpan(ssb, start, end, null, textSize);
	}

	public static void setSpan(SpannableStringBuilder ssb, int start, int end, ColorStateList color, int textSize) {
		// TextAppearanceSpan leaves the size alone when it is 0 and the colour alone when it is
		// null, which is how the two shorter overloads set one property only. EXCLUSIVE_EXCLUSIVE
		// keeps text inserted at either edge unstyled.
		ssb.setSpan(new TextAppearanceSpan(null, 0, textSize, color, null), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * A grey copy of the drawable at its own size.
	 */
	public static Drawable toGrey(Drawable drawable) {
		// mutate keeps the filter from reaching other drawables that share the same resource
		// state.
		Drawable grey = drawable.mutate();
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every colour to its grey level.
		matrix.setSaturation(0);
		grey.setColorFilter(new ColorMatrixColorFilter(matrix));
		// Bounds are set so the drawable can be drawn at once, for example as a compound drawable.
		grey.setBounds(0, 0, grey.getIntrinsicWidth(), grey.getIntrinsicHeight());
		return grey;
	}

	/**
	 * Moves item out from the centre of centre (expand) or back into it.
	 */
	public static Animation animOfPathButton(boolean expand, View item, View centre) {
		int[] a = new int[2];
		int[] b = new int[2];
		item.getLocationOnScreen(a);
		centre.getLocationOnScreen(b);
		// The distance runs from item's centre to centre's centre in screen coordinates. For
		// example, an item centre at (100, 400) and a centre at (200, 500) give dx = dy = 100.
		float dx = b[0] + centre.getWidth() / 2f - (a[0] + item.getWidth() / 2f);
		float dy = b[1] + centre.getHeight() / 2f - (a[1] + item.getHeight() / 2f);
		// Expanding starts the item over the centre and ends at its own place; collapsing goes the
		// other way. The animation lasts 300 ms.
		Animation anim = expand ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
		anim.setDuration(300);
		return anim;
	}
}
