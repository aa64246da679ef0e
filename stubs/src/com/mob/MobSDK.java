// Stand-in for the Mob SDK core: initialisation keeps the app's context, where the ShareSDK
// stand-in keeps its signed-in Facebook account.
package com.mob;

import android.content.Context;

public class MobSDK {

	private static Context context;

	public static void init(Context context) {
		MobSDK.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
