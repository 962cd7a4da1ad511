/*
 * Holds what every share needs, set through the setters before share() is called: the Context,
 * title, text, page URL, image URL and the listener that hears the outcome. Subclasses supply the
 * platform, the method and the sharing itself.
 */
package cn.ixnovio.app.share;

import android.content.Context;

/**
 * The content of a share (title, text, URL, image URL) and its listener.
 */
public abstract class ShareBase implements IShare {

	protected Context mContext;
	protected String mTitle;
	protected String mText;
	protected String mUrl;
	protected String mImageUrl;
	protected IShareListener mListener;

	public void setContext(Context context) {
		mContext = context;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setListener(IShareListener listener) {
		mListener = listener;
	}
}
