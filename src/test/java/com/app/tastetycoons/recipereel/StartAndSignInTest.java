/*
 * Drives the launcher SplashActivity, the timed ActivitySplash and RecipeReelLoginActivity under
 * Robolectric against StandInServer. Each test checks which activity a start or login opens, what
 * lands in shared preferences and in Dbhelper, and which requests reach the server. Most tests
 * begin from the Intent that firstStart() returns, which names the login screen; signIn builds
 * that screen from it, taps a button and waits for HomeActivity. StandInServer's answers and
 * recorded requests are static state kept across steps, so a test calls reset() before a start
 * whose requests it inspects, or before a retry that should succeed. Results arrive after setup or
 * a tap returns, so they are awaited with waitFor, waitForStarted or by idling the main looper.
 */
package com.app.tastetycoons.recipereel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;

import com.app.tastetycoons.AppTest;
import com.app.tastetycoons.utils.Dbhelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The launcher, the legacy splash and the login screen's ways in, with the push token sent at login. */
public class StartAndSignInTest extends AppTest {

    @Test
    public void firstStartStoresTheInitialDataAndOpensLogin() throws Exception {
        // The returned Intent is the activity the launcher started after its first download; the
        // assertions below read what that download left behind.
        Intent next = firstStart();

        assertEquals(RecipeReelLoginActivity.class.getName(), next.getComponent().getClassName());
        // Both the flag and the stored wheel JSON must be set, otherwise a later start would find
        // no wheel data.
        assertTrue(prefs("drawer_sprefernce").getBoolean("sprefernce_wheel_data_state", false));
        String wheel = prefs("drawer_sprefernce").getString("sprefernce_item", "");
        assertTrue(wheel, wheel.contains("\"cuisineList\"") && wheel.contains("Italian"));
        Dbhelper db = new Dbhelper(app());
        // Measure and ingredient rows are looked up by id, which shows the download's lists were
        // written into the database and not only into preferences.
        assertEquals("TSP", db.getMeasureByid("2"));
        assertEquals("Butter", db.GettblIngByIngId("12").IngName);
        // The API version reported at first start is stored; later starts compare against it to
        // decide whether to download again.
        assertEquals(3, appPrefs().getInt("SharedPrefVersionName", 0));
    }

