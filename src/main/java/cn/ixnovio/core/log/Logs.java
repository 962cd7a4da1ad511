/*
 * Abstract logging front with one swappable global instance: setLogs installs a subclass, and the
 * static e and i calls forward to its error and info methods. They return 0 while no instance is
 * installed. Each level has four overloads, with or without a tag and a Throwable, and every one
 * returns an int from the subclass.
 */
package cn.ixnovio.core.log;

/**
 * Logger base. Subclasses write each level and drop calls while mEnabled is false; the static
 * methods write through the instance installed with setLogs and do nothing without one.
 */
public abstract class Logs {

	/**
	 * Shared by every static call, so replacing it redirects all later static logging at once.
	 */
	private static Logs sLogs;

	protected boolean mEnabled;

	public static void setLogs(Logs logs) {
		sLogs = logs;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public static int e(String tag, String msg) {
		// Read once into a local so the null check and the call use the same instance even if
		// setLogs runs in between.
		Logs logs = sLogs;
		return logs == null ? 0 : logs.error(tag, msg);
	}

	public static int i(String tag, String msg) {
		Logs logs = sLogs;
		return logs == null ? 0 : logs.info(tag, msg);
	}

	public abstract int verbose(String tag, String msg);

	public abstract int verbose(String tag, String msg, Throwable tr);

	public abstract int verbose(String msg);

	public abstract int verbose(String msg, Throwable tr);

	public abstract int debug(String tag, String msg);

	public abstract int debug(String tag, String msg, Throwable tr);

	public abstract int debug(String msg);

	public abstract int debug(String msg, Throwable tr);

	public abstract int info(String tag, String msg);

	public abstract int info(String tag, String msg, Throwable tr);

	public abstract int info(String msg);

	public abstract int info(String msg, Throwable tr);

	public abstract int warn(String tag, String msg);

	public abstract int warn(String tag, String msg, Throwable tr);

	public abstract int warn(String msg);

	public abstract int warn(String msg, Throwable tr);

	public abstract int error(String tag, String msg);

	public abstract int error(String tag, String msg, Throwable tr);

	public abstract int error(String msg);

	public abstract int error(String msg, Throwable tr);
}
