// Stand-in for com.google.android.gms.plus.People (Google Play services, Google+), written from
// RecipeReelLoginActivity: loads the people visible to the signed-in account and reads its own
// profile.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;

public final class People {

    /** The answer of loadVisible; the app reads nothing from it (the device account has no circles here). */
    public interface LoadPeopleResult {
    }

    People() {
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
        });
    }

    /** The signed-in account's profile, or null when the client is not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? new Person(client.getAccountProfile()) : null;
    }
}
