// Stand-in for com.facebook.model.GraphUser (Facebook SDK 3), written from RecipeReelLoginActivity:
// the "me" profile's fields, read from its JSON (see stubs/accounts/facebook.json).
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

    private final JSONObject json;

    public GraphUser(JSONObject json) {
        this.json = json;
    }

    /** The field's value (String, Number, JSONObject...), or null when the profile lacks it. */
    public Object getProperty(String name) {
        return json.opt(name);
    }

    public String getId() {
        return (String) getProperty("id");
    }

    public String getFirstName() {
        return (String) getProperty("first_name");
    }

    public String getLastName() {
        return (String) getProperty("last_name");
    }

    public String getBirthday() {
        return (String) getProperty("birthday");
    }

    /** The "location" object, offering getCity and getCountry as the app reads them; null when absent. */
    public GraphLocation getLocation() {
        JSONObject location = json.optJSONObject("location");
        return location == null ? null : new GraphLocation(location);
    }
}
