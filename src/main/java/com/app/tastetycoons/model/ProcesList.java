/*
 * Serializable wrapper for a ProcessView list; getter and setter share the stored reference.
 */
package com.app.tastetycoons.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProcesList implements Serializable{

	ArrayList<ProcessView> processList;

	public ArrayList<ProcessView> getProcessList() {
		return processList;
	}

	public void setProcessList(ArrayList<ProcessView> processList) {
		this.processList = processList;
	}
}
