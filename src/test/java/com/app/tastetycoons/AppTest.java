package com.app.tastetycoons;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.tastetycoons.recipereel.SplashActivity;
import com.app.tastetycoons.utils.Dbhelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Shared start for the app's tests: the stand-in server, a fresh device and a looper to wait on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureStarted();
    }

    @Before
    public void resetServer() {
        StandInServer.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    /** The app's own preference file (RecipeReelConstants.SHARED_PREF_NAME). */
    protected static SharedPreferences appPrefs() {
        return prefs("RecipeReelPreference");
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper (where loopj and AsyncTask deliver) until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getLocalClassName(), new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Runs the launcher once, as a first start does, so the initial data is on the device. */
    protected static Intent firstStart() throws Exception {
        return waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Gives an ingredient another name in the device's conversion table, where screens read names. */
    protected static void renameIngredient(String name, String newName) {
        ContentValues values = new ContentValues();
        values.put("IngName", newName);
        new Dbhelper(app()).getWritableDatabase().update("tblCubicConversion", values, "IngName = ?", new String[] {name});
    }

    /** The shown view under root whose text is exactly this one. */
    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text))
                return v;
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Lays a view out at a phone's size, so lists create their rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
