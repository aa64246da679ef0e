// Stand-in for the Baidu location SDK: the listener of location results.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
