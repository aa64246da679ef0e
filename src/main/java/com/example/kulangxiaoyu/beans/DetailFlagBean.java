package com.example.kulangxiaoyu.beans;

/**
 * A day whose detail data is to be fetched from the racket, with its stroke count.
 */
public class DetailFlagBean {
	public String date;
	public int total;
}
