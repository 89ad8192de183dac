// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), written
// from RecipeReelLoginActivity and ActivityOption. A plain sign-in: connect() signs in with the
// account set up for this device, whose profile is the JSON file named by the system property
// standin.google.profile. With no such file there is no account, and connecting fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private final List<Api> apis = new ArrayList<Api>();
        private final List<Scope> scopes = new ArrayList<Scope>();

        public Builder(Context context) {
            // The sign-in reads the device account from a file, so the context is not kept.
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Builder settings;
    private JSONObject account;
    private boolean connecting;

    private final Runnable signIn = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            account = readDeviceAccount();
            if (account == null) {
                for (OnConnectionFailedListener listener : settings.failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(null));
                }
            } else {
                for (ConnectionCallbacks callbacks : settings.connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        settings = builder;
    }

    /** Signs in on the main looper; does nothing while connected or connecting. */
    public void connect() {
        if (isConnected() || connecting) {
            return;
        }
        connecting = true;
        handler.post(signIn);
    }

    /** Ends the session (and a sign-in still under way). */
    public void disconnect() {
        handler.removeCallbacks(signIn);
        connecting = false;
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The signed-in account's profile (see stubs/accounts/google.json), or null when not connected. */
    public JSONObject getAccountProfile() {
        return account;
    }

    private static JSONObject readDeviceAccount() {
        String path = System.getProperty("standin.google.profile");
        if (path == null) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
