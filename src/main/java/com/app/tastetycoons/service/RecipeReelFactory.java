/*
 * Supplies callers with a RecipeReelService, a new RecipeReelServiceImpl on each call.
 */
package com.app.tastetycoons.service;

import android.content.Context;

public class RecipeReelFactory {

    public static RecipeReelService getRecipeReelService(Context context) {
        return new RecipeReelServiceImpl();
    }
}
