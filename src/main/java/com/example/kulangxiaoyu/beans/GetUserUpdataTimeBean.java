package com.example.kulangxiaoyu.beans;

/**
 * The time of the user's last upload of sport data.
 */
public class GetUserUpdataTimeBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String LastUploadTime;
	}
}
