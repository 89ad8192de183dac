/*
 * Callbacks for a request's start, failure with status code, and success.
 */
package com.app.tastetycoons.http;

public interface RecipeReelResponseHandler {
	public void onStart();

	public void onFailure(int statusCode, String content);

	public void onCompleteSuccess(String result);
}
