/*
 * Runs the main list screen. Saved filter wheel selections and unticked ingredients are read from
 * shared preferences, and the selected items become tags. The screen then picks a mode and has the
 * fragment, through ListLoading, show pages fetched from the PlayList endpoint. reload restarts at
 * page 0, while loadMore moves pageCount forward only while the last page had rows. Each request
 * carries a requestCount number, so a late reply to an older request is dropped. Search, reset,
 * Back from a playlist and the detail screen's local broadcast all end in applyMode or reload,
 * while the filter, login and logout actions finish this activity.
 */
package com.app.tastetycoons.recipereel;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.model.InitialItems;
import com.app.tastetycoons.model.KeyValue;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.model.WheelmenuItem;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelUrl;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.app.tastetycoons.web.WebClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: playlists, a playlist's dishes, or the dishes that a search or the saved filters
 * select, shown by HomeFragment one page at a time.
 */
public class HomeActivity extends AppCompatActivity {

    /** Set up by the application before any screen shows an image. */
    public static ImageLoader imageLoader;

    /**
     * Parallel arrays: the ids saved under WHEEL_TABLES[i] are sent as request parameter
     * WHEEL_PARAMS[i], so both arrays must keep the same length and order.
     */
    private static final String[] WHEEL_TABLES = {"cuisineList", "preferenceList", "cookingMethordList", "chefList",
            "cookingTimeList", "difficultyList", "courseList", "basicIngList"};
    private static final String[] WHEEL_PARAMS = {"Cuisine", "Preference", "CookingMethord", "Chef",
            "CookingTime", "Difficulty", "Course", "BasicIng"};

    /**
     * True while playlists, not dishes, are listed; together with isSearchResult it decides what
     * Back does.
     */
    public boolean isPlayListVisible = true;
    public boolean isSearchResult;
    public String searchtext = "";
    /** Names of the selected filter items, shown as tags. */
    public List<String> hashList = new ArrayList<>();
    /** Page last requested (the Offset sent), 0 for the first. */
    public int pageCount;
    /**
     * The playlist page to go back to; onBackPressed copies it into pageCount when leaving a
     * playlist.
     */
    public int playlistPageCount;
    /**
     * Sent as PlayListID: the playlists constant, the all-playlists constant in search or filter
     * mode, or a single playlist id set by fireApi.
     */
    public String playListID = RecipeReelConstants.HOME_PLAYLIST_ID;
    public MenuItem menu_search;

    /**
     * The fragment found in onCreate; every list change goes through it, so it must be present
     * before applyMode first calls reload.
     */
    private ListLoading listLoading;
    /**
     * Selected ids per wheel table, loaded by readFilters and emptied by clearHashTag; requestPage
     * reads it for every table.
     */
    private List<KeyValue> wheelState;
    /**
     * Unticked ingredient ids; readUncheckedList turns a saved null into an empty list, so
     * requestPage and the reset dialog can iterate it.
     */
    private List<Integer> uncheckedList;
    /**
     * Set false when a page comes back empty; loadMore then stops asking until reload or Back sets
     * it true again.
     */
    private boolean hasMore;
    /** Replies to older requests are dropped. */
    private int requestCount;
    /**
     * Set by detailReceiver and consumed once in onResume, so the reload waits until this screen
     * is in front again.
     */
    private boolean reloadOnResume;
    private CharSequence homeTitle;

    /**
     * Implemented by the fragment in R.id.home_fragment. reload calls clearList and then
     * onListLoaded with clear true for page 0; loadMore's pages arrive with clear false.
     */
    public interface ListLoading {
        void onListLoaded(List<Dish> list, boolean clearList, boolean forNotifyData);

        void clearList(boolean clear);

        void populatePlayList();
    }

