// Stand-in for com.google.android.gms.plus.Plus (Google Play services, Google+), written from
// RecipeReelLoginActivity and ActivityOption: the API and scope a client is built with, and the
// account and people calls that read the signed-in device account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

    public static final Api API = new Api("plus");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class Account {
        private Account() {
        }

        /** Forgets the account chosen for the client, which ends its session. */
        public void clearDefaultAccount(GoogleApiClient client) {
            client.disconnect();
        }

        /** The signed-in account's name (its e-mail address); null when the client is not connected. */
        public String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? client.getAccountProfile().optString("accountName", null) : null;
        }
    }
}
