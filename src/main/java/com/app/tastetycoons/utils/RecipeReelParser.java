/*
 * Turns JSON response strings into models: a wiki entry built from two MediaWiki query responses,
 * playlist entries, an API version number, and wheel-menu sub-category counts. The sub-category
 * names are copied from a list the caller already holds. Most methods wrap the result in
 * RecipeReelHttpResponse via setResult, but parseFilterSubCategoryResult returns a bare list.
 * Malformed JSON or a missing required key surfaces as JSONException to the caller.
 * parseApiVersion is the exception: it swallows bad numbers and leaves the result unset.
 */
package com.app.tastetycoons.utils;

import android.content.Context;

import com.app.tastetycoons.model.PlayListModel;
import com.app.tastetycoons.model.WheelmenuItem;
import com.app.tastetycoons.model.Wiki;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeReelParser {

	/**
	 * The two responses are parsed independently: description from "extract", image from
	 * "thumbnail.source". A page with no thumbnail leaves imageUrl unset. optString yields "" for
	 * a missing extract or source.
	 */
	public static final RecipeReelHttpResponse<Wiki> parseWiki(String responseDescription, String responseImage) throws JSONException {
		RecipeReelHttpResponse<Wiki> httpResponse = new RecipeReelHttpResponse<Wiki>();
		Wiki wiki = new Wiki();

		JSONObject jsonObject = null;
		jsonObject = parseWikiBaseUrl(responseDescription);
		if (jsonObject != null) {
			wiki.description = jsonObject.optString("extract");
		}
		jsonObject = parseWikiBaseUrl(responseImage);
		if (jsonObject != null) {
			jsonObject = jsonObject.optJSONObject("thumbnail");
			if (jsonObject != null) {
				wiki.imageUrl = jsonObject.optString("source");
			}
		}

		httpResponse.setResult(wiki);

		return httpResponse;
	}

	/**
	 * Under query.pages the entry key is not fixed, so this returns the first value that is a JSON
	 * object. With several pages, the one picked depends on the key iteration order. A missing
	 * "query" or "pages" makes getJSONObject throw before the loop is reached.
	 */
	private static final JSONObject parseWikiBaseUrl(String response) throws JSONException {
		JSONObject jsonObject = null;
		String key;

		jsonObject = new JSONObject(response);
		jsonObject = jsonObject.getJSONObject("query");
		jsonObject = jsonObject.getJSONObject("pages");
		if (jsonObject != null) {
			Iterator<?> keys = jsonObject.keys();
			while (keys.hasNext()) {
				key = (String) keys.next();
				if (jsonObject.get(key) instanceof JSONObject) {
					return jsonObject.getJSONObject(key);
				}
			}
		}

		return null;
	}

	/**
	 * Each element of "customisationList" must have an int "CustomisationID" and string "DishName"
	 * and "VideoURL". getInt and getString throw if any of these is missing, which aborts the
	 * whole list. The "VideoURL" value is stored into imageUrl.
	 */
	public static final RecipeReelHttpResponse<List<PlayListModel>> parsePlayList(String playListJson)
			throws JSONException {
		RecipeReelHttpResponse<List<PlayListModel>> httpResponse = new RecipeReelHttpResponse<List<PlayListModel>>();

		JSONObject playListObject = new JSONObject(playListJson);

		JSONArray playListArray = playListObject.getJSONArray("customisationList");

		PlayListModel playListItem;
		List<PlayListModel> playListItemList = new ArrayList<PlayListModel>();
		for (int i = 0; i < playListArray.length(); i++) {
			playListItem = new PlayListModel();
			playListItem.playListId = playListArray.getJSONObject(i).getInt("CustomisationID");
			playListItem.playListName = playListArray.getJSONObject(i).getString("DishName");
			playListItem.imageUrl = playListArray.getJSONObject(i).getString("VideoURL");
			playListItemList.add(playListItem);
		}
		httpResponse.setResult(playListItemList);

		return httpResponse;
	}

	/**
	 * The whole body must be a bare decimal integer. For example, "3" gives 3, while "3\n" or null
	 * raises NumberFormatException, which is swallowed and leaves no result set.
	 */
	public static final RecipeReelHttpResponse<Integer> parseApiVersion(String response) {
		RecipeReelHttpResponse<Integer> httpResponse = new RecipeReelHttpResponse<Integer>();

		try {
			httpResponse.setResult(Integer.parseInt(response));
		} catch (NumberFormatException e) {
		}

		return httpResponse;
	}

	/**
	 * Maps the category case-insensitively to a JSON array name; for example, "Cuisine" becomes
	 * "cuisineList". Any other category leaves listName null and passes it on unchanged.
	 */
	public static final List<WheelmenuItem> parseFilterSubCategoryResult(Context context, String categoryName, String response,
			List<WheelmenuItem> wheelmenuItemWithNameList) throws JSONException {
		String listName = null;

		if (categoryName.equalsIgnoreCase("CUISINE")) {
			listName = "cuisineList";
		}
		else if (categoryName.equalsIgnoreCase("PREFERENCE")) {
			listName = "preferenceList";
		}
		else if (categoryName.equalsIgnoreCase("COURSE")) {
			listName = "courseList";
		}
		else if (categoryName.equalsIgnoreCase("BASIC")) {
			listName = "basicIngList";
		}

		return parseSubCategory(context, listName, wheelmenuItemWithNameList, response);
	}

	/**
	 * Works in two passes. The first builds one item per array entry with its ID and Count,
	 * keeping response order. The second copies names by linear search through the named list,
	 * which costs response size times named-list size comparisons.
	 */
	private static List<WheelmenuItem> parseSubCategory(Context context, String listName, List<WheelmenuItem> wheelmenuItemWithNameList,
			String response) throws JSONException {
		RecipeReelLog.d("parse list name:" + listName);

		List<WheelmenuItem> wheelmenuItemList = new ArrayList<WheelmenuItem>();
		JSONObject jsonObject = new JSONObject(response);
		JSONArray jsonArray = jsonObject.getJSONArray(listName);
		int count = jsonArray.length();
		WheelmenuItem wheelmenuItem;

		for (int i = 0; i < count; i++) {
			jsonObject = jsonArray.getJSONObject(i);
			// The name starts as "" and stays that way if no item in the named list shares this
			// id.
			wheelmenuItem = new WheelmenuItem(jsonObject.getInt("ID"), "");
			wheelmenuItem.count = jsonObject.getInt("Count");
			wheelmenuItemList.add(wheelmenuItem);
			RecipeReelLog.d("id: " + wheelmenuItem.getId() + ":" + wheelmenuItem.count);
		}

		RecipeReelLog.d("before parsing size: " + wheelmenuItemList.size());

		for (WheelmenuItem item : wheelmenuItemList) {
			for (WheelmenuItem itemWithName : wheelmenuItemWithNameList) {
				if (item.getId() == itemWithName.getId()) {
					item.setName(itemWithName.getName());
					// The first matching id wins, so a duplicate id later in the named list is
					// ignored.
					break;
				}
			}
		}

		return wheelmenuItemList;
	}
}
