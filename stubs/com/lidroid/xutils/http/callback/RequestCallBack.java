/* Stand-in for xUtils 2's RequestCallBack: the callbacks of an HttpUtils request, all called on
 * the main thread. onLoading and onCancelled are optional. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Progress in bytes; total is the Content-Length, or the bytes so far when the server sends none. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onCancelled() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
