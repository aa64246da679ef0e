/*
 * Info and Data are inner classes, not static ones. A Data can only be made through an Info
 * instance (info.new Data()), and each Data holds a hidden reference to its Info.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The samples of one shot as sent to the Unity 3D view: one Data per sample, in sample order.
 */
public class Unity3DSingleModelBean {

	public class Info {
		public List<Data> data;

		/**
		 * Each setter stores a sample value as text exactly as given, with no conversion or check.
		 * There are no getters, so readers use the public fields directly.
		 */
		public class Data {
			public String q1;
			public String q2;
			public String q3;
			public String q4;
			public String gx;
			public String gy;
			public String gz;
			public String ax;
			public String ay;
			public String az;
			public String iwitch;

			public void setQ1(String q1) {
				this.q1 = q1;
			}

			public void setQ2(String q2) {
				this.q2 = q2;
			}

			public void setQ3(String q3) {
				this.q3 = q3;
			}

			public void setQ4(String q4) {
				this.q4 = q4;
			}

			public void setGx(String gx) {
				this.gx = gx;
			}

			public void setGy(String gy) {
				this.gy = gy;
			}

			public void setGz(String gz) {
				this.gz = gz;
			}

			public void setAx(String ax) {
				this.ax = ax;
			}

			public void setAy(String ay) {
				this.ay = ay;
			}

			public void setAz(String az) {
				this.az = az;
			}

			public void setIwitch(String iwitch) {
				this.iwitch = iwitch;
			}
		}
	}
}
