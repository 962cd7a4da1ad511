/*
 * Runs one HTTP request per start() on AsyncTask's thread pool and reports the outcome on the main
 * thread. request() opens the connection and, if set, sends the request as a UTF-8 JSON body. It
 * rejects any status but 200, stores the named cookie, parses the body as responseGenericType()
 * and lets errorCodeVerify reject it, returning either the reply or the exception instead of
 * throwing. onPostExecute hands that result to finish(), which calls onComplete or onException on
 * each NetTaskListener and then stop(), which fires onStop.
 */
package cn.ixnovio.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import cn.ixnovio.app.queue.QueueItem;
import cn.ixnovio.core.json.JsonUtil;
import cn.ixnovio.core.log.Logs;

/**
 * An HTTP request on a background thread. The body is the JSON of the request (signPostJson's
 * result when signed); the reply is JSON read as responseGenericType() and checked by
 * errorCodeVerify(). Listeners hear onComplete or onException, then onStop, on the main thread.
 * The session cookie named by setCookieId is shared by all tasks and kept across restarts: sent
 * with cookieWithRequest, stored from the reply with cookieWithResponse.
 */
public class NetTask<REQUEST, RESPONSE> extends QueueItem<INetTask<REQUEST, RESPONSE>> implements
		INetTask<REQUEST, RESPONSE> {

	/**
	 * One preferences file holds the cookies of every task, keyed by cookie name, so a cookie
	 * stored by one task is sent by any other task using the same id.
	 */
	private static final String COOKIE_PREF = "cn.ixnovio.app.net.cookies";

	protected String mUrl;
	protected String mRequestMethod = "GET";
	protected boolean mPostJson;
	/**
	 * Matters only when mPostJson is set; in that case the body comes from signPostJson instead of
	 * the plain JSON of the request.
	 */
	protected boolean mPostJsonSigned;
	protected String mCookieId;
	protected boolean mCookieWithRequest;
	protected boolean mCookieWithResponse;
	protected REQUEST mRequest;
	protected RESPONSE mResponse;
	/**
	 * The current background run. It is replaced on every start and cleared on stop, so a late
	 * result from an older run can be recognised and dropped.
	 */
	private HttpAsyncTask mTask;

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setRequestMethod(String method) {
		mRequestMethod = method;
	}

	public void setPostJson(boolean postJson) {
		mPostJson = postJson;
	}

	public void setPostJsonSigned(boolean signed) {
		mPostJsonSigned = signed;
	}

	public void setCookieId(String cookieId) {
		mCookieId = cookieId;
	}

	public void setCookieWithRequest(boolean withRequest) {
		mCookieWithRequest = withRequest;
	}

	public void setCookieWithResponse(boolean withResponse) {
		mCookieWithResponse = withResponse;
	}

	@Override
	public REQUEST getRequest() {
		return mRequest;
	}

	public void setRequest(REQUEST request) {
		mRequest = request;
	}

	@Override
	public RESPONSE getResponse() {
		return mResponse;
	}

	protected Class<?> requestRawType() {
		return Object.class;
	}

	protected Type requestGenericType() {
		return requestRawType();
	}

	protected Class<?> responseRawType() {
		return Object.class;
	}

	/**
	 * Subclasses override this when the reply type has type arguments, for example a List of some
	 * bean, because responseRawType alone cannot carry them.
	 */
	protected Type responseGenericType() {
		return responseRawType();
	}

	/**
	 * @return what is posted: a JSON object, or null for an empty body
	 */
	protected Object signPostJson(REQUEST request) throws Exception {
		// By default nothing is signed and the request's own JSON is returned; subclasses return a
		// different object to post.
		return JsonUtil.convertToJson(request);
	}

	/**
	 * Throws when the reply carries an error.
	 */
	protected void errorCodeVerify(RESPONSE response) throws Exception {
	}

	/**
	 * Level "e" goes to Logs.e and any other level to Logs.i, tagged with the concrete class's
	 * simple name.
	 */
	protected void debugging(String level, String msg) {
		if ("e".equals(level))
			Logs.e(getClass().getSimpleName(), msg);
		else
			Logs.i(getClass().getSimpleName(), msg);
	}

	@Override
	public boolean start() {
		if (!super.start())
			return false;
		// Cleared so that listeners never see the previous run's reply while this run is in
		// flight.
		mResponse = null;
		mTask = new HttpAsyncTask();
		// Using the shared pool lets several requests run at once instead of queuing behind each
		// other on the default serial executor.
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return true;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean stop() {
		// Read before super.stop() clears mStarted, so onStop fires only for a run that actually
		// started and not when an item that never ran is stopped.
		boolean running = mStarted;
		if (!super.stop())
			return false;
		if (mTask != null) {
			// cancel(true) interrupts the worker, and a cancelled AsyncTask does not get
			// onPostExecute; clearing mTask also makes any pending result fail the check in
			// onPostExecute.
			mTask.cancel(true);
			mTask = null;
		}
		if (running) {
			for (NetTaskListener l : getListeners(NetTaskListener.class))
				l.onStop(this);
		}
		return true;
	}

	/** The reply, or the exception that ended the request. */
	@SuppressWarnings("unchecked")
	private Object request() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// Both timeouts are in milliseconds: 15 s to connect and 30 s to read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(mRequestMethod);
			// Only the cookie named mCookieId is sent, as name=value; nothing is sent until a
			// value has been stored.
			if (mCookieWithRequest && mCookieId != null) {
				String value = getCookie(mContext, mCookieId);
				if (value != null)
					conn.setRequestProperty("Cookie", mCookieId + "=" + value);
			}
			if (mPostJson) {
				Object json = mPostJsonSigned ? signPostJson(mRequest) : JsonUtil.convertToJson(mRequest);
				// A null from signPostJson posts an empty body.
				String body = json == null ? "" : json.toString();
				debugging("i", mUrl + " " + body);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request if it has not gone yet, then blocks until the
			// status line arrives.
			int status = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes an HttpStatusException
			// and the body is not read.
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new HttpStatusException(status);
			}
			// Cookies are stored after a 200 and before the body is parsed, so they are kept even
			// when parsing fails or errorCodeVerify rejects the reply.
			if (mCookieWithResponse && mCookieId != null)
				keepCookie(conn.getHeaderFields());
			String text = read(conn.getInputStream());
			conn.disconnect();
			debugging("i", mUrl + " " + text);
			// A blank body counts as an error, not as an empty reply.
			if (text.trim().isEmpty())
				throw new EOFException("No response");
			RESPONSE response = (RESPONSE) JsonUtil.fromJson(text, responseGenericType());
			// Set before errorCodeVerify so that onException can still read, through
			// getResponse(), a parsed reply that was rejected.
			mResponse = response;
			errorCodeVerify(response);
			return response;
		} catch (Exception e) {
			debugging("e", mUrl + " " + e);
			// Exceptions are returned rather than thrown, so doInBackground always completes and
			// finish() picks the callback by the result's type.
			return e;
		}
	}

	private void keepCookie(Map<String, List<String>> headers) {
		for (Map.Entry<String, List<String>> h : headers.entrySet()) {
			// Header names are compared ignoring case; the null key that HttpURLConnection uses
			// for the status line fails this test and is skipped.
			if (!"Set-Cookie".equalsIgnoreCase(h.getKey()))
				continue;
			for (String cookie : h.getValue()) {
				// Keeps the part before the first ';' and drops the attributes. For example,
				// "sid=abc; Path=/" gives "sid=abc", which is stored as "abc" under id "sid".
				String pair = cookie.split(";", 2)[0];
				int eq = pair.indexOf('=');
				// eq > 0 skips pairs that have no name; cookies with other names are ignored.
				if (eq > 0 && pair.substring(0, eq).trim().equals(mCookieId))
					putCookie(mContext, mCookieId, pair.substring(eq + 1).trim());
			}
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		// The whole body is decoded as UTF-8, whatever charset the server declares.
		return out.toString("UTF-8");
	}

	private static SharedPreferences cookies(Context context) {
		return context.getApplicationContext().getSharedPreferences(COOKIE_PREF, Context.MODE_PRIVATE);
	}

	/**
	 * Static and synchronized on the class so that cookie reads and writes from concurrent tasks
	 * don't overlap; a null Context reads as no cookie.
	 */
	private static synchronized String getCookie(Context context, String id) {
		return context == null ? null : cookies(context).getString(id, null);
	}

	private static synchronized void putCookie(Context context, String id, String value) {
		// commit() writes synchronously; it is called from request() on the worker thread.
		if (context != null)
			cookies(context).edit().putString(id, value).commit();
	}

	/**
	 * Forgets the session cookies (logout).
	 */
	public static synchronized void clearCookies(Context context) {
		// Removes every stored cookie for all tasks, so the next request goes out without one.
		cookies(context).edit().clear().commit();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void finish(Object result) {
		// result is whatever request() returned: the parsed reply, or the exception that ended the
		// run.
		for (NetTaskListener l : getListeners(NetTaskListener.class)) {
			if (result instanceof Exception)
				l.onException(this, (Exception) result);
			else
				l.onComplete(this, result);
		}
		// stop() runs after the callbacks, so onStop always follows onComplete or onException and
		// the owning Queue then drops the item.
		stop();
	}

	private class HttpAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return request();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Only the current run reports; a run that was stopped, or replaced by a newer
			// start(), is no longer mTask and its result is dropped.
			if (mTask == this)
				finish(result);
		}
	}
}
