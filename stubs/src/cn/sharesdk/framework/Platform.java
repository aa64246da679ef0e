// Stand-in for the ShareSDK framework: a sharing / sign-in platform. Unless a platform says
// otherwise (Facebook's sign-in), every sign-in, user lookup and share reports onError to the
// listener, as the real SDK does when the platform's app is missing or the app is not authorised.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	// The SDK's action codes passed to the listener.
	private static final int ACTION_AUTHORIZING = 1;
	protected static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return false;
	}

	public void removeAccount(boolean removeCookie) {
	}

	public void SSOSetting(boolean disabled) {
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	/** The error the platform reports; subclasses give the SDK's own exception where it has one. */
	protected Throwable notAvailable() {
		return new Throwable(getName() + " is not available");
	}

	/** Reports the action done to the listener. */
	protected void complete(int action) {
		if (listener != null) {
			listener.onComplete(this, action, new HashMap<String, Object>());
		}
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, notAvailable());
		}
	}

	/** The content of one share. No platform is available, so it is not used. */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setImageData(Bitmap imageData) {
		}

		public void setShareType(int shareType) {
		}
	}
}
