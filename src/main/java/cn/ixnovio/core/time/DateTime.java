/*
 * Date subclass that prints itself through a per-instance SimpleDateFormat pattern.
 */
package cn.ixnovio.core.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A Date whose toString() is formatted text, "yyyy-MM-dd HH:mm:ss" unless setFormat gives another pattern.
 */
public class DateTime extends Date {

	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private String mFormat = DEFAULT_FORMAT;

	public DateTime() {
		super();
	}

	public DateTime(long time) {
		super(time);
	}

	public void setFormat(String format) {
		// null restores the default; an invalid pattern is only rejected later, when toString
		// builds the formatter and it throws IllegalArgumentException.
		mFormat = format == null ? DEFAULT_FORMAT : format;
	}

	@Override
	public String toString() {
		// A new formatter on every call means none is shared between threads; it uses the default
		// locale and time zone.
		return new SimpleDateFormat(mFormat).format(this);
	}
}
