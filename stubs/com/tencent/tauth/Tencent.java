/* Stand-in for the QQ open SDK's Tencent entry. The QQ client and its sign-in service are not
 * rebuilt here: this plain stand-in shares nothing, and shareToQzone reports onError to the
 * listener on the calling thread (there is no client). */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** params: keys of com.tencent.connect.share.QzoneShare. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError());
		}
	}
}
