/*
 * Public fields: a sub-category item list and two scroll-related integers.
 */
package com.app.tastetycoons.model;

import java.util.List;

public class FilterCategory {

	public List<WheelmenuItem> subCategoryList;
	public int scrollItem;
	public int scrollTop;
	
	
}
