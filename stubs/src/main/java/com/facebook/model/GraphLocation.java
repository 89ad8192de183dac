// Stand-in for com.facebook.model.GraphLocation (Facebook SDK 3): a location's city and country,
// as RecipeReelLoginActivity reads them from GraphUser.getLocation().
package com.facebook.model;

import org.json.JSONObject;

public class GraphLocation {

    private final JSONObject json;

    public GraphLocation(JSONObject json) {
        this.json = json;
    }

    public String getCity() {
        return json.optString("city", null);
    }

    public String getCountry() {
        return json.optString("country", null);
    }
}
