/*
 * Notification and registration key strings. GCM_ACTION and GCM_RECIPE repeat the values of the
 * same-named RecipeReelConstants fields.
 */
package com.app.tastetycoons.utils;

public class RecipeReelPreferences {


    public static final String GCM_ACTION = "gcmAction";
    public static final String GCM_RECIPE = "gcmRecipe";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sendTokenToServer";

}
