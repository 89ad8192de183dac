// Stand-in for com.google.android.gms.plus.model.people.Person (Google Play services, Google+),
// written from RecipeReelLoginActivity: the profile fields it reads, taken from the device
// account's JSON profile (see stubs/accounts/google.json).
package com.google.android.gms.plus.model.people;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a JSON account profile and reads fields on request: the string getters and the Name, Image
 * and Organizations wrappers give null when the key or object is absent, and getGender maps an
 * absent or unrecognized gender to 2.
 */
public class Person {

    private final JSONObject profile;

    public Person(JSONObject profile) {
        this.profile = profile;
    }

    public String getBirthday() {
        return profile.optString("birthday", null);
    }

    public String getUrl() {
        return profile.optString("url", null);
    }

    public String getCurrentLocation() {
        return profile.optString("currentLocation", null);
    }

    /** 0 male, 1 female, 2 other. */
    public int getGender() {
        String gender = profile.optString("gender");
        return "male".equals(gender) ? 0 : "female".equals(gender) ? 1 : 2;
    }

    public Name getName() {
        JSONObject name = profile.optJSONObject("name");
        return name == null ? null : new Name(name);
    }

    public Image getImage() {
        JSONObject image = profile.optJSONObject("image");
        return image == null ? null : new Image(image);
    }

    public List<Organizations> getOrganizations() {
        JSONArray array = profile.optJSONArray("organizations");
        if (array == null) {
            return null;
        }
        List<Organizations> organizations = new ArrayList<Organizations>();
        for (int i = 0; i < array.length(); i++) {
            organizations.add(new Organizations(array.optJSONObject(i)));
        }
        return organizations;
    }

    public static class Name {
        private final JSONObject name;

        Name(JSONObject name) {
            this.name = name;
        }

        public String getGivenName() {
            return name.optString("givenName", null);
        }

        public String getFamilyName() {
            return name.optString("familyName", null);
        }
    }

    public static class Image {
        private final JSONObject image;

        Image(JSONObject image) {
            this.image = image;
        }

        public String getUrl() {
            return image.optString("url", null);
        }
    }

    public static class Organizations {
        private final JSONObject organization;

        Organizations(JSONObject organization) {
            this.organization = organization;
        }

        public String getName() {
            return organization.optString("name", null);
        }
    }
}
