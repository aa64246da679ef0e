// Stand-in for the Umeng push SDK: its obfuscated class aa, of which the app names only the
// exception e (thrown by PushAgent.removeAlias).
package com.umeng.message.proguard;

public class aa {

	public static class e extends Exception {

		public e(String message) {
			super(message);
		}
	}
}
