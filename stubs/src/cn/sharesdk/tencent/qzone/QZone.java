// Stand-in for the ShareSDK QZone platform: not available here, so its actions report onError.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