    private final BroadcastReceiver detailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DetailsActivity saves the new unchecked list in its onPause, so reload once home is
            // back in front.
            if ("from_detail_activity".equals(intent.getStringExtra("message")))
                reloadOnResume = true;
        }
    };

    /**
     * Closes this screen when the app broadcasts its logout action; registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeTitle = getTitle();
        // Must be set before applyMode below, because applyMode reloads through listLoading.
        listLoading = (ListLoading) getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        LocalBroadcastManager.getInstance(this).registerReceiver(detailReceiver,
                new IntentFilter("com.app.tastetycoons.recipereel.LOCAL"));
        // From API 33 a receiver for the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(logoutReceiver, new IntentFilter("COOKAPP.ACTION_LOGOUT"), RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(logoutReceiver, new IntentFilter("COOKAPP.ACTION_LOGOUT"));

        // The filter screens save their choices before starting home; only the search text comes
        // from the bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing search keeps the empty default, so applyMode sees no search.
        if (bundle != null && bundle.getString("search") != null)
            searchtext = bundle.getString("search");
        // readFilters fills hashList, showHashTags draws it, and applyMode uses it to choose
        // filter mode, so these three calls must stay in this order.
        readFilters();
        showHashTags();
        applyMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            // Only the unticked ingredients are re-read; the wheel state and tags keep the values
            // loaded in onCreate.
            uncheckedList = readUncheckedList(readUserFilterPreferences());
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(detailReceiver);
        // Matches the registerReceiver in onCreate; the local receiver is removed from
        // LocalBroadcastManager just above.
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    private SharedPreferences filterPreferences() {
        return getSharedPreferences("drawer_sprefernce", MODE_PRIVATE);
    }

    private UserFilterPreferences readUserFilterPreferences() {
        // Gson returns null for a missing or empty string, so a first run falls back to an empty
        // UserFilterPreferences.
        UserFilterPreferences userFilter = new Gson().fromJson(
                filterPreferences().getString("user_prefernce_filter_items", ""), UserFilterPreferences.class);
        return userFilter == null ? new UserFilterPreferences() : userFilter;
    }

    private static List<Integer> readUncheckedList(UserFilterPreferences userFilter) {
        List<Integer> unchecked = userFilter.getUncheckedList();
        return unchecked == null ? new ArrayList<Integer>() : unchecked;
    }

    /**
     * Writes both lists together, so the caller must first set whichever one it changed; the other
     * one is saved as it currently stands. commit writes synchronously on the calling thread.
     */
    private void saveUserFilterPreferences() {
        UserFilterPreferences userFilter = new UserFilterPreferences();
        userFilter.setUncheckedList(uncheckedList);
        userFilter.setWheelState(wheelState);
        filterPreferences().edit().putString("user_prefernce_filter_items", new Gson().toJson(userFilter)).commit();
    }

    /**
     * Loads the saved wheel state and unchecked ingredients, and names the selected items (id 1 is
     * "Any") from the stored InitialItems.
     */
    private void readFilters() {
        UserFilterPreferences userFilter = readUserFilterPreferences();
        wheelState = userFilter.getWheelState();
        uncheckedList = readUncheckedList(userFilter);
        // InitialItems maps each wheel table to its items; when nothing is stored, items is null
        // and no tags are made.
        InitialItems items = new Gson().fromJson(filterPreferences().getString("sprefernce_item", ""), InitialItems.class);
        hashList.clear();
        // Example: wheelState holds cuisineList with [1, 5] and the stored cuisineList has an item
        // with id 5; only that item's name is added, because id 1 is skipped.
        for (KeyValue keyValue : wheelState) {
            List<WheelmenuItem> tableItems = items == null ? null : items.getHashItem().get(keyValue.getKey());
            if (tableItems == null || keyValue.getValue() == null)
                continue;
            for (Integer id : keyValue.getValue()) {
                for (WheelmenuItem item : tableItems) {
                    if (id != 1 && item.getId() == id)
                        hashList.add(item.getName());
                }
            }
        }
    }

    private void showHashTags() {
        LinearLayout tagContainer = (LinearLayout) findViewById(R.id.lay_hash_tag_container);
        tagContainer.removeAllViews();
        for (String tagText : hashList) {
            TextView tag = new TextView(this);
            tag.setPadding(15, 10, 15, 10);
            tag.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 10, 10);
            tag.setLayoutParams(layoutParams);
            tag.setBackgroundResource(R.drawable.bg_tag);
            tag.setText(tagText);
            tagContainer.addView(tag);
        }
        // The horizontal tag row is hidden when no tags remain, for example after clearHashTag.
        findViewById(R.id.scrollView_horizontal_hash_tag).setVisibility(hashList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A search or a filter lists matching dishes from all playlists; otherwise the playlists.
     */
    private void applyMode() {
        // Example: empty search text with one tag gives isSearchResult true and the all-playlists
        // id; empty text and no tags give the playlists list.
        isSearchResult = !TextUtils.isEmpty(searchtext) || hashList.size() != 0;
        isPlayListVisible = !isSearchResult;
        playListID = isSearchResult ? RecipeReelConstants.HOME_PLAYLIST_ID_ITEM : RecipeReelConstants.HOME_PLAYLIST_ID;
        // Puts back the title captured in onCreate.
        setTitle(homeTitle);
        reload();
    }

    /** Shows the dishes of a playlist; the caller has already left playlist mode. */
    public void fireApi(int playListId) {
        // Only the PlayListID changes; paging restarts at Offset 0 through reload.
        playListID = String.valueOf(playListId);
        reload();
    }

    private void reload() {
        // Paging is reset and the fragment cleared before the request, so the first reply is
        // Offset 0 and comes with clear true.
        pageCount = 0;
        hasMore = true;
        listLoading.clearList(true);
        requestPage(true);
    }

    /** Asks for the next page while the last one had rows; returns whether it did. */
    public boolean loadMore() {
        if (!hasMore)
            return false;
        // Raised before the request is sent; onFailure steps it back so the same Offset is asked
        // for again.
        pageCount++;
        requestPage(false);
        return true;
    }

    /*
     * GET initialdownload/GetSearchData2/ with:
     *   PlayListID  "0" = the playlists, "-1" = dishes of every playlist (search or filter), else a playlist id
     *   Offset      page number, 0 first; the service picks the page size and an empty page ends paging
     *   Search      search text, "" for none
     *   IngList     "1", then "|<id>" per unchecked ingredient
     *   Cuisine, Preference, CookingMethord, Chef, CookingTime, Difficulty, Course, BasicIng
     *               selected ids of that wheel table joined by "|", or "1" for any
     *   EmailID     the stored user id, "" when none
     *   Version     the stored API version, left out when 0
     * Reply: {"customisationList":[{CustomisationID, VideoPlayerID, DishName, ChefName, VideoURL,
     * TumbnailURL, ShortDescription, Instruction}, ...]}; playlist rows carry a full image URL in VideoURL.
     */
    private void requestPage(final boolean clear) {
        RequestParams params = new RequestParams();
        params.put("PlayListID", playListID);
        params.put("Offset", pageCount);
        params.put("Search", searchtext);
        // Example: unticked [4, 9] sends IngList "1|4|9"; with none unticked it sends just "1".
        StringBuilder ingList = new StringBuilder("1");
        for (Integer id : uncheckedList)
            ingList.append("|").append(id);
        params.put("IngList", ingList.toString());
        // Example: wheelState holding courseList with [2, 7] sends Course "2|7"; a table with no
        // entry, or a null or empty list, sends "1". If a table appears twice, the last non-empty
        // entry wins.
        for (int i = 0; i < WHEEL_TABLES.length; i++) {
            String ids = "1";
            for (KeyValue keyValue : wheelState) {
                if (keyValue.getKey().equals(WHEEL_TABLES[i]) && keyValue.getValue() != null && !keyValue.getValue().isEmpty())
                    ids = TextUtils.join("|", keyValue.getValue());
            }
            params.put(WHEEL_PARAMS[i], ids);
        }
        String userId = RecipeReelUtils.getStringFromPreference(this, "SHARED_PREF_USER_ID");
        params.put("EmailID", userId == null ? "" : userId);
        int apiVersion = RecipeReelUtils.getIntegerFromPreference(this, "SharedPrefVersionName");
        // A stored value of 0 leaves the Version parameter out of the request entirely.
        if (apiVersion != 0)
            params.put("Version", apiVersion);

        // Increased before sending, so this request holds the newest number; onBackPressed also
        // increases the count so that a reply still on its way is ignored.
        final int request = ++requestCount;
        WebClient.get(this, RecipeReelUrl.PLAY_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // A newer reload, page or Back has happened since this request was sent, so its
                // rows belong to a list no longer shown.
                if (request != requestCount)
                    return;
                try {
                    List<Dish> list = parseList(new String(response));
                    // An empty page ends paging; a non-empty one lets loadMore ask for the next.
                    hasMore = !list.isEmpty();
                    listLoading.onListLoaded(list, clear, false);
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is handled like a network failure,
                    // including the page step-back and the toast.
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                if (request != requestCount)
                    return;
                // The same page is asked for again on the next scroll.
                if (!clear)
                    pageCount--;
                Toast.makeText(HomeActivity.this, R.string.txt_home_load_failed, Toast.LENGTH_SHORT).show();
                // The fragment still gets a call, with an empty list and the same clear flag, for
                // each request that fails.
                listLoading.onListLoaded(new ArrayList<Dish>(), clear, false);
            }
        });
    }

    private List<Dish> parseList(String data) throws JSONException {
        // getJSONArray, getInt and getString throw when a key is missing, so one incomplete row
        // fails the whole page through onFailure.
        JSONArray rows = new JSONObject(data).getJSONArray("customisationList");
        List<Dish> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            list.add(new Dish(row.getInt("CustomisationID"), row.getString("DishName"), row.getString("ChefName"),
                    row.getString("VideoURL"), row.getInt("VideoPlayerID"), row.getString("TumbnailURL"),
                    row.getString("ShortDescription"), row.getString("Instruction")));
        }
        return list;
    }

    /** Drops the filter tags and the saved wheel selections. */
    public void clearHashTag() {
        hashList.clear();
        // An empty wheel state makes requestPage send "1" for every table; the unticked list is
        // saved unchanged, and nothing is reloaded here.
        wheelState = new ArrayList<>();
        saveUserFilterPreferences();
        showHashTags();
    }

    /**
     * Reloads without search or filters; when ingredients are unticked, asks whether to clear them
     * as well.
     */
    public void showResetConfirmationDialog() {
        // The search is dropped and the list reloaded before the dialog appears; hashList is not
        // cleared, so remaining tags keep filter mode on.
        searchtext = "";
        applyMode();
        if (uncheckedList.size() > 0) {
            final Dialog dialog = new Dialog(this);
            // Not cancelable, so only the two buttons close the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.reset_dialog_confirmation);
            String description = getString(R.string.txt_reset_dialog_confirmation_description);
            // The XXX marker in the text becomes the count; for example, three unticked
            // ingredients show 3.
            description = description.replace("XXX", uncheckedList.size() + "");
            ((TextView) dialog.findViewById(R.id.txt_dialog_reset_confimation_description)).setText(description);
            dialog.setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.txt_reset_dialog_confirmation_title) + "</font>"));
            dialog.getWindow().setBackgroundDrawableResource(R.color.recipereel_black);
            dialog.findViewById(R.id.btn_dialog_reset_confirmation_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirming clears the unticked ingredients, saves them with the current
                    // wheel state and reloads a second time.
                    uncheckedList = new ArrayList<>();
                    saveUserFilterPreferences();
                    reload();
                }
            });
            dialog.findViewById(R.id.btn_dialog_reset_confirmation_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // From a playlist's dishes back to the playlists, where they were left.
        if (!isPlayListVisible && !isSearchResult) {
            // Any reply still on its way for the playlist's dishes becomes stale, so it cannot add
            // rows after the playlists are restored.
            ++requestCount;
            isPlayListVisible = true;
            playListID = RecipeReelConstants.HOME_PLAYLIST_ID;
            // Paging continues from the playlists' last page rather than page 0, and hasMore is
            // set true so loadMore can ask again.
            pageCount = playlistPageCount;
            hasMore = true;
            listLoading.populatePlayList();
            // Lets the fragment page again and hide an empty state left by the playlist.
            listLoading.onListLoaded(new ArrayList<Dish>(), false, true);
            setTitle(homeTitle);
        } else {
            // In search or filter mode, or when playlists are already shown, Back leaves the
            // activity.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Both menu resources are inflated into the same menu.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        menu_search = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu_search);
        // A search passed in through the bundle is shown in the expanded box; setQuery with submit
        // false does not fire onQueryTextSubmit, so no second load starts.
        if (!TextUtils.isEmpty(searchtext)) {
            menu_search.expandActionView();
            searchView.setQuery(searchtext, false);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchtext = query;
                searchView.clearFocus();
                applyMode();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default handling; only a submit reloads.
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(menu_search, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing reloads only when a search was active, so closing an empty box sends
                // no request.
                if (!TextUtils.isEmpty(searchtext)) {
                    searchtext = "";
                    applyMode();
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home_filter:
                Intent filterIntent = new Intent(this, FilterActivity.class);
                Bundle bundle = new Bundle();
                // The state is copied into ArrayLists for the Bundle; this activity then finishes
                // and the filter screen starts a new home screen.
                bundle.putSerializable("data", new ArrayList<>(wheelState));
                bundle.putIntegerArrayList("inglist", new ArrayList<>(uncheckedList));
                bundle.putString("search", searchtext);
                filterIntent.putExtra("bundle", bundle);
                startActivity(filterIntent);
                // The filter screen starts a new home when it is left.
                finish();
                return true;
            case R.id.menu_home_favourite:
                startActivity(new Intent(this, FavouriteActivity.class));
                return true;
            case R.id.logout:
                // Login flags and the email are cleared before signing out of Google and Facebook;
                // the user id is read beforehand and used only as the analytics event label.
                RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_ITEM_IS_LOGGED_IN", false);
                RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_SHOWN_FEEDBACK_DIALOG", false);
                RecipeReelUtils.setStringToPreference(this, "SHARED_PREF_ITEM_EMAIL", "");
                RecipeReelUtils.setBooleanToPreference(this, "SHARED_PREF_SECOND_LAUNCH_AFTER_LOGIN", false);
                String userId = RecipeReelUtils.getStringFromPreference(this, "SHARED_PREF_USER_ID");
                RecipeReelUtils.logoutGoogle(this);
                RecipeReelUtils.logoutFacebook();
                RecipeReelUtils.gaLogEvent(this, "Login Category", "User logged out", userId);
                // This activity finishes before the login screen starts, so Back from the login
                // screen does not return here.
                finish();
                startActivity(new Intent(this, RecipeReelLoginActivity.class));
                return true;
            case R.id.feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return true;
            case R.id.menu_invite_friend:
                startActivity(new Intent(this, InviteActivity.class));
                return true;
            case R.id.rate:
                RecipeReelUtils.navigateToRecipeReelPlayStore(this);
                return true;
            case R.id.menu_support:
                RecipeReelUtils.startGmailForSupportMail(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
