/*
 * Record of nine public string fields with setters that assign them unchanged. All fields except
 * Type also have getters.
 */
package com.example.kulangxiaoyu.model;

/**
 * 上传失败、待补传的训练记录,Type 为 action 或 train
 */
public class FailUpDateActionAndTrainTable {

	/**
	 * Type has only a setter, so code that reads it uses the public field.
	 */
	public String Type;
	public String TypeID;
	public String ClassID;
	public String Target;
	/**
	 * Amount and Times are counts stored as strings. No range is enforced, and null stays null.
	 */
	public String Amount;
	public String Times;
	public String TrainDate;
	public String MaxSpeed;
	/**
	 * A whole list is held as one string. This class neither builds nor parses it, so its format
	 * is set by whoever fills it, and an empty or null value is stored unchanged.
	 */
	public String BatTableList;

	public void setType(String type) {
		Type = type;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getTimes() {
		return Times;
	}

	public void setTimes(String times) {
		Times = times;
	}

	public String getTrainDate() {
		return TrainDate;
	}

	public void setTrainDate(String trainDate) {
		TrainDate = trainDate;
	}

	public String getMaxSpeed() {
		return MaxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		MaxSpeed = maxSpeed;
	}

	public String getBatTableList() {
		return BatTableList;
	}

	public void setBatTableList(String batTableList) {
		BatTableList = batTableList;
	}
}
