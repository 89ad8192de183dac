/*
 * Keeps the wheel state and a duplicate-free list of unchecked integer ids.
 */
package com.app.tastetycoons.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserFilterPreferences {

	private List<KeyValue> wheelState;
	List<Integer> uncheckedList;
	public List<Integer> getUncheckedList() {
		// Null is returned as is; otherwise duplicates are removed in place through a HashSet, so
		// order follows hash iteration. For example, [3, 1, 3] keeps one 3 and one 1.
		if(this.uncheckedList==null)
			return this.uncheckedList;
		Set<Integer> hs=new HashSet<Integer>();
		hs.addAll(this.uncheckedList);
		uncheckedList.clear();
		uncheckedList.addAll(hs);
		return this.uncheckedList;
	}
	public List<KeyValue> getWheelState() {
		// Creates an empty list when needed, so this never returns null.
		if(this.wheelState==null)
             wheelState=new ArrayList<KeyValue>();
		
		return this.wheelState;
	}
	/**
	 * This de-duplicates the caller's own list and keeps that reference; a null argument makes
	 * addAll throw NullPointerException.
	 */
	public void setUncheckedList(List<Integer> uncheckedList) {
		Set<Integer> hs=new HashSet<Integer>();
		hs.addAll(uncheckedList);
		uncheckedList.clear();
		uncheckedList.addAll(hs);
		this.uncheckedList = uncheckedList;
	}
	public void setWheelState(List<KeyValue> wheelState) {
		this.wheelState = wheelState;
	}

	
}
