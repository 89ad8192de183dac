package com.app.tastetycoons.recipereel;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds what the screens share. The image loader is set up here, before any
 * activity, so every screen may be the first one opened (from a notification, the favourites or
 * the details screen) and still find HomeActivity.imageLoader ready.
 */
public class RecipeReelApplication extends Application {

    /** True after a Google+ sign-in, until a Facebook one; the login screen keeps it. */
    public static boolean isGplusConnectd;

    @Override
    public void onCreate() {
        super.onCreate();
        HomeActivity.imageLoader = ImageLoader.getInstance();
        HomeActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
