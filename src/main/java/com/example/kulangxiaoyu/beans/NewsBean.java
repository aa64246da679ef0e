package com.example.kulangxiaoyu.beans;

/**
 * News items of the personal page.
 */
public class NewsBean {

	public static class NewsData {
	}
}
