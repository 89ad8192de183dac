/*
 * Tests the account-side screens and services: the favourites list, the feedback form, logout from
 * the options screen after each sign-in route, push message delivery and token refresh. Each test
 * builds real activities or services with Robolectric against StandInServer. It then checks what
 * the screen shows and what the server or SharedPreferences recorded. The helpers share one
 * pattern: store the user id preference, build the screen, act, then wait for an asynchronous sign
 * before asserting. That sign may be a preference appearing, a screen finishing or a wake lock
 * being released. RecipeReelApplication.isGplusConnectd and the active Facebook Session are static
 * state, so each logout test sets them itself before signing in.
 */
package com.app.tastetycoons.recipereel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.tastetycoons.AppTest;
import com.app.tastetycoons.utils.RecipeReelConstants;
import com.app.tastetycoons.utils.RecipeReelPreferences;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import standin.server.StandInServer;

public class AccountScreensTest extends AppTest {

    /** Opens the favourites screen as home's menu does, for the stored user, and waits for its reply. */
    private static FavouriteActivity favourites(String userId) throws Exception {
        // The screen sends the user id read from this preference, which picks whose favourites the
        // server returns.
        RecipeReelUtils.setStringToPreference(app(), "SHARED_PREF_USER_ID", userId);
        // Removing the cached list first gives the wait a real signal: the preference can only
        // reappear once this screen's reply has been stored.
        appPrefs().edit().remove(RecipeReelConstants.SHARED_PREF_FAVOURITE_LIST).commit();
        FavouriteActivity screen = Robolectric.buildActivity(FavouriteActivity.class,
                new Intent(app(), FavouriteActivity.class)).setup().get();
        waitFor("the favourites reply", () -> RecipeReelUtils.getStringFromPreference(app(), RecipeReelConstants.SHARED_PREF_FAVOURITE_LIST) != null);
        return screen;
    }

