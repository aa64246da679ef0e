/*
 * Record of six public string fields for one video, each with a setter that assigns it. Only
 * VedioID, Url and VedioValume also have getters.
 */
package com.example.kulangxiaoyu.model;

/**
 * 训练的一个视频,VedioValume 为视频文件的字节数
 */
public class TrainDetailVedio {

	public String TrainID;
	public String VedioID;
	public String Title;
	public String Tmb;
	public String Url;
	/**
	 * This value is kept as a string. Comparing sizes needs numeric parsing, because string order
	 * differs from number order.
	 */
	public String VedioValume;

	public void setTrainID(String trainID) {
		TrainID = trainID;
	}

	public String getVedioID() {
		return VedioID;
	}

	public void setVedioID(String vedioID) {
		VedioID = vedioID;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setTmb(String tmb) {
		Tmb = tmb;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getVedioValume() {
		return VedioValume;
	}

	public void setVedioValume(String vedioValume) {
		VedioValume = vedioValume;
	}
}
