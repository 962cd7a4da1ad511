/*
 * A checked exception with a fixed message and no cause.
 */
package cn.ixnovio.core.err;

/**
 * The session has expired.
 */
public class CookieExpiredException extends Exception {

	private static final long serialVersionUID = 1L;

	public CookieExpiredException() {
		super("Cookie expired");
	}
}
