package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The speed and force line of one stroke, as uploaded to addPracticeLinePoint.
 */
public class LineDataBean {
	public String BattingPointIndex;
	public String CreateTime;
	public String DeviceName;
	public String Type;
	public PointTotal PointTotal;

	public class PointTotal {
		public List<String> speed;
		public List<String> force;
	}
}
