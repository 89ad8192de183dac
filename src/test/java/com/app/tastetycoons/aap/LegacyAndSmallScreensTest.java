/*
 * Tests four small screens: the invite screen, the play tutorial layout, the ingredient
 * image-search dialog and the legacy dish browser in this package. The invite screen is expected
 * to start a share chooser and finish itself. The dish tests chain two helpers. dishes() builds
 * SelectionDishActivity and waits for its three rows. openFirstDish() taps the first row, builds
 * the CustomisationListActivity it starts, and returns the intent that screen starts in turn.
 * Network traffic is checked through the requests StandInServer records, and stored data through
 * Dbhelper, so a second open in the same test can be compared against the first.
 */
package com.app.tastetycoons.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tastetycoons.AppTest;
import com.app.tastetycoons.dialog.IngredientsWikiDialog;
import com.app.tastetycoons.recipereel.InviteActivity;
import com.app.tastetycoons.recipereel.PlayActivity;
import com.app.tastetycoons.recipereel.PlayTutorialActivity;
import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.utils.Dbhelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** The invite share, the play tutorial screen, the image-search dialog and the legacy dish browser. */
public class LegacyAndSmallScreensTest extends AppTest {

    @Test
    public void inviteSharesTheStoreLink() {
        // As home's and the wheel filter's menus start it.
        Activity invite = Robolectric.buildActivity(InviteActivity.class, new Intent(app(), InviteActivity.class)).setup().get();
        // The chooser is started during setup, so the started-activities queue already holds it
        // when setup returns.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT, so the action, type and text
        // are checked on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the suffix is matched, so any lead-in text before the store link may change without
        // failing the test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.app.tastetycoons.recipereel"));
        // isFinishing is already true after setup: the screen closes itself as soon as the share
        // is launched.
        assertTrue(invite.isFinishing());
    }

    @Test
    public void playTutorialShowsItsLayout() {
        Activity tutorial = Robolectric.buildActivity(PlayTutorialActivity.class).setup().get();
        // isShown is true only when the view and all its ancestors are visible, so this checks
        // that the layout is inflated and attached.
        assertTrue(tutorial.findViewById(R.id.btn_play_tutorial_next).isShown());
        assertTrue(tutorial.findViewById(R.id.txt_play_tutorial_next_title).isShown());
    }

    @Test
    public void wikiDialogLoadsTheImageSearchForTheName() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The name holds a space and parentheses, and the expected query shows them form-encoded:
        // "Paneer (cubed)" becomes "Paneer+%28cubed%29".
        IngredientsWikiDialog dialog = new IngredientsWikiDialog(screen, "Paneer (cubed)");
        dialog.show();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) dialog.findViewById(R.id.webview_ingredients);
        assertEquals("https://www.google.com.ua/search?safe=on&site=imghp&tbm=isch&q=Paneer+%28cubed%29",
                shadowOf(web).getLastLoadedUrl());
        // The title is the fixed word "Ingredient", not the ingredient's name.
        assertEquals("Ingredient", ((TextView) dialog.findViewById(R.id.txt_wiki_title)).getText().toString());
        // The dialog also issues a request to the /w/api.php endpoint. The wait confirms that
        // request reached the server before the done button closes the dialog.
        waitFor("the encyclopedia lookup", () -> StandInServer.lastRequest("/w/api.php") != null);
        dialog.findViewById(R.id.btn_wiki_done).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads the text1 label of each child the ListView has attached, so only laid-out rows are
     * returned; layout() runs first so those children exist.
     */
    private static List<String> rows(final ListView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    /** Opens the dish list, waiting for its rows, and returns it. */
    private static SelectionDishActivity dishes() throws Exception {
        final SelectionDishActivity screen = Robolectric.buildActivity(SelectionDishActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.recipeList);
        // Rows arrive after the download finishes, so the wait needs both an adapter and at least
        // one item before the order is checked.
        waitFor("the dish rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Curry", "Fried Rice", "Breakfast"), rows(list));
        return screen;
    }

    /** Taps the first dish and opens its customisations with the intent the tap starts; returns what they start. */
    private static Intent openFirstDish(SelectionDishActivity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.recipeList);
        // Position 0 and id 0 stand for the first row, which carries ServerID 1 in the started
        // intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomisationListActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 makes a missing ServerID extra fail this check instead of passing
        // silently.
        assertEquals(1, open.getIntExtra("ServerID", 0));
        // Builds the customisation screen from the tapped intent, then returns the intent that
        // screen itself starts next.
        return waitForStarted(Robolectric.buildActivity(CustomisationListActivity.class, open).setup().get());
    }

    @Test
    public void legacyBrowserDownloadsDishesAndCustomisations() throws Exception {
        SelectionDishActivity screen = dishes();
        // Each recorded request starts with the host and then the path, so startsWith checks both.
        assertTrue(StandInServer.lastRequest("/initialdownload/get").startsWith("dishdata.example /api/initialdownload/get"));
        Intent play = openFirstDish(screen);
        // CustId=1 is the ServerID carried by the tap.
        assertTrue(StandInServer.lastRequest("GetCustomDish").startsWith("dishdata.example /api/initialdownload/GetCustomDish?CustId=1"));
        // The stand-in sends two customisations; the screen stores the first and, having one, hands it to the player.
        List<CustomisationNameViewModel> stored = new Dbhelper(app()).getallCustomisationDishList(1);
        assertEquals(1, stored.size());
        assertEquals("Paneer Butter Masala", stored.get(0).Customisation);
        // Its steps are stored too (keyed by the dish id), each with its pause image.
        assertEquals("41_1.jpg", new Dbhelper(app()).GetStartPoints(1).get(0).getPicURL());
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Paneer Butter Masala", play.getStringExtra("CustomisationName"));
        // The player receives the stored row's numeric ID as a string extra.
        assertEquals(String.valueOf(stored.get(0).ID), play.getStringExtra("CustomisationID"));
    }

    @Test
    public void secondOpensUseTheLocalTablesWithoutRequests() throws Exception {
        openFirstDish(dishes());
        // The first open fills the local tables; reset clears the recorded requests so the second
        // open can be checked on its own.
        StandInServer.reset();
        Intent play = openFirstDish(dishes());
        assertEquals("Paneer Butter Masala", play.getStringExtra("CustomisationName"));
        // No recorded request matching "/api/" after the reset means the second open ran only from
        // the local tables.
        assertNull(StandInServer.lastRequest("/api/"));
        // The count stays at 1, so reopening inserts no duplicate customisation rows.
        assertEquals(1, new Dbhelper(app()).getallCustomisationDishList(1).size());
    }
}
