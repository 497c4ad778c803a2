package com.ixnetix.myytviewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the activities: feed URLs and their table names, HTTP and JSON
 * fetching, feed parsing, location lookup, and small string and dialog utilities. All state here
 * is static and shared across callers.
 */
public class AYappUtils {

	private static String TAG = "YAppUtils";
	
	//Type of videos
	public static final int SEARCH_VIDEOS = 0;
	public static final int RECOMMENDED_VIDEOS= 1;
	public static final int RELATED_VIDEOS = 2;
	
	//Preferences file name
	public static String PREFS_NAME = "yprefs" ;
	public static String  prefLocation;
	
	//*** MAIN FEED URLS ***	
	//GEO = IN, *location is determined dynamically in method createUrlsBasedOnCountry
	public static String recentfeaturedUrl = "https://gdata.youtube.com/feeds/api/standardfeeds/IN/recently_featured?alt=json&v=2";
	public static String trendingVideosUrl = "https://gdata.youtube.com/feeds/api/standardfeeds/IN/on_the_web?alt=json&v=2";
		//GEO NOT AVAILABLE
	public static String mostViewedUrl = "https://gdata.youtube.com/feeds/api/standardfeeds/most_viewed?alt=json&v=2";
	public static String topRatedUrl = "https://gdata.youtube.com/feeds/api/standardfeeds/top_rated?alt=json&v=2";
	public static String mostDiscussedUrl = "https://gdata.youtube.com/feeds/api/standardfeeds/most_discussed?alt=json&v=2";
	
	//*** OTHER FEED URLS ***
	
	public static String videosFeedUrl = "http://gdata.youtube.com/feeds/api/videos?safeSearch=strict&v=2&orderby=relevance&alt=json";
	//HashMap to store Feed URL to Hash name mapping
	public static HashMap<String,String> url2TableName = new HashMap<String, String>();
	public static RHashMap cName2cCode = new RHashMap();
	public static boolean isBrowserLaunched = false;
	/**
	 * Compiled once and reused by alphanumericMatch.
	 */
	private static Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
	public static ProgressDialog loaderdialog = null;
	
	/**
	*creates the Hash Map to store Feed URL to Hash name mapping
	*@param ctxt	context of the current activity
	*@see String
	*/
	public static void createUrl2TableMap(Context ctxt)
	{
		url2TableName.put(recentfeaturedUrl, "recentlyfeatured");
		url2TableName.put(trendingVideosUrl, "trendingvideos");
		url2TableName.put(mostViewedUrl, "mostviewed");
		url2TableName.put(topRatedUrl, "toprated");
		url2TableName.put(mostDiscussedUrl, "mostdiscussed");
	}
	
	/**
	*creates the Feed URLs based on the country code determined from context
	*@param ctxt	context of the current activity
	*@see String 
	*/
	public static void createUrlsBasedOnCountry(Context ctxt)
	{
		String countryCode = getCountryCode(ctxt);
		// Only the trending URL is rebuilt; recentfeaturedUrl keeps its fixed country.
		// url2TableName is keyed by the URL string, so call this before createUrl2TableMap, or the
		// new trending URL gets no table name.
		trendingVideosUrl =  "https://gdata.youtube.com/feeds/api/standardfeeds/"+countryCode.toUpperCase()+"/on_the_web?alt=json&v=2";
	}
	
	/**
	*get get hash table name based on URL
	*@param url		Feed URL
	*@see String
	*/
	public static String getTableName(String url)
	{
		// Returns null for any URL not mapped, and the key must match exactly, so a URL with
		// max-results appended does not match.
		return url2TableName.get(url);
	}
	
	/**
	*get video feed url appended with maxresult
	*@param url		Feed URL
	*@param maxresults 	max-results query string for youtube video feed
	*/
	public static String getFeedUrl(String url,int maxresults)
	{
		// Appends with "&" because every feed URL here already has a query string, e.g. 25 gives
		// "...&v=2&max-results=25".
		return url+"&max-results="+maxresults;
	}
	
