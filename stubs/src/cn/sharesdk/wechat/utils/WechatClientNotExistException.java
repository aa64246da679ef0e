// Stand-in for the ShareSDK WeChat platforms: the error they report when the WeChat app is not
// installed (the app checks for it by its simple name).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {

	public WechatClientNotExistException() {
		super("The WeChat app is not installed");
	}
}
