// Stand-in for the Baidu location SDK: a location result. The stand-in client never finds one.
package com.baidu.location;

public class BDLocation {

	public String getCity() {
		return null;
	}
}
