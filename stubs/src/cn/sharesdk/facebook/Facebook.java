// Stand-in for the ShareSDK Facebook platform. Sign-in completes with a stand-in account, made at
// the first sign-in and kept in the app's preferences (the context given to MobSDK.init): a random
// user id and token, the name "Facebook user", gender "f" and no icon. Sharing is not available
// here and reports onError.
package cn.sharesdk.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.UUID;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public PlatformDb getDb() {
		return new PlatformDb(account());
	}

	/** Signs in (the app asks for the user's data), with the stand-in account. */
	@Override
	public void showUser(String user) {
		if (!account().contains("userId")) {
			account().edit().putString("userId", String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE))
					.putString("token", UUID.randomUUID().toString()).putString("name", "Facebook user")
					.putString("gender", "f").putString("icon", "").apply();
		}
		complete(ACTION_USER_INFOR);
	}

	private static SharedPreferences account() {
		return MobSDK.getContext().getSharedPreferences("ShareSDK_Facebook", Context.MODE_PRIVATE);
	}
}
