// Stand-in for the ShareSDK WechatMoments platform: the WeChat app is not installed here, so its actions
// report onError with WechatClientNotExistException, as the real SDK does.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable notAvailable() {
		return new WechatClientNotExistException();
	}
}
