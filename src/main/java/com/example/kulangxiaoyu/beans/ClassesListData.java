/*
 * Holds one training-plan class, with every field a String and a getter and setter for each. The
 * same object can be filled by Gson from the server's JSON and also used for a row of the local
 * table. The field names start with capitals, and Gson binds by field name, so renaming a field
 * changes the key that is read or written. That includes VedioValume, spelled as it stands.
 */
package com.example.kulangxiaoyu.beans;

/**
 * One class of a training plan, as the server lists it and as the local database keeps it (one row
 * per class).
 */
public class ClassesListData {
	private String TrainID;
	private String ClassID;
	private String TypeID;
	private String Title;
	private String Describe;
	private String VideoUrl;
	/**
	 * Amount and FinishedAmount are kept as text. Nothing in this class parses them, keeps
	 * FinishedAmount within Amount, or ties the Finished flag to either of them.
	 */
	private String Amount;
	private String FinishedAmount;
	private String Finished;
	private String ClassDate;
	private String Week;
	private String VedioValume;

	public String getTrainID() {
		return TrainID;
	}

	public String getClassID() {
		return ClassID;
	}

	public String getTypeID() {
		return TypeID;
	}

	public String getTitle() {
		return Title;
	}

	public String getDescribe() {
		return Describe;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getAmount() {
		return Amount;
	}

	public String getFinishedAmount() {
		return FinishedAmount;
	}

	public String getFinished() {
		return Finished;
	}

	public String getClassDate() {
		return ClassDate;
	}

	public String getWeek() {
		return Week;
	}

	public String getVedioValume() {
		return VedioValume;
	}

	/**
	 * Each setter stores its value as given, null included, with no checks.
	 */
	public void setTrainID(String TrainID) {
		this.TrainID = TrainID;
	}

	public void setClassID(String ClassID) {
		this.ClassID = ClassID;
	}

	public void setTypeID(String TypeID) {
		this.TypeID = TypeID;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public void setDescribe(String Describe) {
		this.Describe = Describe;
	}

	public void setVideoUrl(String VideoUrl) {
		this.VideoUrl = VideoUrl;
	}

	public void setAmount(String Amount) {
		this.Amount = Amount;
	}

	public void setFinishedAmount(String FinishedAmount) {
		this.FinishedAmount = FinishedAmount;
	}

	public void setFinished(String Finished) {
		this.Finished = Finished;
	}

	public void setClassDate(String ClassDate) {
		this.ClassDate = ClassDate;
	}

	public void setWeek(String Week) {
		this.Week = Week;
	}

	public void setVedioValume(String VedioValume) {
		this.VedioValume = VedioValume;
	}
}
