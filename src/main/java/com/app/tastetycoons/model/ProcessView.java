/*
 * Serializable holder for one step's String fields plus an int customisation id, written and read
 * only through paired setters and getters. Because it is Serializable, it can travel inside
 * ProcesList's serialized list. Every field is a String or an int, so nothing blocks
 * serialization.
 */
package com.app.tastetycoons.model;

import java.io.Serializable;

public class ProcessView implements Serializable{

	/**
	 * Each String field starts as null and holds whatever its setter last received, null or empty
	 * included.
	 */
	private String Ingredient;
	private String IngWeight;
	private String Process;
	private String Instruction;
	private String SpoonType;
	private String TargetPoint;
	private String Poten;
	private String TimeRec;
	private String TimeAccurate;
	private String IsIng;
	private String Pic;
	private String Batch;
	/**
	 * This is the only non-String field; it reads back as 0 if never set, whereas an unset String
	 * field reads back as null.
	 */
	private int CustomisationID;
	private String ServerID;
	private String PicURL;

	/**
	 * The field and parameter names differ only in capitalisation, so the assignment needs no this
	 * qualifier.
	 */
	public void setBatch(String batch) {
		Batch = batch;
	}

	public void setCustomisationID(int customisationID) {
		CustomisationID = customisationID;
	}

	public void setIngredient(String ingredient) {
		Ingredient = ingredient;
	}

	public void setIngWeight(String ingWeight) {
		IngWeight = ingWeight;
	}

	public void setInstruction(String instruction) {
		Instruction = instruction;
	}

	public void setIsIng(String isIng) {
		IsIng = isIng;
	}

	public void setPic(String pic) {
		Pic = pic;
	}
	/**
	 * PicURL is stored apart from Pic, and neither setter changes the other field.
	 */
	public void setPicURL(String picURL) {
		PicURL = picURL;
	}

	public void setPoten(String poten) {
		Poten = poten;
	}

	public void setProcess(String process) {
		Process = process;
	}

	public void setServerID(String serverID) {
		ServerID = serverID;
	}

	public void setSpoonType(String spoonType) {
		SpoonType = spoonType;
	}

	public void setTargetPoint(String targetPoint) {
		TargetPoint = targetPoint;
	}

	public void setTimeAccurate(String timeAccurate) {
		TimeAccurate = timeAccurate;
	}

	public void setTimeRec(String timeRec) {
		TimeRec = timeRec;
	}

	public String getBatch() {
		return Batch;
	}

	public int getCustomisationID() {
		return CustomisationID;
	}

	public String getIngredient() {
		return Ingredient;
	}

	public String getIngWeight() {
		return IngWeight;
	}

	public String getInstruction() {
		return Instruction;
	}

	public String getIsIng() {
		return IsIng;
	}

	public String getPic() {
		return Pic;
	}

	public String getPicURL(){
		return PicURL;
	}
	
	public String getPoten() {
		return Poten;
	}

	public String getProcess() {
		return Process;
	}

	public String getServerID() {
		return ServerID;
	}

	public String getSpoonType() {
		return SpoonType;
	}

	public String getTargetPoint() {
		return TargetPoint;
	}

	public String getTimeAccurate() {
		return TimeAccurate;
	}

	public String getTimeRec() {
		return TimeRec;
	}
	
	
}
