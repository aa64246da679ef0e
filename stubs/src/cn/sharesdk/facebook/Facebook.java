// Stand-in for the ShareSDK Facebook platform: not available here, so its actions report onError.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	@Override
	public String getName() {
		return NAME;
	}
}
