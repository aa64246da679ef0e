// Stand-in for the old WeChat SDK: the request that opens an official account's profile in WeChat.
package com.tencent.mm.sdk.modelbiz;

public class JumpToBizProfile {

	public static class Req {

		public String toUserName;
		public String extMsg;
		public int profileType;
	}
}
