/*
 * Record of six public string fields. Five of them have a getter and a setter that read and assign
 * the field directly.
 */
package com.example.kulangxiaoyu.model;

/**
 * 一个训练的详情(离线时显示)
 */
public class TrainingDetailTable {

	/**
	 * TrainID has no accessors, so it is set and read only through the public field.
	 */
	public String TrainID;
	public String TrainTimes;
	public String BattingTimes;
	public String TrainDays;
	public String State;
	/**
	 * Percent is text. Nothing here parses it or limits it to a range such as 0 to 100.
	 */
	public String Percent;

	public String getTrainTimes() {
		return TrainTimes;
	}

	public void setTrainTimes(String trainTimes) {
		TrainTimes = trainTimes;
	}

	public String getBattingTimes() {
		return BattingTimes;
	}

	public void setBattingTimes(String battingTimes) {
		BattingTimes = battingTimes;
	}

	public String getTrainDays() {
		return TrainDays;
	}

	public void setTrainDays(String trainDays) {
		TrainDays = trainDays;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getPercent() {
		return Percent;
	}

	public void setPercent(String percent) {
		Percent = percent;
	}
}
