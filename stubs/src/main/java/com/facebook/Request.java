// Stand-in for com.facebook.Request (Facebook SDK 3), written from RecipeReelLoginActivity. The
// "me" request answers, on the main looper, with the profile of the account set up for this
// device: the JSON file named by the system property standin.facebook.profile. With no such file
// (or a session that is not open) the user is null and the Response carries the error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = null;
                Exception error = null;
                try {
                    user = new GraphUser(readMe());
                } catch (IOException | JSONException | IllegalStateException e) {
                    error = e;
                }
                callback.onCompleted(user, new Response(error));
            }
        });
    }

    private JSONObject readMe() throws IOException, JSONException {
        if (session == null || !session.isOpened()) {
            throw new IllegalStateException("Session is not open");
        }
        String path = System.getProperty("standin.facebook.profile");
        if (path == null) {
            throw new IOException("No device account: standin.facebook.profile is not set");
        }
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }
}
