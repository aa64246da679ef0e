/*
 * Result record of twelve public string fields with setters only. There is no getter, so readers
 * use the fields directly.
 */
package com.example.kulangxiaoyu.model;

/**
 * 一次完成的训练的结果
 */
public class TrainTable {

	public String HistoryID;
	public String TypeID;
	public String ClassID;
	public String PlanID;
	/**
	 * Date is a String field, not java.util.Date, and setDate stores the text unchanged.
	 */
	public String Date;
	public String Duration;
	public String MaxSpeed;
	public String Amount;
	/**
	 * Amount and TargetAmount are separate strings. Nothing here compares them or sets Finished
	 * from them.
	 */
	public String TargetAmount;
	public String Type;
	public String Finished;
	/**
	 * UpdateTime has no default, so a record that was never set holds null.
	 */
	public String UpdateTime;

	public void setHistoryID(String historyID) {
		HistoryID = historyID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setPlanID(String planID) {
		PlanID = planID;
	}

	public void setDate(String date) {
		Date = date;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public void setMaxSpeed(String maxSpeed) {
		MaxSpeed = maxSpeed;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setTargetAmount(String targetAmount) {
		TargetAmount = targetAmount;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setFinished(String finished) {
		Finished = finished;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
}
