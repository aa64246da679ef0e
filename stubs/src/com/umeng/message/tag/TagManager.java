// Stand-in for the Umeng push SDK: the tag manager. Without a registration id no tag can be added.
package com.umeng.message.tag;

import com.umeng.message.proguard.aa;

public class TagManager {

	public String add(String... tags) throws Exception {
		throw new aa.e("No registration id");
	}
}
