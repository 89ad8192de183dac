/*
 * Public-field record of a description, name and image URL.
 */
package com.app.tastetycoons.model;

public class Wiki {

	public String description;
	public String name;
	public String imageUrl;	
	
	
}
