package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The sessions of one day.
 */
public class ChangCiBean {
	public String date;
	public List<ChangCiData> dataList;
}
