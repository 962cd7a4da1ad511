/*
 * Holds the app's shared state in two places. Per-user values live in a private SharedPreferences
 * file written with commit(), so each setter has stored its value before it returns. The static
 * sUpdateTimeOf fields live only in memory and reset when the process restarts. They are stamped
 * by whatever code changes a state, such as setLogined here or the payment screens. The rest are
 * server addresses built on getServerUrl() and formatters for months, minutes, data, seconds and
 * weekdays.
 */
package com.fenmenix.mhall.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Set;

import cn.ixnovio.app.App;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.ixnovio.core.text.MBFormat;
import cn.ixnovio.core.time.DateTime;
import cn.ixnovio.core.util.Edition;

/**
 * The app's settings: the user's state kept in preferences, the in-memory stamps (epoch ms of the
 * last change) that screens compare with their own, the server addresses and the formatters.
 */
public class GlobalSettings {

	public static long sUpdateTimeOfSession;
	public static long sUpdateTimeOfJPsh;
	public static long sUpdateTimeOfBalance;
	public static long sUpdateTimeOfMsgCount;
	public static long sUpdateTimeOfPackage;
	public static long sUpdateTimeOfTradePlace;
	/** activation and server time of the last bill query, epoch ms */
	public static long actTime;
	public static long sysTime;

	/** Android releases whose WebView cannot upload files */
	public static final String[] UPLOAD_UNSOPPORTED_WEBVIEW = { "4.4", "4.4.1", "4.4.2" };

	/** System property naming the backend, e.g. http://127.0.0.1:8086/hall/ */
	public static final String SERVER_PROPERTY = "mhall.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8086/hall/";

	private static final String PREF = "GlobalSettings";

	/**
	 * The match is exact and case-sensitive, and a null value never matches because equals(null)
	 * is false.
	 */
	public static boolean hasvalus(String[] values, String value) {
		for (String v : values) {
			if (v.equals(value))
				return true;
		}
		return false;
	}

	public static boolean isDebug() {
		return App.getApp().getEdition() == Edition.DEBUG;
	}

	/**
	 * The backend: the system property mhall.server, else this machine's stand-in; ends with "/".
	 */
	public static String getServerUrl() {
		String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		// A property value without a trailing slash gets one, so appending "image/" yields
		// ".../hall/image/" rather than "hallimage/".
		return url.endsWith("/") ? url : url + "/";
	}

	public static String getServerImageUrl() {
		return getServerUrl() + "image/";
	}

	public static String getServerBuyCardUrl() {
		// Ends with "phone=", so callers append the number.
		return getServerUrl() + "buyCard?phone=";
	}

	public static String getApkDownloadUrl() {
		return getServerUrl() + "download/mhall.apk";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, boolean value) {
		// commit() writes synchronously, so the value is stored by the time the setter returns.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean isLogined(Context context) {
		return prefs(context).getBoolean("logined", false);
	}

	/**
	 * Also stamps sUpdateTimeOfSession, so session holders reload.
	 */
	public static void setLogined(Context context, boolean logined) {
		put(context, "logined", logined);
		sUpdateTimeOfSession = System.currentTimeMillis();
	}

	public static boolean isAutoLogin(Context context) {
		return prefs(context).getBoolean("autoLogin", false);
	}

	public static void setAutoLogin(Context context, boolean autoLogin) {
		put(context, "autoLogin", autoLogin);
	}

	/**
	 * Whether the guide has been shown; the first call marks it shown.
	 */
	public static boolean isGuided(Context context) {
		boolean guided = prefs(context).getBoolean("guided", false);
		// The first call marks the guide as shown, so only that call returns false.
		if (!guided)
			put(context, "guided", true);
		return guided;
	}

	public static String getUserPhone(Context context) {
		return prefs(context).getString("userPhone", null);
	}

	public static void setUserPhone(Context context, String phone) {
		put(context, "userPhone", phone);
	}

	/** 0 normal, 1 the 10086 screens */
	public static int getPhoneType(Context context) {
		return prefs(context).getInt("phoneType", 0);
	}

