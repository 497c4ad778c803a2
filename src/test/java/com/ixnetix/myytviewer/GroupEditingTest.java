/*
 * Tests adding, editing and deleting home-screen groups. Add Group opens a type chooser; items 0
 * to 3 choose a search string, a standard feed, a category or a custom filter. Each type has its
 * own dialog, which fills in the group name, and the saved tile opens VideoResults with the feed
 * that dialog built. A long press asks whether to delete: yes deletes the group, and no opens the
 * edit dialog for the group's type.
 */
package com.ixnetix.myytviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class GroupEditingTest extends AppTestCase {

    /**
     * Picks the type by its position in the chooser and returns the dialog that this choice
     * opened.
     */
    private Dialog chooseType(AYapp home, int type) {
        tile(home, "Add Group").performClick();
        assertEquals("Select Group Type", shadowOf(latestAlert()).getTitle().toString());
        shadowOf(latestAlert()).clickOnItem(type);
        settle();
        return latestDialog();
    }

    private List<String> openTile(AYapp home, String name) {
        tile(home, name).performClick();
        VideoResults results = follow(home, VideoResults.class).get();
        return texts(results.findViewById(R.id.list), R.id.videotitle);
    }

    /**
     * A selection change fires the spinner's listener, which can rewrite other fields such as the
     * group name, so settle runs before those fields are read.
     */
    private static void pick(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        settle();
    }

    @Test
    public void addsAGroupOfEachTypeThatOpensItsFeed() {
        AYapp home = home("Unites States");

        Dialog search = chooseType(home, 0);
        ((TextView) search.findViewById(R.id.text1)).setText("guitar");
        // Once its listener has run, the typed search text is also copied into the name field.
        settle();
        assertEquals("guitar", ((TextView) search.findViewById(R.id.text2)).getText().toString());
        search.findViewById(R.id.addsearchstr).performClick();
        settle();
        assertEquals("Group Added", toast());
        // The tile title is the search text with its first letter capitalized.
        assertEquals(Arrays.asList("Acoustic guitar lesson one", "Electric guitar solo live"), openTile(home, "Guitar"));

        Dialog standard = chooseType(home, 1);
        // The standard type shows only the feed spinner; the category spinner is gone.
        assertEquals(View.VISIBLE, standard.findViewById(R.id.category1).getVisibility());
        assertEquals(View.GONE, standard.findViewById(R.id.category2).getVisibility());
        pick(standard, R.id.category1, 1);
        // Feed position 1 fills in the name Top Favorites.
        assertEquals("Top Favorites", ((TextView) standard.findViewById(R.id.groupname)).getText().toString());
        standard.findViewById(R.id.addcategoryfilter).performClick();
        settle();
        // Only the first three videos are checked, because the feed is longer.
        assertEquals(Arrays.asList("Learn to code in one hour", "Electric guitar solo live", "Retro platformer speed run"),
                openTile(home, "Top Favorites").subList(0, 3));

        Dialog category = chooseType(home, 2);
        pick(category, R.id.category2, 8);
        assertEquals("Music", ((TextView) category.findViewById(R.id.groupname)).getText().toString());
        category.findViewById(R.id.addcategoryfilter).performClick();
        settle();
        assertEquals(Arrays.asList("Electric guitar solo live", "Acoustic guitar lesson one"), openTile(home, "Music"));

        Dialog custom = chooseType(home, 3);
        assertEquals(View.VISIBLE, custom.findViewById(R.id.category3).getVisibility());
        // The custom type shows all three spinners; feed 5, category 14 and third-spinner position
        // 3 produce a group named Most recent.
        pick(custom, R.id.category1, 5);
        pick(custom, R.id.category2, 14);
        pick(custom, R.id.category3, 3);
        custom.findViewById(R.id.addcategoryfilter).performClick();
        settle();
        assertEquals(Arrays.asList("Marathon training week one", "Mountain bike downhill run"), openTile(home, "Most recent"));
    }

    @Test
    public void emptySearchStringOrGroupNameAddsNothing() {
        AYapp home = home("Unites States");
        Dialog search = chooseType(home, 0);
        // With the search field empty, the add button only shows a toast and leaves the dialog
        // open.
        search.findViewById(R.id.addsearchstr).performClick();
        settle();
        assertEquals("Please Enter Search String", toast());
        assertTrue(search.isShowing());

        Dialog standard = chooseType(home, 1);
        ((TextView) standard.findViewById(R.id.groupname)).setText("");
        standard.findViewById(R.id.addcategoryfilter).performClick();
        settle();
        assertEquals("Please Enter Groupname...", toast());
        assertTrue(standard.isShowing());
        // Six tiles, the five default groups plus Add Group, show that neither attempt added a
        // group.
        assertEquals(6, texts(home.findViewById(R.id.list), R.id.title).size());
    }

    @Test
    public void longPressDeletesADefaultGroupAfterYes() {
        AYapp home = home("Unites States");
        // The question for a default group names it Default Group instead of using its title.
        tile(home, "Top Rated").performLongClick();
        assertEquals("Are you sure you want to delete Default Group?", shadowOf(latestAlert()).getMessage().toString());
        // The positive button means yes; it deletes the group, and the tile list is rebuilt
        // without it.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(texts(home.findViewById(R.id.list), R.id.title).contains("Top Rated"));
    }

    /**
     * Long-presses a tile and answers no to the delete question, which opens the edit dialog for
     * the group's type.
     */
    private Dialog edit(AYapp home, String name) {
        tile(home, name).performLongClick();
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        return latestDialog();
    }

    @Test
    public void longPressEditsOrDeletesAUserGroupThroughTheDialogOfItsType() {
        new GroupManager(app).getGroups();
        // Each group type is stored directly with its own URL form and type string; the edit
        // dialogs must recover their fields from those two values.
        Group search = new Group();
        search.setGroupParameters(app, 0, "Strings", AYappUtils.videosFeedUrl + "&q=guitar", "", "Search String", -1, false);
        new GroupManager(app).addUserGroup(search);
        Group channel = new Group();
        channel.setGroupParameters(app, 0, "Tunes", "http://gdata.youtube.com/feeds/api/users/TuneHouse/uploads?alt=json&v=2", "", "Channel", -1, false);
        new GroupManager(app).addUserGroup(channel);
        Group custom = new Group();
        // The custom filter's type string ends in 2, and its URL carries country, feed, category
        // and time, which the edit dialog below reads back into each spinner.
        custom.setGroupParameters(app, 0, "Week Music", ConstantUtils.FILTER_FEED_URL + "GB/most_viewed_Music?v=2&alt=json&time=this_week", "", "Classification|2", -1, false);
        new GroupManager(app).addUserGroup(custom);
        Group standard = new Group();
        standard.setGroupParameters(app, 0, "Views", ConstantUtils.FILTER_FEED_URL + "US/most_viewed?v=2&alt=json", "", "Classification|0", -1, false);
        new GroupManager(app).addUserGroup(standard);
        AYapp home = home("Unites States");

        Dialog searchDialog = edit(home, "Strings");
        // The search dialog recovers guitar from the q parameter of the stored URL.
        assertEquals("guitar", ((TextView) searchDialog.findViewById(R.id.text1)).getText().toString());
        ((TextView) searchDialog.findViewById(R.id.text1)).setText("cooking");
        ((TextView) searchDialog.findViewById(R.id.text2)).setText("kitchen stuff");
        searchDialog.findViewById(R.id.addsearchstr).performClick();
        settle();
        assertEquals("Group Edited", toast());
        // The second text becomes the tile title, cased as Kitchen Stuff.
        assertEquals(Arrays.asList("Easy cooking: one pot pasta", "Street food cooking tour"), openTile(home, "Kitchen Stuff"));

        Dialog channelDialog = edit(home, "Tunes");
        // For a channel group, the first field holds the channel name taken from the URL path and
        // the second holds the group name.
        assertEquals("TuneHouse", ((TextView) channelDialog.findViewById(R.id.text1)).getText().toString());
        assertEquals("Tunes", ((TextView) channelDialog.findViewById(R.id.text2)).getText().toString());
        ((TextView) channelDialog.findViewById(R.id.text1)).setText("KitchenCorner");
        channelDialog.findViewById(R.id.addsearchstr).performClick();
        settle();
        assertEquals("Group Edited", toast());
        // Changing the channel changes the feed but keeps the tile name; the new channel has five
        // videos.
        assertEquals(5, openTile(home, "Tunes").size());

        Dialog filter = edit(home, "Week Music");
        assertEquals("Most Viewed", ((Spinner) filter.findViewById(R.id.category1)).getSelectedItem());
        assertEquals("Music", ((Spinner) filter.findViewById(R.id.category2)).getSelectedItem());
        assertEquals("This Week", ((Spinner) filter.findViewById(R.id.category3)).getSelectedItem());
        assertEquals("Great Britain", ((Spinner) filter.findViewById(R.id.category4)).getSelectedItem());
        // The filter dialogs are dismissed without saving, so those groups stay as they were.
        filter.dismiss();
        Dialog standardDialog = edit(home, "Views");
        assertEquals("Most Viewed", ((Spinner) standardDialog.findViewById(R.id.category1)).getSelectedItem());
        standardDialog.dismiss();

        tile(home, "Week Music").performLongClick();
        // Yes deletes a user group the same way it deletes a default one.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(texts(home.findViewById(R.id.list), R.id.title).contains("Week Music"));
    }
}
