// Stand-in for com.facebook.Response (Facebook SDK 3), written from RecipeReelLoginActivity: the
// answer of a Request, with the error that kept it from giving a user.
package com.facebook;

public class Response {

    private final Exception error;

    Response(Exception error) {
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
