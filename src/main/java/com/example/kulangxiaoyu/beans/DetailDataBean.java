package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The strokes of one day.
 */
public class DetailDataBean {
	public String Date;
	public List<Data> Data;
}