	public static void setPhoneType(Context context, int phoneType) {
		prefs(context).edit().putInt("phoneType", phoneType).commit();
	}

	public static boolean isJPushAliasSetup(Context context) {
		return prefs(context).getBoolean("jpushAlias", false);
	}

	/**
	 * Makes the user's phone this device's push alias.
	 */
	public static void setupJPushAlias() {
		final Context context = App.getApp();
		// The alias is the stored phone, and the flag records whether the push service accepted
		// it, with code 0 meaning success.
		JPushInterface.setAlias(context, getUserPhone(context), new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				put(context, "jpushAlias", code == 0);
			}
		});
	}

	public static void clearJPushAlias() {
		// The alias is cleared with no callback, so the flag becomes false at once, whatever the
		// push service replies.
		JPushInterface.setAlias(App.getApp(), "", null);
		put(App.getApp(), "jpushAlias", false);
	}

	public static boolean isExistTradeAccount(Context context) {
		return prefs(context).getBoolean("existTradeAccount", false);
	}

	public static void setExistTradeAccount(Context context, boolean exist) {
		put(context, "existTradeAccount", exist);
	}

	public static String getHeadImageUrl(Context context) {
		return prefs(context).getString("headImageUrl", null);
	}

	public static void setHeadImageUrl(Context context, String url) {
		put(context, "headImageUrl", url);
	}

	public static boolean isFreshCard(Context context) {
		return prefs(context).getBoolean("freshCard", false);
	}

	public static void setFreshCard(Context context, boolean freshCard) {
		put(context, "freshCard", freshCard);
	}

	public static boolean isBlacklist(Context context) {
		return prefs(context).getBoolean("blacklist", false);
	}

	public static void setBlacklist(Context context, boolean blacklist) {
		put(context, "blacklist", blacklist);
	}

	public static long getSplashImgTime(Context context) {
		return prefs(context).getLong("splashImgTime", 0);
	}

	public static void setSplashImgTime(Context context, long time) {
		prefs(context).edit().putLong("splashImgTime", time).commit();
	}

	public static String getSplashImgSrc(Context context) {
		return prefs(context).getString("splashImgSrc", null);
	}

	/** Also stamps splashImgTime with now: the picture counts as cached today. */
	public static void setSplashImgSrc(Context context, String src) {
		// Both keys are written in one commit.
		prefs(context).edit().putString("splashImgSrc", src).putLong("splashImgTime", System.currentTimeMillis()).commit();
	}

	/** yyyyMM of the latest bill, or null */
	public static String getBillDate(Context context) {
		return prefs(context).getString("billDate", null);
	}

	public static void setBillDate(Context context, String date) {
		put(context, "billDate", date);
	}

	/** "yyyyMM..." → "3月" */
	public static String formatMonth(String yearMonth) {
		// Characters 4 and 5 hold the month, and parseInt drops a leading zero, so 03 becomes 3.
		return Integer.parseInt(yearMonth.substring(4, 6)) + "月";
	}

	public static String formatMinute(double minutes) {
		// Trailing zeros are dropped, so 2.50 gives "2.5分钟" and 3.0 gives "3分钟".
		return new DecimalFormat("0.##").format(minutes) + "分钟";
	}

	public static String formatTime(DateTime time) {
		return time == null ? "" : time.toString();
	}

	/** MB as MB or GB in the given number pattern */
	public static String formatFlow(double mb, String pattern) {
		return MBFormat.format(mb, pattern);
	}

	/** 3725 → "1小时2分5秒" */
	public static String formatSecond(int seconds) {
		// Minutes are written once seconds reach 60, even if zero, so 3600 gives "1小时0分0秒".
		// Seconds are always written, so 59 gives "59秒" and 0 gives "0秒".
		StringBuilder sb = new StringBuilder();
		if (seconds >= 3600)
			sb.append(seconds / 3600).append("小时");
		if (seconds >= 60)
			sb.append(seconds % 3600 / 60).append("分");
		return sb.append(seconds % 60).append("秒").toString();
	}

	public static String formatWeek(DateTime time) {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// string, which begins with 日 for Sunday.
		return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}
}
