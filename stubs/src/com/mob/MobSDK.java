// Stand-in for the Mob SDK core: initialisation, which the ShareSDK stand-in does not need.
package com.mob;

import android.content.Context;

public class MobSDK {

	public static void init(Context context) {
	}
}
