/*
 * A checked exception that pairs the server's numeric code, read with getCode, with its message
 * text.
 */
package cn.ixnovio.core.err;

/**
 * A business error reported by the server.
 */
public class ErrorCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mCode;

	public ErrorCodeException(int code, String message) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
