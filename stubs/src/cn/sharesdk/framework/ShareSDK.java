// Stand-in for the ShareSDK framework: looks up a platform by its NAME.
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** Returns the named platform, or null for a name the SDK does not know. */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (Facebook.NAME.equals(name)) {
			return new Facebook();
		}
		return null;
	}
}
