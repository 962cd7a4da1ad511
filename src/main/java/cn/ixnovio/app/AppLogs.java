/*
 * Each method sends one log entry to the matching android.util.Log level (verbose to Log.v, debug
 * to Log.d, info to Log.i, warn to Log.w, error to Log.e) and returns Log's result. Every method
 * first checks the inherited mEnabled flag and returns 0 without logging when it is false. The
 * forms that take a tag use it directly. The forms without a tag build one from
 * StackTraceUtil.getCallerElement and StringUtil.getTag. Null tags and messages become empty
 * strings before they are passed on.
 */
package cn.ixnovio.app;

import android.util.Log;

import cn.ixnovio.core.log.Logs;
import cn.ixnovio.core.runtime.StackTraceUtil;
import cn.ixnovio.core.text.StringUtil;

public class AppLogs extends Logs {

	@Override
	public int verbose(String tag, String msg) {
		// mEnabled is inherited from Logs. When it is false the method returns 0 before it looks
		// at any argument, so disabled logging also skips the null checks.
		if (!mEnabled)
			return 0;

		// A null tag or message is replaced with the empty string, so null never reaches
		// android.util.Log. For example, verbose(null, null) logs an empty message under an empty
		// tag.
		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		// The result is whatever Log.v reports, unlike the fixed 0 that the disabled path returns.
		return Log.v(tag, msg);
	}

	@Override
	public int verbose(String tag, String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		// The throwable is passed on as given. Only the tag and the message get defaults.
		return Log.v(tag, msg, tr);
	}

	@Override
	public int debug(String tag, String msg) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.d(tag, msg);
	}

	@Override
	public int debug(String tag, String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.d(tag, msg, tr);
	}

	@Override
	public int info(String tag, String msg) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.i(tag, msg);
	}

	@Override
	public int info(String tag, String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.i(tag, msg, tr);
	}

	@Override
	public int warn(String tag, String msg) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.w(tag, msg);
	}

	@Override
	public int warn(String tag, String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.w(tag, msg, tr);
	}

	@Override
	public int error(String tag, String msg) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.e(tag, msg);
	}

	@Override
	public int error(String tag, String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		tag = tag == null ? "" : tag;
		msg = msg == null ? "" : msg;

		return Log.e(tag, msg, tr);
	}

	@Override
	public int verbose(String msg) {
		if (!mEnabled)
			return 0;

		// These forms have no tag parameter, so only the message is defaulted here.
		msg = msg == null ? "" : msg;

		// The tag is computed on every enabled call by passing the stack element from
		// StackTraceUtil.getCallerElement to StringUtil.getTag. Because this runs after the
		// mEnabled guard, the lookup is skipped entirely when logging is off.
		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.v(tag, msg);
	}

	@Override
	public int verbose(String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.v(tag, msg, tr);
	}

	@Override
	public int debug(String msg) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.d(tag, msg);
	}

	@Override
	public int debug(String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.d(tag, msg, tr);
	}

	@Override
	public int info(String msg) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.i(tag, msg);
	}

	@Override
	public int info(String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.i(tag, msg, tr);
	}

	@Override
	public int warn(String msg) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.w(tag, msg);
	}

	@Override
	public int warn(String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.w(tag, msg, tr);
	}

	@Override
	public int error(String msg) {
		if (!mEnabled)
			return 0;

		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.e(tag, msg);
	}

	@Override
	public int error(String msg, Throwable tr) {
		if (!mEnabled)
			return 0;

		// The same order applies: guard first, then the message default, then the tag lookup, then
		// Log.e with the throwable unchanged.
		msg = msg == null ? "" : msg;

		String tag = StringUtil.getTag(StackTraceUtil.getCallerElement());
		return Log.e(tag, msg, tr);
	}

}
