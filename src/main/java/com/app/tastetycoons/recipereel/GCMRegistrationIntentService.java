package com.app.tastetycoons.recipereel;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelPreferences;
import com.app.tastetycoons.utils.RecipeReelUrl;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Push registration, started by RecipeReelUtils.initGCM and again on every token refresh: gets
 * this device's push token, stores it with the app version it was made for, and sends it to the
 * cookbook service under the signed-in user's id. SENT_TOKEN_TO_SERVER records whether the
 * service has it; REGISTRATION_COMPLETE is broadcast inside the app either way.
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "GCMRegistrationIntentService";

    /**
     * Project number of the push sender whose messages this app receives; a placeholder for the
     * real project's number.
     */
    private static final String SENDER_ID = "730127351042";

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean sent = false;
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            RecipeReelUtils.setStringToPreference(this, RecipeReelConstants.SHARED_PREF_GCM_DEVICE_ID, token);
            RecipeReelUtils.setStringToPreference(this, RecipeReelConstants.SHARED_PREF_GCM_APP_VERSION,
                    RecipeReelUtils.getAppVersionName(this));
            sent = sendRegistrationToServer(token);
        } catch (IOException e) {
            RecipeReelLog.e("Push registration failed: " + e);
        }
        RecipeReelUtils.setBooleanToPreference(this, RecipeReelPreferences.SENT_TOKEN_TO_SERVER, sent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(RecipeReelPreferences.REGISTRATION_COMPLETE));
    }

    /**
     * Sends the token with the stored user id and returns whether the service answered. Before
     * the first login there is no user id and nothing is sent; the login starts this service
     * again.
     */
    private boolean sendRegistrationToServer(String token) throws IOException {
        String userId = RecipeReelUtils.getStringFromPreference(this, RecipeReelConstants.SHARED_PREF_USER_ID);
        if (userId == null) {
            return false;
        }
        String url = RecipeReelUrl.REGISTER_GCM + "UserID=" + URLEncoder.encode(userId, "UTF-8")
                + "&GCMID=" + URLEncoder.encode(token, "UTF-8");
        return WebClient.httpGetRequest(url) != null;
    }
}
