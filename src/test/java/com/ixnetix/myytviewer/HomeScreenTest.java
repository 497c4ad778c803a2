/*
 * Tests the home screen: the default group tiles, the first-start country question and the
 * recommended strip. That strip mixes videos related to recently viewed ones with videos trending
 * in the chosen country. Opening a group tile also saves the first result's thumbnail as the
 * group's image.
 */
package com.ixnetix.myytviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class HomeScreenTest extends AppTestCase {

    @Test
    public void showsDefaultGroupsAndAfterTheCountryQuestionRecommendedVideos() {
        myDbAdapter viewed = new myDbAdapter(app, new String[] {"recentlyviewed"});
        viewed.open();
        // One stored recently viewed video gives the strip something to find related videos from.
        viewed.insertEntry(new VideoDetail("How solar panels work", "", "", "http://www.youtube.com/watch?v=vid03", "vid03",
                "600", "", "", "", "", "", "5", null), "recentlyviewed");
        viewed.close();
        AYapp home = launch(AYapp.class, null).get();
        List<String> groups = texts(home.findViewById(R.id.list), R.id.title);
        // The five default groups come in order, with the Add Group tile last.
        assertEquals(Arrays.asList("Cooking", "Tech Talks", "Top Rated", "Most Viewed", "Recently Featured", "Add Group"), groups);
        assertEquals("Choose your country", shadowOf(latestAlert()).getTitle().toString());

        shadowOf(latestAlert()).clickOnItem(AYappUtils.getAvailableCountries().indexOf("Hong Kong"));
        settle();
        // Related to the viewed video, then trending in HK, most views a day first.
        assertEquals(Arrays.asList("Learn to code in one hour", "Movie trailer breakdown", "Retro platformer speed run", "Piano cover of a film theme",
                "Hong Kong by night", "Street food cooking tour"), texts(home.findViewById(R.id.list_video), R.id.videotitle));
    }

    @Test
    public void groupTileOpensItsFeedAndTakesTheFirstThumbnail() {
        AYapp home = home("Unites States");
        tile(home, "Tech Talks").performClick();
        VideoResults results = follow(home, VideoResults.class).get();
        assertEquals("Tech Talks", ((android.widget.TextView) results.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Building a tiny robot arm", "Phone camera shootout", "How solar panels work", "Learn to code in one hour"),
                texts(results.findViewById(R.id.list), R.id.videotitle));

        // After returning home, the group is read back from GroupManager to check the thumbnail
        // URL saved by the tile click.
        home.onResume();
        settle();
        Group techTalks = null;
        for (Object g : new GroupManager(app).getGroups().values()) {
            if (((Group) g).getGroupName().equals("Tech Talks")) techTalks = (Group) g;
        }
        // The saved thumbnail belongs to the first result shown above.
        assertEquals("http://i.ytimg.com/vi/vid01/default.jpg", techTalks.getGroupTbUrl());
    }
}
