package com.app.tastetycoons.recipereel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * "Invite a friend": opens the system share sheet with an invitation that carries the app's store
 * link, then closes, so back returns to the screen that opened it.
 */
public class InviteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Cook with me");
        share.putExtra(Intent.EXTRA_TEXT, "I cook along with step-by-step recipe videos on this app. Get it here: " + storeLink);
        startActivity(Intent.createChooser(share, "Invite a friend"));
        finish();
    }
}
