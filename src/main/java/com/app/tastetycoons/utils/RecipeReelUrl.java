/*
 * Request endpoint strings for the app's service, the YouTube Data API and the MediaWiki API. Only
 * API_VERSION_VALIDATE is built from BASE_URL here. PLAY_LIST, LOGIN, LOGIN_ANONYMOUS and
 * FEEDBACK_API are relative paths, and the rest are complete strings.
 */
package com.app.tastetycoons.utils;

public class RecipeReelUrl {
    private static final String BASE_URL = "http://cookbook-service.example/api/";

	public static final String API_VERSION_VALIDATE =  BASE_URL + "initialdownload/GetAPIVersion";

	/**
	 * The relative paths end in "/" or "?", so a path segment or query parameters are appended
	 * after them.
	 */
	public static final String PLAY_LIST = "initialdownload/GetSearchData2/";

	public static final String LOGIN = "initialdownload/GetUserLogIn?";

	public static final String LOGIN_ANONYMOUS =  "/initialdownload/GetAnonymousLogIn?";

	public static final String FEEDBACK_API =  "initialdownload/GetFeedback/";

    public static final String FETCH_ALL_FAVOURITE = "http://cookbook-service.example/api/initialdownload/GetFavourites?";

    public static final String REGISTER_GCM = "http://cookbook-service.example/api/initialdownload/GetGCM?";

    public static final String ADD_TO_FAVOURITE = "http://cookbook-service.example/api/initialdownload/GetFavourites?UserID=1000&custID=47&YouTubeID=_MyLD1IBU4k&action=Add";

    public static final String REMOVE_FROM_FAVOURITE = "http://cookbook-service.example/api/initialdownload/GetFavourites?UserID=1000&custID=47&YouTubeID=_MyLD1IBU4k&action=Remove";


    public static final String YOUTUBE_VIDEO_DETAILS_API = "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&id=VIDEO_ID&key=YOUR_YOUTUBE_API_KEY";

    /**
     * prop=extracts with explaintext returns the plain "extract" field that
     * RecipeReelParser.parseWiki reads. The page title is appended after "titles=".
     */
    public static final String WIKI_DESCRIPTION = "https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=";

    /**
     * prop=pageimages returns the "thumbnail.source" field that parseWiki reads for the image.
     */
    public static final String WIKI_IMAGE = "https://en.wikipedia.org/w/api.php?action=query&titles=***&prop=pageimages&format=json&pithumbsize=1000";


}
