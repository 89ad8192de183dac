/*
 * Handles incoming push intents and turns regular messages into one system notification. Only the
 * plain message type does any work: its "data" extra is parsed as JSON, and the "action" and
 * "profileName" fields choose and fill the message text. sendNotification then posts that text
 * with HomeActivity as the tap target. Whatever the type, the intent goes back to
 * GCMBroadcastReceiver at the end so its wake lock is released.
 */
package com.app.tastetycoons.recipereel;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.tastetycoons.utils.RecipeReelLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService {

    /**
     * One fixed id means each new push replaces the notification already shown instead of stacking
     * beside it.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    public GCMIntentService() {
        super("GcmIntentService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; send errors and
             * deleted-message notices are ignored.
             * */
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
            }
            // If it's a regular GCM message, do some work.
            else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                RecipeReelLog.d("push details" +extras.toString());

                // A push without a "data" extra produces no notification but is still logged
                // below.
                String data = extras.getString("data");
                if (data != null) {
                    try {
                        // action and profileName are required; if either is missing, getString
                        // throws and the push is dropped without a notification.
                        JSONObject dataJson = new JSONObject(data);
                        String action = dataJson.getString("action");
                        String profileName = dataJson.getString("profileName");
                        String profileId = null;
                        String imageId = null;
                        String commentFadId = null;
                        RecipeReelLog.d("**********************message: " + action);
                        final StringBuilder message;
                        // "loved" and "following" match as substrings, so an action such as
                        // "new_following" also matches, while "comment" must match exactly; any
                        // other action shows the raw extras text. Each branch also needs its own
                        // id field, and a missing one drops the push.
                        if (action.contains("loved")) {
                            imageId = dataJson.getString("lovedId");
                            message = new StringBuilder(profileName + " loved your fad!");
                        } else if (action.contains("following")) {
                            profileId = dataJson.getString("profileId");
                            message = new StringBuilder(profileName + " started following you!");
                        } else if (action.equals("comment")) {
                            profileId = dataJson.getString("profileId");
                            message = new StringBuilder(profileName + " commented on your fad!");
                            commentFadId = dataJson.getString("commentFadId");
                        } else {
                            message = new StringBuilder(extras.toString());
                        }
                        sendNotification(message.toString(), action, profileId, imageId, commentFadId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("asd", "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }
    // Put the message into a notification and post it.
    private void sendNotification(String msg, String notificationType,String profileId,String imageId, String commentFadId) {
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity is brought forward and receives
        // the intent instead of a new instance being stacked.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras on each push.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle("Fashdrobe")
                        .setColor(getResources().getColor(R.color.material_blue_500))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Returns the launcher icon on every API level.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return R.drawable.ic_launcher;
    }
}
