/*
 * Static helpers the screens share. All preference access, including the favourites list kept as
 * JSON and the feedback-dialog flags, goes through getPreferences, so every value lives in one
 * private file. The other helpers build dialogs, store and mail intents and sign-outs, and send
 * user events to the log; Google sign-out completes later in a callback.
 */
package com.app.tastetycoons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.app.tastetycoons.recipereel.FeedbackActivity;
import com.app.tastetycoons.recipereel.GCMRegistrationIntentService;
import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RecipeReelUtils {

    /**
     * The two buttons of the dialog shown by showAlertCallback.
     */
    public interface CallbackAlert {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Every helper below reads and writes this one private file; the setters use apply(), so a
     * value is readable at once and written to disk in the background.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(RecipeReelConstants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false; the int and string getters below fall back to 0 and null in
     * the same way.
     */
    public static boolean getBooleanFromPreference(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanToPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntegerFromPreference(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setIntegerToPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getStringFromPreference(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setStringToPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The favourite keys (dish ids, or video URLs for shared ids) stored as a JSON array; an empty
     * list when none are stored.
     */
    public static List<String> getFavouriteList(Context context) {
        // An absent key reads as a new, empty, modifiable list, so callers can add to it and save
        // it back.
        String json = getStringFromPreference(context, RecipeReelConstants.SHARED_PREF_FAVOURITE_LIST);
        if (json == null) {
            return new ArrayList<String>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * The whole list is written as one JSON array that replaces what was stored, so callers read,
     * change and save it in that order.
     */
    public static void saveFavouriteList(Context context, List<String> favouriteList) {
        setStringToPreference(context, RecipeReelConstants.SHARED_PREF_FAVOURITE_LIST, new Gson().toJson(favouriteList));
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline, as
        // does a network that is not yet connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return checkNetwork(context);
    }

    /**
     * OK has no listener, so it only closes the dialog.
     */
    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * callbackAlert must not be null, since either button calls it; cancelling the dialog with
     * back calls neither method.
     */
    public static void showAlertCallback(Context context, String message, final CallbackAlert callbackAlert) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackAlert.onPositiveButtonClick();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackAlert.onNegativeButtonClick();
                    }
                })
                .show();
    }

    /**
     * Asks once per login for feedback. The first call after a login only marks that call as
     * made; a later call shows the dialog and marks it shown. Logging out clears both flags.
     */
    public static void showFeedbackDialog(final Context context) {
        // Worked through from a fresh login with both flags false: the first call sets the
        // second-launch flag and returns, the second passes both checks and shows the dialog, and
        // every later call returns here.
        if (getBooleanFromPreference(context, RecipeReelConstants.SHARED_PREF_SHOWN_FEEDBACK_DIALOG)) {
            return;
        }
        if (!getBooleanFromPreference(context, RecipeReelConstants.SHARED_PREF_SECOND_LAUNCH_AFTER_LOGIN)) {
            setBooleanToPreference(context, RecipeReelConstants.SHARED_PREF_SECOND_LAUNCH_AFTER_LOGIN, true);
            return;
        }
        // The flag is set before the dialog appears, so closing it with Not now or back still
        // counts as shown.
        setBooleanToPreference(context, RecipeReelConstants.SHARED_PREF_SHOWN_FEEDBACK_DIALOG, true);
        new AlertDialog.Builder(context)
                .setTitle("Feedback")
                .setMessage("Would you like to tell us what you think of the app?")
                .setPositiveButton("Give feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, FeedbackActivity.class));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }

    public static String getAppVersionName(Context context) {
        try {
            // Returns null, after logging the error, when the package manager does not know this
            // package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RecipeReelLog.e(e.toString());
            return null;
        }
    }

    /**
     * Starts the push registration, which gets the device token and sends it to the server.
     */
    public static void initGCM(Context context) {
        context.startService(new Intent(context, GCMRegistrationIntentService.class));
    }

    /**
     * Clears the default Google account, so the next Google+ sign-in asks which account to use.
     */
    public static void logoutGoogle(Context context) {
        GoogleSignOut signOut = new GoogleSignOut();
        // The callback object is made first so it can be registered, and it gets the client before
        // connect so onConnected can reach it.
        signOut.client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(signOut)
                .addApi(Plus.API)
                .build();
        // connect returns at once; the account is cleared later in onConnected, after logoutGoogle
        // has returned, and only once the connection succeeds.
        signOut.client.connect();
    }

    private static class GoogleSignOut implements GoogleApiClient.ConnectionCallbacks {
        private GoogleApiClient client;

        @Override
        public void onConnected(Bundle bundle) {
            Plus.AccountApi.clearDefaultAccount(client);
            // The client serves only this one sign-out, so it is disconnected as soon as the
            // account is cleared.
            client.disconnect();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            RecipeReelLog.d("google sign out suspended: " + cause);
        }
    }

    public static void logoutFacebook() {
        Session session = Session.getActiveSession();
        // With no active session there is nothing to close; otherwise the session is closed and
        // its cached token removed.
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    public static void navigateToRecipeReelPlayStore(Context context) {
        // The market: scheme opens this app's own page in the store app.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void startGmailForSupportMail(Context context) {
        // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mail, with no
        // recipient filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // With versionName 2.1, the subject reads "Support (version 2.1)".
        intent.putExtra(Intent.EXTRA_SUBJECT, "Support (version " + getAppVersionName(context) + ")");
        context.startActivity(intent);
    }

    /**
     * Records a user event; there is no analytics library, so it goes to the log.
     */
    public static void gaLogEvent(Context context, String category, String action, String label) {
        // gaLogEvent(context, "video", "play", "Pasta") logs "event: video | play | Pasta".
        RecipeReelLog.d("event: " + category + " | " + action + " | " + label);
    }

    /**
     * Records a screen view; there is no analytics library, so it goes to the log.
     */
    public static void gaLogScreen(Context context, String screen) {
        RecipeReelLog.d("screen: " + screen);
    }
}
