// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), written from
// RecipeReelLoginActivity.onConnectionFailed: why a GoogleApiClient failed to connect, and the
// intent that would let the user resolve it, if any.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

    private final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