    private static View row(FavouriteActivity screen, int position) {
        // layout() makes the RecyclerView bind its view holders; findViewHolderForAdapterPosition
        // returns null for positions that are not bound.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_view_favourite);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(FavouriteActivity screen) {
        RecyclerView.Adapter adapter = ((RecyclerView) screen.findViewById(R.id.recycle_view_favourite)).getAdapter();
        // Counts zero when no adapter has been set, so an empty user reads as zero rows either
        // way.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void favouritesListedOpenedAndRemoved() throws Exception {
        FavouriteActivity screen = favourites("1000");
        // User 1000 has two favourites on the server.
        assertEquals(2, rows(screen));
        assertEquals("Vegetable Fried Rice", ((TextView) row(screen, 0).findViewById(R.id.txt_favourite_dish)).getText().toString());
        // The stored list keeps one key per favourite: the dish id "47" for the first, and a video
        // id string for the second.
        assertEquals(Arrays.asList("47", "EggFrRice66"), RecipeReelUtils.getFavouriteList(app()));

        row(screen, 0).findViewById(R.id.lay_favourite_row_container).performClick();
        // The click only starts an intent, so the test builds DetailsActivity from it to prove it
        // carries the tapped dish.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Vegetable Fried Rice", ((TextView) details.findViewById(R.id.txt_toolbar_details_title)).getText().toString());

        // Removal is asynchronous, so the test waits for the row count to drop before checking the
        // server and the preference.
        row(screen, 0).findViewById(R.id.img_favourite_page_favourite).performClick();
        waitFor("the favourite removed", () -> rows(screen) == 1);
        // Only the other favourite, 666 on the server, remains after the first row is removed.
        assertEquals(Collections.singletonList(666), StandInServer.favourites("1000"));
        assertEquals(Collections.singletonList("EggFrRice66"), RecipeReelUtils.getFavouriteList(app()));
        assertEquals("Recipee removed from the favourite list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesKeyedByVideoForSharedPlayersAndEmptyForNewUser() throws Exception {
        FavouriteActivity screen = favourites("1000");
        // The shared-player dish is stored under its video id; removing it must drop that key.
        row(screen, 1).findViewById(R.id.img_favourite_page_favourite).performClick();
        waitFor("the favourite removed", () -> rows(screen) == 1);
        // Removing the second row leaves the server with 47 and the local list with "47". The
        // server names this favourite 666, while the local list keys it "EggFrRice66".
        assertEquals(Collections.singletonList(47), StandInServer.favourites("1000"));
        assertEquals(Collections.singletonList("47"), RecipeReelUtils.getFavouriteList(app()));

        // User 5001 has no favourites. After the reply, the list is empty rather than absent, and
        // the no-data text is visible.
        FavouriteActivity empty = favourites("5001");
        assertEquals(0, rows(empty));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_favourite_no_data).getVisibility());
        assertEquals(Collections.emptyList(), RecipeReelUtils.getFavouriteList(app()));
    }

    private static FeedbackActivity feedback(float rating, String text) {
        RecipeReelUtils.setStringToPreference(app(), "SHARED_PREF_USER_ID", "1000");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app(), FeedbackActivity.class)).setup().get();
        ((RatingBar) screen.findViewById(R.id.ratingbar_feedback)).setRating(rating);
        ((EditText) screen.findViewById(R.id.edt_feedback)).setText(text);
        // Finds the view showing "Submit" anywhere under the content root and clicks it.
        withText(screen.findViewById(android.R.id.content), "Submit").performClick();
        return screen;
    }

    @Test
    public void feedbackSentClosesScreen() throws Exception {
        FeedbackActivity screen = feedback(3.5f, "Lovely steps");
        // The screen finishes only after a successful send, so finishing marks the request as
        // done.
        waitFor("the screen closed", screen::isFinishing);
        assertEquals("Feedback Submitted.", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = StandInServer.feedbacks().get(0);
        // The half star is cut off.
        assertEquals("3", sent.get("Rating"));
        assertEquals("1000", sent.get("UserID"));
        assertEquals("Lovely steps", sent.get("Feedback"));
        // The form also sends a Version field, "1.0" here, next to the rating, user id and text.
        assertEquals("1.0", sent.get("Version"));
    }

    @Test
    public void feedbackOfflineStays() throws Exception {
        offline();
        FeedbackActivity screen = feedback(4, "No signal");
        // The failure is reported asynchronously, so the test waits for the toast before checking
        // that the screen stayed open.
        waitFor("the toast", () -> "Unable to connect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // No feedback reached the server, so nothing was queued or retried.
        assertTrue(StandInServer.feedbacks().isEmpty());
    }

    /** Signs in on the real login screen with the button of this text and opens the home screen it starts. */
    private static HomeActivity signIn(String button) throws Exception {
        RecipeReelLoginActivity login = Robolectric.buildActivity(RecipeReelLoginActivity.class,
                new Intent(app(), RecipeReelLoginActivity.class)).setup().get();
        withText(login.findViewById(android.R.id.content), button).performClick();
        // The login screen starts home asynchronously after the button's sign-in, hence the wait
        // for the started intent.
        Intent home = waitForStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built so it is alive to receive the logout broadcast checked later.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Taps logout on the options screen and checks what every logout does; returns its toast. */
    private static String logOutFromOptions(HomeActivity home) throws Exception {
        ActivityOption options = Robolectric.buildActivity(ActivityOption.class,
                new Intent(app(), ActivityOption.class)).setup().get();
        options.findViewById(R.id.layoutLogut).performClick();
        // The toast is read right after the click, before the splash screen is built, so the
        // returned text is the logout one.
        String toast = ShadowToast.getTextOfLatestToast();
        Intent next = shadowOf(options).getNextStartedActivity();
        // Logout both opens the login screen and closes the options screen.
        assertEquals(RecipeReelLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(options.isFinishing());
        // Home hears "COOKAPP.ACTION_LOGOUT" and closes.
        waitFor("home closed", home::isFinishing);
        // The next launch finds the user logged out.
        next = waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The splash screen routes to login, not home, so the logout cleared the stored sign-in.
        assertEquals(RecipeReelLoginActivity.class.getName(), next.getComponent().getClassName());
        return toast;
    }

    @Test
    public void optionsLogoutAfterGooglePlusOpensLogin() throws Exception {
        // No Facebook session and a flag left false: the Google+ sign-in must set it.
        Session.setActiveSession(null);
        RecipeReelApplication.isGplusConnectd = false;
        HomeActivity home = signIn("Google+");
        // The expected text has two spaces between "Out" and the route name.
        assertEquals("Logged Out  G+", logOutFromOptions(home));
    }

    @Test
    public void optionsLogoutAfterSkipNeedsNoFacebookSession() throws Exception {
        Session.setActiveSession(null);
        RecipeReelApplication.isGplusConnectd = false;
        HomeActivity home = signIn("Skip");
        // A skipped sign-in with no session still gets the Facebook logout text.
        assertEquals("Logged Out  Facebook", logOutFromOptions(home));
    }

    @Test
    public void optionsLogoutAfterFacebookEndsItsSessionAndRowsToast() throws Exception {
        // Even with the flag preset to true, a Facebook sign-in leads to the Facebook logout text.
        RecipeReelApplication.isGplusConnectd = true;
        HomeActivity home = signIn("Facebook");
        Session session = Session.getActiveSession();
        assertTrue(session.isOpened());
        assertEquals("Logged Out  Facebook", logOutFromOptions(home));
        // The same session object is closed by the logout, not just replaced.
        assertFalse(session.isOpened());

        ActivityOption options = Robolectric.buildActivity(ActivityOption.class).setup().get();
        // The feedback and rates rows only show fixed toasts here.
        options.findViewById(R.id.layoutFeedback).performClick();
        assertEquals("FeedBack", ShadowToast.getTextOfLatestToast());
        options.findViewById(R.id.layoutRates).performClick();
        assertEquals("Rates", ShadowToast.getTextOfLatestToast());
    }

    /** Delivers a push as the system does and runs the service it starts; returns the notification shown, or null. */
    private static Notification push(String data) throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications lets the final lookup return null when this push posts
        // nothing.
        manager.cancelAll();
        // The action, the package category and the "from" extra match what the system delivers to
        // the app's push receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
                .putExtra("from", "730127351042");
        // A null argument leaves out "data", which exercises the no-payload path.
        if (data != null)
            push.putExtra("data", data);
        app().sendOrderedBroadcast(push, null);
        // Idling the main looper delivers the ordered broadcast, and the receiver then starts the
        // service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The receiver holds a wake lock for the service. Its release, awaited below, marks the
        // end of the service's work, so the notification check comes after it.
        assertTrue(lock.isHeld());
        // Robolectric records started services without running them, so the service is built and
        // started by hand.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
        waitFor("the wake lock released", () -> !lock.isHeld());
        // Returns null when nothing was posted under NOTIFICATION_ID.
        return shadowOf(manager).getNotification(GCMIntentService.NOTIFICATION_ID);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushShowsNotificationOpeningHome() throws Exception {
        Notification shown = push("{\"action\":\"loved\",\"profileName\":\"Asha\",\"lovedId\":\"47\"}");
        // The text joins profileName with a fixed phrase chosen by action.
        assertEquals("Asha loved your fad!", text(shown));
        // The tap target is a PendingIntent; its saved intent shows it opens HomeActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushTextsPerActionAndDroppedPushes() throws Exception {
        assertEquals("Lin started following you!", text(push("{\"action\":\"new_following\",\"profileName\":\"Lin\",\"profileId\":\"7\"}")));
        assertEquals("Marco commented on your fad!",
                text(push("{\"action\":\"comment\",\"profileName\":\"Marco\",\"profileId\":\"8\",\"commentFadId\":\"3\"}")));
        // For the "recipe" action, the text includes the value sent as "from".
        assertTrue(text(push("{\"action\":\"recipe\",\"profileName\":\"Asha\"}")).contains("730127351042"));
        // No "data", or a branch without its id field: nothing is posted.
        assertNull(push(null));
        // A "loved" push without lovedId posts nothing.
        assertNull(push("{\"action\":\"loved\",\"profileName\":\"Asha\"}"));
    }

    @Test
    public void tokenRefreshRegistersAgain() throws Exception {
        // The registration service sends its token for the user in this preference.
        RecipeReelUtils.setStringToPreference(app(), "SHARED_PREF_USER_ID", "1000");
        Robolectric.buildService(RecipeReelInstanceIDListenerService.class).create().startCommand(0, 1);
        // The refresh only starts the registration service, which is then run by hand like the
        // push service.
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(GCMRegistrationIntentService.class, registration).create().startCommand(0, 1);
        waitFor("the token on the server", () -> StandInServer.gcmToken("1000") != null);
        // The token on the server equals the one kept under SHARED_PREF_GCM_DEVICE_ID.
        assertEquals(RecipeReelUtils.getStringFromPreference(app(), RecipeReelConstants.SHARED_PREF_GCM_DEVICE_ID),
                StandInServer.gcmToken("1000"));
        // The sent flag gets its own wait because it may be written after the server has received
        // the token.
        waitFor("the sent flag", () -> appPrefs().getBoolean(RecipeReelPreferences.SENT_TOKEN_TO_SERVER, false));
    }
}
