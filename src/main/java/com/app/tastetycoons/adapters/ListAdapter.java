/*
 * Feeds a RecyclerView of dishes plus one extra footer row after them, binding each dish's name,
 * chef, thumbnail, auto-pause banner and favourite icon. How a row looks depends on flags read
 * from the hosting HomeActivity at bind time (search text, playlist visibility, search-result mode
 * and hashList size), so the context must be a HomeActivity. Tapping a row in plain playlist mode
 * switches the activity into recipe mode through its fields and fireApi, while other taps go to
 * the registered OnItemClickListener. Tapping the heart runs FavouriteAsyn, which calls the
 * favourites endpoint and, on a non-null response, updates, saves and redraws the local favourite
 * key list.
 */
package com.app.tastetycoons.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tastetycoons.http.RestClient;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.recipereel.HomeActivity;
import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter class to show home list
 */
public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for dish rows; the footer uses 0 and always sits at index recipeList.size().
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;
    /**
     * Static, so it is shared by every adapter instance; clearList empties it.
     */
    static SparseArray<Bitmap> _bitmapCache = new SparseArray<Bitmap>();
    /**
     * Rows currently shown; getItemCount reports one more than its size to make room for the
     * footer.
     */
    List<Dish> recipeList;
    /**
     * Copy of recipeList taken in setList while the playlist view is on, restored later by
     * populatePreviousPlayList.
     */
    List<Dish> playListItems;
    DisplayImageOptions options;
    OnItemClickListener mItemClickListener;
    private Context context;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Favourite keys as strings: the dish id, or the dish url for ids 666 and 777; loaded from
     * storage and changed by FavouriteAsyn.
     */
    private List<String> favouriteList;
    private Typeface type;

    public ListAdapter(Context context) {
        this.context = context;
        // Custom font applied to playlist titles in onBindViewHolder.
        type = Typeface.createFromAsset(context.getAssets(),
                "fonts/odstemplikBold.otf");
        recipeList = new ArrayList<>();
        favouriteList = RecipeReelUtils.getFavouriteList(context);
        // Shows default_background while loading and for empty URIs, decodes to RGB_565 and caches
        // images in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.default_background)
                .showImageOnLoading(R.drawable.default_background)
                .showImageForEmptyUri(R.drawable.default_background)
                .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Reloads keys from storage; heart icons only change on the next bind.
     */
    public void refeshFavouriteList() {
        favouriteList = RecipeReelUtils.getFavouriteList(context);
    }

    public void clearList() {
        this.recipeList.clear();
        _bitmapCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends _list, or replaces the contents when clear is true; with 3 rows, setList(twoDishes,
     * false) gives 5 rows plus the footer. While the host shows playlists, the merged list is
     * copied into playListItems for later restoring.
     */
    public void setList(List<Dish> _list, boolean clear) {

        if (clear)
            recipeList.clear();

        recipeList.addAll(_list);
        Log.e("BreakPoint ==== ", "adapterPopulated");
        if (((HomeActivity) context).isPlayListVisible)
            playListItems = new ArrayList<>(recipeList);
        notifyDataSetChanged();

    }

    /**
     * recipeList becomes a new copy of the snapshot, so later setList calls do not alter
     * playListItems.
     */
    public void populatePreviousPlayList() {
        if (recipeList != null)
            recipeList.clear();
        recipeList = new ArrayList<>(playListItems);
        notifyDataSetChanged();
    }

    /**
     * Inflates list_item for dishes and list_progress_footer for the trailing row; any other view
     * type throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item, parent, false);
            vh = new ViewHolder(v);// view holder for normal items
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_progress_footer, parent, false);
            vh = new VHFooter(v);// view holder for footer items
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView,
                                 int position) {
        if (holderView instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) holderView;

            final Dish currentDish = getItem(position);

            // The thumbnail URL is built from the dish url in search mode, or when the playlist
            // view is off or hashList has entries; only in plain playlist mode (no search text,
            // empty hashList) is url used as it is.
            String showingthumbnailUrl = "";
            HomeActivity baseActivity = (HomeActivity) context;

            if (!TextUtils.isEmpty(baseActivity.searchtext)) {
                showingthumbnailUrl = "http://img.youtube.com/vi/" + currentDish.getUrl() + "/hqdefault.jpg";
            } else if (!baseActivity.isPlayListVisible || baseActivity.hashList.size() != 0) {
                showingthumbnailUrl = "http://img.youtube.com/vi/" + currentDish.getUrl()
                        + "/hqdefault.jpg";
            } else {
                // playlist entries already carry a full thumbnail URL
                showingthumbnailUrl = currentDish.getUrl();
            }

            Log.e("ThumbnailUrl = ", "ThumbnailUrl = " + showingthumbnailUrl);
            holder.txt_name.setText(currentDish.getName());
            holder.txtChefName.setText(currentDish.getChefName());

            // Playlist rows show the title container in the custom font instead of the plain name;
            // e.g. isPlayListVisible true, isSearchResult false and empty hashList hides txt_name.
            if (!baseActivity.isPlayListVisible || baseActivity.isSearchResult || baseActivity.hashList.size() != 0) {
                holder.txt_name.setVisibility(View.VISIBLE);
                holder.playListTitleContainer.setVisibility(View.GONE);
            } else {
                holder.playListTitleContainer.setVisibility(View.VISIBLE);
                holder.txtPlayListName.setText(currentDish.getName());
                holder.txtPlayListName.setTypeface(type);
                holder.txt_name.setVisibility(View.GONE);
            }

            HomeActivity.imageLoader.displayImage(showingthumbnailUrl, holder.image,
                    options, animateFirstListener);
            // The auto-pause banner appears only outside the playlist view (or for search results)
            // and when playerId is neither of the two not-available constants.
            int playerId = recipeList.get(position).getPlayerId();
            if ((!baseActivity.isPlayListVisible || baseActivity.isSearchResult)
                    && playerId != RecipeReelConstants.VIDEO_AUTO_PAUSE_NOT_AVAILABLE && playerId != RecipeReelConstants.VIDEO_INGREDIENTS_NOT_AVAILABLE)
                holder.labelAutoPause.setVisibility(View.VISIBLE);
            else
                holder.labelAutoPause.setVisibility(View.GONE);

            // ids 666 and 777 are shared, so the video url identifies the favourite instead
            String currentId;
            if (currentDish.getId() == 666 || currentDish.getId() == 777)
                currentId = currentDish.getUrl();
            else
                currentId = String.valueOf(currentDish.getId());

            // The heart is hidden in the playlist view unless showing search results; otherwise
            // its drawable reflects whether currentId is in favouriteList.
            if (baseActivity.isPlayListVisible && !baseActivity.isSearchResult) {
                holder.imgFavourite.setVisibility(View.GONE);
            } else {
                if (favouriteList.contains(currentId)) {
                    holder.imgFavourite.setImageResource(R.drawable.ic_favourite_selected);
                } else {
                    holder.imgFavourite.setImageResource(R.drawable.ic_favourite_normal);
                }
                holder.imgFavourite.setVisibility(View.VISIBLE);
            }

            // Reset on every bind so a recycled row toggles the dish it now shows.
            holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFavouriteAsyn(currentDish);
                }
            });

        } else if (holderView instanceof VHFooter) {
        }
    }

    /**
     * Picks Remove when the dish's key is already a favourite and Add otherwise; the server always
     * receives the numeric id and the url, while the local key follows the 666/777 rule.
     */
    private void startFavouriteAsyn(Dish selDish) {
        String cust_ID = String.valueOf(selDish.getId());
        String yutubetag = selDish.getUrl();

        FavouriteType toggleFavouriteType;
        String lookupCustID;
        if (selDish.getId() == 666 || selDish.getId() == 777)
            lookupCustID = selDish.getUrl();
        else
            lookupCustID = cust_ID;
        if (favouriteList.contains(lookupCustID)) {
            toggleFavouriteType = FavouriteType.FAVOURITED;
        } else {
            toggleFavouriteType = FavouriteType.NON_FAVOURITED;
        }

        new FavouriteAsyn(toggleFavouriteType).execute(cust_ID, yutubetag);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }


    /**
     * With 10 dishes, positions 0 to 9 are items and position 10 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == recipeList.size();
    }

    /**
     * Only valid for dish indexes; the footer position is past the end of recipeList.
     */
    public Dish getItem(int i) {
        return recipeList.get(i);
    }

    @Override
    public int getItemCount() {
        return recipeList.size() + 1;
    }

    /**
     * With no listener set, row taps do nothing.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    class VHFooter extends RecyclerView.ViewHolder {

        public VHFooter(View itemView) {
            super(itemView);
        }

    }

    /**
     * Callbacks the host supplies: item taps, title changes, saving the scroll offset, and the
     * RecyclerView whose LinearLayoutManager is read on playlist taps.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void setTitle(String title);

        void setScrollPosition(int index, int top);

        RecyclerView getListView();
    }

    /**
     * Holds the views of list_item; taps on the l_frame root are routed through onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_name;
        TextView txtChefName, txtPlayListName;
        ImageView image;
        View l_root;
        View labelAutoPause;
        View playListTitleContainer;
        ImageView imgFavourite;

        public ViewHolder(View v) {
            super(v);
            txt_name = (TextView) v.findViewById(R.id.txt_dish);
            txtChefName = (TextView) v.findViewById(R.id.txt_chef_name);
            image = (ImageView) v.findViewById(R.id.img_dish);
            l_root = v.findViewById(R.id.l_frame);
            l_root.setOnClickListener(this);
            labelAutoPause = v.findViewById(R.id.txt_home_row_banner);

            txtPlayListName = (TextView) v.findViewById(R.id.txt_playlist_title);
            playListTitleContainer = v.findViewById(R.id.lay_playlist_title_container);
            imgFavourite = (ImageView) v.findViewById(R.id.img_home_favourite);

            RecipeReelLog.d("setted+++++++++++++");
        }

        @Override
        public void onClick(View v) {
            // A row being removed while the list is cleared has no position to open.
            if (mItemClickListener != null && getPosition() != RecyclerView.NO_POSITION) {
                HomeActivity baseActivity = (HomeActivity) context;
                // A tap in plain playlist mode opens that playlist: it stores the page count,
                // saves the scroll position, leaves playlist mode and asks HomeActivity to load
                // the playlist's recipes.
                if (baseActivity.isPlayListVisible && baseActivity.hashList.size() == 0 && TextUtils.isEmpty(baseActivity.searchtext)) {

                    baseActivity.playlistPageCount = baseActivity.pageCount;
                    RecyclerView listview = mItemClickListener
                            .getListView();
                    LinearLayoutManager llm = (LinearLayoutManager) listview
                            .getLayoutManager();

                    // top is the first child's offset below the top padding, e.g. -40 when the
                    // child's top is -20 and padding is 20; 0 when no child is attached.
                    int index = llm.findFirstVisibleItemPosition();
                    View v1 = listview.getChildAt(0);
                    int top = (v1 == null) ? 0 : (v1.getTop() - listview
                            .getPaddingTop());
                    mItemClickListener.setScrollPosition(index,
                            top);
                    RecipeReelLog.d("write 1 : false");
                    // With the flag false, later setList calls stop overwriting playListItems,
                    // keeping the playlist snapshot for populatePreviousPlayList.
                    baseActivity.isPlayListVisible = false;
                    Dish currentDish = recipeList.get(getPosition());

                    baseActivity.fireApi(currentDish.getId());
                    baseActivity.playListID = String.valueOf(currentDish
                            .getId());
                    if (baseActivity.hashList.size() == 0 && !baseActivity.isSearchResult)
                        mItemClickListener.setTitle(currentDish
                                .getName());

                } else
                    mItemClickListener.onItemClick(v, getPosition());
            }
        }

    }

    /**
     * Fades an image in only the first time its URI finishes loading; the static, synchronized
     * displayedImages list keeps URIs for the life of the process, so each URI fades at most once.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * FAVOURITED means the dish is currently a favourite, so the task removes it.
     */
    private enum FavouriteType {
        FAVOURITED, NON_FAVOURITED,
    }

    /**
     * Toggles one favourite on the server; a progress dialog shows during the request, and the
     * local list changes only after a non-null response.
     */
    private class FavouriteAsyn extends AsyncTask<String, Void, String> {

        private String custId;
        private String youtubeId;

        private ProgressDialog progressDialog;
        private FavouriteType type;

        public FavouriteAsyn(FavouriteType type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            if (type == FavouriteType.FAVOURITED) {
                progressDialog.setMessage("Removing from favourite....");
            } else {
                progressDialog.setMessage("Adding to favourite....");
            }
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the request throws IOException, which onPostExecute treats as
            // failure, leaving favourites unchanged.
            String response = null;
            custId = params[0];
            youtubeId = params[1];

            // UserID comes from stored preferences, and RequestParams.toString yields the query
            // string appended to the endpoint.
            RequestParams param = new RequestParams();
            param.put("UserID", RecipeReelUtils.getStringFromPreference(context,
                    "SHARED_PREF_USER_ID"));
            param.put("custID", custId);

            param.put("YouTubeID", youtubeId);

            if (type == FavouriteType.FAVOURITED) {
                param.put("action", "Remove");
            } else {
                param.put("action", "Add");
            }
            String favouritesUrl = "http://recipe-api.example/api/initialdownload/GetFavourites?"
                    + param.toString();

            try {
                response = RestClient.httpGet(favouritesUrl);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (response != null) {

                // Rebuilds the local key from the strings sent, matching startFavouriteAsyn:
                // custId "666" or "777" maps to youtubeId.
                String lookupCustID = !custId.equals("666") && !custId.equals("777") ? custId : youtubeId;

                if (type == FavouriteType.FAVOURITED) {
                    favouriteList.remove(lookupCustID);
                    Toast.makeText(context,
                            "Recipee removed from the favourite list.",
                            Toast.LENGTH_SHORT).show();


                } else {
                    favouriteList.add(lookupCustID);

                    Toast.makeText(context, "Recipee added to the favourite list.",
                            Toast.LENGTH_SHORT).show();
                }
                // Persists the new list and rebinds so every visible heart matches it.
                RecipeReelUtils.saveFavouriteList(context, favouriteList);
                notifyDataSetChanged();
            }
        }
    }
}
