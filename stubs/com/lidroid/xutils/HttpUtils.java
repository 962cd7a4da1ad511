/* Stand-in for xUtils 2's HttpUtils: download(url, target, callback) fetches the URL with
 * HttpURLConnection on a background thread into the target file, reporting progress and the
 * result through the RequestCallBack on the main thread; the returned HttpHandler cancels it. */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT = 15000;
	private static final long PROGRESS_INTERVAL = 300;

	public HttpHandler<File> download(final String url, final String target, RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, new File(target), handler);
			}
		}, "HttpUtils-download").start();
		return handler;
	}

	private static void download(String url, File file, HttpHandler<File> handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code >= 300) {
				handler.postFailure(new HttpException(code + " " + conn.getResponseMessage(), null));
				return;
			}
			long total = conn.getContentLength();
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			long current = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while (!handler.isCancelled() && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - last >= PROGRESS_INTERVAL) {
						last = now;
						handler.postLoading(total >= 0 ? total : current, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!handler.isCancelled()) {
				handler.postLoading(total >= 0 ? total : current, current);
				handler.postSuccess(file);
			}
		} catch (IOException e) {
			handler.postFailure(new HttpException(String.valueOf(e.getMessage()), e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
