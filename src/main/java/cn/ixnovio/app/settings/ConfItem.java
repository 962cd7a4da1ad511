/*
 * Stores a settings object as JSON under one key in its own SharedPreferences file, named by
 * mPrefFileName, which subclasses must set. getFromPref clears the object and then applies the
 * stored JSON; putToPref writes the current fields. Conversion errors are caught in both
 * directions, leaving the object or the stored copy as it was at that point.
 */
package cn.ixnovio.app.settings;

import android.content.Context;

import cn.ixnovio.core.json.JsonUtil;

/**
 * Settings object kept as the JSON of its public fields in the preferences file mPrefFileName.
 */
public abstract class ConfItem {

	private static final String KEY = "M";

	protected String mPrefFileName;

	public abstract void clear();

	/**
	 * Replaces the fields with the stored copy, if there is one.
	 */
	public void getFromPref(Context context) {
		String json = context.getSharedPreferences(mPrefFileName, Context.MODE_PRIVATE).getString(KEY, null);
		if (json == null)
			return;
		// Cleared first so that fields missing from the stored JSON don't keep their current
		// values.
		clear();
		try {
			JsonUtil.convert(json, this);
		} catch (Exception e) {
		}
	}

	public void putToPref(Context context) {
		try {
			context.getSharedPreferences(mPrefFileName, Context.MODE_PRIVATE).edit()
					.putString(KEY, JsonUtil.convert(this)).commit();
		} catch (Exception e) {
		}
	}
}
