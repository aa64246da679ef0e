/*
 * Holder of eleven public string fields with setters that store the argument unchanged. Only D
 * also has a getter. Besides the seven single-letter fields shared with BatTable, it carries
 * HistoryID, PlanID, ClassID and TypeID.
 */
package com.example.kulangxiaoyu.model;

/**
 * 训练中的一次挥拍。D 为挥拍时间(去重的键),S 速度,I 力度,R 角度,F 正/反手,B 上/下手,T 挥拍类型
 */
public class BatTableTwo {

	public String B;
	public String D;
	public String F;
	public String I;
	public String R;
	public String S;
	public String T;
	/**
	 * The four ID fields are strings like the rest, and nothing here parses or checks them.
	 */
	public String HistoryID;
	public String PlanID;
	public String ClassID;
	public String TypeID;

	public void setB(String b) {
		B = b;
	}

	public String getD() {
		return D;
	}

	public void setD(String d) {
		D = d;
	}

	public void setF(String f) {
		F = f;
	}

	public void setI(String i) {
		I = i;
	}

	public void setR(String r) {
		R = r;
	}

	public void setS(String s) {
		S = s;
	}

	public void setT(String t) {
		T = t;
	}

	public void setHistoryID(String historyID) {
		HistoryID = historyID;
	}

	public void setPlanID(String planID) {
		PlanID = planID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
}
