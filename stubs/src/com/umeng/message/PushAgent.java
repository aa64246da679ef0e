// Stand-in for the Umeng push SDK: the push agent. It never registers with a push server, so no
// registration id is given, no push arrives, and alias calls fail with "No registration id". The
// handlers the app sets are kept, as the real agent keeps them to call when a message arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.aa;
import com.umeng.message.tag.TagManager;

public class PushAgent {

	private static PushAgent instance;
	private final TagManager tagManager = new TagManager();
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable(IUmengRegisterCallback callback) {
	}

	public void disable() {
	}

	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}

	public void setNotificationPlaySound(int mode) {
	}

	public void setNotificationPlayLights(int mode) {
	}

	public void setNotificationPlayVibrate(int mode) {
	}

	public boolean addAlias(String alias, String type) throws Exception {
		throw new aa.e("No registration id");
	}

	public boolean removeAlias(String alias, String type) throws Exception {
		throw new aa.e("No registration id");
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
