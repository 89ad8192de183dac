/*
 * Drives the two filter screens under Robolectric against StandInServer and checks the requests
 * they send, the tags and rows they show, the choices they save and the home screen they start.
 * FilterActivity uses a category strip over a list of checkbox rows; FilterActivityOld uses two
 * WheelViews over an ingredient list. Each test first calls device(), which stores a signed-in
 * user and a UserFilterPreferences JSON under drawer_sprefernce; saved() reads that JSON back, and
 * openOldFilter rebuilds from it the bundle the old screen expects. Views are found by their shown
 * text, lists are laid out and polled with waitFor, and the main looper is idled after gestures so
 * scrolling and server callbacks finish before any assertion.
 */
package com.app.tastetycoons.recipereel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tastetycoons.AppTest;
import com.app.tastetycoons.model.InitialItems;
import com.app.tastetycoons.model.KeyValue;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kankan.wheel.widget.WheelView;
import standin.server.StandInServer;

public class FilterTest extends AppTest {

    /**
     * The four cuisine rows in the order FilterActivity lists them; waitForRows compares in order,
     * so these must stay in the screen's order.
     */
    private static final List<String> CUISINES = Arrays.asList("Indian", "Italian", "Chinese", "Continental");

    /** The first start's data, a signed-in user, and the choices a filter screen saved before. */
    private static void device(List<KeyValue> wheel, Integer... unchecked) throws Exception {
        firstStart();
        // The user id and the filter choices are written after firstStart, so they are in place
        // before any activity is built.
        RecipeReelUtils.setStringToPreference(app(), "SHARED_PREF_USER_ID", "1000");
        save(wheel, unchecked);
    }

    private static void save(List<KeyValue> wheel, Integer... unchecked) {
        // The unchecked ids become the saved unused-ingredient list, e.g. save(empty, 12, 26)
        // stores [12, 26]; commit() writes synchronously, so the activity built next reads the new
        // value.
        UserFilterPreferences saved = new UserFilterPreferences();
        saved.setWheelState(wheel);
        saved.setUncheckedList(new ArrayList<>(Arrays.asList(unchecked)));
        prefs("drawer_sprefernce").edit().putString("user_prefernce_filter_items", new Gson().toJson(saved)).commit();
    }

    private static UserFilterPreferences saved() {
        // If nothing has been stored, Gson parses the empty default to null, so callers only use
        // this after device() or save() has run.
        return new Gson().fromJson(prefs("drawer_sprefernce").getString("user_prefernce_filter_items", ""),
                UserFilterPreferences.class);
    }

    /** Home's filter menu item, then the filter screen it starts. */
    private static FilterActivity openFilter(Intent homeIntent) throws Exception {
        // The filter screen is built from the intent home actually started, so it receives
        // whatever extras home passes on, including the applied choices when home came from a
        // filter.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_home_filter);
        return Robolectric.buildActivity(FilterActivity.class, waitForStarted(home)).setup().get();
    }

