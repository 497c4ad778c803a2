/*
 * Tests rules that cut across screens. These cover country from location, the background feed
 * service, defaults for incomplete entries, reuse of managers and maps, offline and empty-feed
 * messages, recommended ordering, the recently viewed limit, group order numbers, formatting
 * helpers and layout inflation. Most tests set state directly through the app's classes rather
 * than through the screens.
 */
package com.ixnetix.myytviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class RulesTest extends AppTestCase {

    @Test
    public void countryComesFromTheLastKnownLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.3);
        here.setLongitude(-6.2);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every provider reports the same fix, so whichever provider the app asks returns it.
        for (String provider : locations.getAllProviders()) shadowOf(locations).setLastKnownLocation(provider, here);
        AYapp home = launch(AYapp.class, null).get();
        // No dialog shows that the country question was skipped because the location supplied a
        // country.
        assertNull(ShadowDialog.getLatestDialog());
        // Trending in Ireland only.
        assertEquals(Arrays.asList("Stand up night best bits", "Sourdough bread for beginners", "Marathon training week one",
                "City council votes on new park", "Learn to code in one hour", "Training your dog to sit", "Weather week ahead",
                "Charity run for the shelter"), texts(home.findViewById(R.id.list_video), R.id.videotitle));
    }

    @Test
    public void serviceStartedWithUrlsStoresEachFeedAnnouncesANewValueAndStops() {
        Intent start = new Intent(app, YAppService.class).putExtra("URLS_TO_PARSE", new String[] {AYappUtils.mostDiscussedUrl});
        // startCommand delivers the URL list; the service parses feeds in the background, so
        // settle runs before the checks.
        ServiceController<YAppService> service = Robolectric.buildService(YAppService.class, start).create().startCommand(0, 1);
        settle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(YAppService.NEW_VALUE_FOUND, sent.get(sent.size() - 1).getAction());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        myDbAdapter db = new myDbAdapter(app, new String[] {"mostdiscussed"});
        db.open();
        Cursor stored = db.getAllEntries("mostdiscussed");
        assertEquals(25, stored.getCount());
        stored.close();
        // An entry never viewed has no statistics: its count stays empty.
        Cursor unviewed = db.getEntry("mostdiscussed", "http://www.youtube.com/watch?v=vid31&feature=youtube_gdata");
        unviewed.moveToFirst();
        assertEquals("", unviewed.getString(unviewed.getColumnIndex(myDbAdapter.KEY_VIEWCOUNT)));
        unviewed.close();
        db.close();

        // A null intent is what onStartCommand receives on a system restart; with no URLs to
        // parse, the service stops itself.
        ServiceController<YAppService> restarted = Robolectric.buildService(YAppService.class).create();
        restarted.get().onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
    }

    @Test
    public void aFeedEntryWithoutRatingOrStatisticsKeepsItsOwnDefaults() {
        // Loading a search stores its entries in the app's video map, where they are read back by
        // id.
        launch(VideoResults.class, new Intent(app, VideoResults.class).putExtra("SEARCH_STRING", "robot"));
        VideoDetail unrated = app.getVideoObj("vid31");
        assertEquals("3100", app.getVideoObj("vid01").getNoOfLikes());
        // An entry without a rating keeps 0 for likes and rating, and an entry without statistics
        // keeps an empty view count.
        assertEquals("0", unrated.getNoOfLikes());
        assertEquals("0", unrated.getRating());
        assertEquals("", unrated.getViewCount());
    }

    @Test
    public void managersAndMapsWorkWhenUsedAgain() {
        GroupManager groups = new GroupManager(app);
        groups.getGroups();
        Group gp = new Group();
        gp.setGroupParameters(app, 0, "Mine", AYappUtils.videosFeedUrl + "&q=bread", "", "Search String", -1, false);
        groups.addUserGroup(gp);
        int id = gp.getGroupId(gp.getGroupUrl());
        assertEquals("Mine", groups.getGroup(id).getGroupName());
        groups.deleteGroup(id);
        assertNull(groups.getGroup(id));
        // Adding the group again after deleting it must give a positive id, so deletion leaves the
        // manager usable.
        groups.addGroup(gp);
        assertTrue(gp.getGroupId(gp.getGroupUrl()) > 0);

        RHashMap map = new RHashMap();
        map.put("a", "1");
        // keys is taken before clear, yet afterwards it equals just b, so getKeys returns the
        // map's one key list, which clear empties instead of replacing.
        List<?> keys = map.getKeys();
        map.clear();
        map.put("b", "2");
        assertEquals(Arrays.asList("b"), keys);

        AYappUtils.setLocation(app, "US");
        VideoManager videos = new VideoManager(app);
        // Two calls both give 20 keys, so loading a second time does not duplicate entries.
        assertEquals(20, videos.getVideos().getKeys().size());
        assertEquals(20, videos.getVideos().getKeys().size());
    }

    @Test
    public void withoutANetworkScreensSayNoNetworkConnection() {
        AYappUtils.setLocation(app, "US");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AYapp home = launch(AYapp.class, null).get();
        assertEquals("(No network connection)", ((TextView) home.findViewById(R.id.errormsgview)).getText().toString());
        launch(VideoResults.class, new Intent(app, VideoResults.class).putExtra("SEARCH_STRING", "robot"));
        assertEquals("No network connection", toast());
    }

    @Test
    public void aGroupFeedWithNoVideosSaysNoDataAvailable() {
        // This filter feed has no entries, so the results screen only shows a toast.
        Intent empty = new Intent(app, VideoResults.class).putExtra("GID", -1).putExtra("GTITLE", "Empty")
                .putExtra("FEEDURL", ConstantUtils.FILTER_FEED_URL + "AR/most_recent_Comedy?v=2&alt=json");
        launch(VideoResults.class, empty);
        assertEquals("No data available", toast());
    }

    @Test
    public void recommendedVideosInterleaveWhenThereAreTwelveOrMore() {
        AYapp home = home("Unites States");
        List<String> fetched = new ArrayList<>();
        for (Object id : app.getRecVideoDetails().getKeys()) fetched.add(app.getRecVideoObj(id.toString()).getTitle());
        assertEquals(20, fetched.size());
        // With 20 videos, the shown order swaps the second and third blocks of three: positions 0
        // to 2, then 6 to 8, then 3 to 5, then 9 to 19 as fetched.
        List<String> expected = new ArrayList<>(fetched.subList(0, 3));
        expected.addAll(fetched.subList(6, 9));
        expected.addAll(fetched.subList(3, 6));
        expected.addAll(fetched.subList(9, 20));
        assertEquals(expected, texts(home.findViewById(R.id.list_video), R.id.videotitle));
    }

    private static VideoDetail video(int n) {
        // Each n gives a distinct id and watch URL.
        return new VideoDetail("t" + n, "d", "tb", "http://www.youtube.com/watch?v=x" + n, "x" + n, "60", "k", "1", "1", "0", "0", "5", null);
    }

    @Test
    public void recentlyViewedKeepsNineAndUserGroupsTakeTheNextOrderNumber() {
        myDbAdapter db = new myDbAdapter(app, new String[] {"recentlyviewed"});
        db.open();
        for (int i = 0; i < 12; i++) db.insertEntry(video(i), "recentlyviewed");
        // Inserting the newest video again returns -1, and after twelve inserts only nine rows
        // remain.
        assertEquals(-1, db.insertEntry(video(11), "recentlyviewed"));
        assertEquals(9, db.getAllEntries("recentlyviewed").getCount());
        db.close();

        new GroupManager(app).getGroups();
        Group gp = new Group();
        gp.setGroupParameters(app, 0, "Mine", AYappUtils.videosFeedUrl + "&q=bread", "", "Search String", -1, false);
        new GroupManager(app).addUserGroup(gp);
        int id = gp.getGroupId(gp.getGroupUrl());
        // After the five default groups, the user group gets order 5 and is not marked as a
        // default.
        assertEquals(5, new GroupManager(app).getGroup(id).getGroupOrder());
        assertFalse(new GroupManager(app).getGroup(id).isDefaultGroup());
    }

    @Test
    public void formatsDurationsNamesAndSearchText() {
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds; 360000 seconds is 100 hours, so the
        // hours field grows past two digits.
        assertEquals("01:02:05", AYappUtils.formatIntoHHMMSS("3725"));
        assertEquals("100:00:00", AYappUtils.formatIntoHHMMSS("360000"));
        // A letter that follows an apostrophe, a period or a digit is capitalized like a word
        // start, and all other letters are lowercased.
        assertEquals("O'Neil St.Louis", AYappUtils.getCamelCase("o'neil st.louis"));
        assertEquals("3Rd Street", AYappUtils.getCamelCase("3rd STREET"));
        // The é and the # are dropped, while the other letters, the digit and the space remain.
        assertEquals("Caf 1", AYappUtils.removeSpecialChar("Café #1"));
    }

    @Test
    public void everyLayoutInflates() {
        int[] layouts = {R.layout.main, R.layout.catgallery_items, R.layout.video_layout, R.layout.videogridlayout,
                R.layout.channellistlayout, R.layout.category, R.layout.categoryresults, R.layout.videoresults,
                R.layout.channelresults, R.layout.channel_videoresults, R.layout.videodetails, R.layout.comments_layout,
                R.layout.youtube_player, R.layout.about, R.layout.customdialog_addsearch_group,
                R.layout.customdialog_addchannel_group, R.layout.customdialog_addfilter_group, R.layout.list_item};
        LayoutInflater inflater = LayoutInflater.from(app);
        // Inflating with no parent checks only that each layout and its custom views can be built.
        for (int layout : layouts) assertNotNull(inflater.inflate(layout, null));
    }
}
