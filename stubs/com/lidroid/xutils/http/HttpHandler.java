/* Stand-in for xUtils 2's HttpHandler: the handle of a running HttpUtils request. It hands the
 * worker's results to the RequestCallBack on the main thread, each request ending in exactly one
 * of onSuccess, onFailure or onCancelled; cancel() stops the transfer. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

	private final RequestCallBack<T> mCallBack;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mCancelled;
	private boolean mFinished; // main thread only

	public HttpHandler(RequestCallBack<T> callBack) {
		mCallBack = callBack;
	}

	public void cancel() {
		if (mCancelled) {
			return;
		}
		mCancelled = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (finish()) {
					mCallBack.onCancelled();
				}
			}
		});
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	public void postLoading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!mFinished && !mCancelled) {
					mCallBack.onLoading(total, current, false);
				}
			}
		});
	}

	public void postSuccess(final T result) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled && finish()) {
					mCallBack.onSuccess(new ResponseInfo<T>(result));
				}
			}
		});
	}

	public void postFailure(final HttpException error) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled && finish()) {
					mCallBack.onFailure(error, error.getMessage());
				}
			}
		});
	}

	private boolean finish() {
		if (mFinished) {
			return false;
		}
		mFinished = true;
		return true;
	}

	private void post(Runnable r) {
		if (mCallBack != null) {
			mMainHandler.post(r);
		}
	}
}
