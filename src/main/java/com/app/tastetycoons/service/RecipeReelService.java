package com.app.tastetycoons.service;

import android.content.Context;

import com.app.tastetycoons.model.Wiki;
import com.app.tastetycoons.utils.RecipeReelException;
import com.app.tastetycoons.utils.RecipeReelHttpResponse;

/**
 * Blocking server requests; call them off the main thread.
 */
public interface RecipeReelService {

    /**
     * The server's current API version.
     */
    RecipeReelHttpResponse<Integer> fetchApiVersion(Context context, int currentVersion) throws RecipeReelException;

    /**
     * The Wikipedia description and image of an ingredient.
     */
    RecipeReelHttpResponse<Wiki> fetchIngredientsWiki(Context context, String ingredientName) throws RecipeReelException;
}
