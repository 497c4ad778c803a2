/*
 * Immutable record of one video's metadata, filled once by the constructor and read back through
 * getters. Counts such as views, likes and rating are kept as the strings they were given and are
 * never parsed.
 */
package com.ixnetix.myytviewer;

public class VideoDetail 
{
	private String _title;
	private String _description;
	private String _tburl;
	private String _watchurl;
	private String _videoid;
	private String _duration;
	private String _tags;
	private String _viewcount;
	private String _likes;
	private String _dislikes;
	private String _favcount;
	private String _commentsurl;
	private String _rating;
	
	/**
	 * Arguments are positional, with rating before commentsurl, so callers must follow this
	 * parameter order rather than the field order. No value is checked, and nulls are stored as
	 * given.
	 */
	VideoDetail(String title, String description, String tburl, String watchurl, String videoid, String duration, String tags, String viewcount, String likes, String dislikes, String favcount, String rating, String commentsurl)
	{
		this._title = title;
		this._tburl = tburl;
		this._tags = tags;
		this._likes = likes;
		this._videoid = videoid;
		this._rating = rating;
		this._dislikes = dislikes;
		this._watchurl = watchurl;
		this._duration = duration;
		this._viewcount = viewcount;
		this._favcount = favcount;
		this._commentsurl = commentsurl;
		this._description = description;
	}
	
	public String getTitle()
	{
		return _title;
	}
	
    public String getDescription()
    {
	    return _description;
    }	
	
	public String getTbUrl()
	{
		return _tburl;
	}
	
	public String getRating()
	{
		return _rating;
	}

	public String getWatchUrl()
	{
		return _watchurl;
	}
	
	public String getVideoId()
	{
		return _videoid;
	}
	
	public String getDuration()
	{
		return _duration;
	}
	
	public String getTags()
	{
		return _tags;
	}
	
	public String getViewCount()
	{
		return _viewcount;
	}
	
	public String getFavCount()
	{
		return _favcount;
	}
	
	public String getNoOfLikes()
	{
		return _likes;
	}
	
	public String getNoOfDisLikes()
	{
		return _dislikes;
	}
	
	public String getCommentsUrl()
	{
		return _commentsurl;
	}
	
}
