/*
 * Builds a WebView that fills the frame, with JavaScript on and a Bridge registered under BRIDGE.
 * The page's postMessage calls arrive off the main thread and are posted to mHandler.
 * onPageMessage then checks the dispatchers in the order they were added, and the first match
 * handles the message. Replies go back through reply and callback, which run the page function
 * named in the message's callbacker field. File inputs go to the host activity through
 * IActivityExecutor, with the pending page callback kept in mFileCallback.
 */
package cn.ixnovio.app.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.ui.core.IActivityExecutor;
import cn.ixnovio.core.json.JsonUtil;

/**
 * A WebView whose page talks to the app: the page calls
 * {@code window.WebFrame.postMessage(json)} with {name, id, data, callbacker}; the dispatcher added
 * for that name (or else id) gets it, and its reply calls the page's function named by callbacker
 * with the message and its result. A message that no dispatcher takes is answered with the result
 * state invalid.
 */
public class WebFrame extends FrameLayout {

	/** The name of the bridge object in the page. */
	public static final String BRIDGE = "WebFrame";

	protected WebView mWebView;
	/**
	 * The order of adding decides priority: the first dispatcher whose name, or id, matches takes
	 * the message.
	 */
	protected final List<WebMessageDispatcher<?>> mDispatchers = new ArrayList<WebMessageDispatcher<?>>();
	protected final Handler mHandler = new Handler(Looper.getMainLooper());
	protected boolean mDebug;
	protected final StringBuilder mLogs = new StringBuilder();
	/**
	 * Stays 0 until setFileChooserRequestCode is called. It is compared again when the result
	 * arrives.
	 */
	protected int mFileChooserRequestCode;
	/**
	 * The page's pending file callback; null when no chooser is waiting.
	 */
	protected ValueCallback<Uri[]> mFileCallback;

	public WebFrame(Context context) {
		this(context, null);
	}

	public WebFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new Bridge(), BRIDGE);
		// A plain client keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage message) {
				log("console: " + message.message());
				return super.onConsoleMessage(message);
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				return showFileChooser(callback, params);
			}
		});
	}

	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * In debug the page can be inspected and the frame keeps a log of the messages.
	 */
	public void setDebug(boolean debug) {
		mDebug = debug;
		// This switch is static, so it applies to every WebView in the app, not only this one.
		WebView.setWebContentsDebuggingEnabled(debug);
	}

	public String getLogs() {
		return mLogs.toString();
	}

	protected void log(String text) {
		// Text logged while debug is off is dropped, not kept for later.
		if (mDebug) {
			mLogs.append(text).append('\n');
		}
	}

	/**
	 * The request code the page's file chooser (input type=file) is started with.
	 */
	public void setFileChooserRequestCode(int requestCode) {
		mFileChooserRequestCode = requestCode;
	}

	protected boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
		Context host = getContext();
		// Unwraps context wrappers until an Activity is found or the chain ends.
		while (!(host instanceof Activity) && host instanceof ContextWrapper) {
			host = ((ContextWrapper) host).getBaseContext();
		}
		if (!(host instanceof IActivityExecutor)) {
			// Returning false tells the WebView that this frame will not call the callback back.
			return false;
		}
		if (mFileCallback != null) {
			// An earlier pending callback is answered with null, ending that page request, before
			// the new callback replaces it.
			mFileCallback.onReceiveValue(null);
		} else {
			((IActivityExecutor) host).addOnActivityResultListener(new OnActivityResultListener() {
				@Override
				public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
					// The result is taken only for the chooser's request code and only while a
					// callback is pending. parseResult turns the result code and intent into the
					// Uri array, or null when cancelled.
					if (requestCode == mFileChooserRequestCode && mFileCallback != null) {
						mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
						mFileCallback = null;
					}
				}
			});
		}
		mFileCallback = callback;
		((IActivityExecutor) host).startActivityForResult(params.createIntent(), mFileChooserRequestCode);
		return true;
	}

	/**
	 * Adds a dispatcher of that class (made with its no-arg constructor).
	 */
	public void add(Class<? extends WebMessageDispatcher<?>> cls) {
		try {
			// Class.newInstance needs an accessible no-arg constructor. mManager is set before the
			// dispatcher is added, so it is in place before any message arrives.
			WebMessageDispatcher<?> dispatcher = cls.newInstance();
			dispatcher.mManager = this;
			mDispatchers.add(dispatcher);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hands a page's message (JSON) to its dispatcher; on the main thread.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void onPageMessage(String json) {
		log("page: " + json);
		try {
			JSONObject page = new JSONObject(json);
			// A message with a name is matched by name only. The id is tried just when the name is
			// absent.
			String name = page.optString("name", null);
			for (WebMessageDispatcher dispatcher : mDispatchers) {
				if (name != null ? name.equals(dispatcher.messageName())
						: page.has("id") && page.optInt("id") == dispatcher.messageId()) {
					// The whole page JSON, not just its data, is read as messageType. The loop
					// stops at the first match.
					dispatcher.onMessage(JsonUtil.fromJson(json, dispatcher.messageType()));
					return;
				}
			}
			// For example, {name: "x", callbacker: "cb"} with no dispatcher for x runs cb with the
			// same object plus result {state: "invalid"}.
			JSONObject result = new JSONObject();
			result.put("state", WebMessageState.invalid.name());
			page.put("result", result);
			callback(page.optString("callbacker", null), page.toString());
		} catch (Exception e) {
			// Malformed JSON, or an exception thrown by a dispatcher, ends here. It is only
			// logged, and only in debug.
			log("error: " + e);
		}
	}

	/**
	 * Sends message (with its result) to the function its callbacker names, if any.
	 */
	protected void reply(Object message) {
		try {
			// The cast expects message to map to a JSON object. Its own callbacker field picks the
			// page function to call.
			JSONObject json = (JSONObject) JsonUtil.convertToJson(message);
			callback(json.optString("callbacker", null), json.toString());
		} catch (Exception e) {
			log("error: " + e);
		}
	}

	protected void callback(String callbacker, String json) {
		// An empty or absent callbacker means the page wants no reply, so nothing is sent or
		// logged.
		if (callbacker == null || callbacker.length() == 0) {
			return;
		}
		log("app: " + json);
		// JSON text is also a JavaScript literal, so callbacker cb and text {...} run as
		// cb({...}); the return value is ignored.
		mWebView.evaluateJavascript(callbacker + "(" + json + ");", null);
	}

	/**
	 * The object the page sees as window.WebFrame.
	 */
	protected class Bridge {

		@JavascriptInterface
		public void postMessage(final String json) {
			// JavaScript interface calls come in on a WebView thread, so the message is moved to
			// the main looper, where the views and dispatchers run.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPageMessage(json);
				}
			});
		}
	}
}
