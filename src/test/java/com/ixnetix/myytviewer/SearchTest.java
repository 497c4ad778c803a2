/*
 * Drives the app's search features through Robolectric: typing in each screen's search bar,
 * tapping the search icon or pressing Enter, and checking the results list, the autocomplete
 * drop-down and the stored search history. Screens are started with launch or home, and the next
 * screen is reached with follow, both from AppTestCase. settle runs after text changes so the
 * drop-down can fill. Two helpers read state outside the screens: items copies an adapter's
 * entries, and history reads stored searches straight from the database. History persists across
 * the activities within a test, so earlier searches shape later drop-downs and the final history
 * order.
 */
package com.ixnetix.myytviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTestCase {

    /**
     * Turns each adapter entry into its toString text, in adapter order, so drop-down contents
     * compare against a plain list; an empty adapter gives an empty list.
     */
    private static List<String> items(ListAdapter adapter) {
        String[] out = new String[adapter.getCount()];
        for (int i = 0; i < out.length; i++) out[i] = adapter.getItem(i).toString();
        return Arrays.asList(out);
    }

    private static String[] history() {
        // Opens its own adapter on the history table of the running application, so it sees what
        // the screens stored without going through any view, and closes it before returning.
        myDbAdapter db = new myDbAdapter(org.robolectric.RuntimeEnvironment.getApplication(), new String[] {"history"});
        db.open();
        String[] h = db.getHistory();
        db.close();
        return h;
    }

    @Test
    public void homeSearchListsMatchesAndJoinsTheHistoryWhichDropsDownUnderThreeCharacters() {
        AYapp home = home("Unites States");
        AutoCompleteTextView bar = home.findViewById(R.id.searchbar);
        bar.setText("guitar");
        settle();
        home.findViewById(R.id.searchicon).performClick();
        VideoResults results = follow(home, VideoResults.class).get();
        assertEquals("Search Results of guitar", ((TextView) results.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Acoustic guitar lesson one", "Electric guitar solo live"), texts(results.findViewById(R.id.list), R.id.videotitle));

        // A fresh home screen starts with an empty bar, and the guitar search is already stored in
        // history.
        home = launch(AYapp.class, null).get();
        bar = home.findViewById(R.id.searchbar);
        // Two characters show the history, here the single earlier search, rather than matches.
        bar.setText("gu");
        settle();
        assertEquals(Arrays.asList("guitar"), items(bar.getAdapter()));
        // At three characters the list switches to matches for the typed words, here two
        // suggestions starting with roa.
        bar.setText("roa");
        settle();
        assertEquals(Arrays.asList("road trip", "road trip across the outback"), items(bar.getAdapter()));
        // Deleting back to two characters brings the history back, so the switch works in both
        // directions.
        bar.setText("ro");
        settle();
        assertEquals(Arrays.asList("guitar"), items(bar.getAdapter()));
    }

    @Test
    public void searchesFromCategoriesResultsAndDetailsOpenResultsForTheWords() {
        // Seeds history so the drop-down has an entry before any search is run in this test.
        myDbAdapter db = new myDbAdapter(app, new String[] {"history"});
        db.open();
        db.addToHistory("prague");
        db.close();
        CategoryView categories = launch(CategoryView.class, null).get();
        AutoCompleteTextView bar = categories.findViewById(R.id.searchbar);
        // Typing three and then two characters checks that the drop-down falls back to history;
        // sourdough is not in it yet because it has not been searched.
        bar.setText("sou");
        settle();
        bar.setText("so");
        settle();
        assertEquals(Arrays.asList("prague"), items(bar.getAdapter()));
        bar.setText("sourdough");
        categories.findViewById(R.id.searchicon).performClick();
        VideoResults results = follow(categories, VideoResults.class).get();
        assertEquals(Arrays.asList("Sourdough bread for beginners"), texts(results.findViewById(R.id.list), R.id.videotitle));

        ((TextView) results.findViewById(R.id.searchbar)).setText("prague");
        results.findViewById(R.id.searchicon).performClick();
        // Searching from a results screen finishes that screen and opens a new results screen
        // rather than refilling the old one.
        assertTrue(results.isFinishing());
        VideoResults again = follow(results, VideoResults.class).get();
        assertEquals(Arrays.asList("Three days in Prague"), texts(again.findViewById(R.id.list), R.id.videotitle));

        Intent details = new Intent(app, VideoDetailsView.class).putExtra("VIDEOID", "vid24");
        ActivityController<VideoDetailsView> controller = launch(VideoDetailsView.class, details);
        // Cycles the details screen through stop and restart before using its search bar, so the
        // search must still work after the screen comes back.
        controller.pause().stop().restart().resume();
        settle();
        ((TextView) controller.get().findViewById(R.id.searchbar)).setText("kittens");
        controller.get().findViewById(R.id.searchicon).performClick();
        VideoResults last = follow(controller.get(), VideoResults.class).get();
        assertEquals(Arrays.asList("Kittens meet a puppy"), texts(last.findViewById(R.id.list), R.id.videotitle));
        // Newest first: prague was seeded, sourdough searched, prague searched again and moved up,
        // then kittens, giving kittens, prague, sourdough.
        assertEquals(Arrays.asList("kittens", "prague", "sourdough"), Arrays.asList(history()));
    }

    @Test
    public void historyKeepsTheTenNewestAndMovesARepeatToTheTop() {
        myDbAdapter db = new myDbAdapter(app, new String[] {"history"});
        db.open();
        // Twelve searches leave only the ten newest, q12 down to q3; q1 and q2 drop out.
        for (int i = 1; i <= 12; i++) db.addToHistory("q" + i);
        // Repeating q5 moves it to the top instead of adding a copy, so the list stays at ten with
        // q4 and q3 last.
        db.addToHistory("q5");
        String[] h = db.getHistory();
        db.close();
        assertEquals(Arrays.asList("q5", "q12", "q11", "q10", "q9", "q8", "q7", "q6", "q4", "q3"), Arrays.asList(h));
    }

    @Test
    public void homeMenuClearsHistoryAndShowsAbout() {
        AYapp home = home("Unites States");
        ((TextView) home.findViewById(R.id.searchbar)).setText("robot");
        home.findViewById(R.id.searchicon).performClick();
        // One search from home stores exactly one entry, so the clear below has something to
        // remove.
        assertEquals(1, history().length);
        shadowOf(home).clickMenuItem(R.id.clearhistory);
        assertEquals("History cleared", toast());
        assertEquals(0, history().length);

        shadowOf(home).clickMenuItem(R.id.aboutus);
        assertEquals("About", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("Version 1.0", ((TextView) latestAlert().findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void searchResultsSaveAsAGroupButAGroupScreenCannot() {
        new GroupManager(app).getGroups();
        Intent search = new Intent(app, VideoResults.class).putExtra("SEARCH_STRING", "charity run");
        VideoResults results = launch(VideoResults.class, search).get();
        // The add-group dialog is prefilled with this screen's search string, which came from the
        // SEARCH_STRING extra.
        shadowOf(results).clickMenuItem(R.id.add_group);
        assertEquals("charity run", ((TextView) latestDialog().findViewById(R.id.text2)).getText().toString());
        latestDialog().findViewById(R.id.addsearchstr).performClick();
        assertEquals("Group Added", toast());
        AYapp home = home("Unites States");
        // The saved group appears on home as a tile named Charity Run, and opening it lists the
        // group's videos.
        tile(home, "Charity Run").performClick();
        VideoResults group = follow(home, VideoResults.class).get();
        assertEquals(Arrays.asList("Charity run for the shelter", "Mountain bike downhill run", "Retro platformer speed run",
                "Stretching routine for runners"),
                texts(group.findViewById(R.id.list), R.id.videotitle));

        // A screen opened from a group tile does not save itself again; it only shows a toast.
        shadowOf(group).clickMenuItem(R.id.add_group);
        assertEquals("Sorry, cannot add exisiting group as another group", toast());
    }

    /**
     * Sends a full key press, down then up, as a hardware Enter would, so a handler that searched
     * on both events would start two screens.
     */
    private static void pressEnter(TextView bar) {
        bar.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void theEnterKeySearchesOnceThoughItFiresOnKeyDownAndUp() {
        Intent search = new Intent(app, ChannelResultsView.class).putExtra("SEARCH_STRING", "pixel");
        ChannelResultsView channels = launch(ChannelResultsView.class, search).get();
        ((TextView) channels.findViewById(R.id.searchbar)).setText("tech");
        pressEnter(channels.findViewById(R.id.searchbar));
        assertEquals("tech", shadowOf(channels).getNextStartedActivity().getStringExtra("SEARCH_STRING"));
        // A second started activity would mean both the down and the up event started a search.
        assertNull(shadowOf(channels).getNextStartedActivity());

        // A results screen is launched first, so the details screen is opened in the same way as
        // after a search.
        launch(VideoResults.class, new Intent(app, VideoResults.class).putExtra("SEARCH_STRING", "prague"));
        ActivityController<VideoDetailsView> details = launch(VideoDetailsView.class, new Intent(app, VideoDetailsView.class).putExtra("VIDEOID", "vid24"));
        details.pause().stop().restart().resume();
        settle();
        // Drops activities started while launching and resuming, so only the Enter-key search is
        // left to check.
        shadowOf(details.get()).clearNextStartedActivities();
        ((TextView) details.get().findViewById(R.id.searchbar)).setText("kittens");
        pressEnter(details.get().findViewById(R.id.searchbar));
        assertEquals("kittens", shadowOf(details.get()).getNextStartedActivity().getStringExtra("SEARCH_STRING"));
        assertNull(shadowOf(details.get()).getNextStartedActivity());
    }
}
