/*
 * Assembles the video lists the screens show. getVideos seeds related-video fetches from the
 * recently viewed table, fetches trending videos, then reorders the application's recommended map.
 * The static search methods fetch a page into the application's details map and return its key
 * list. All fetches go through AYappUtils.parseUrl, and the database adapter is reopened by each
 * method that needs it.
 */
package com.ixnetix.myytviewer;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class VideoManager 
{
	public static final String TAG = "VideoManager";
    
	public static final int RECENTLY_VIEWED_DB_WINDOW = 6;

	private RHashMap videoid2Obj;
	
	private myDbAdapter dbadapter;
	
	RHashMap shuffledMap;
	
	private ArrayList<VideoDetail> relatedVideos;
	
	private ArrayList<VideoDetail> trendingVideos;
	
	private Context context;
	
	VideoManager(Context ctxt)
	{
		shuffledMap = new RHashMap();
		videoid2Obj = new RHashMap();
		relatedVideos = new ArrayList<VideoDetail>();
		trendingVideos = new ArrayList<VideoDetail>();
		context = ctxt;
		if(dbadapter == null)
        {
		  dbadapter = new myDbAdapter(ctxt, new String[]{"recentlyviewed"});
		  dbadapter.open();
        }
	}
	
	@SuppressWarnings("rawtypes")
	public RHashMap getVideos()
	{
		RHashMap recentlyViewedMap = ((VideoList)context.getApplicationContext()).getRecVideoDetails();
		// Only the key list is emptied: earlier entries stay in the map but are no longer listed,
		// so the shuffle sees only keys added after this point.
		recentlyViewedMap.getKeys().clear();
		shuffledMap.clear();
		if(!dbadapter.isOpen())
		{
		   dbadapter.open();
		}
	
		//open db and get the top entry
		//open db and get last entry
		Cursor c = dbadapter.getAllEntries("recentlyviewed");
		c.moveToFirst();
		int pos = -1;
		String id1=null, id2=null;
		if(c.getCount() > 0)
        {
		    id1 = c.getString(c.getColumnIndex("_videoid"));
		    if(c.getCount() > 1)
		    {
		      pos = (c.getCount() > RECENTLY_VIEWED_DB_WINDOW) ? RECENTLY_VIEWED_DB_WINDOW : c.getCount();
		      // move is relative to row 0. With 10 rows, pos is 6 and move(5) lands on the sixth
		      // row; with 3 rows, pos is 3 and the cursor lands on the third row.
		      c.move(pos-1);
		      id2 = c.getString(c.getColumnIndex("_videoid"));
		      c.close();
		      getRelatedVideos(id2);
		    }
		    getRelatedVideos(id1);
        }
		// The cursor is already closed when the two-or-more-rows branch ran, so it is closed here
		// only if still open.
		if(!c.isClosed())
		{
			c.close();
		}
		dbadapter.close();
		
		//from latest videoids display retrieved items
		//now get the top trending videos from youtube according to users country	
		getTrendingVideos();
		RHashMap recviddetails = ((VideoList)context.getApplicationContext()).getRecVideoDetails();
		shuffleRecVideos(recviddetails);
		// shuffledMap is filled only when more than 11 keys are listed; otherwise the recommended
		// map is returned in its own order.
		if(shuffledMap.size() > 0)
		{
		     return shuffledMap;
		}
		 
		return recviddetails;
	}
	
	private void getRelatedVideos(String vid)
	{
		String relatedUrl;
		try 
		{
			relatedUrl = "http://gdata.youtube.com/feeds/api/videos/" + vid+ "/related" + "?safeSearch=strict&v=2&orderby=relevance&start-index=1&max-results=6&alt=json";
			relatedVideos = AYappUtils.parseUrl(relatedUrl, context.getApplicationContext(), AYappUtils.RECOMMENDED_VIDEOS);
		} 
		catch (Exception e) 
		{
			// Failures are only printed, which leaves relatedVideos as it was.
			e.printStackTrace();
		}
	}
	
	private void getTrendingVideos()
	{
		AYappUtils.createUrlsBasedOnCountry(context);
		AYappUtils.parseUrl(AYappUtils.trendingVideosUrl, context.getApplicationContext(), AYappUtils.RECOMMENDED_VIDEOS);
	}
	
	public void close()
	{
		dbadapter.close();
	}
	
	public static ArrayList<?> getSearchVideos(Context ctxt, String str, int page)
	{ 
		int startindex;
		// Page 0 maps to start-index 1; any other page number is passed through as the start index
		// itself.
		startindex = (page == 0) ? 1 : page; 
		StringBuilder querystring = new StringBuilder();
		querystring = querystring.append(AYappUtils.videosFeedUrl);
		querystring = querystring.append("&start-index="+startindex+"&max-results=36").append("&q=");
		
		try {
			querystring = querystring.append(URLEncoder.encode(str, "UTF-8").toString()+"&alt=json");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		AYappUtils.parseUrl(querystring.toString(), ctxt, AYappUtils.SEARCH_VIDEOS);
		
		// ctxt is cast directly, so the caller must pass the VideoList instance. The returned
		// object is the live key list, which later fetches and clears change.
		return ((VideoList)ctxt).getDetails().getKeys();
	}
	
	public static ArrayList<?> getGroupVideos(Context ctxt, String str, int pg, int gid)
	{ 
		int startindex;
		startindex = (pg == 0) ? 1 : pg; 
		StringBuilder querystring = new StringBuilder(str);
		querystring = querystring.append("&start-index="+startindex+"&max-results=36");
		
		AYappUtils.parseUrl(querystring.toString().replaceAll(" ", "+"), ctxt, AYappUtils.SEARCH_VIDEOS);
		
		ArrayList vidlist = ((VideoList)ctxt).getDetails().getKeys();

        // Takes the first listed video's thumbnail, so an empty result throws here before the gid
        // check.
        String thumbnail = ((VideoDetail)((VideoList)ctxt).getDetails().get(vidlist.get(0).toString())).getTbUrl();
		
		if(gid != -1)
		{
		  ((VideoList)ctxt).setGroupThumbnail(gid, thumbnail);
		  Log.v(TAG, "GID while retrieving videos ^^^^^^^^^^^^^^^^^^^^^^^"+gid);
		  Log.v(TAG, "thumbnail url ^^^^^^^^^^^^^^^^^^^^^^^"+thumbnail);
		}
		return vidlist;
	}
	
	
	public void addToRecentlyViewed(VideoDetail vobj)
	{
		if(!dbadapter.isOpen())
		{
		   dbadapter.open();
		}
		
		if(vobj != null)
		{
		   dbadapter.insertEntry(vobj, "recentlyviewed");
		   // The adapter is closed only after an insert; a null vobj leaves it open until the next
		   // close.
		   dbadapter.close();
		}		
	}

	
	// interleaves the recommended videos: 0-2, 6-8, 3-5, 9-11, then the rest
	private void shuffleRecVideos(RHashMap rmap)
	{
		ArrayList videokeys = rmap.getKeys();
		int size = videokeys.size();
		
		// Twelve or more keys are required. With fewer, nothing is added and getVideos falls back
		// to the unshuffled map.
		if(size > 11)
		{
		for(int i=0; i<3; i++)
		{
			if(i < size)
			{
			   shuffledMap.put(videokeys.get(i).toString(), (VideoDetail)rmap.get(videokeys.get(i)));
			}
		}
		
		for(int i=6; i<9; i++)
		{
			if(i < size)
			{
			   shuffledMap.put(videokeys.get(i).toString(), (VideoDetail)rmap.get(videokeys.get(i)));
			}
		}
		
		for(int i=3; i<6; i++)
		{
			if(i < size)
			{
			   shuffledMap.put(videokeys.get(i).toString(), (VideoDetail)rmap.get(videokeys.get(i)));
			}
		}
		
		for(int i=9; i<12; i++)
		{
			if(i < size)
			{
			   shuffledMap.put(videokeys.get(i).toString(), (VideoDetail)rmap.get(videokeys.get(i)));
			}
		}
		
		for(int i=12; i<size; i++)
		{
			if(i < size)
			{
			   shuffledMap.put(videokeys.get(i).toString(), (VideoDetail)rmap.get(videokeys.get(i)));
			}
		}
		
		}
	}
}
