// Stand-in for the ShareSDK framework: a platform's stored account. No sign-in succeeds, so it is
// always empty.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getToken() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
