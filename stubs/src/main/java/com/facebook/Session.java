// Stand-in for com.facebook.Session (Facebook SDK 3), written from RecipeReelLoginActivity and
// ActivityOption. A plain sign-in: opening for read signs in with the account set up for this
// device at once (no login screen), and the status callback hears OPENED on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
            // The sign-in needs no login screen, so the activity is not kept.
        }

        public OpenRequest setPermissions(List<String> permissions) {
            // The device account gives its whole profile, so the permissions are not kept.
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;

    public Session(Context context) {
        // Nothing is cached on the device, so the context is not kept.
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public void openForRead(OpenRequest request) {
        callback = request.callback;
        changeState(SessionState.OPENED);
    }

    /** Closes the session; the callback hears CLOSED. */
    public void closeAndClearTokenInformation() {
        changeState(SessionState.CLOSED);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    /**
     * Handles the result of the login activity the session started. This stand-in signs in
     * without starting one, so no result is ever its own.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void changeState(final SessionState newState) {
        state = newState;
        if (callback == null) {
            return;
        }
        final StatusCallback listener = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.call(Session.this, newState, null);
            }
        });
    }
}
