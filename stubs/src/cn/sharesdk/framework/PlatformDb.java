// Stand-in for the ShareSDK framework: a platform's stored account, read from the preferences the
// platform keeps it in; with none (no sign-in succeeded) it is empty.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences account;

	public PlatformDb() {
		this(null);
	}

	public PlatformDb(SharedPreferences account) {
		this.account = account;
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserGender() {
		return get("gender");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserName() {
		return get("name");
	}

	private String get(String key) {
		return account == null ? null : account.getString(key, null);
	}
}
