/*
 * An IOException that carries a non-200 HTTP status code; NetTask throws it, and listeners read
 * the code back through getStatus().
 */
package cn.ixnovio.app.net;

import java.io.IOException;

/**
 * The server answered with an HTTP status other than 200.
 */
public class HttpStatusException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int mStatus;

	public HttpStatusException(int status) {
		super("HTTP status " + status);
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}
}
