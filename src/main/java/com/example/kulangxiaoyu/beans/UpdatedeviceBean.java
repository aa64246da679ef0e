package com.example.kulangxiaoyu.beans;

/**
 * The newest firmware of the racket: version, file path and whether the update is forced.
 */
public class UpdatedeviceBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String Version;
		public String Path;
		public String ForceUpdate;
	}
}
