/*
 * Shares to QQ zone with the Tencent open SDK as an image-and-text post built from the title,
 * summary text, target URL and at most one image URL. The SDK's outcome is forwarded to mListener
 * as complete, error or cancel; with no listener it is dropped.
 */
package cn.ixnovio.app.qq;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import cn.ixnovio.app.App;
import cn.ixnovio.app.share.ShareBase;

/**
 * Shares a web page (title, text, URL, image) to QQ zone through the QQ open SDK.
 */
public class QQShareQzone extends ShareBase {

	@Override
	public int getPlatform() {
		return 2;
	}

	@Override
	public int getMethod() {
		return 2;
	}

	@Override
	public void share() {
		Tencent tencent = Tencent.createInstance(App.getTencentAppId(), mContext);
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, mTitle);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, mText);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, mUrl);
		ArrayList<String> images = new ArrayList<String>();
		// A missing image URL gives an empty list rather than a list holding null.
		if (mImageUrl != null) {
			images.add(mImageUrl);
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		// The cast requires mContext to be an Activity; any other Context throws
		// ClassCastException here.
		tencent.shareToQzone((Activity) mContext, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				if (mListener != null) {
					mListener.onComplete(QQShareQzone.this);
				}
			}

			@Override
			public void onError(UiError error) {
				if (mListener != null) {
					mListener.onError(QQShareQzone.this);
				}
			}

			@Override
			public void onCancel() {
				if (mListener != null) {
					mListener.onCancel(QQShareQzone.this);
				}
			}
		});
	}
}
