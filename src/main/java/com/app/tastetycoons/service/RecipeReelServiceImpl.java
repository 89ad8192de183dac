/*
 * Carries out the service requests as blocking GETs through WebClient.httpGetRequest and hands the
 * reply texts to RecipeReelParser. get turns the null that WebClient returns for a failed or
 * non-200 request into an exception, and failure wraps whatever cause it is given, so callers see
 * a single exception type.
 */
package com.app.tastetycoons.service;

import android.content.Context;

import com.app.tastetycoons.model.Wiki;
import com.app.tastetycoons.utils.RecipeReelException;
import com.app.tastetycoons.utils.RecipeReelHttpResponse;
import com.app.tastetycoons.utils.RecipeReelParser;
import com.app.tastetycoons.utils.RecipeReelUrl;
import com.app.tastetycoons.web.WebClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * RecipeReelService over blocking GETs. Every failure is thrown as a RecipeReelException that
 * carries its cause in the exception field.
 */
class RecipeReelServiceImpl implements RecipeReelService {

    @Override
    public RecipeReelHttpResponse<Integer> fetchApiVersion(Context context, int currentVersion) throws RecipeReelException {
        return RecipeReelParser.parseApiVersion(get(RecipeReelUrl.API_VERSION_VALIDATE));
    }

    @Override
    public RecipeReelHttpResponse<Wiki> fetchIngredientsWiki(Context context, String ingredientName) throws RecipeReelException {
        try {
            // URLEncoder form-encodes the name, so "olive oil" becomes "olive+oil"; the same
            // encoded title goes into both URLs.
            String title = URLEncoder.encode(ingredientName, "UTF-8");
            String description = get(RecipeReelUrl.WIKI_DESCRIPTION + title);
            // The description is fetched first, and if it fails the image request is never made;
            // the title takes the place of each *** in the image URL.
            String image = get(RecipeReelUrl.WIKI_IMAGE.replace("***", title));
            return RecipeReelParser.parseWiki(description, image);
        } catch (UnsupportedEncodingException | JSONException e) {
            throw failure(e);
        }
    }

    private static String get(String url) throws RecipeReelException {
        String response = WebClient.httpGetRequest(url);
        if (response == null) {
            throw failure(new IOException("No reply from " + url));
        }
        return response;
    }

    private static RecipeReelException failure(Throwable cause) {
        RecipeReelException exception = new RecipeReelException();
        exception.exception = cause;
        return exception;
    }
}
