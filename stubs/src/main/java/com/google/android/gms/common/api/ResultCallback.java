// Stand-in for com.google.android.gms.common.api.ResultCallback (Google Play services), written
// from RecipeReelLoginActivity: receives the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
