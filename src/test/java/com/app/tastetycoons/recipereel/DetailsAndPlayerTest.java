/*
 * Tests a dish's details screen and both video players, opened with the extras the home and
 * favourites lists use. The RecordingWebView shadow records every url a WebView loads, so the
 * javascript: calls the player sends into its page can be checked. The setup seeds data, lets
 * MediaPlayer accept any source, and records the "message" extra of each local broadcast.
 * openDetails() builds DetailsActivity and waits until play is enabled. play() presses it and
 * builds whichever player was started. Player tests act as the page: they call the WebAppInterface
 * methods the page would call, then press buttons and read back the label and the seek the player
 * sent.
 */
package com.app.tastetycoons.recipereel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.tastetycoons.AppTest;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.model.UserFilterPreferences;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/** A dish's details and both players, reached from a dish row as the home and favourites lists open it. */
@Config(shadows = DetailsAndPlayerTest.RecordingWebView.class)
public class DetailsAndPlayerTest extends AppTest {

    /** Keeps every url a WebView is asked to load: the pages and the javascript: calls to them. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Copy-on-write, so the test can iterate or take a sublist of the urls while more are
         * appended.
         */
        final List<String> urls = new CopyOnWriteArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Calling super keeps ShadowWebView's own record, so getLastLoadedUrl still works on
            // this shadow.
            super.loadUrl(url);
        }
    }

    /**
     * The directions contain literal backslash-n pairs ("\\n" in source); the directions tab is
     * expected to show them as real line breaks.
     */
    private static final Dish PANEER = new Dish(41, "Paneer Butter Masala", "Asha Menon", "PnBtrMsl041", 0, "", "",
            "Heat the oil and butter.\\nCook the onion soft.\\nAdd the spices, water and paneer and simmer.");
    /**
     * The fifth constructor value differs per dish. With PANEER's 0, play starts PlayActivity;
     * with OMELETTE's 1 and CHILLI's 777, it starts PlayActivityWithoutAutoPause.
     */
    private static final Dish OMELETTE = new Dish(43, "Masala Omelette", "Asha Menon", "MslOmlt0043", 1, "", "", "");
    private static final Dish CHILLI = new Dish(777, "Chilli Chicken", "Lin Wei", "ChilliChk77", 777, "", "", "");
    /**
     * The order matters: the tests address rows by position, for example position 4 is Chilli
     * Powder.
     */
    private static final List<String> PANEER_ROWS = Arrays.asList("Oil | As Needed", "Butter | 2 TBSP",
            "Onion (finely chopped) | 2 PCS", "Salt | 2 TBSP", "Chilli Powder | 1.3 TBSP", "Paneer (cubed) | 200 GM");

    /**
     * Holds the last details screen's controller so tests can drive its pause and resume.
     */
    private ActivityController<DetailsActivity> controller;
    /**
     * Filled on the main thread by the receiver registered in the setup, one entry per local
     * broadcast.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void deviceWithData() throws Exception {
        // Must run before any screen is built, since details and players read the data it seeds.
        firstStart();
        // The click sound of the player's buttons: a device decodes it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.app.tastetycoons.recipereel.LOCAL"));
    }

    /** As HomeFragment and FavouriteAdapter open a dish: the Dish under "data" in the extra "bundle". */
    private DetailsActivity openDetails(Dish dish) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", dish);
        Intent intent = new Intent(app(), DetailsActivity.class).putExtra("bundle", bundle);
        controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        final DetailsActivity details = controller.get();
        // The play button is enabled only after the steps load, so this wait marks the screen as
        // ready.
        waitFor("the steps", () -> details.findViewById(R.id.fabbutton).isEnabled());
        // Lays out the whole window so list children exist for performItemClick and getChildAt.
        layout(details.getWindow().getDecorView());
        return details;
    }

    /** Presses play on the details screen and starts the player it asks for. */
    private static <T extends Activity> T play(DetailsActivity details, Class<T> player) throws Exception {
        details.findViewById(R.id.fabbutton).performClick();
        // The details screen may start the player asynchronously, hence waitForStarted rather than
        // reading the queue at once.
        Intent intent = waitForStarted(details);
        assertEquals(player.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(player, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ingredient rows as the list shows them: "name | quantity". */
    private static List<String> rows(ListView list, int nameId) {
        // Builds every row through the adapter, so off-screen rows count too. The name view id
        // differs: title on details, IngredientName in the player.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, nameId) + " | " + text(row, R.id.IngredientWeight));
        }
        return rows;
    }

    private static boolean shows(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text inside a
        // hidden parent does not count.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition stops at once for views that are not ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> urls(PlayActivity player) {
        // Works only because the class-level @Config installs RecordingWebView for every WebView.
        return ((RecordingWebView) shadowOf(player.wvVideo)).urls;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by this many milliseconds and runs the tasks that fall
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page's part: the length is known, the player is ready, the user starts it (buffering, playing). */
    private static PlayActivity.WebAppInterface startPlayback(PlayActivity player) {
        // The player registers this object under the name "Android"; the page calls it from
        // javascript.
        PlayActivity.WebAppInterface page = (PlayActivity.WebAppInterface) shadowOf(player.wvVideo).getJavascriptInterface("Android");
        // The calls follow the page's order: length 140, then "cued", then YouTube states 3
        // (buffering) and 1 (playing).
        page.getVideoLength("140");
        page.playState("cued");
        page.playState("3");
        page.playState("1");
        // One second of looper time lets the player run its posted reactions to these states.
        idleFor(1000);
        return page;
    }

    /** Presses a player button: the label it leaves and where it seeks ("@8.5"); the page must play on. */
    private static String press(PlayActivity player, int button) {
        List<String> urls = urls(player);
        // Only urls loaded after this press are scanned, so earlier seeks do not leak into the
        // result.
        int before = urls.size();
        player.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String seek = "";
        for (String url : urls.subList(before, urls.size())) {
            // Keeps the last seek of this press. For "javascript:seekTo(8.5);", substring(18,
            // length - 2) drops the 18-character "javascript:seekTo(" and the trailing ");",
            // leaving "8.5". It stays empty if there was no seek.
            seek = url.startsWith("javascript:seekTo(") ? url.substring(18, url.length() - 2) : seek;
        }
        // Every press must end with a playVideo call, so the video resumes after seeking.
        assertEquals("javascript:playVideo();", urls.get(urls.size() - 1));
        return text(player.getWindow().getDecorView(), R.id.lblIngredient) + " @" + seek;
    }

    /** The page reports the video's end: the player pauses itself and its ticker stops. */
    private static void playToEnd(PlayActivity player, PlayActivity.WebAppInterface page) throws Exception {
        // 139 is one second short of the 140 length given in startPlayback; the player treats this
        // as the end.
        page.updateTimer("139");
        waitFor("the pause at the end", () -> !player.isTimerRunning);
    }

    @Test
    public void detailsShowIngredientsDirectionsAndStatisticsThenPlay() throws Exception {
        DetailsActivity details = openDetails(PANEER);
        // The customisation request uses the dish id, 41.
        assertTrue(StandInServer.lastRequest("GetCustomDish").contains("CustID=41"));
        assertEquals(PANEER_ROWS, rows((ListView) details.findViewById(R.id.list_ing), R.id.title));
        waitFor("the statistics", () -> details.findViewById(R.id.lay_video_details_youtube_details_container)
                .getVisibility() == View.VISIBLE);
        View root = details.getWindow().getDecorView();
        // Views are shown with a thousands separator, likes and dislikes without one.
        assertEquals("15,230 812 14", text(root, R.id.txt_details_video_view_count) + " "
                + text(root, R.id.txt_details_video_like_count) + " " + text(root, R.id.txt_details_video_dislike_count));
        ((TabHost) details.findViewById(R.id.tabhost)).setCurrentTab(1);
        layout(root);
        assertEquals("Heat the oil and butter.\nCook the onion soft.\nAdd the spices, water and paneer and simmer.",
                text(root, R.id.txt_ins));

        play(details, PlayActivity.class);
    }

    @Test
    public void untickingShowsTheDialogOnceThenSnackbarsAndIsStoredOnLeaving() throws Exception {
        UserFilterPreferences stored = new UserFilterPreferences();
        // Id 20 is already stored before the screen opens; the final set must keep it and add the
        // two newly unticked ids.
        stored.setUncheckedList(new ArrayList<>(Arrays.asList(20)));
        prefs("drawer_sprefernce").edit().putString("user_prefernce_filter_items", new Gson().toJson(stored)).commit();
        DetailsActivity details = openDetails(PANEER);
        ListView list = (ListView) details.findViewById(R.id.list_ing);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The first untick shows a dialog whose title names the ingredient.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("'Oil' added to Unused Ingredients List", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK does nothing during the first two seconds; after idleFor(2000) the same press closes
        // the dialog.
        assertTrue("OK waits two seconds", dialog.isShowing());
        idleFor(2000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        // The second untick shows a snackbar instead, and the latest dialog is still the first
        // one, so no new dialog was made.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idleFor(100);
        assertTrue(shows(details.findViewById(R.id.rootLayout), "You will not be seing any more recipes with this ingredient"));
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Back sends "from_detail_activity" once. The pause then writes the unticked ids, compared
        // as a set since their order is not fixed.
        details.onBackPressed();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("from_detail_activity"), broadcasts);
        String json = prefs("drawer_sprefernce").getString("user_prefernce_filter_items", "");
        assertEquals(new HashSet<>(Arrays.asList(20, 26, 12)),
                new HashSet<>(new Gson().fromJson(json, UserFilterPreferences.class).getUncheckedList()));
    }

    @Test
    public void reTickingAnIngredientDropsItFromTheStoredListAtTheNextPause() throws Exception {
        DetailsActivity details = openDetails(PANEER);
        ListView list = (ListView) details.findViewById(R.id.list_ing);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The first pause stores both unticked ids. After resume, re-ticking the first row and
        // pausing again leaves only 12 stored.
        controller.pause().resume();
        list.performItemClick(list.getChildAt(0), 0, 0);
        controller.pause();
        String json = prefs("drawer_sprefernce").getString("user_prefernce_filter_items", "");
        assertEquals(Arrays.asList(12), new Gson().fromJson(json, UserFilterPreferences.class).getUncheckedList());
    }

    @Test
    public void longPressOpensTheImageSearchDrawerAndBackWithoutChangeBroadcastsNothing() throws Exception {
        // The list shows the renamed name, yet the image search below queries "Chilli Powder"
        // without the added "(red)".
        renameIngredient("Chilli Powder", "Chilli Powder (red)");
        DetailsActivity details = openDetails(PANEER);
        ListView list = (ListView) details.findViewById(R.id.list_ing);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(4), 4, 4);
        assertTrue(details.getSlidingMenu().isMenuShowing());
        WebView web = (WebView) details.findViewById(R.id.webview_wiki_ingredients);
        assertEquals("https://www.google.com.ua/search?safe=on&site=imghp&tbm=isch&q=Chilli+Powder",
                shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no pages, so onPageFinished is called by hand; only after it is the
        // WebView visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        details.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the drawer without ticking anything broadcasts nothing.
        assertEquals(new ArrayList<String>(), broadcasts);
    }

    @Test
    public void ingredientNamesComeFromTheLocalTableAndPlayer777HasNoIngredients() throws Exception {
        renameIngredient("Oil", "Mustard Oil");
        DetailsActivity details = openDetails(PANEER);
        assertEquals("Mustard Oil | As Needed", rows((ListView) details.findViewById(R.id.list_ing), R.id.title).get(0));

        details = openDetails(CHILLI);
        TabHost tabs = (TabHost) details.findViewById(R.id.tabhost);
        // The player-777 dish gets no INGREDIENTS tab, opens on DIRECTIONS, and its pager holds
        // one page.
        assertEquals(null, shadowOf(tabs).getSpecByTag("INGREDIENTS"));
        assertEquals("DIRECTIONS", tabs.getCurrentTabTag());
        assertEquals(1, ((ViewPager) details.findViewById(R.id.viewpager)).getAdapter().getCount());
        PlayActivityWithoutAutoPause player = play(details, PlayActivityWithoutAutoPause.class);
        assertEquals(View.VISIBLE, player.findViewById(R.id.txt_play_ingredients_not_available).getVisibility());
        assertEquals(null, ((ListView) player.findViewById(R.id.IngredientList)).getAdapter());
        // The other players open their drawer after one millisecond; here it stays shut even after
        // a full second.
        idleFor(1000);
        assertFalse(player.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void guidedPlayerLoadsTheVideoListsIngredientsAndStepsOnNext() throws Exception {
        PlayActivity player = play(openDetails(PANEER), PlayActivity.class);
        // The page url carries the dish's fourth constructor value as videoid.
        assertEquals("http://player-site.example/youtube_player.html?videoid=PnBtrMsl041",
                shadowOf(player.wvVideo).getLastLoadedUrl());
        WebViewClient client = shadowOf(player.wvVideo).getWebViewClient();
        // The player page itself loads inside the WebView (false); any other address is kept out
        // (true).
        assertFalse(client.shouldOverrideUrlLoading(player.wvVideo, shadowOf(player.wvVideo).getLastLoadedUrl()));
        assertTrue("a link out of the page stays out", client.shouldOverrideUrlLoading(player.wvVideo, "https://www.youtube.com/"));
        assertEquals(PANEER_ROWS, rows((ListView) player.findViewById(R.id.IngredientList), R.id.IngredientName));
        // Opening the drawer is posted, so one millisecond of looper time lets it run; playback
        // then closes it.
        idleFor(1);
        assertTrue(player.getSlidingMenu().isMenuShowing());

        PlayActivity.WebAppInterface page = startPlayback(player);
        assertFalse(player.getSlidingMenu().isMenuShowing());
        // Oil's quantity is blank in this label, which leaves two spaces after "Add :". The second
        // line is a hint shown before any press.
        assertEquals("Add :  Oil\r\nUse NEXT/PREV to switch Ingredients", text(player.getWindow().getDecorView(), R.id.lblIngredient));
        // The first Next stays on Oil, now without the hint, and seeks to 8.5.
        assertEquals("Add :  Oil @8.5", press(player, R.id.btnNext));
        playToEnd(player, page);
    }

    @Test
    public void nextPrevAndReplayWalkTheSteps() throws Exception {
        PlayActivity player = play(openDetails(PANEER), PlayActivity.class);
        PlayActivity.WebAppInterface page = startPlayback(player);
        List<String> steps = new ArrayList<>();
        // Eight Nexts go through all the steps, including Water and the simmer step, which the
        // ingredient rows lack. Two Prevs go back to Water, and Replay repeats Water's label and
        // seek.
        for (int button : new int[] {R.id.btnNext, R.id.btnNext, R.id.btnNext, R.id.btnNext, R.id.btnNext,
                R.id.btnNext, R.id.btnNext, R.id.btnNext, R.id.btnPrev, R.id.btnPrev, R.id.btnReplay}) {
            steps.add(press(player, button));
        }
        assertEquals(Arrays.asList("Add :  Oil @8.5", "Add : 2 TBSP Butter @15.0", "Add : 2 PCS Onion (finely chopped) @24.5",
                "Add : 2 TBSP Salt @40.0", "Add : 1.3 TBSP Chilli Powder @52.0", "Add : 1 CUP Water @65.0",
                "Add : 200 GM Paneer (cubed) @80.0", "Simmer for ten minutes @110.0", "Add : 200 GM Paneer (cubed) @80.0",
                "Add : 1 CUP Water @65.0", "Add : 1 CUP Water @65.0"), steps);
        playToEnd(player, page);
    }

    @Test
    public void autoPauseStopsAtTheNextStepOnlyWhenTicked() throws Exception {
        PlayActivity player = play(openDetails(PANEER), PlayActivity.class);
        PlayActivity.WebAppInterface page = startPlayback(player);
        press(player, R.id.btnNext);
        player.findViewById(R.id.chk_autopause).performClick();
        // 16 is just past the Butter step at 15.0. With auto-pause switched off by the first
        // click, three ticker runs pass without the pause instruction.
        page.updateTimer("16");
        // The player's ticker (a timer thread) shows nothing while it runs; its clock (sec) counts its runs.
        for (int i = 0; i < 3; i++) {
            final int sec = player.sec;
            waitFor("a run of the player's ticker", () -> player.sec != sec);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, player.lblPauseInstruction.getVisibility());

        // The second click switches auto-pause back on. The ticker then pauses the video and
        // stops.
        player.findViewById(R.id.chk_autopause).performClick();
        waitFor("the auto-pause", () -> player.lblPauseInstruction.getVisibility() == View.VISIBLE);
        assertEquals("Bring to this point and press Next", player.lblPauseInstruction.getText().toString());
        assertTrue(urls(player).contains("javascript:pauseVideo();"));
        waitFor("the ticker to stop", () -> !player.isTimerRunning);
    }

    @Test
    public void leavingThePlayerStopsItsTicker() throws Exception {
        DetailsActivity details = openDetails(PANEER);
        details.findViewById(R.id.fabbutton).performClick();
        ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class, waitForStarted(details)).setup();
        startPlayback(screen.get());
        screen.get().onBackPressed();
        // Tears the player down fully so its ticker must stop on its own.
        screen.pause().stop().destroy();
        // Real sleeps are used because the ticker is a thread outside the looper; an unchanged sec
        // across 600 ms shows it stopped.
        Thread.sleep(300);
        final int sec = screen.get().sec;
        Thread.sleep(600);
        assertEquals(sec, screen.get().sec);
    }

    @Test
    public void theFivePartTutorialShowsOnce() throws Exception {
        DetailsActivity details = openDetails(PANEER);
        PlayActivity player = play(details, PlayActivity.class);
        playToEnd(player, startPlayback(player));
        View holder = player.findViewById(R.id.lay_tutorial_holder);
        // Each click on the holder moves the tutorial to the next of its five parts; the sixth
        // click hides it.
        for (int part = 1; part <= 5; part++) {
            assertTrue("part " + part, shows(holder, "Tutorial " + part + " of 5"));
            holder.performClick();
        }
        holder.performClick();
        assertEquals(View.GONE, holder.getVisibility());

        // A second play from the same details screen shows no tutorial, so its seen state outlasts
        // the first player.
        player = play(details, PlayActivity.class);
        playToEnd(player, startPlayback(player));
        assertEquals(View.GONE, player.findViewById(R.id.lay_tutorial_holder).getVisibility());
    }

    @Test
    public void playerWithoutAutoPauseLoadsTheVideoAndListsIngredients() throws Exception {
        PlayActivityWithoutAutoPause player = play(openDetails(OMELETTE), PlayActivityWithoutAutoPause.class);
        // This player loads a different page, with the same videoid parameter.
        assertEquals("http://video-host.example/youtubefullscreen.html?videoid=MslOmlt0043",
                shadowOf(player.wvVideo).getLastLoadedUrl());
        assertTrue(shadowOf(player.wvVideo).getWebViewClient().shouldOverrideUrlLoading(player.wvVideo, "https://www.youtube.com/"));
        assertEquals(Arrays.asList("Egg (beaten) | 3 PCS", "Onion (chopped) | 1 PCS", "Salt | 1 TSP", "Butter | 1 TBSP"),
                rows((ListView) player.findViewById(R.id.IngredientList), R.id.IngredientName));
        idleFor(1);
        assertTrue(player.getSlidingMenu().isMenuShowing());
        ((PlayActivityWithoutAutoPause.WebAppInterface) shadowOf(player.wvVideo).getJavascriptInterface("Android"))
                .playState("cued");
        idleFor(1000);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.WMPImageHolder).getVisibility());
        assertFalse(player.getSlidingMenu().isMenuShowing());
    }
}
