/*
 * Loads the user's favourite dishes from the server and shows them in a vertical list, or a
 * no-data message when there are none. onCreate sets up the action bar, creates the adapter and
 * starts FavouriteAsyn. Its background step builds a GET request from fixed parameters and the
 * stored user id. Its UI-thread step parses the JSON into Dish objects, fills the adapter and
 * stores a list of favourite keys through RecipeReelUtils. refreshAdapter keeps the no-data
 * message in step with the adapter's item count after later changes.
 */
package com.app.tastetycoons.recipereel;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.app.tastetycoons.adapters.FavouriteAdapter;
import com.app.tastetycoons.http.RestClient;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.utils.BaseActivity;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelHttpResponse;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteActivity extends BaseActivity {

    private FavouriteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favourite);
        init();
    }

    private void init() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.txt_title_favourite));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        fireFavouriteApi();
    }

    private void fireFavouriteApi() {
        // The adapter is created before the task starts, so onPostExecute and refreshAdapter
        // always find a non-null adapter.
        adapter = new FavouriteAdapter(this);
        new FavouriteAsyn().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every listed key is required: a missing field or a wrong type makes getInt or getString
     * throw, and the whole parse fails with no partial list, so one entry without "ChefName" drops
     * all entries.
     */
    private List<Dish> parsedata(String data) throws JSONException {
        JSONObject jresponse = new JSONObject(data);
        JSONArray jMenu = jresponse.getJSONArray("customisationList");
        List<Dish> listMenu = new ArrayList<Dish>();
        for (int i = 0; i < jMenu.length(); i++) {
            int id = jMenu.getJSONObject(i).getInt("CustomisationID");
            int playerid = jMenu.getJSONObject(i).getInt("VideoPlayerID");
            String name = jMenu.getJSONObject(i).getString("DishName");
            String chefName = jMenu.getJSONObject(i).getString("ChefName");
            String url = jMenu.getJSONObject(i).getString("VideoURL");
            String thumb = jMenu.getJSONObject(i).getString("TumbnailURL");
            String Descriptn = jMenu.getJSONObject(i).getString("ShortDescription");
            String instruction = jMenu.getJSONObject(i).getString("Instruction");
            listMenu.add(new Dish(id, name, chefName, url, playerid, thumb, Descriptn, instruction));
        }
        return listMenu;
    }

    /**
     * Shows the no-data text when the adapter is empty and hides it otherwise, then redraws the
     * list; findViewById relies on the layout set in onCreate.
     */
    public void refreshAdapter() {
        if (adapter.getItemCount() == 0) {
            findViewById(R.id.txt_favourite_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txt_favourite_no_data).setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private class FavouriteAsyn extends AsyncTask<String, Void, RecipeReelHttpResponse<String>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FavouriteActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected RecipeReelHttpResponse doInBackground(String... strings) {
            RecipeReelHttpResponse<String> response = new RecipeReelHttpResponse<>();
            RequestParams param = new RequestParams();
            // Only the user id varies, read from preferences; the other three parameters are the
            // same fixed values on every request.
            param.put("UserID", RecipeReelUtils.getStringFromPreference(FavouriteActivity.this, "SHARED_PREF_USER_ID"));
            param.put("custID", "47");
            param.put("YouTubeID", "_MyLD1IBU4k");
            param.put("action", "Show");
            // RequestParams.toString encodes the parameters as key=value pairs joined by &, which
            // are appended here as the query string.
            String url = "http://api.example/api/initialdownload/GetFavourites?" + param.toString();
            try {
                String rawResponse = RestClient.httpGet(url);
                response.setResult(rawResponse);
            } catch (IOException e) {
                response.setThrowable(e);
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(RecipeReelHttpResponse<String> response) {
            super.onPostExecute(response);
            // The dialog is dismissed only if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response.isSuccess()) {
                RecipeReelLog.d("Favourite response: " + response.getResult());
                try {
                    List<Dish> dishList = parsedata(response.getResult());
                    RecipeReelLog.d("fav size: " + dishList.size());
                    // The layout manager and adapter are attached to the RecyclerView only in this
                    // branch, so an empty result leaves the view without an adapter and just shows
                    // the no-data text.
                    if (dishList != null && dishList.size() != 0) {
                        adapter.setFavouriteList(dishList);
                        LinearLayoutManager llm = new LinearLayoutManager(FavouriteActivity.this);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        RecyclerView recyclerViewFavourite = (RecyclerView) findViewById(R.id.recycle_view_favourite);
                        recyclerViewFavourite.setLayoutManager(llm);
                        recyclerViewFavourite.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        findViewById(R.id.txt_favourite_no_data).setVisibility(View.VISIBLE);
                    }
                    // Builds the keys saved as favourites: for player id 777 or 666 the key is the
                    // video URL, for any other it is the numeric id, so id 12 with player id 3
                    // gives "12". An empty list is still passed on to be saved.
                    List<String> favIdList = new ArrayList<>();
                    for (Dish dish : dishList) {
                        if (dish.getPlayerId() == RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE ||
                                dish.getPlayerId() == RecipeReelConstants.VIDEO_AUTO_PAUSE_NOT_AVAILABLE) {
                            favIdList.add(dish.getUrl());
                        } else {
                            favIdList.add(String.valueOf(dish.getId()));
                        }
                    }
                    RecipeReelUtils.saveFavouriteList(FavouriteActivity.this, favIdList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the server message carried in the response is shown as a toast.
                showToast(FavouriteActivity.this, response.getServerMessage());
            }
        }
    }
}
