/*
 * Record of ten public string fields, each with a setter that assigns it unchanged. There are no
 * getters, so readers use the fields directly.
 */
package com.example.kulangxiaoyu.model;

/**
 * 未完成的训练,BatTableList 为已有挥拍(BatTableTwo)的 JSON
 */
public class UnTrainTable {

	public String HistoryID;
	public String Name;
	public String TrainType;
	public String TypeID;
	public String PlanID;
	public String ClassID;
	public String Target;
	/**
	 * FinishedAmount and Target are separate strings. Nothing here checks one against the other or
	 * keeps the count within the target.
	 */
	public String FinishedAmount;
	public String StartTime;
	/**
	 * The list is held as a single string. This class never parses it, so an empty or null value
	 * is stored as is.
	 */
	public String BatTableList;

	public void setHistoryID(String historyID) {
		HistoryID = historyID;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setTrainType(String trainType) {
		TrainType = trainType;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public void setPlanID(String planID) {
		PlanID = planID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public void setFinishedAmount(String finishedAmount) {
		FinishedAmount = finishedAmount;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public void setBatTableList(String batTableList) {
		BatTableList = batTableList;
	}
}
