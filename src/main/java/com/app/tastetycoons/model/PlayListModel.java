/*
 * Public-field record of a playlist's numeric id, name and image URL.
 */
package com.app.tastetycoons.model;

public class PlayListModel {
	public int playListId;
	public String playListName;
	public String imageUrl;

}
