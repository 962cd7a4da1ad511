/*
 * Finds the caller of the caller from a fresh stack trace.
 */
package cn.ixnovio.core.runtime;

public class StackTraceUtil {

	/**
	 * The frame that called the method calling this one, or null when there is none.
	 */
	public static StackTraceElement getCallerElement() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// Index 0 is getCallerElement, 1 its caller, 2 that caller's caller; the length check
		// covers traces the JVM shortened.
		return trace.length > 2 ? trace[2] : null;
	}
}
