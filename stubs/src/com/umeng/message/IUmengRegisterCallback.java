// Stand-in for the Umeng push SDK: the registration callback. The stand-in never registers, so it is
// never called.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