	/**
	*converts the Inputstream to String
	*@param is		InputStream
	*@return String
	*/
	public static String convertStreamToString(InputStream is)  {
        /*
         * To convert the InputStream to String we use the
         * BufferedReader.readLine() method. We iterate until the BufferedReader
         * return null which means there's no more data to read. Each line will
         * appended to a StringBuilder and returned as String.
         */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
 
            // readLine drops line terminators, so each line gets "\n" back and CRLF input comes
            // out as LF. On a read error the text read so far is returned.
            while ((line = reader.readLine()) != null) {
            	
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            	
                e.printStackTrace(); 
            }
        } 
        return sb.toString();
	}
	
	/**
	*returns download urls for a youtube video link
	*@param yUrl	youtube video url
	*@see String
	*/
	public static ArrayList constructDownloadUrl(String yUrl) {
		String vid = getVideoId(yUrl);
		String url = "http://www.youtube.com/get_video_info?video_id="+vid;
		URL Url = null;
		try {
			Url = new URL(url);
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
		}
		URLConnection connection = null;
		try {
			connection = Url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList();
		}
		connection.addRequestProperty("Referer", "www.appmaker.example");
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
		} catch (IOException e1) {
			e1.printStackTrace();
			return new ArrayList();
		}
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String details = builder.toString();
		
		// The body is decoded twice so nested encoded parameters become readable. Each piece after
		// the first then starts with one stream's URL.
		String[] param = URLDecoder.decode(URLDecoder.decode(details)).split(
				"url=");
		ArrayList urllist = new ArrayList();
		for(int i=0;i<param.length;i++)
		{
			// Keeps only mp4 streams that are not marked quality=hd.
			if((param[i].indexOf("video/mp4")!=-1) && (param[i].indexOf("quality=hd")==-1))
			{
				String url1 = URLDecoder.decode(param[i]);
				url1 = url1.substring(0,url1.indexOf(";"));
				urllist.add(url1);
			}
		}
		return urllist;
	}
	
	/**
	*returns video ID for a given youtube video link
	*@param yUrl	youtube video url
	*@return String
	*/
	public static String getVideoId(String yUrl)
	{
		String v = null;
		// With no "?" indexOf gives -1, so the whole string is split. Returns null when no "v"
		// parameter exists.
		String[] param = yUrl.substring(yUrl.indexOf("?")+1).split("&");
		for(int i=0;i<param.length;i++)
		{
			String[] name_value = param[i].split("=");
			if(name_value[0].equals("v"))
			{
				v = name_value[1];
				break;
			}
		}
		return v;
	}
	
	/**
	*returns ArrayList of VideoDetail objects, or adds them to the context when one is given
	*@param url	Feed URL
	*@param ctxt	context of the current activity
	*@param ytype   type of youtube videos
	*@see String
	*/
	@SuppressWarnings("unchecked")
	public static ArrayList parseUrl(String url,Context ctxt,int ytype)
	{
		// The related list is cleared before the fetch, so it stays empty if the fetch fails.
		if(ytype == RELATED_VIDEOS)
		{
			((VideoList)ctxt).clearRelatedVideosList();
		}
		Log.v("Url **********&&&&&&&&&*",url+"");
		ArrayList<VideoDetail> videoList = new ArrayList<VideoDetail>();
		HttpClient client = new DefaultHttpClient();
		String VideoId = null;
		InputStream in;
		String data_json_str;
		String tburl="",watchurl = null, description;
		JSONArray entryArray =null;
		try{
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();

			if(entity!=null)
				in= entity.getContent();
			else 
				{
					// A missing entity or a network failure gives null. A feed that parses but has
					// no entries gives an empty list.
					client.getConnectionManager().shutdown();
					return null;
				}
			data_json_str = convertStreamToString(in);
			in.close();
			client.getConnectionManager().shutdown();
		}catch(ClientProtocolException e)
		{
			client.getConnectionManager().shutdown();
			e.printStackTrace();
			return null;
		} 
		catch (IOException e) 
		{
			client.getConnectionManager().shutdown();
			e.printStackTrace();
			return null;
		}
		// These are declared outside the loop and the optional ones are reset for each entry, so
		// an entry lacking one gets the default, not the previous entry's value.
		String title="";
		String tags,favcount="",viewcount="";
		String likes = "0",dislikes = "0",rating="0";
		String comments_feed;
		String duration;
		try{
			JSONObject jsonObject = new JSONObject(data_json_str);
			jsonObject = jsonObject.getJSONObject("feed");
			entryArray= jsonObject.getJSONArray("entry");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// An unparseable feed or one without "entry" yields an empty list.
		if(entryArray == null)
			return videoList;
		for(int i=0;i<entryArray.length();i++)
		{
			// Each entry has its own try. An entry missing title, duration, keywords or thumbnails
			// is skipped and the rest still load.
			try{
				favcount=""; viewcount=""; VideoId=null; likes="0"; dislikes="0"; rating="0"; tburl=""; watchurl=null;
				JSONObject obj;
				obj = entryArray.getJSONObject(i);
				JSONObject mediaObject = null;
				mediaObject = obj.getJSONObject("media$group");
				title = mediaObject.getJSONObject("media$title").getString("$t");
				duration = mediaObject.getJSONObject("yt$duration").getString("seconds");
				if(obj.has("yt$statistics"))
				{
					favcount = obj.getJSONObject("yt$statistics").getString("favoriteCount");
					viewcount = obj.getJSONObject("yt$statistics").getString("viewCount");
				}
				// Extract VideoId, Thumbnail url, Description, keywords
				if(mediaObject.has("yt$videoid"))
					VideoId = mediaObject.getJSONObject("yt$videoid").get("$t").toString();
				if(obj.has("yt$rating"))
				{
					dislikes = obj.getJSONObject("yt$rating").getString("numDislikes");
					likes = obj.getJSONObject("yt$rating").getString("numLikes");
				}
				if(obj.has("gd$rating"))
				{
					rating = obj.getJSONObject("gd$rating").getString("average");
				}
				// "media$keywords" itself must exist. Only its "$t" is optional.
				if(mediaObject.getJSONObject("media$keywords").has("$t"))
				{
					tags = mediaObject.getJSONObject("media$keywords").getString("$t");
				}
				else
					tags = "";
				JSONArray jarr = mediaObject.getJSONArray("media$thumbnail");
				// Uses the thumbnail 90 pixels high. If several match the last wins, and if none
				// match tburl stays empty.
				for(int j = 0;j<jarr.length();j++)
					if(((JSONObject) jarr.get(j)).getInt("height")==90)
			    		tburl = ((JSONObject) jarr.get(j)).getString("url");
				if(obj.has("gd$comments"))
					comments_feed = obj.getJSONObject("gd$comments").getJSONObject("gd$feedLink").getString("href");
				else
					comments_feed = null;
				
				if(mediaObject.has("media$description"))
				{
					description = mediaObject.getJSONObject("media$description").getString("$t");
				}
				else
					description = null;
				if(obj.has("link"))
				{
					JSONArray linkarray = obj.getJSONArray("link");
					// Only the first link's href is used as the watch URL.
					JSONObject linkobj = linkarray.getJSONObject(0);
					watchurl = linkobj.getString("href");
				}
				
					//saving VideoDetail's object to the context's list or to ArrayList of VideoDetail's objects
				if(ctxt != null)
					switch (ytype) {
					case SEARCH_VIDEOS:		
						((VideoList)ctxt).add(VideoId,new VideoDetail(title,description,tburl,watchurl,VideoId, duration,tags,viewcount,likes,dislikes,favcount,rating,comments_feed));
						break;
					case RECOMMENDED_VIDEOS:
						((VideoList)ctxt).addToRecVideosList(VideoId, new VideoDetail(title,description,tburl,watchurl,VideoId,duration,tags,viewcount,likes,dislikes,favcount,rating,comments_feed));
						break;
					case RELATED_VIDEOS:
						((VideoList)ctxt).addToRelatedVideosList(VideoId,new VideoDetail(title,description,tburl,watchurl,VideoId, duration,tags, viewcount,likes,dislikes,favcount,rating,comments_feed));
						break;
					}
				else
					videoList.add(new VideoDetail(title,description,tburl,watchurl,VideoId, duration,tags, viewcount,likes,dislikes,favcount,rating,comments_feed));
					}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return videoList;
	}
	
	/**
	*returns the response body of a GET request, or null on failure
	*@return String
	*@param url	Feed URL
	*@see String
	*/
	public static String getHTTPData(String url)
	{
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpGet httpGet = new HttpGet(url);
		try
		{	
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 returns null.
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder stringBuilder = new StringBuilder();

			    String line = null;
			    try {
			        while ((line = bufferedReader.readLine()) != null) {
			            stringBuilder.append(line + "\n");
			        }
			    } catch (IOException e) {
			        e.printStackTrace();
			    } finally {
			        try {
			            inputStream.close();
			        } catch (IOException e) {
			            e.printStackTrace(); 
			        }
			    }
			    inputStream.close();
			    httpClient.getConnectionManager().shutdown();
			    return stringBuilder.toString();
			}
		}
		catch (ClientProtocolException e) {
			Log.e(TAG,"ClientProtocolException in getHTTPData",e);
		} catch (IOException e1) {
			Log.e(TAG,"IOException in getHTTPData",e1);
		}
		httpClient.getConnectionManager().shutdown();
		return null;
	}
	/**
	*returns JSONArray Object for corresponding url
	*@return JSONArray
	*@param url	url
	*@see String
	*/
	public static JSONArray getJSONArray(String url)
	{
		JSONArray jsonArray = null;
		String HTTPData = getHTTPData(url);
		try {
			jsonArray = new JSONArray(HTTPData);
		} catch (JSONException e) {
			Log.e(TAG,"JSONException in getJSONArray",e);
		}
		return jsonArray;
	}
	/**
	*returns JSONObject Object for corresponding url
	*@return JSONObject
	*@param url	url
	*@see String
	*/
	public static JSONObject getJSONObject(String url)
	{
		JSONObject jsonObject = null;
		String HTTPData = getHTTPData(url);
		try {
			// A failed request gives no body, and so no object.
			if (HTTPData != null) jsonObject = new JSONObject(HTTPData);
		} catch (JSONException e) {
			Log.e(TAG,"JSONException in getJSONObject",e);
		}
		return jsonObject;
	}
	/**
	*returns formatted time String in HH:MM:SS format
	*@return String
	*@param secsIn	seconds of video
	*@see String
	*/
	public static String formatIntoHHMMSS(String secsIn)
	{
		// Example: "3725" gives 1 hour, remainder 125, 2 minutes, 5 seconds, so "01:02:05". 100
		// hours or more prints three digits. Non-numeric input throws NumberFormatException.
		int hours = Integer.parseInt(secsIn) / 3600, 
		        remainder = Integer.parseInt(secsIn) % 3600, 
		        minutes = remainder / 60, 
		        seconds = remainder % 60;

		 return ( (hours < 10 ? "0" : "") + hours 
		                    + ":" + (minutes < 10 ? "0" : "") + minutes
		                    + ":" + (seconds< 10 ? "0" : "") + seconds );
	}
	
	/**
	*returns CounryCode
	*@return String
	*@param context context of current Activity
	*@see String
	*/
	public static String getCountryCode(Context context)
	{
		// "US" is returned whenever the country cannot be worked out.
		String countryCode ="US";	//default country code - United States,just incase if we are unable to determine location
		double lat,lng;
		String jresponse;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		//location is found so get the country code
		if (location != null)
		{
		    // Get latitude of the current location 
		    lat = location.getLatitude(); 
		    // Get longitude of the current location 
		    lng = location.getLongitude(); 
		    System.out.println("Provider " + provider + " has been selected.");
		    String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lng+"&sensor=false";
		    jresponse = getHTTPData(url); 
		    if(jresponse == null)
		    	countryCode = "US";
		    else
		    {
			    try {
					JSONObject jsonObject = new JSONObject(jresponse);
					// Reads the address component of the first result whose types hold "country". A
					// missing result throws JSONException and falls back to "US".
					JSONArray components = jsonObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
					for (int i = 0; i < components.length(); i++)
						if (components.getJSONObject(i).getJSONArray("types").toString().contains("\"country\""))
							countryCode = components.getJSONObject(i).getString("short_name");
				} catch (JSONException e) {
					e.printStackTrace();
					countryCode = "US";
				}
		    }
		} else {
				
				// "NAL" marks that no location was saved. isLocationPresent checks the same value,
				// so keep both in step.
				String loc = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("location", "NAL"); 
				if(loc.equals("NAL"))
					countryCode = "US";
				else
					countryCode = loc;
			}
		return countryCode;
	}
	
	
	/**
	 * Function checks whether a location is known or saved in the preferences
	 * @param ctxt		context of current activity
	 * @return			boolean
	 * @see				String
	 */
	public static boolean isLocationPresent(Context ctxt)
	{
		LocationManager locationManager = (LocationManager) ctxt.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		//location is found or a location preference is saved
		if(location != null || !ctxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("location", "NAL").equals("NAL"))
			return true;
		else 
			return false;
	}

	/**
	 * Function sets the location preference in user's phone
	 * @param ctxt		context of current activity
	 * @param cCode		Country Code
	 * @return			boolean
	 * @see				String
	 */
	public static boolean setLocation(Context ctxt,String cCode)
	{
		SharedPreferences settings = ctxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("location",cCode);
		// commit writes synchronously before returning.
		editor.commit();
		return true;
	}
	/**
	 * Function returns list of available countries in cName2cCode list
	 * @return	ArrayList
	 */
	public static ArrayList getAvailableCountries()
	{
		// The same entries are put again on each call.
		cName2cCode.put("Unites States","US");
		cName2cCode.put("Great Britain","GB");
		cName2cCode.put("India","IN");
		cName2cCode.put("Argentina","AR");
		cName2cCode.put("Australia","AU");
		cName2cCode.put("Czech Republic","CZ");
		cName2cCode.put("France","FR");
		cName2cCode.put("Germany","DE");
		cName2cCode.put("Hong Kong","HK");
		cName2cCode.put("Ireland","IE");
		cName2cCode.put("Israel","IL");
		cName2cCode.put("Italy","IT");
		return cName2cCode.getKeys();
	}
	/**
	 * Function checks string if it contains only alphanumeric 
	 * @param s			string to check
	 * @return			boolean			
	 */
	public static boolean alphanumericMatch(String s) {
        // matches() must cover the whole string, and "+" needs at least one character, so ""
        // returns false.
        Matcher m = p.matcher(s);
        return m.matches();
	}
	
	/**
	 * Function shows the toast with the message provided
	 * @param ctx	context of current activity
	 * @param msg	Message String 
	 */
	public static void showToast(Context ctx,String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Function shows the Loader dialog
	 * @param context	context of current activity
	 */
	public static void showLoader(Context context) 
	{
	    // ProgressDialog.show already displays the dialog. Only one loader is tracked, so a second
	    // call replaces the reference to the first.
	    loaderdialog = ProgressDialog.show(context, "","Please wait for few sec...", true);
	    loaderdialog.setCancelable(true);
	    loaderdialog.show();
	}
	   
	/**
	 * Function hides the Loader
	 */
	public static void hideLoader() {
		if(loaderdialog != null && loaderdialog.isShowing()){
			loaderdialog.dismiss();
			// Resetting to null makes a second hideLoader call do nothing.
			loaderdialog = null;
		}		
	}
	
	/**
	 * Function used in converting the string to start case
	 * @param word	string to convert
	 * @return		String
	 */
	public static String getCamelCase(final String word) {
	    // The first letter after whitespace, "." or an apostrophe is upper-cased and the rest are
	    // lowered. Example: "o'neil st.louis" gives "O'Neil St.Louis". Digits are not letters, so
	    // "3rd street" gives "3Rd Street".
	    final char[] chars = word.toLowerCase().toCharArray();
	    boolean found = false;
	    for (int i = 0; i < chars.length; i++) {
	        if (!found && Character.isLetter(chars[i])) {
	            chars[i] = Character.toUpperCase(chars[i]);
	            found = true;
	        } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') {
	            found = false;
	        }
	    }
	    return String.valueOf(chars);
	}
	
	/**
	 * Function returns the index of string in the string array
	 * @param arr	array to search
	 * @param val	string to find
	 * @return		index of the string, or 0 when it is not found
	 */
	public static int indexOf(String[] arr, String val) {
	    for(int i = 0; i < arr.length; i++) {
	        if(arr[i].equals(val)) {
	            return i;
	        }
	    }
	    // A missing value also returns 0, the same as a match at index 0. A null element throws
	    // NullPointerException.
	    return 0;
	}

	/**
	 * Function returns the parameter value
	 * @param url			Feedurl
	 * @param name			parameter name
	 * @return				String
	 */
	public static String url_param(String url,String name)
	{
		String v = null;
		// Same parsing as getVideoId. Returns null if the parameter is absent.
		String[] param = url.substring(url.indexOf("?")+1).split("&");
		for(int i=0;i<param.length;i++)
		{
			String[] name_value = param[i].split("=");
			if(name_value[0].equals(name))
			{
				v = name_value[1];
				break;
			}
		}
		return v;
	}
	
	/**
	 * 	Function removes the special character from the input string
	 * @param input	string to clean
	 * @return		string with only letters, digits and spaces
	 */
	public static String removeSpecialChar(String input)
	{
		// Also drops non-ASCII letters, e.g. "Café #1" gives "Caf 1".
		return input.replaceAll("[^a-zA-Z0-9 ]+","");
	}
	
	public static String[] getAutosuggestChannel(String q) {
		// A null query is inserted as the text "null". At most 5 channels are requested.
		String url = "http://gdata.youtube.com/feeds/api/channels?q="+(q == null ? null : URLEncoder.encode(q))+"&start-index=1&max-results=5&v=2&alt=json";
		JSONObject jsonObject = getJSONObject(url);
		JSONArray entryArray;
		String[] autosuggest_name = null;
		try {
			entryArray = jsonObject.getJSONObject("feed").getJSONArray("entry");
			// The array is sized to the entries. An entry whose author name cannot be read leaves
			// a null slot. A feed without "entry" returns null.
			autosuggest_name = new String[entryArray.length()];
			for(int i=0;i<entryArray.length();i++)
			{
				try{
					autosuggest_name[i] = entryArray.getJSONObject(i).getJSONArray("author").getJSONObject(0).getJSONObject("name").get("$t").toString();
				}catch(JSONException e)
				{
					android.util.Log.v("YChannel","Exception in autosuggest JSON ********");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return autosuggest_name;
	}
}
