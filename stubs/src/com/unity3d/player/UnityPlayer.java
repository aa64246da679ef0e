// Stand-in for Unity's UnityPlayer: the view an activity hosts the Unity engine in. There is no
// engine here: the player is an empty view, and messages sent to the engine go nowhere.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	private final Bundle settings = new Bundle();

	public UnityPlayer(ContextWrapper context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
	}

	public View getView() {
		return this;
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public void resume() {
	}

	public void quit() {
	}
}
