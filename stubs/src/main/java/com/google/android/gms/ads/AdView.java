// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads), written from HomeFragment: a
// view for a banner ad; this stand-in serves no ads, so loading a request leaves it empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the request; no ad is fetched or shown. */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }
}
