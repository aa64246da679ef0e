// Stand-in for the old WeChat SDK: the API handle the app talks to WeChat through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(JumpToBizProfile.Req req);
}
