/* Stand-in for the QQ open SDK's IUiListener: the result of a Tencent call such as shareToQzone. */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
