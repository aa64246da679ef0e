// Stand-in for the Umeng push SDK: the handler of arriving messages. No push arrives, so it is never
// called.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithNotificationMessage(Context context, UMessage message) {
	}
}
