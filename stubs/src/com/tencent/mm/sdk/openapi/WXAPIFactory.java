// Stand-in for the old WeChat SDK: makes the API handle. The WeChat app is not installed here, so
// registering and sending both fail (return false), as the real SDK does without WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(JumpToBizProfile.Req req) {
				return false;
			}
		};
	}
}
