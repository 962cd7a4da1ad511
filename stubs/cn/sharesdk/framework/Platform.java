/* Stand-in for ShareSDK's Platform. ShareSDK is a share and sign-in service, which is not rebuilt
 * here: this plain stand-in never signs in and never shares. authorize() and share() report
 * onError to the PlatformActionListener (on the calling thread) with the action and a Throwable
 * saying that no sign-in service is available, so the app's share ends as failed. */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 2;

	private PlatformActionListener mListener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	private void fail(int action) {
		if (mListener != null) {
			mListener.onError(this, action, new IllegalStateException("ShareSDK stand-in: no sign-in service or client"));
		}
	}

	/** What a share sends: kept by name, as given. */
	public static class ShareParams {
		private final HashMap<String, Object> mParams = new HashMap<String, Object>();

		public void setTitle(String title) {
			mParams.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			mParams.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			mParams.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			mParams.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			mParams.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			mParams.put("siteUrl", siteUrl);
		}
	}
}
