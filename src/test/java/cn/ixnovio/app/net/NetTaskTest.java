/*
 * Runs the app's network tasks against a local HTTP server that records each request body and
 * Cookie header, then checks the listener events each task reports. The events show the response
 * type, the error type for each error form, and the order of the calls. The login test checks the
 * signed JSON body, and it also checks that the session cookie from the login reply is sent by the
 * next task.
 */
package cn.ixnovio.app.net;

import static cn.ixnovio.app.Loopers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenmenix.mhall.net.GetAccountTask;
import com.fenmenix.mhall.net.GetCodeTask;
import com.fenmenix.mhall.net.LoginTask;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryUnReadTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.err.CookieExpiredException;
import cn.ixnovio.core.err.ErrorCodeException;

@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

	private HttpServer mServer;
	/** path → body received, and path + "#cookie" → Cookie header */
	private final Map<String, String> mSeen = new ConcurrentHashMap<String, String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the server property is
		// set.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only the login reply sets a cookie, so a Cookie header on a later request can only have
		// come from the login.
		serve("/user/login", 200, "{\"code\":200,\"time\":1700000000000,"
				+ "\"result\":{\"baBalance\":12.5,\"account\":{\"phoneType\":1}}}", "HALLID=s1; Path=/");
		// A 200 reply whose body carries an error code and a message, to check how body codes map
		// to exceptions.
		serve("/account/getAccount", 200, "{\"code\":358,\"message\":\"short\"}", null);
		serve("/sys/msg/queryUnRead", 200, "{\"code\":501}", null);
		// HTTP status 501, unlike the body code 501 one path above, so the two can be told apart.
		serve("/user/getCode", 501, "{}", null);
		mServer.start();
		// The tasks under test are pointed at this server through the mhall.server property;
		// stopServer clears it again.
		System.setProperty("mhall.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
	}

	private void serve(final String path, final int status, final String reply, final String cookie) {
		mServer.createContext(path, (HttpExchange ex) -> {
			// Handlers run on the server's own thread, which is why mSeen is a ConcurrentHashMap.
			// The record is stored before the reply is sent, so it exists by the time the task
			// reports stop.
			mSeen.put(path, read(ex.getRequestBody()));
			String sent = ex.getRequestHeaders().getFirst("Cookie");
			// A missing header is stored as "", so "no cookie sent" can be checked with a plain
			// equals.
			mSeen.put(path + "#cookie", sent == null ? "" : sent);
			if (cookie != null)
				ex.getResponseHeaders().add("Set-Cookie", cookie);
			byte[] body = reply.getBytes("UTF-8");
			// The length must be given before the body is written; it matches the bytes written
			// just below.
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	@After
	public void stopServer() {
		mServer.stop(0);
		// Clearing the property keeps later tests from being sent to a server that has already
		// stopped.
		System.clearProperty("mhall.server");
	}

	/** Runs the task as VersionUpdateAgent does and returns its events in order. */
	private static <Q, R> List<Object> run(NetTask<Q, R> task) throws InterruptedException {
		// Events are recorded in order: the response or the exception first, then the string
		// "stop".
		final List<Object> events = new ArrayList<Object>();
		task.addListener(new NetTaskListener<Q, R>() {
			@Override
			public void onComplete(INetTask<Q, R> t, R response) {
				// onComplete must arrive on the main thread; the assertion fails the test
				// otherwise.
				assertTrue(Looper.getMainLooper().isCurrentThread());
				events.add(response);
			}

			@Override
			public void onException(INetTask<Q, R> t, Exception e) {
				events.add(e);
			}

			@Override
			public void onStop(INetTask<Q, R> t) {
				events.add("stop");
			}
		});
		task.setContext(RuntimeEnvironment.getApplication());
		task.start();
		// "stop" is always the last event recorded, so once it appears the task has finished.
		idleUntil(() -> events.contains("stop"));
		return events;
	}

	@Test
	public void loginPostsSignedJsonKeepsTheCookieAndLaterTasksSendIt() throws Exception {
		LoginTask login = new LoginTask();
		LoginTask.LoginReqData req = new LoginTask.LoginReqData();
		req.username = "17000000001";
		req.password = "secret";
		login.setRequestData(req);
		List<Object> events = run(login);

		@SuppressWarnings("unchecked")
		MHallResponse<LoginTask.LoginResult> response = (MHallResponse<LoginTask.LoginResult>) events.get(0);
		assertEquals("stop", events.get(1));
		assertEquals(12.5, response.result.baBalance, 0);
		assertEquals(1, response.result.account.phoneType);
		assertEquals(1700000000000L, response.time.getTime());
		JSONObject sent = new JSONObject(mSeen.get("/user/login"));
		String data = sent.getString(MHallRequest.SIGN_FIELD_DATA);
		assertEquals("17000000001", new JSONObject(data).getString("username"));
		// The sign is checked as md5 of the string made by joining md5(data) with md5 of the key,
		// where data is the exact JSON string sent in the data field.
		assertEquals(AppUtil.md5(AppUtil.md5(data) + AppUtil.md5("YOUR_PRIVATE_KEY")), sent.getString("sign"));
		// The first request carries no cookie at all.
		assertEquals("", mSeen.get("/user/login#cookie"));

		GetAccountTask account = new GetAccountTask();
		account.setRequestData(new GetAccountTask.GetAccountReqData());
		events = run(account);
		// Only the cookie's name=value pair is sent back; the Path attribute from Set-Cookie is
		// dropped.
		assertEquals("HALLID=s1", mSeen.get("/account/getAccount#cookie"));
		// A body code other than 200 becomes an ErrorCodeException carrying that code and the
		// server's message, e.g. 358 and "short".
		ErrorCodeException e = (ErrorCodeException) events.get(0);
		assertEquals(358, e.getCode());
		assertEquals("short", e.getMessage());
		assertEquals("stop", events.get(1));
	}

	@Test
	public void code501IsAnExpiredSessionAndHttpStatus501AnHttpError() throws Exception {
		QueryUnReadTask unread = new QueryUnReadTask();
		unread.setRequestData(new QueryUnReadTask.QueryUnReadReqData());
		// Body code 501 is read as an expired session and not as an ordinary error code.
		assertTrue(run(unread).get(0) instanceof CookieExpiredException);

		GetCodeTask code = new GetCodeTask();
		code.setRequestData(new GetCodeTask.GetCodeReqData());
		List<Object> events = run(code);
		// A non-200 HTTP status becomes an HttpStatusException, and the task keeps no response.
		assertEquals(501, ((HttpStatusException) events.get(0)).getStatus());
		assertEquals("stop", events.get(1));
		assertNull(code.getResponse());
	}
}
