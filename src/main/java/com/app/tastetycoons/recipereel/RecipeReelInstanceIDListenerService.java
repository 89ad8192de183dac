/*
 * When Google Play services reports a refreshed instance ID token, starts
 * GCMRegistrationIntentService so that registration runs again with the new token.
 */
package com.app.tastetycoons.recipereel;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class RecipeReelInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        // Restart registration when the token is refreshed
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }
}
