// Stand-in for the ShareSDK Wechat platform: the WeChat app is not installed here, so its actions
// report onError with WechatClientNotExistException, as the real SDK does.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable notAvailable() {
		return new WechatClientNotExistException();
	}
}
