/*
 * Plain holder of seven public string fields, each with a setter that only assigns it; there are
 * no getters, so readers use the fields directly.
 */
package com.example.kulangxiaoyu.model;

/**
 * 一次挥拍:服务器训练报告中的一项(TrainReportBean),也是上传训练数据的一项
 */
public class BatTable {

	public String B;
	public String D;
	public String F;
	public String I;
	public String R;
	public String S;
	public String T;

	public void setB(String b) {
		B = b;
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
}
