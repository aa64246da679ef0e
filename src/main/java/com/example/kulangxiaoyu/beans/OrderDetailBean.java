package com.example.kulangxiaoyu.beans;

/**
 * One order of an exchanged prize, with the delivery address.
 */
public class OrderDetailBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String Price;
		public String Name;
		public String Phone;
		public String Address;
		public String State;
	}
}
