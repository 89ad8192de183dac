/*
 * Exercises HomeActivity's list screen under Robolectric against StandInServer: playlist rows,
 * paging, search, favourite hearts, saved filters with their tags, the empty state and reset. Each
 * test starts through startHome, which seeds the first-start data, user 1000 and two favourites
 * before building the activity; startFiltered also stores a UserFilterPreferences JSON and passes
 * the unchecked ids in the bundle, as the filter screen does. Assertions read the adapter's rows
 * and the decoded query parameters of the last GetSearchData2 request. They poll with waitFor
 * while laying out the RecyclerView, so rows get bound and scroll-triggered page loads run.
 */
package com.app.tastetycoons.recipereel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tastetycoons.AppTest;
import com.app.tastetycoons.adapters.ListAdapter;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.model.KeyValue;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

public class HomeTest extends AppTest {

    /**
     * Set by startHome; every helper reads views from this activity.
     */
    private HomeActivity home;

    /** As the login screen leaves the device: user 1000 and its favourites (47, and 666 keyed by its video). */
    private void startHome(Intent intent) throws Exception {
        firstStart();
        RecipeReelUtils.setStringToPreference(app(), "SHARED_PREF_USER_ID", "1000");
        // Favourites are stored as ids, which may be a dish id or a video key.
        RecipeReelUtils.saveFavouriteList(app(), new ArrayList<>(Arrays.asList("47", "EggFrRice66")));
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private void startHome() throws Exception {
        startHome(new Intent(app(), HomeActivity.class));
    }

    /** As FilterActivity saves its choices and starts home. */
    private void startFiltered(List<Integer> unchecked, KeyValue... wheel) throws Exception {
        UserFilterPreferences filter = new UserFilterPreferences();
        // The wheel state is saved the same way FilterActivity saves it, so home rebuilds its tags
        // and request from preferences.
        filter.setWheelState(Arrays.asList(wheel));
        filter.setUncheckedList(new ArrayList<>(unchecked));
        prefs("drawer_sprefernce").edit().putString("user_prefernce_filter_items", new Gson().toJson(filter)).commit();
        Bundle bundle = new Bundle();
        // The unchecked ids also go in the intent bundle, where home reads them at start.
        bundle.putIntegerArrayList("inglist", new ArrayList<>(unchecked));
        bundle.putString("search", "");
        startHome(new Intent(app(), HomeActivity.class).putExtra("bundle", bundle));
    }

    private RecyclerView list() {
        return (RecyclerView) home.findViewById(R.id.list_main);
    }

    /** Waits until the list holds these rows (names, in order), laying it out each time. */
    private void waitForRows(final String... names) throws Exception {
        waitFor("rows " + Arrays.toString(names), new Callable<Boolean>() {
            public Boolean call() {
                // Each poll lays the list out so new adapter data gets bound before the names are
                // compared.
                layout(list());
                return rowNames().equals(Arrays.asList(names));
            }
        });
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list().getAdapter();
        // The last adapter position is not read as a dish or playlist name, so the size counts
        // real rows only.
        for (int i = 0; i < adapter.getItemCount() - 1; i++)
            names.add(adapter.getItem(i).getName());
        return names;
    }

    private View row(int position) {
        layout(list());
        // Laying out first ensures a holder exists for the position; an unbound position returns
        // null and fails here.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** A parameter of the last list request, decoded. */
    private static String sent(String name) throws Exception {
        // Splitting "GET /path?a=1&b=2 HTTP/1.1" on spaces and ? gives the query at index 2.
        // Values are URL-decoded, so IngList=1%7C26 reads as 1|26; an absent parameter gives null.
        for (String pair : StandInServer.lastRequest("GetSearchData2").split("[ ?]")[2].split("&")) {
            if (pair.startsWith(name + "="))
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return null;
    }

    @Test
    public void playlistsOpenPageAndComeBack() throws Exception {
        startHome();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
        assertEquals("Weeknight Dinners", ((TextView) row(0).findViewById(R.id.txt_playlist_title)).getText().toString());

        // The frame opens the playlist, which replaces the list with its dishes.
        row(0).findViewById(R.id.l_frame).performClick();
        assertEquals("Weeknight Dinners", home.getTitle().toString());
        // Five to a page; laying the short list out scrolls near its end and asks for the next one.
        waitForRows("Paneer Butter Masala", "Chicken Curry", "Garlic Pasta", "Vegetable Fried Rice", "Lemon Rice",
                "Egg Fried Rice");
        // The playlist's id and the signed-in user are sent with the page request.
        assertEquals("1", sent("PlayListID"));
        assertEquals("1000", sent("EmailID"));

        home.onBackPressed();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lay_playlist_title_container).getVisibility());
        // Paging goes on from the playlists' own page (1 was asked before the playlist was opened).
        waitFor("the playlists' next page", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                layout(list());
                return "0".equals(sent("PlayListID"));
            }
        });
        // Offset 2 follows the playlists' own page 1, not the opened playlist's pages.
        assertEquals("2", sent("Offset"));
    }

    private void search(String text) {
        // Submitting the query (true) starts the search immediately.
        home.menu_search.expandActionView();
        ((SearchView) home.menu_search.getActionView()).setQuery(text, true);
    }

    private int heart(int position) {
        // The resource the heart drawable was made from tells normal from selected.
        return shadowOf(((ImageView) row(position).findViewById(R.id.img_home_favourite)).getDrawable()).getCreatedFromResId();
    }

    private static KeyValue choice(String table, int id) {
        return new KeyValue(table, Collections.singletonList(id));
    }

    private List<String> tags() {
        LinearLayout container = (LinearLayout) home.findViewById(R.id.lay_hash_tag_container);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++)
            tags.add(((TextView) container.getChildAt(i)).getText().toString());
        return tags;
    }

    @Test
    public void searchFieldListsMatchingDishes() throws Exception {
        startHome();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
        search("rice");
        waitForRows("Vegetable Fried Rice", "Lemon Rice", "Egg Fried Rice");
        // A search request carries PlayListID -1.
        assertEquals("-1", sent("PlayListID"));
        assertEquals("rice", sent("Search"));

        home.menu_search.collapseActionView();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
    }

    @Test
    public void heartAddsDishToFavourites() throws Exception {
        startHome();
        search("rice");
        waitForRows("Vegetable Fried Rice", "Lemon Rice", "Egg Fried Rice");
        assertEquals(R.drawable.ic_favourite_normal, heart(1));
        // The heart toggles on Lemon Rice, id 48, appended after the stored favourites.
        row(1).findViewById(R.id.img_home_favourite).performClick();
        waitFor("Lemon Rice added", new Callable<Boolean>() {
            public Boolean call() {
                return RecipeReelUtils.getFavouriteList(app()).contains("48");
            }
        });
        assertEquals(Arrays.asList(47, 666, 48), StandInServer.favourites("1000"));
        assertEquals(R.drawable.ic_favourite_selected, heart(1));
    }

    @Test
    public void sharedIdsAreFavouritesByTheirVideo() throws Exception {
        startHome();
        search("rice");
        waitForRows("Vegetable Fried Rice", "Lemon Rice", "Egg Fried Rice");
        // 666 is stored under its video id, 47 under its own id: both show as favourites.
        assertEquals(R.drawable.ic_favourite_selected, heart(0));
        assertEquals(R.drawable.ic_favourite_selected, heart(2));
        row(2).findViewById(R.id.img_home_favourite).performClick();
        waitFor("Egg Fried Rice removed", new Callable<Boolean>() {
            public Boolean call() {
                return RecipeReelUtils.getFavouriteList(app()).equals(Collections.singletonList("47"));
            }
        });
        assertEquals(Collections.singletonList(47), StandInServer.favourites("1000"));
        assertEquals(R.drawable.ic_favourite_normal, heart(2));
    }

    @Test
    public void dishRowOpensDetails() throws Exception {
        startHome();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
        // The second playlist, Breakfast Ideas, opens with its dishes.
        row(1).performClick();
        waitForRows("Masala Omelette", "Pancakes");
        row(1).performClick();
        Intent details = waitForStarted(home);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the whole Dish, with its id and video key, serialized in the
        // bundle.
        Dish dish = (Dish) details.getBundleExtra("bundle").getSerializable("data");
        assertEquals(45, dish.getId());
        assertEquals("Pncakes0045", dish.getUrl());
    }

    @Test
    public void savedFilterShowsTagsAndNarrowsTheList() throws Exception {
        startFiltered(Collections.<Integer>emptyList(), choice("cuisineList", 4));
        // Cuisine 4 narrows the list to the Chinese dishes, sent as Cuisine=4 with no playlist.
        waitForRows("Vegetable Fried Rice", "Egg Fried Rice", "Chilli Chicken");
        assertEquals(Collections.singletonList("Chinese"), tags());
        assertEquals(View.VISIBLE, home.findViewById(R.id.scrollView_horizontal_hash_tag).getVisibility());
        assertEquals("4", sent("Cuisine"));
        assertEquals("-1", sent("PlayListID"));
    }

    @Test
    public void nothingMatchingShowsEmptyStateWithResetAndFeedback() throws Exception {
        // No Italian breakfast exists, so the list is empty.
        startFiltered(Collections.<Integer>emptyList(), choice("cuisineList", 3), choice("courseList", 2));
        waitFor("the empty state", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.lay_lay_home_empty_container).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(Arrays.asList("Italian", "Breakfast"), tags());
        assertTrue(rowNames().isEmpty());

        home.findViewById(R.id.txt_home_no_search_content_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), waitForStarted(home).getComponent().getClassName());

        // Reset clears the filters and returns to the playlists, sending Cuisine=1.
        home.findViewById(R.id.btn_home_reset).performClick();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
        assertEquals(View.GONE, home.findViewById(R.id.lay_lay_home_empty_container).getVisibility());
        assertTrue(tags().isEmpty());
        assertEquals("1", sent("Cuisine"));
        // The next start of home keeps the filters cleared.
        assertTrue(prefs("drawer_sprefernce").getString("user_prefernce_filter_items", "").contains("\"wheelState\":[]"));
    }

    @Test
    public void pagingStopsAtTheEnd() throws Exception {
        startHome();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
        row(0).performClick();
        // Pages 0 and 1 hold the six dishes; the empty page 2 ends paging.
        waitFor("the empty page 2 handled", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                layout(list());
                return "2".equals(sent("Offset")) && home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(6, rowNames().size());
        // With the empty page seen, loadMore refuses, and a further layout sends no page 3.
        assertFalse(home.loadMore());
        layout(list());
        assertEquals("2", sent("Offset"));
    }

    @Test
    public void resetOffersToTickUnusedIngredientsAgain() throws Exception {
        // Ingredient 26 unused, so every request carries IngList=1|26.
        startFiltered(Collections.singletonList(26), choice("cuisineList", 2));
        // Indian dishes without ingredient 26.
        waitForRows("Masala Omelette");
        assertEquals("1|26", sent("IngList"));

        home.findViewById(R.id.btn_home_reset).performClick();
        waitForRows("Weeknight Dinners", "Breakfast Ideas", "Soups and Snacks");
        // Reset clears the wheel choices but keeps the ingredient excluded until the dialog is
        // confirmed.
        assertEquals("1|26", sent("IngList"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You have 1 unused ingredients. Tick them all again too?",
                ((TextView) dialog.findViewById(R.id.txt_dialog_reset_confimation_description)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_reset_confirmation_confirm).performClick();
        // Confirming reloads with IngList=1 and clears both saved lists.
        waitFor("a reload with every ingredient", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "1".equals(sent("IngList"));
            }
        });
        UserFilterPreferences saved = new Gson().fromJson(
                prefs("drawer_sprefernce").getString("user_prefernce_filter_items", ""), UserFilterPreferences.class);
        assertTrue(saved.getUncheckedList().isEmpty());
        assertTrue(saved.getWheelState().isEmpty());
    }
}
