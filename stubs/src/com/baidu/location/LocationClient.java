// Stand-in for the Baidu location SDK: the location client. There is no location service here, so
// once started it never delivers a location to its listeners.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	public void stop() {
	}
}
