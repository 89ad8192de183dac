/*
 * Thin wrappers over android.util.Log that apply one shared tag, except the two-argument d, which
 * takes its own tag.
 */
package com.app.tastetycoons.utils;

import android.util.Log;

public class RecipeReelLog {
    private static final String LOG_TAG = "RecipeReel";

	public static final void e(String message) {
		Log.e(LOG_TAG, message);
	}

	public static final void d(String message) {
		Log.d(LOG_TAG, message);
	}
	
	public static final void d(String logTag, String message) {
		Log.d(logTag, message);
	}
	
	public static final void w(String message) {
		Log.w(LOG_TAG, message);
	}

	public static final void i(String message) {
		Log.i(LOG_TAG, message);
	}
}
