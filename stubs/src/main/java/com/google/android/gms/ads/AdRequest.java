// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads), written from HomeFragment:
// a request for an ad, made with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
