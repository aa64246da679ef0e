// Stand-in for the Umeng push SDK: a pushed message, with the fields the app reads.
package com.umeng.message.entity;

public class UMessage {

	public String title;
	public String custom;
}
