/*
 * Maps the exceptions of network tasks to string resources and toasts the message through the
 * given owner. handle() picks a message id by the exception's type. An expired session also logs
 * out through logout() and opens the login screen. An id of zero means the failure is unknown, and
 * the exception goes back to the caller.
 */
package com.fenmenix.mhall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import cn.ixnovio.app.App;
import cn.ixnovio.app.net.HttpStatusException;
import cn.ixnovio.app.net.NetTask;
import cn.ixnovio.app.os.IContextOwner;
import cn.ixnovio.app.ui.core.IToastOwner;
import cn.ixnovio.core.err.CookieExpiredException;
import cn.ixnovio.core.err.ErrorCodeException;

import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.R;

/**
 * Turns the failures of network tasks into messages for the user.
 */
public class ExceptionUtil {

	/**
	 * Toasts the failures it knows: no connection, timeout, no reply, an HTTP status, an error
	 * code that has an exception_&lt;code&gt; string; an expired session logs out and opens the
	 * login screen.
	 * 
	 * @return null when handled, else e for the caller to report
	 */
	public static Exception handle(Exception e, IToastOwner toastOwner) {
		// The context comes from the owner when it has one, else from the application, so
		// resources can always be read.
		Context context = contextOf(toastOwner);
		int message = 0;
		// Tested first, so an expired session takes this branch even if the exception also matches
		// a later one.
		if (e instanceof CookieExpiredException) {
			logout(context);
			Intent intent = new Intent(context, LoginActivity.class);
			// A context that is not an Activity has no task to start in, so Android requires the
			// new-task flag.
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			message = R.string.exception_501;
		} else if (e instanceof ErrorCodeException) {
			// getIdentifier gives 0 when no exception_<code> string exists; for example, code 1234
			// without exception_1234 leaves the error unhandled.
			message = context.getResources().getIdentifier("exception_" + ((ErrorCodeException) e).getCode(),
					"string", context.getPackageName());
		} else if (e instanceof HttpStatusException) {
			int status = ((HttpStatusException) e).getStatus();
			// 404 and 500 have their own strings; every other status shares a general one.
			message = status == 404 ? R.string.exception_404 : status == 500 ? R.string.exception_500
					: R.string.exception_http_status;
		} else if (e instanceof ConnectException || e instanceof UnknownHostException
				|| e instanceof NoRouteToHostException) {
			message = R.string.exception_no_connection;
		} else if (e instanceof SocketTimeoutException) {
			message = R.string.exception_timeout;
		} else if (e instanceof EOFException) {
			message = R.string.exception_no_response;
		}
		// 0 means either no branch matched or no string was found for the error code.
		if (message == 0)
			return e;
		toastOwner.toast(context.getString(message));
		return null;
	}

	private static Context contextOf(IToastOwner toastOwner) {
		if (toastOwner instanceof Context)
			return (Context) toastOwner;
		if (toastOwner instanceof IContextOwner)
			return ((IContextOwner) toastOwner).getContext();
		return App.getApp();
	}

	/**
	 * Ends the session on this device: logged out, session cookie forgotten.
	 */
	public static void logout(Context context) {
		GlobalSettings.setLogined(context, false);
		NetTask.clearCookies(context);
	}
}
