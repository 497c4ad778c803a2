/*
 * Tests the video details screen and the player. Opening a video from search results starts the
 * player first. When the player returns, the details screen fills in title, counts, rating,
 * comments and related videos. Playing a related video records it as recently viewed, and that
 * video is shown on the next return. The player test checks which stream is chosen and that a
 * video with no streams goes to the browser.
 */
package com.ixnetix.myytviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DetailsPlayerTest extends AppTestCase {

    @Test
    public void videoPlaysFirstThenItsDetailsCommentsAndRelatedVideosShowAndARelatedVideoPlays() {
        VideoResults results = launch(VideoResults.class, new Intent(app, VideoResults.class).putExtra("SEARCH_STRING", "guitar")).get();
        // findViewById returns the first match, so this opens the top result of the guitar search.
        results.findViewById(R.id.videolayout_click).performClick();
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals("vid18", open.getStringExtra("VIDEOID"));
        ActivityController<VideoDetailsView> details = launch(VideoDetailsView.class, open);
        YoutubePlayer player = follow(details.get(), YoutubePlayer.class).get();
        assertEquals("vid18", player.getIntent().getStringExtra("VIDEOID"));

        // Pause, stop, restart and resume act as the return from the player; the details load
        // starts on that return, so settle comes next.
        details.pause().stop().restart().resume();
        settle();
        VideoDetailsView screen = details.get();
        assertEquals("Acoustic guitar lesson one", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Likes: 5000", ((TextView) screen.findViewById(R.id.likes)).getText().toString());
        assertEquals("Views: 44000", ((TextView) screen.findViewById(R.id.views)).getText().toString());
        // Twelve minutes, shown as hours, minutes and seconds.
        assertEquals("00:12:00", ((TextView) screen.findViewById(R.id.duration)).getText().toString());
        assertEquals(5.0f, ((RatingBar) screen.findViewById(R.id.ratingbar)).getRating(), 0.01f);
        assertEquals(Arrays.asList("My fingers hurt but it works"), texts(screen.findViewById(R.id.comments), R.id.commentscontent));
        assertEquals(Arrays.asList("Electric guitar solo live"), texts(screen.findViewById(R.id.list), R.id.videotitle));

        // Clicking a related row starts the player directly with that row's video id, without
        // opening another details screen.
        screen.findViewById(8080).findViewById(R.id.videolayout_click).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubePlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("vid19", next.getStringExtra("VIDEOID"));

        // Back from playing it, the screen shows the related video, which is now the recently viewed one.
        details.pause().stop().restart().resume();
        settle();
        screen = details.get();
        assertEquals("Electric guitar solo live", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Recorded live at the club.", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        assertEquals(Arrays.asList("Goosebumps", "Incredible tone"), texts(screen.findViewById(R.id.comments), R.id.commentscontent));
        // Reads the recently viewed table directly; one row under the related video's watch URL
        // shows that the visit was stored.
        myDbAdapter viewed = new myDbAdapter(app, new String[] {"recentlyviewed"});
        viewed.open();
        Cursor row = viewed.getEntry("recentlyviewed", "http://www.youtube.com/watch?v=vid19&feature=youtube_gdata");
        assertEquals(1, row.getCount());
        row.close();
        viewed.close();
    }

    @Test
    public void playerTakesTheMp4StreamNotTheHdOneAndOpensTheBrowserWithoutStreams() {
        Intent play = new Intent(app, YoutubePlayer.class).putExtra("VIDEOID", "vid05").putExtra("URL", "");
        YoutubePlayer player = launch(YoutubePlayer.class, play).get();
        // Of the streams offered for this id, the mp4 one with itag 18 is played instead of the HD
        // stream.
        assertEquals("http://www.youtube.com/videoplayback?id=vid05&itag=18&quality=medium&type=video/mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        Intent unknown = new Intent(app, YoutubePlayer.class).putExtra("VIDEOID", "gone123").putExtra("URL", "");
        // An id with no streams makes the player open a browser VIEW intent for the watch page and
        // finish itself.
        YoutubePlayer none = launch(YoutubePlayer.class, unknown).get();
        Intent browser = shadowOf(none).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.youtube.com/watch?v=gone123&fmt=18", browser.getDataString());
        assertTrue(none.isFinishing());
    }
}