    @Test
    public void laterStartsFollowLoginAndApiVersion() throws Exception {
        firstStart();
        // not logged in: the login screen, without a new download
        StandInServer.reset();
        assertLogin(waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertNull(StandInServer.lastRequest("initialdownload/get/"));

        // After signIn the logged-in flag is stored, so the next start takes the home branch.
        signIn("Skip");
        // logged in, same version: straight home, no download
        StandInServer.reset();
        assertHome(waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertNull(StandInServer.lastRequest("initialdownload/get/"));

        // a changed version downloads again, stores it, then goes home
        StandInServer.setApiVersion(4);
        assertHome(waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertNotNull(StandInServer.lastRequest("initialdownload/get/"));
        assertEquals(4, appPrefs().getInt("SharedPrefVersionName", 0));

        // a download that fails after a version change is made again on the next start
        StandInServer.setApiVersion(5);
        // The download answers 500, so this start stops at the retry dialog without storing
        // version 5.
        StandInServer.answer("get", 500, "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        retryDialog();
        StandInServer.reset();
        // The version is set again after reset so this start still sees 5 against the stored 4;
        // the download request asserted below shows the failed attempt had not recorded 5.
        StandInServer.setApiVersion(5);
        assertHome(waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertNotNull(StandInServer.lastRequest("initialdownload/get/"));
    }

    @Test
    public void failedVersionCheckOrDownloadOffersRetry() throws Exception {
        // Three failure kinds: the version check returns 500, the download returns 500, and the
        // download returns 200 with an empty JSON object.
        String[][] failures = {{"getapiversion", "500", ""}, {"get", "500", ""}, {"get", "200", "{}"}};
        for (String[] failure : failures) {
            StandInServer.answer(failure[0], Integer.parseInt(failure[1]), failure[2]);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog dialog = retryDialog();
            // While the dialog is up the splash must not have moved on to any screen.
            assertNull(shadowOf(splash).getNextStartedActivity());
            StandInServer.reset();
            // Retry is tapped only after reset, so the second attempt succeeds and, with no login
            // stored, opens the login screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertLogin(waitForStarted(splash));
            // Clearing the app preferences makes the next failure case start again as a first
            // start.
            appPrefs().edit().clear().commit();
        }
    }

    @Test
    public void splashLeftAndResumedDuringTheVersionCheckGoesOn() throws Exception {
        // a slow version check: its work is held until the user has left and come back
        List<Runnable> held = new ArrayList<>();
        // Handing AsyncTask a collecting executor queues the version check instead of running it,
        // so it is still pending through the lifecycle steps below.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop().restart().start().resume();
        // The default executor is restored before the held work runs on the real pool, so the
        // check finishes only after the activity has been paused, stopped, restarted and resumed.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        assertLogin(waitForStarted(splash.get()));
    }

    @Test
    public void offlineStartAsksToRetryOrClose() throws Exception {
        offline();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no network the launcher shows its dialog during setup, so the latest dialog can be
        // read without waiting.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Unable to connect.", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the Retry click posted; the check below expects a
        // new dialog object, not the first one shown again.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertEquals("Close", again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close finishes the splash without opening any screen.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void legacySplashOpensHomeOrLoginAfterItsTime() throws Exception {
        Activity loggedOut = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // At 2400 ms nothing has started; 100 ms more, reaching 2500 ms, opens login, so the delay
        // lies above 2400 and no later than 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(loggedOut).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertLogin(shadowOf(loggedOut).getNextStartedActivity());
        assertTrue(loggedOut.isFinishing());

        // The same timed splash, built after a login is stored, goes home instead.
        signIn("Skip");
        Activity loggedIn = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertHome(shadowOf(loggedIn).getNextStartedActivity());
    }

    @Test
    public void anonymousLoginStoresTheUserAndSendsThePushToken() throws Exception {
        String userId = signIn("Skip");

        assertNotNull(userId);
        assertNotNull(StandInServer.user(userId));
        assertTrue(appPrefs().getBoolean("SHARED_PREF_ITEM_IS_LOGGED_IN", false));
        assertEquals("[]", appPrefs().getString("FavouriteList", null));
        // The login started the push registration service; Robolectric only records started
        // services, so the test builds and starts it itself.
        Intent push = shadowOf(app()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), push.getComponent().getClassName());
        Robolectric.buildService(GCMRegistrationIntentService.class, push).create().startCommand(0, 1);
        // The token reaches the server after startCommand returns, so its arrival is polled for.
        waitFor("the token on the server", () -> StandInServer.gcmToken(userId) != null);
        // The device id stored locally and the token the server holds for this user must be the
        // same value.
        assertEquals(appPrefs().getString("SHARED_PREF_GCM_DEVICE_ID", null), StandInServer.gcmToken(userId));
    }

    @Test
    public void facebookLoginSendsTheProfile() throws Exception {
        Map<String, String> user = StandInServer.user(signIn("Facebook"));

        assertEquals("sam.tester@example.com", user.get("Email"));
        assertEquals("Sam Tester", user.get("Name"));
        // The profile's home town reaches the server as city and country joined by a comma.
        assertEquals("Pune,India", user.get("HomeTown"));
        assertEquals("facebook", user.get("FacebookOrGoogle"));
        assertEquals("sam.tester@example.com", appPrefs().getString("SHARED_PREF_ITEM_EMAIL", null));
    }

    @Test
    public void facebookProfileWithoutTimezoneSignsIn() throws Exception {
        Path profile = Files.createTempFile("facebook", ".json");
        Files.write(profile, "{\"id\":\"7\",\"first_name\":\"Ana\",\"last_name\":\"Lee\",\"email\":\"ana@example.com\"}".getBytes("UTF-8"));
        // setProperty returns the earlier value, which the finally block puts back so other tests
        // keep their profile.
        String account = System.setProperty("standin.facebook.profile", profile.toString());
        try {
            // The profile written above has no timezone field; login must still complete and send
            // the email.
            assertEquals("ana@example.com", StandInServer.user(signIn("Facebook")).get("Email"));
        } finally {
            System.setProperty("standin.facebook.profile", account);
        }
    }

    @Test
    public void googlePlusWithoutDeviceAccountEndsTheSpinner() throws Exception {
        Activity login = Robolectric.buildActivity(RecipeReelLoginActivity.class, firstStart()).setup().get();
        // With the Google profile removed there is no device account, so the sign-in cannot
        // finish; the earlier value is put back in finally.
        String account = System.clearProperty("standin.google.profile");
        try {
            button(login, "Google+").performClick();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // The spinner shown by the tap must be dismissed when the sign-in fails, and a toast
            // is left instead.
            waitFor("the spinner gone", () -> !spinner.isShowing());
            assertEquals("Unable to sign in with Google+", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("standin.google.profile", account);
        }
    }

    @Test
    public void googlePlusLoginSendsTheProfile() throws Exception {
        Map<String, String> user = StandInServer.user(signIn("Google+"));

        assertEquals("sam.tester@example.com", user.get("Email"));
        assertEquals("google", user.get("FacebookOrGoogle"));
        assertEquals("Test Kitchen Ltd", user.get("Orgnisations"));
        assertEquals("male", user.get("Gender"));
    }

    @Test
    public void returningUserGetsTheFavouritesAsListAdapterKeysThem() throws Exception {
        // a logout keeps the id of the earlier login (seeded user 1000, favourites 47 and 666); the
        // list keeps dish 47 by its id and the shared id 666 by its video id
        appPrefs().edit().putString("SHARED_PREF_USER_ID", "1000").commit();
        assertEquals("1000", signIn("Skip"));
        assertEquals("[\"47\",\"EggFrRice66\"]", appPrefs().getString("FavouriteList", null));
    }

    @Test
    public void offlineSocialTapsShowTheNoNetworkAlert() throws Exception {
        // The login screen is built before going offline; the taps below then meet no network.
        Activity login = Robolectric.buildActivity(RecipeReelLoginActivity.class, firstStart()).setup().get();
        offline();
        for (String button : new String[] {"Facebook", "Google+"}) {
            button(login, button).performClick();
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(login.getString(R.string.alert_no_network), shadowOf(alert).getMessage().toString());
            alert.dismiss();
        }
        // Neither tap may reach the server's login request.
        assertNull(StandInServer.lastRequest("GetUserLogIn"));
    }

    @Test
    public void usernameAndPasswordOnlyShowTheAlphaToast() throws Exception {
        Activity login = Robolectric.buildActivity(RecipeReelLoginActivity.class, firstStart()).setup().get();
        button(login, "Login").performClick();
        assertEquals("Please use facebook or google plus to login in alpha version.", ShadowToast.getTextOfLatestToast());
        // The Login button only shows the toast; it starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** From a first start, taps a login button and waits for home; returns the stored user id. */
    private static String signIn(String buttonText) throws Exception {
        // Each call first runs firstStart(), so the login screen is built from the Intent that
        // start produced.
        Activity login = Robolectric.buildActivity(RecipeReelLoginActivity.class, firstStart()).setup().get();
        button(login, buttonText).performClick();
        assertHome(waitForStarted(login));
        // The id returned is whatever the login stored in the app preferences, whether new or kept
        // from before.
        return appPrefs().getString("SHARED_PREF_USER_ID", null);
    }

    /** Waits for the launcher's "Unable to connect." dialog. */
    private static AlertDialog retryDialog() throws Exception {
        // The dialog appears only after the failing request returns, and getLatestDialog is null
        // until any dialog exists, hence both checks.
        waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to connect.", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static Button button(Activity activity, String text) {
        // The view found by its text is cast, so a match that is not a Button fails with a
        // ClassCastException.
        return (Button) withText(activity.getWindow().getDecorView(), text);
    }

    private static void assertLogin(Intent intent) {
        assertEquals(RecipeReelLoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static void assertHome(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
    }
}