    /** The bundle startFilterActivity (SplashActivity, RecipeReelLoginActivity) builds from the saved choices. */
    private static FilterActivityOld openOldFilter(String search) {
        // The keys data, search, inglist and BUNDLE_IS_FIRST_LAUNCH must match what
        // FilterActivityOld reads. Both lists are copied into ArrayLists because the Bundle
        // methods used here take ArrayList.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", new ArrayList<>(saved().getWheelState()));
        bundle.putString("search", search);
        bundle.putIntegerArrayList("inglist", new ArrayList<>(saved().getUncheckedList()));
        bundle.putBoolean("BUNDLE_IS_FIRST_LAUNCH", false);
        Intent intent = new Intent(app(), FilterActivityOld.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(FilterActivityOld.class, intent).setup().get();
    }

    /** Whether the request line has exactly this parameter. */
    private static boolean param(String request, String param) {
        // Only the request line is checked. The parameter must follow ? or & and be followed by &,
        // the space before the protocol, or the end. For example, "GET /x?Cuisine=5&Course=4
        // HTTP/1.1" matches Cuisine=5 but would not match Cuisine=50.
        return request.split("\n")[0].matches(".*[?&]" + param + "(&| ).*|.*[?&]" + param);
    }

    /** The texts of a container's children (a row's first view stands for the row). */
    private static List<String> texts(View container) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
            View child = ((ViewGroup) container).getChildAt(i);
            // A row layout is represented by its first child; children that end up not being
            // TextViews are skipped without notice.
            if (child instanceof ViewGroup)
                child = ((ViewGroup) child).getChildAt(0);
            if (child instanceof TextView)
                texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    private static HashSet<String> tags(Activity a) {
        // A set, so tag order and duplicate tags do not affect comparisons.
        return new HashSet<>(texts(a.findViewById(R.id.lay_hash_tag_container)));
    }

    private static HashSet<String> set(String... texts) {
        return new HashSet<>(Arrays.asList(texts));
    }

    private static void category(Activity a, String name) {
        withText(a.findViewById(R.id.lay_filter_category_container), name).performClick();
    }

    /** A FilterActivity row (its click area) by the name it shows. */
    private static View row(Activity a, String name) {
        // The parent of the name text is the row layout, which owns the click handling.
        return (View) withText(a.findViewById(R.id.list_view_filter), name).getParent();
    }

    private static CheckBox box(Activity a, String name) {
        return (CheckBox) row(a, name).findViewById(R.id.checkbox_filter_row);
    }

    private static void waitForRows(Activity a, List<String> names) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.list_view_filter);
        // A ListView creates child views only when laid out, so each poll lays it out before
        // reading the shown names, which arrive asynchronously from the server.
        waitFor("rows " + names, () -> { layout(list); return texts(list).equals(names); });
    }

    private static String shown(WheelView wheel) {
        // The centred slot is the middle child, e.g. index 2 of 5 children.
        return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
    }

    /** A swipe up over the wheel by this many of its slots. */
    private static void turn(WheelView wheel, int items) {
        layout(wheel);
        // Distance is slot height times items; for a 40 px slot and 4 items, the finger goes down
        // at y 170 and up at y 10. Idling the main looper then lets the wheel settle on its new
        // item.
        int distance = wheel.getChildAt(0).getHeight() * items;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10 + distance, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits out the opening spin (5 s), wherever it settles, then turns on to the named category. */
    private static void spinTo(WheelView category, String name) {
        layout(category);
        // The five seconds are advanced on the main looper's clock. Then at most four single-slot
        // turns are tried, and the assertion fails if the name is still not centred.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        for (int i = 0; i < 4 && !shown(category).equals(name); i++)
            turn(category, 1);
        assertEquals(name, shown(category));
    }

    private static void waitForCount(Activity a, String count) throws Exception {
        TextView text = (TextView) a.findViewById(R.id.txt_recipes_count);
        // The count must be visible as well as equal, so a stale value in a hidden view does not
        // satisfy the wait.
        waitFor("count " + count, () -> text.isShown() && text.getText().toString().equals(count));
    }

    private static boolean ticked(View ingredientRow) {
        // Old-screen rows use checkBox1, unlike FilterActivity's checkbox_filter_row.
        return ((CheckBox) ingredientRow.findViewById(R.id.checkBox1)).isChecked();
    }

    /** A FilterActivityOld ingredient row by its label, the list scrolled to its top. */
    private static View ingredientRow(Activity a, String label) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.list_filter);
        // Each poll scrolls back to the top before laying out, so only labels in the first
        // screenful can be found; more than one child means the ingredient data has arrived.
        waitFor("ingredient rows", () -> { list.setSelection(0); layout(list); return list.getChildCount() > 1; });
        return (View) withText(list, label).getParent();
    }

    @Test
    public void filterByCategoryAppliesAndReopens() throws Exception {
        // No wheel choices and ingredient 16 unused, which the tag strip shows as one
        // unused-ingredient tag.
        device(new ArrayList<KeyValue>(), 16);
        FilterActivity filter = openFilter(new Intent(app(), HomeActivity.class));
        assertEquals(Arrays.asList("Cuisine", "Preference", "Course", "Basic", "Unused Ingredients"),
                texts(filter.findViewById(R.id.lay_filter_category_container)));
        waitForRows(filter, CUISINES);
        assertEquals(set("1 Unused ingredients"), tags(filter));

        category(filter, "Course");
        waitForRows(filter, Arrays.asList("Breakfast", "Main Course", "Soup", "Snack"));
        // Soup is chosen first, so the cuisine counts that follow are for soups.
        row(filter, "Soup").performClick();
        category(filter, "Cuisine");
        waitForRows(filter, CUISINES);
        // No Indian soup: the server counts 0 and the row is greyed.
        assertFalse(box(filter, "Indian").isEnabled());
        row(filter, "Continental").performClick();
        assertTrue(box(filter, "Continental").isChecked());
        assertEquals(set("Soup", "Continental", "1 Unused ingredients"), tags(filter));
        category(filter, "Unused Ingredients");
        waitForRows(filter, Arrays.asList("Salt"));
        // Clicking the only unused ingredient ticks it again, which removes its tag.
        row(filter, "Salt").performClick();
        assertEquals(set("Soup", "Continental"), tags(filter));

        withText(filter.getWindow().getDecorView(), "Apply").performClick();
        Intent home = waitForStarted(filter);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(filter.isFinishing());
        // Apply saves the re-ticked ingredient, leaving the unused list empty.
        assertTrue(saved().getUncheckedList().isEmpty());
        HomeActivity shownHome = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(set("Soup", "Continental"), tags(shownHome));
        String request = StandInServer.lastRequest("GetSearchData2");
        // Continental is sent as Cuisine=5 and Soup as Course=4; IngList=1 is what is sent when no
        // ingredient is excluded.
        assertTrue(request, param(request, "Cuisine=5") && param(request, "Course=4") && param(request, "IngList=1"));

        // Opened again from that home, the screen shows the applied choices.
        FilterActivity again = openFilter(home);
        assertEquals(set("Soup", "Continental"), tags(again));
        waitForRows(again, CUISINES);
        assertTrue(box(again, "Continental").isChecked());
    }

    @Test
    public void filterRequestRowsAndLeaving() throws Exception {
        // generateFilterUrl's own example: course 3|9 and cuisine 4 chosen while cuisine is shown.
        device(new ArrayList<>(Arrays.asList(new KeyValue("cuisineList", new ArrayList<>(Arrays.asList(4))),
                new KeyValue("courseList", new ArrayList<>(Arrays.asList(3, 9))))));
        FilterActivity filter = openFilter(new Intent(app(), HomeActivity.class));
        waitForRows(filter, CUISINES);
        // Only the request line matters. %7C is the encoded "|", replaced so the saved course ids
        // 3|9 can be compared as written; the shown category goes as Cuisine=1 and is named in
        // FilterName.
        String request = StandInServer.lastRequest("GetNewFilter").split("\n")[0];
        assertTrue(request, request.replace("%7C", "|").endsWith(
                "&Course=3|9&Cuisine=1&Preference=1&BasicIng=1&FilterName=Cuisine"));
        // The saved ids show as tags: cuisine 4 as Chinese, courses 3|9 as Main Course.
        assertEquals(set("Chinese", "Main Course"), tags(filter));
        assertTrue(box(filter, "Chinese").isChecked() && !box(filter, "Indian").isChecked());
        // No continental main course: greyed, and a click changes nothing.
        CheckBox continental = box(filter, "Continental");
        // A greyed row hides its checkbox as well as disabling it, and its label takes the
        // disabled colour.
        assertTrue(!continental.isEnabled() && continental.getVisibility() == View.INVISIBLE);
        TextView name = (TextView) row(filter, "Continental").findViewById(R.id.txt_filter_list_row);
        assertEquals(filter.getResources().getColor(R.color.ingredients_disabled), name.getCurrentTextColor());
        row(filter, "Continental").performClick();
        assertFalse(continental.isChecked());

        // Leaving unchanged goes home and keeps the starting choices.
        filter.onBackPressed();
        Intent homeIntent = waitForStarted(filter);
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        assertEquals(set("Chinese", "Main Course"), tags(home));

        // Reset clears the choices and asks the server for every row again; leaving then asks.
        FilterActivity again = openFilter(new Intent(app(), HomeActivity.class));
        waitForRows(again, CUISINES);
        withText(again.getWindow().getDecorView(), "Reset").performClick();
        // The nested waitForRows re-lays the list on each outer poll, so the reset rows are read
        // as they come back from the server.
        waitFor("the reset rows", () -> { waitForRows(again, CUISINES);
            return tags(again).isEmpty() && !box(again, "Chinese").isChecked() && box(again, "Continental").isEnabled(); });
        again.onBackPressed();
        // Choices were changed by the reset, so back asks instead of leaving.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to apply the changes?", shadowOf(ask).getMessage().toString());
        // Declining the dialog keeps the screen open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(again.isFinishing());
    }

    @Test
    public void wheelFilterCountsIngredientsAndBack() throws Exception {
        device(new ArrayList<KeyValue>());
        FilterActivityOld filter = openOldFilter("");
        WheelView category = (WheelView) filter.findViewById(R.id.wheel_category);
        WheelView sub = (WheelView) filter.findViewById(R.id.wheel_sub_category);
        assertEquals("Cuisine", shown(category));
        assertEquals("Any", shown(sub));
        // Ten recipes match with no filter and no search.
        waitForCount(filter, "10");
        assertTrue(ticked(ingredientRow(filter, "Butter (in 3 recipes)")));
        // Binding the ticked rows is no untick: no dialog yet.
        assertNull(ShadowDialog.getLatestDialog());

        // Continental: the tomato soup and the pancakes.
        turn(sub, 4);
        assertEquals("Continental", shown(sub));
        waitForCount(filter, "2");
        // The count request carries the chosen Continental as Cuisine=5.
        String request = StandInServer.lastRequest("GetIng2");
        assertTrue(request, request.startsWith("recipe-api.example") && param(request, "Cuisine=5"));
        // Changing the category resets the sub-wheel to Any, while the Continental choice is kept
        // as a tag.
        spinTo(category, "Course");
        assertEquals("Any", shown(sub));
        turn(sub, 1);
        assertEquals("Breakfast", shown(sub));
        waitForCount(filter, "1");
        // The old screen prefixes its tags with #, unlike home.
        assertEquals(set("#Continental", "#Breakfast"), tags(filter));

        // Unticking egg leaves no continental breakfast; the first untick explains itself.
        ListView list = (ListView) filter.findViewById(R.id.list_filter);
        View egg = ingredientRow(filter, "Egg (in 1 recipes)");
        // The click goes through the list so its item listener sees the row's adapter position.
        list.performItemClick(egg, list.getPositionForView(egg), 0);
        assertFalse(ticked(egg));
        assertEquals("'Egg' added to Unused Ingredients List", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        waitForCount(filter, "0");

        filter.onBackPressed();
        Intent home = waitForStarted(filter);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The unticked egg is saved as ingredient id 19; home shows the wheel choices without the
        // # prefix.
        assertEquals(Arrays.asList(19), saved().getUncheckedList());
        assertEquals(set("Continental", "Breakfast"), tags(Robolectric.buildActivity(HomeActivity.class, home).setup().get()));
    }

    @Test
    public void wheelFilterResetAsksOnlyWithUntickedIngredients() throws Exception {
        // A search no recipe matches leaves the empty panel with its reset button.
        device(new ArrayList<KeyValue>());
        // No recipe matches this search, so the count is 0 and the empty panel with its reset
        // button is shown.
        FilterActivityOld filter = openOldFilter("lasagne");
        WheelView category = (WheelView) filter.findViewById(R.id.wheel_category);
        WheelView sub = (WheelView) filter.findViewById(R.id.wheel_sub_category);
        spinTo(category, "Course");
        waitForCount(filter, "0");
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lay_filter_empty_container).getVisibility());
        // With no unused ingredients, reset clears the choices without any dialog.
        filter.findViewById(R.id.btn_filter_reset).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        waitForCount(filter, "10");
        assertTrue(ingredientRow(filter, "Paneer (in 1 recipes)").isShown());
        // Reset's spin ends on the category it shows, with that category's items below.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        turn(sub, 1);
        assertEquals("Course", shown(category));
        assertEquals("Breakfast", shown(sub));
        waitFor("a Course=2 count", () -> param(StandInServer.lastRequest("GetIng2"), "Course=2"));

        // Two unused ingredients are saved before the next screen opens, so its reset has
        // something to offer back.
        save(new ArrayList<KeyValue>(), 12, 26);
        FilterActivityOld unticked = openOldFilter("lasagne");
        waitForCount(unticked, "0");
        unticked.findViewById(R.id.btn_filter_reset).performClick();
        // Reset clears the wheel choices first; the two ingredients stay excluded, so three
        // recipes match until the dialog is confirmed.
        waitForCount(unticked, "3");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("You have 2 unused ingredients. Tick them all again too?",
                ((TextView) ask.findViewById(R.id.txt_dialog_reset_confimation_description)).getText().toString());
        ask.findViewById(R.id.btn_dialog_reset_confirmation_confirm).performClick();
        // Confirming ticks the ingredients again, giving the unfiltered count of 10 and IngList=1.
        waitForCount(unticked, "10");
        View butter = ingredientRow(unticked, "Butter (in 3 recipes)");
        assertTrue(ticked(butter));
        assertTrue(param(StandInServer.lastRequest("GetIng2"), "IngList=1"));
    }

    @Test
    public void wheelFilterMenu() throws Exception {
        device(new ArrayList<KeyValue>());
        FilterActivityOld filter = openOldFilter("");
        // Logged in before the clicks, so logout has a flag to clear.
        RecipeReelUtils.setBooleanToPreference(filter, "SHARED_PREF_ITEM_IS_LOGGED_IN", true);
        List<String> started = new ArrayList<>();
        for (int item : new int[] {R.id.feedback, R.id.menu_invite_friend, R.id.rate, R.id.menu_support, R.id.logout}) {
            shadowOf(filter).clickMenuItem(item);
            // Each click's started intent is taken off the queue, so the next iteration reads its
            // own.
            Intent next = shadowOf(filter).getNextStartedActivity();
            // Explicit intents are recorded by short class name, implicit ones by action and data.
            started.add(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData());
        }
        assertEquals(Arrays.asList(".FeedbackActivity", ".InviteActivity", Intent.ACTION_VIEW + " market://details?id="
                + filter.getPackageName(), Intent.ACTION_SENDTO + " mailto:", ".RecipeReelLoginActivity"), started);
        assertFalse(appPrefs().getBoolean("SHARED_PREF_ITEM_IS_LOGGED_IN", true));
        assertTrue(filter.isFinishing());
    }

    @Test
    public void wheelFilterSearchWithASpaceNamesWithANoteAndACategoryWithoutItems() throws Exception {
        device(new ArrayList<KeyValue>());
        // A download that brought no Basic items, and an ingredient named with a note.
        InitialItems items = new Gson().fromJson(prefs("drawer_sprefernce").getString("sprefernce_item", ""), InitialItems.class);
        // Removing basicIngList leaves the Basic category without items.
        items.getHashItem().remove("basicIngList");
        prefs("drawer_sprefernce").edit().putString("sprefernce_item", new Gson().toJson(items)).commit();
        renameIngredient("Tomato", "Tomato (ripe)");

        FilterActivityOld filter = openOldFilter("tomato soup");
        waitForCount(filter, "1");
        // A long press searches images for the name without its note.
        ListView list = (ListView) filter.findViewById(R.id.list_filter);
        View tomato = ingredientRow(filter, "Tomato (ripe) (in 1 recipes)");
        // The long-click listener is called directly with the row and its adapter position.
        list.getOnItemLongClickListener().onItemLongClick(list, tomato, list.getPositionForView(tomato), 0);
        assertEquals("https://www.google.com.ua/search?safe=on&site=imghp&tbm=isch&q=Tomato",
                shadowOf((WebView) filter.findViewById(R.id.webview_wiki_ingredients)).getLastLoadedUrl());

        // The count request keeps the search whole.
        WheelView category = (WheelView) filter.findViewById(R.id.wheel_category);
        WheelView sub = (WheelView) filter.findViewById(R.id.wheel_sub_category);
        turn(sub, 4);
        waitFor("a Cuisine=5 count", () -> param(StandInServer.lastRequest("GetIng2"), "Cuisine=5"));
        // The + is escaped for the regex; a URL-encoded space is +, so the search is sent whole.
        assertTrue(param(StandInServer.lastRequest("GetIng2"), "Search=tomato\\+soup"));
        // Basic shows its placeholder; turning it counts again and adds no tag.
        spinTo(category, "Basic");
        // A category without items shows an empty placeholder slot.
        assertEquals("", shown(sub));
        turn(sub, 1);
        waitForCount(filter, "1");
        assertEquals(set("#Continental"), tags(filter));
    }

    @Test
    public void wheelFilterGivesUpOnAFailingServer() throws Exception {
        device(new ArrayList<KeyValue>());
        // Every GetIng2 request from here on fails with status 500.
        StandInServer.answer("GetIng2", 500, "");
        openOldFilter("");
        waitFor("the ingredient load and its three retries", () -> StandInServer.requestCount("GetIng2") >= 4);
        // Gives any further retry about half a second to appear; the count must stay at the first
        // load plus three retries.
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, StandInServer.requestCount("GetIng2"));
    }
}
