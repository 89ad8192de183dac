/*
 * Bundles three collections (wheel menus, item lists keyed by string, and ingredients) behind
 * getters and setters that store and return the same references without copying.
 */
package com.app.tastetycoons.model;

import java.util.HashMap;
import java.util.List;

public class InitialItems {

	List<WheelMenu> listMenu;
	/**
	 * These package-private fields stay null until their setters run.
	 */
	HashMap<String, List<WheelmenuItem>> hashItem;
	List<Ingredients> listIng;
	public List<WheelMenu> getListMenu() {
		return listMenu;
	}
	public void setListMenu(List<WheelMenu> listMenu) {
		this.listMenu = listMenu;
	}
	public HashMap<String, List<WheelmenuItem>> getHashItem() {
		return hashItem;
	}
	public void setHashItem(HashMap<String, List<WheelmenuItem>> hashItem) {
		this.hashItem = hashItem;
	}
	public List<Ingredients> getListIng() {
		return listIng;
	}
	public void setListIng(List<Ingredients> listIng) {
		this.listIng = listIng;
	}
	
	
}
