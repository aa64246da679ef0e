/*
 * Gson target for the address list; the field names, capitals included, are the JSON keys that
 * Gson binds to.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The user's saved delivery addresses.
 */
public class AddressBean {
	public List<Address> errDesc;

	public static class Address {
		public String ID;
		public String Name;
		public String Phone;
		public String Address;
	}
}
