// Stand-in for com.facebook.SessionState (Facebook SDK 3), written from RecipeReelLoginActivity:
// the states a Session passes through.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED
}
