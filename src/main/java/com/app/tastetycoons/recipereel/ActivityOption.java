/*
 * Shows an options screen with three tappable rows: feedback and rates only show a toast, while
 * logout clears the stored login state, ends the social session, tells other components by
 * broadcast and returns to the login screen. The app's logged-in flag (SHARED_PREF_ITEM_IS_LOGGED_IN)
 * is the shared state, and the splash screens read it to pick their next screen.
 */
package com.app.tastetycoons.recipereel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public class ActivityOption extends Activity implements View.OnClickListener {
	LinearLayout layoutFeedback,layoutRates,layoutLogut;
	SharedPreferences shpref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        shpref = getSharedPreferences(RecipeReelConstants.SHARED_PREF_NAME, MODE_PRIVATE);
        layoutFeedback=(LinearLayout)findViewById(R.id.layoutFeedback);
        layoutRates=(LinearLayout)findViewById(R.id.layoutRates);
        layoutLogut=(LinearLayout)findViewById(R.id.layoutLogut);
        
        layoutFeedback.setOnClickListener(this);
        layoutRates.setOnClickListener(this);
        layoutLogut.setOnClickListener(this);
        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutFeedback:{
			Toast.makeText(this, "FeedBack", Toast.LENGTH_SHORT).show();
			break;
		}		
		case R.id.layoutRates: {
			Toast.makeText(this, "Rates", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.layoutLogut:{
			logOutApp();
			break;
		}
		}
		
	}
	private void logOutApp() {
			SharedPreferences.Editor editor = shpref.edit();
			editor.putBoolean("SHARED_PREF_ITEM_IS_LOGGED_IN", false);
			// commit writes synchronously, so the cleared flag is stored before the broadcast goes
			// out and this screen finishes.
			editor.commit();
			// When the G+ flag is false the Facebook session's cached token is wiped; otherwise
			// the Google+ account is cleared.
			if(!RecipeReelApplication.isGplusConnectd){
				RecipeReelUtils.logoutFacebook();
				Toast.makeText(this, "Logged Out  Facebook", Toast.LENGTH_SHORT).show();
			}
			else {
				RecipeReelUtils.logoutGoogle(this);
				Toast.makeText(this, "Logged Out  G+", Toast.LENGTH_SHORT).show();
			}
			Intent broadcastintent = new Intent();
			broadcastintent.setAction("COOKAPP.ACTION_LOGOUT");
			sendBroadcast(broadcastintent);
			Intent i = new Intent(this, RecipeReelLoginActivity.class);
			// CLEAR_TOP removes any activities above an existing login screen in the task instead
			// of stacking another copy on top.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			
			
	}
	
	/**
	 * Acts only on a connected client: clearing the default account and then reconnecting makes
	 * the next sign-in ask which account to use.
	 */
	private void signOutFromGplus(GoogleApiClient mGoogleApiClient) {
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}
    
}
