/*
 * Collects a star rating and free text and sends them as a GET request through WebClient, together
 * with the stored user id and the app's version name. The network state is checked first. Success
 * closes the screen with a toast. Failure or no connection leaves the screen open so the user can
 * submit again.
 */
package com.app.tastetycoons.recipereel;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FeedbackActivity extends ActionBarActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like back and closes this screen.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.txt_feedback_title));
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingbar_feedback);
        // Layer 2 of the rating bar's layered drawable is the filled-star progress layer, so
        // tinting it makes the selected stars yellow.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Reads the form at the moment of the tap; nothing is validated, so empty text or a zero
     * rating is sent as it is.
     */
    public void onClickSubmit(View view) {
        String feedback = ((EditText) findViewById(R.id.edt_feedback)).getText().toString();
        // getRating returns a float and the cast truncates it, so 3.5 stars is sent as 3.
        int feedbackRating = (int) ((RatingBar) findViewById(R.id.ratingbar_feedback)).getRating();
        RequestParams param = new RequestParams();
        String versionName = "";
        try {
            // If the package lookup fails, the exception is only logged and the request still goes
            // out with versionName's initial value.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        param.put("Rating", feedbackRating);
        param.put("UserID", RecipeReelUtils.getStringFromPreference(FeedbackActivity.this, "SHARED_PREF_USER_ID"));
        param.put("Feedback", feedback);
        param.put("Version", versionName);
        // Without a connection no request is made and only a toast appears.
        if (RecipeReelUtils.isNetworkConnected(FeedbackActivity.this)) {
            WebClient.get(this, "initialdownload/GetFeedback/", param, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("url", "http://api.example/api/initialdownload/GetIng?" + param.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.e("response", new String(response) + "||");
                    Toast.makeText(FeedbackActivity.this, "Feedback Submitted.", Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("error response code ", statusCode + "||");
                    RecipeReelUtils.gaLogEvent(FeedbackActivity.this, "Feedback Category", "Feedback request timeout", "");
                    Toast.makeText(FeedbackActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(FeedbackActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
        }
    }
}
