/*
 * Shows a splash layout for 2.5 seconds, then opens the home screen if the app's logged-in flag
 * (SHARED_PREF_ITEM_IS_LOGGED_IN) is true, or the login screen otherwise; a missing flag counts as
 * logged out.
 */
package com.app.tastetycoons.recipereel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.app.tastetycoons.utils.RecipeReelConstants;

public class ActivitySplash extends Activity {
    SharedPreferences shPref;
    private final int SPLASH_LENGTH = 2500;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        shPref = getSharedPreferences(RecipeReelConstants.SHARED_PREF_NAME, MODE_PRIVATE);
        Log.e("BreakPoint:", "SplashActivity");
        // The Handler is bound to the main thread's looper, so the runnable runs on the UI thread
        // after SPLASH_LENGTH milliseconds.
        handler.postDelayed(new Runnable(){
  			@Override
  			public void run() {
                if( shPref.getBoolean("SHARED_PREF_ITEM_IS_LOGGED_IN",false)){
                Intent i = new Intent(ActivitySplash.this, HomeActivity.class);
                startActivity(i);
                }
                else {
                    startActivity(new Intent(ActivitySplash.this, RecipeReelLoginActivity.class));
                }
  				// Finishing drops the splash from the back stack, so back from the next screen
  				// does not return here.
  				finish();
  			}
  		}, SPLASH_LENGTH);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its time opens nothing.
        handler.removeCallbacksAndMessages(null);
    }
    
}
