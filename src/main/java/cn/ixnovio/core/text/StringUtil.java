/*
 * String helpers for log tags and numeric version comparison.
 */
package cn.ixnovio.core.text;

public class StringUtil {

	/**
	 * Log tag of a stack frame: simple class name and method, e.g. "HomeView.onCreate".
	 */
	public static String getTag(StackTraceElement element) {
		if (element == null) {
			return "";
		}
		String cls = element.getClassName();
		// lastIndexOf gives -1 for a name without a package, so the whole name is kept; a nested
		// class keeps its Outer$Inner form.
		return cls.substring(cls.lastIndexOf('.') + 1) + "." + element.getMethodName();
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" &gt; "1.9"); a missing part counts as 0.
	 *
	 * @return &lt;0, 0 or &gt;0 as version is older than, equal to or newer than other
	 */
	public static int compareVersion(String version, String other) {
		// A null version splits to no parts, so each of its parts reads 0 and null compares equal
		// to "0.0".
		String[] a = version == null ? new String[0] : version.trim().split("\\.");
		String[] b = other == null ? new String[0] : other.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? leadingNumber(a[i]) : 0;
			long y = i < b.length ? leadingNumber(b[i]) : 0;
			if (x != y) {
				// The first differing part decides: "1.10" against "1.9" compares 10 with 9 and
				// returns 1, while "1.0" against "1" returns 0.
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Reads digits up to the first non-digit: "3-beta" gives 3, while "rc1" and "" give 0.
	 */
	private static long leadingNumber(String part) {
		long n = 0;
		for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9'; i++) {
			n = n * 10 + (part.charAt(i) - '0');
		}
		return n;
	}
}
