package com.example.kulangxiaoyu.beans;

/**
 * The user's settings on the server: the bound racket and the invitation QR code.
 */
public class UserConfigBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String InviteQrUrl;
		public BindMac BindMac;

		public static class BindMac {
			public String Mac;
		}
	}
}
