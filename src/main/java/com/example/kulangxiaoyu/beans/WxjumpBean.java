package com.example.kulangxiaoyu.beans;

/**
 * Reply of WxSportController/getQr: the ticket that opens the WeChat sport page.
 */
public class WxjumpBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String qrticket;
	}
}
