/*
 * Application-wide store that other code reaches by casting the application context. It keeps
 * search results, recommended videos and related videos as ordered id-to-VideoDetail maps, plus
 * group thumbnail URLs keyed by group id. The getters return the live maps, so changes made
 * through them are seen by every caller.
 */
package com.ixnetix.myytviewer;

import android.app.Application;

public class VideoList extends Application 
{
	
	private RHashMap videoid2Obj;
	
	private RHashMap recVideoid2Obj;
	
	private RHashMap relatedVideoid2Obj;
	
	private RHashMap groupId2Thumbnail;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public VideoList()
	{
		videoid2Obj = new RHashMap();
		recVideoid2Obj = new RHashMap();
		relatedVideoid2Obj = new RHashMap();
		groupId2Thumbnail = new RHashMap();
	}
	
	public void add(String s, VideoDetail e)
	{
		// Null ids are dropped without notice, but a null VideoDetail is still stored.
		if(s != null)
		{
		    videoid2Obj.put(s, e);
		}
	}
	
	public VideoDetail getVideoObj(String s)
	{
		return (VideoDetail) videoid2Obj.get(s);
	}
	
	@SuppressWarnings("rawtypes")
	public RHashMap getDetails()
	{
		return videoid2Obj;
	}
	
	/**
	 * Clearing also empties the key list, which lists taken earlier from getKeys share.
	 */
	public void clear()
	{
		if(videoid2Obj != null && videoid2Obj.size() > 0)
		{
		    videoid2Obj.clear();
		}
	}
	
	public void addToRecVideosList(String s, VideoDetail e)
	{
		if(s != null)
		{
            recVideoid2Obj.put(s, e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public RHashMap getRecVideoDetails()
	{
		return recVideoid2Obj;
	}
	
	public VideoDetail getRecVideoObj(String s)
	{
		return (VideoDetail) recVideoid2Obj.get(s);
	}
	
	public void clearRecVideosList()
	{
		if(recVideoid2Obj != null && recVideoid2Obj.size() > 0)
		{
		    recVideoid2Obj.clear();
		}
	}
	
	public void addToRelatedVideosList(String s, VideoDetail e)
	{
		if(s != null)
		{
			relatedVideoid2Obj.put(s, e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public RHashMap getRelatedVideoDetails()
	{
		return relatedVideoid2Obj;
	}
	
	public void clearRelatedVideosList()
	{
		if(relatedVideoid2Obj != null && relatedVideoid2Obj.size() > 0)
		{
			relatedVideoid2Obj.clear();
		}
	}
	
	public void setGroupThumbnail(int gid, String url)
	{
		// The int id becomes an Integer key, and each call appends to the key list even when the
		// id is already present, so refreshing one group repeatedly lists it repeatedly.
		groupId2Thumbnail.put(gid, url);
	}
	
	public RHashMap getGroupsThumbnail()
	{
	    return groupId2Thumbnail;
	}
}
