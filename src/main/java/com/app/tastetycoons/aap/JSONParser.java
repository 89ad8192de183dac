package com.app.tastetycoons.aap;

import android.util.Log;

import com.app.tastetycoons.web.WebClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking GET of a JSON reply; call it off the main thread. When the request or the parse
 * fails an empty object or array is returned, so the callers' reads end in a JSONException.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url) {
        String response = WebClient.httpGetRequest(url);
        if (response != null) {
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }
        return new JSONObject();
    }

    public JSONArray getJSONArrayFromUrl(String url) {
        String response = WebClient.httpGetRequest(url);
        if (response != null) {
            try {
                return new JSONArray(response);
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }
        return new JSONArray();
    }
}
