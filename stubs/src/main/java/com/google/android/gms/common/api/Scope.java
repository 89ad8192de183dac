// Stand-in for com.google.android.gms.common.api.Scope (Google Play services): an OAuth scope a
// GoogleApiClient asks for (Plus.SCOPE_PLUS_LOGIN).
package com.google.android.gms.common.api;

public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
