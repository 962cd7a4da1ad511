/* Stand-in for ShareSDK's Platform. ShareSDK is a share and sign-in service, which is not rebuilt
 * here: this plain stand-in never signs in and never shares. authorize() and share() report
 * onError to the PlatformActionListener (on the calling thread) with the action and a Throwable
 * saying that no sign-in service is available, so the app's share ends as failed. */
package cn.sharesdk.framework;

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

	/** What a share sends; the stand-in shares nothing, so it keeps nothing. */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
