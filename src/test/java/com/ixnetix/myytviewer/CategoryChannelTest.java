/*
 * Tests the category and channel browsing screens against the app's feed data. They cover opening
 * results from grid buttons, re-sorting with the feed spinner, channel search with suggestions,
 * opening a channel's uploads, and saving what is shown as a home-screen group from the options
 * menu. Further tests cover recycled grid buttons and closing a screen while it loads. Each
 * navigation step goes through follow, so a button that starts the wrong activity fails at that
 * step.
 */
package com.ixnetix.myytviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CategoryChannelTest extends AppTestCase {

    /**
     * Only children currently attached to the grid are searched, so a button scrolled out of view
     * is not found.
     */
    private static void tapButton(Activity screen, String label) {
        GridView grid = screen.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(label)) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void categoryButtonOpensItsResultsTheFeedSpinnerReloadsAndMenuAddsACategoryGroup() {
        AYapp home = home("Unites States");
        home.findViewById(R.id.categories).performClick();
        CategoryView categories = follow(home, CategoryView.class).get();
        tapButton(categories, "Music");
        CategoryResultsView results = follow(categories, CategoryResultsView.class).get();
        assertEquals("Music", ((TextView) results.findViewById(R.id.title)).getText().toString());
        // Most Popular (by likes) is preselected.
        assertEquals(Arrays.asList("Electric guitar solo live", "Acoustic guitar lesson one"), texts(results.findViewById(R.id.list), R.id.videotitle));
        ((Spinner) results.findViewById(R.id.categorybar)).setSelection(5);
        // Selecting spinner position 5 reloads the feed in another order, so settle must run
        // before the list is read again.
        settle();
        assertEquals(Arrays.asList("Acoustic guitar lesson one", "Electric guitar solo live"), texts(results.findViewById(R.id.list), R.id.videotitle));

        shadowOf(results).clickMenuItem(R.id.add_group);
        settle();
        Dialog dialog = latestDialog();
        assertEquals("Music", ((TextView) dialog.findViewById(R.id.groupname)).getText().toString());
        assertEquals("Music", ((Spinner) dialog.findViewById(R.id.category2)).getSelectedItem());
        assertEquals("Unites States", ((Spinner) dialog.findViewById(R.id.category4)).getSelectedItem());
        dialog.findViewById(R.id.addcategoryfilter).performClick();
        assertEquals("New Group Added...", toast());
        // onResume is called directly so the home screen rebuilds its tiles before the new group
        // is looked up.
        home.onResume();
        settle();
        tile(home, "Music").performClick();
        VideoResults group = follow(home, VideoResults.class).get();
        assertEquals(Arrays.asList("Electric guitar solo live", "Acoustic guitar lesson one"), texts(group.findViewById(R.id.list), R.id.videotitle));
    }

    @Test
    public void channelsByCategoryBySearchWithSuggestionsOpenUploadsAndAddAChannelGroup() {
        AYapp home = home("Great Britain");
        home.findViewById(R.id.channels).performClick();
        ChannelView channels = follow(home, ChannelView.class).get();
        // ChannelView stays alive after starting its results, so the same screen can be tapped
        // again for Sports below.
        tapButton(channels, "All Channel");
        ChannelResultsView all = follow(channels, ChannelResultsView.class).get();
        assertEquals("Channel: All Channels", ((TextView) all.findViewById(R.id.title)).getText().toString());
        // Channels with videos seen in GB, most subscribed first.
        assertEquals(Arrays.asList("Pixel Play", "City News Desk", "Tech Talks", "Tune House", "Kitchen Corner", "Paws and Claws", "Wander Ways", "Trail Runners"),
                texts(all.findViewById(R.id.list), R.id.title));
        tapButton(channels, "Sports");
        ChannelResultsView sports = follow(channels, ChannelResultsView.class).get();
        assertEquals(Arrays.asList("Trail Runners"), texts(sports.findViewById(R.id.list), R.id.title));

        AutoCompleteTextView bar = channels.findViewById(R.id.searchbar);
        // Typing starts a suggestion lookup; after settle the adapter holds a single suggestion,
        // spelled in the channel's own form rather than as typed.
        bar.setText("tune house");
        settle();
        assertEquals(1, bar.getAdapter().getCount());
        assertEquals("TuneHouse", bar.getAdapter().getItem(0));
        channels.findViewById(R.id.searchicon).performClick();
        ChannelResultsView found = follow(channels, ChannelResultsView.class).get();
        assertEquals(Arrays.asList("Tune House"), texts(found.findViewById(R.id.list), R.id.title));
        assertEquals(Arrays.asList("Total Videos: 3"), texts(found.findViewById(R.id.list), R.id.totalvideos));

        // findViewById returns the first match in the tree, so this opens the first channel row.
        found.findViewById(R.id.videolayout_click).performClick();
        ChannelVideoResultsView uploads = follow(found, ChannelVideoResultsView.class).get();
        assertEquals("Channel: TuneHouse", ((TextView) uploads.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Acoustic guitar lesson one", "Piano cover of a film theme", "Electric guitar solo live"),
                texts(uploads.findViewById(R.id.list), R.id.videotitle));

        shadowOf(uploads).clickMenuItem(R.id.add_group);
        // A channel screen offers the search-string kind of group dialog, which confirms with a
        // different toast from the category dialog.
        latestDialog().findViewById(R.id.addsearchstr).performClick();
        assertEquals("Group Added", toast());
        home.onResume();
        settle();
        // The tile title is cased Tunehouse, not the channel's own TuneHouse.
        tile(home, "Tunehouse").performClick();
        VideoResults group = follow(home, VideoResults.class).get();
        assertEquals(3, texts(group.findViewById(R.id.list), R.id.videotitle).size());
    }

    /**
     * Builds the view for position from, then passes it as convertView for position to, the way a
     * list recycles rows, and clicks the result. Callers then check that the reused view shows and
     * starts position to.
     */
    private static TextView reuse(Activity screen, int from, int to) {
        GridView grid = screen.findViewById(R.id.gridview);
        Adapter adapter = grid.getAdapter();
        TextView button = (TextView) adapter.getView(to, adapter.getView(from, null, grid), grid);
        button.performClick();
        return button;
    }

    @Test
    public void aRecycledGridButtonShowsAndOpensItsNewPosition() {
        CategoryView categories = launch(CategoryView.class, null).get();
        assertEquals("Music", reuse(categories, 0, 8).getText().toString());
        // The started intent must carry index 8, so the click handler has to use the current
        // position rather than the one the view was first built for.
        assertEquals(8, shadowOf(categories).getNextStartedActivity().getIntExtra("CATEGORY_INDEX", -1));
        ChannelView channels = launch(ChannelView.class, null).get();
        assertEquals("Sports", reuse(channels, 0, 14).getText().toString());
        assertEquals(14, shadowOf(channels).getNextStartedActivity().getIntExtra("CHANNEL_INDEX", -1));
    }

    @Test
    public void closingACategoryScreenWhileItLoadsClosesItsProgressDialog() {
        // setup without settle leaves the category load running, so its progress dialog is still
        // showing.
        ActivityController<CategoryResultsView> results = Robolectric.buildActivity(CategoryResultsView.class,
                new android.content.Intent(app, CategoryResultsView.class).putExtra("CATEGORY_INDEX", 8)).setup();
        Dialog progress = latestDialog();
        assertTrue(progress.isShowing());
        // Called directly, so the load can't finish in between and close the dialog itself.
        results.get().onDestroy();
        assertFalse(progress.isShowing());
        // This settle lets the abandoned load finish inside the test, so an error it raises after
        // the screen closed fails here.
        settle();
    }
}
