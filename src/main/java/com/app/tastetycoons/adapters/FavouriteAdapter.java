/*
 * Shows the user's favourite dishes in a RecyclerView, one row per Dish with its name, a YouTube
 * thumbnail and an optional banner. Tapping a row opens DetailsActivity with that dish. Tapping
 * the favourite icon starts FavouriteAsyn, which sends a remove request on a background thread. On
 * any non-null reply, it drops the dish from the stored favourite list and from this adapter's
 * list, then asks FavouriteActivity to refresh. The adapter works on the list given to
 * setFavouriteList, which it shares with the caller and which the removal changes in place.
 */
package com.app.tastetycoons.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.app.tastetycoons.http.RestClient;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.recipereel.DetailsActivity;
import com.app.tastetycoons.recipereel.FavouriteActivity;
import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setFavouriteList runs; the removal task later edits
     * this same list object.
     */
    private List<Dish> favouriteList;

        public FavouriteAdapter(Context context) {
            this.context = context;
            this.favouriteList = new ArrayList<>();
        }

            /**
             * Keeps the caller's list by reference and does not notify the RecyclerView, so the
             * caller must refresh after setting it.
             */
            public void setFavouriteList(List<Dish> favouriteList) {
                this.favouriteList = favouriteList;
            }

            /**
             * Caches the row's views once per inflated row, so binding does not repeat the
             * lookups.
             */
            public class MyViewHolder extends RecyclerView.ViewHolder {
                public TextView txtTitle;
                public ImageView imgPic;
                public ImageView imgFavourite;
                public View container;
                public TextView txtBanner;

                    public MyViewHolder(View view) {
                        super(view);
                        container = view.findViewById(R.id.lay_favourite_row_container);
                        txtTitle = (TextView) view.findViewById(R.id.txt_favourite_dish);
                        txtBanner = (TextView) view.findViewById(R.id.txt_fovourite_row_banner);
                        imgPic = (ImageView) view.findViewById(R.id.img_favourite_dish);
                        imgFavourite = (ImageView) view.findViewById(R.id.img_favourite_page_favourite);
                    }
            }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.favourite_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // dish is final so both click listeners below capture the dish of this binding; a recycled
        // holder gets fresh listeners on its next bind.
        final Dish dish = favouriteList.get(position);
        holder.txtTitle.setText(dish.getName());

        // Players 666 and 777 show no banner
        if (dish.getPlayerId() == RecipeReelConstants.VIDEO_AUTO_PAUSE_NOT_AVAILABLE
                || dish.getPlayerId() == RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE) {
            holder.txtBanner.setVisibility(View.GONE);
        } else {
            // Set back to VISIBLE explicitly because holders are reused; otherwise a row that once
            // hid its banner would stay hidden.
            holder.txtBanner.setVisibility(View.VISIBLE);
        }

        AQuery aQuery = new AQuery(context);
        // The dish url field is used as a YouTube video id, and this builds the high-quality
        // default thumbnail for that video, which AQuery then loads into imgPic.
        String thumbnailURL = "http://img.youtube.com/vi/" +
                dish.getUrl() + "/hqdefault.jpg";
        RecipeReelLog.d("url: " + thumbnailURL);
        aQuery.id(holder.imgPic).image(thumbnailURL);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailsActivity(dish);
            }
        });

        holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFavouriteAsyn(dish);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    private void startFavouriteAsyn(Dish dish) {
        // Argument order matters: doInBackground reads the id from params[0] and the video id from
        // params[1].
        String custId = String.valueOf(dish.getId());
        String youtubeId = dish.getUrl();
        new FavouriteAsyn().execute(custId, youtubeId);
    }

    /**
     * Runs one remove request: a progress dialog on the UI thread, the HTTP call in the
     * background, then local cleanup back on the UI thread.
     */
    private class FavouriteAsyn extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
         * cleanup knows which keys to remove.
         */
        String custId, youtubeId;

        public FavouriteAsyn() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Removing from favourite....");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            custId = params[0];
            youtubeId = params[1];

            // RequestParams renders these as a query string appended to the endpoint; the user id
            // comes from shared preferences, not from the dish.
            RequestParams param = new RequestParams();
            param.put("UserID", RecipeReelUtils.getStringFromPreference(context, "SHARED_PREF_USER_ID"));
            param.put("custID", custId);
            param.put("YouTubeID", youtubeId);
            param.put("action", "Remove");

            StringBuffer url = new StringBuffer("http://backend.example/api/initialdownload/GetFavourites?");
            url.append(param.toString());

            // An IOException is only printed and leaves response null, which makes onPostExecute
            // skip every local change.
            try {
                response = RestClient.httpGet(url.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Dismissed on every outcome, including a failed request.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Any non-null body counts as success; its content is not examined.
            if (response != null) {
                List<String> favouriteList = RecipeReelUtils.getFavouriteList(context);
                // The stored list keys a dish by its id, or by its video id for players 666 and 777.
                favouriteList.remove(custId);
                favouriteList.remove(youtubeId);

                RecipeReelLog.d("saved list size: " + favouriteList.size());

                RecipeReelUtils.saveFavouriteList(context, favouriteList);

                // Removes every dish whose id matches through the iterator, so the list can shrink
                // while it is walked without a ConcurrentModificationException. custId came from
                // String.valueOf(dish.getId()), so parseInt turns it back into the same id.
                for (Iterator<Dish> iterator = FavouriteAdapter.this.favouriteList.iterator(); iterator.hasNext(); ) {
                    Dish dish = iterator.next();
                    if(dish.getId() == Integer.parseInt(custId)) {
                        iterator.remove();
                    }
                }

                // Confirms the removal, then has the hosting FavouriteActivity, which context must
                // be, refresh for the shortened list.
                Toast.makeText(context, "Recipee removed from the favourite list.", Toast.LENGTH_SHORT).show();
                ((FavouriteActivity)context).refreshAdapter();
            }
        }
    }

    /**
     * Passes the whole Dish as a Serializable in a Bundle under the key "data", and the Bundle
     * under the extra "bundle"; reading it back needs those same two keys.
     */
    private void startDetailsActivity(Dish dish) {
        Intent intent = new Intent(context, DetailsActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("data", dish);
        intent.putExtra("bundle", b);

        // Logs an event carrying the dish name before the screen opens.
        RecipeReelUtils.gaLogEvent(context, "Home Category", "Home item selected", dish.getName());
        context.startActivity(intent);
    }
}
