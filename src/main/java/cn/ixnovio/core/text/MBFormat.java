/*
 * Formats a megabyte count as MB or GB text.
 */
package cn.ixnovio.core.text;

import java.text.DecimalFormat;

/**
 * A data amount given in MB as text ending in a two-letter unit: MB, or GB from 1024 MB on.
 */
public class MBFormat {

	public static String format(double mb) {
		return format(mb, "0.##");
	}

	public static String format(double mb, String pattern) {
		DecimalFormat format = new DecimalFormat(pattern);
		// Math.abs makes negatives switch too: 1536 gives "1.5GB", -2048 gives "-2GB", 100 gives
		// "100MB" with the default pattern.
		if (Math.abs(mb) >= 1024) {
			return format.format(mb / 1024) + "GB";
		}
		return format.format(mb) + "MB";
	}
}
