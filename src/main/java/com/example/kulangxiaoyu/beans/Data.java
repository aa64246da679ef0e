package com.example.kulangxiaoyu.beans;

/**
 * One stroke of the detail data: time, force, radian, speed, stroke type and index.
 */
public class Data {
	public String Time;
	public String Force;
	public String Radian;
	public String Speed;
	public String Type;
	public String Subscript;
}
