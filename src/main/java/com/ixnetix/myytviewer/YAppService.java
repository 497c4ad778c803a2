/*
 * Background service that downloads JSON video feeds for the URLs passed in its start intent and
 * stores each entry in the database table mapped to that URL. onStartCommand builds the
 * URL-to-table map and runs createTableTask, and that task's onPostExecute starts
 * RetrieveFeedDetails. RetrieveFeedDetails opens the shared dbAdapter, parses every URL, closes
 * the adapter, broadcasts NEW_VALUE_FOUND and stops the service. parseAndInsertToDatabase needs
 * dbAdapter to be open, so each task opens it before calling it. RetrieveVideoDetails does the
 * same for searchurl: it clears "searchresults" and then refills it.
 */
package com.ixnetix.myytviewer;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class YAppService extends Service {
	private static String TAG = "YAppService";

	public static final String NEW_VALUE_FOUND = "new_value_found";
	private myDbAdapter dbAdapter;
	private String[] urlsToParse;
	private String feedUrl;
	private String searchurl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "service started");
		// The map has to be built before the tasks look up table names in url2TableName.
		AYappUtils.createUrl2TableMap(getApplicationContext());
		// A sticky restart after the process was killed has no intent, and so no URLs to fetch.
		if (intent == null) {
			stopSelf();
			return START_STICKY;
		}
		// Both tasks size their table-name arrays from this array.
		urlsToParse = intent.getStringArrayExtra("URLS_TO_PARSE");
		new createTableTask().execute();
		return START_STICKY;
	}

	/**
	 * Returns null when the request, the body or the top-level JSON fails. Once the entry array is
	 * parsed it returns true, even if some entries were skipped. Each way out of the HTTP step
	 * shuts down the connection manager.
	 */
	public Boolean parseAndInsertToDatabase(String url, String tablename){
		String result = null;
		 Log.v("Url **********&&&&&&&&&*",url+"");															  
		 // HTTP Get
		  HttpClient client = new DefaultHttpClient();
		try {
				HttpGet request = new HttpGet(url);
				HttpResponse response;
				response = client.execute(request);
				HttpEntity entity = response.getEntity();
				 if (entity == null) {
					  client.getConnectionManager().shutdown();
					  return null;
				 }
				  InputStream instream = entity.getContent();
				   // The whole response body is read into one string before any parsing.
				   result= AYappUtils.convertStreamToString(instream);
				  instream.close();
				  client.getConnectionManager().shutdown();
				 
		
			} catch (ClientProtocolException e) {
				client.getConnectionManager().shutdown();
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			 client.getConnectionManager().shutdown();
			e.printStackTrace();
			return null;
		}
		  
		JSONArray apiArray;
		  try {
				JSONObject jsonObject = new JSONObject(result);
				// Expects the shape {"feed":{"entry":[...]}}. A missing key throws, the catch
				// turns that into null, and nothing is inserted.
				JSONObject apiObject = jsonObject.getJSONObject("feed");
				apiArray = apiObject.getJSONArray("entry");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		String tburl="", watchurl = null ,viewcount="",favcount="",likes="0",dislikes="0",videoid = null;
		for (int i = 0; i < apiArray.length(); ++i) {
			// A malformed entry is skipped; the remaining entries are still stored
			try {
					// Optional fields start empty for each entry, so none is taken from the one before.
					tburl=""; watchurl=null; viewcount=""; favcount=""; likes="0"; dislikes="0"; videoid=null;
					 JSONObject entry  = apiArray.getJSONObject(i);
					 
					JSONObject mediaObject = entry.getJSONObject("media$group");

					// The title, duration, keywords and thumbnail array are required. If one is
					// missing, the lookup throws and the catch below skips the whole entry.
					String title = mediaObject.getJSONObject("media$title")
							.getString("$t");
					String duration = mediaObject.getJSONObject("yt$duration")
							.getString("seconds");
					if(entry.has("yt$statistics")){
					 favcount = entry.getJSONObject("yt$statistics").getString(
							"favoriteCount");
					viewcount = entry.getJSONObject("yt$statistics").getString(
							"viewCount");
					}
					if(mediaObject.has("yt$videoid")){
					videoid = mediaObject.getJSONObject("yt$videoid").get("$t").toString();
					}					
					
					if(entry.has("yt$rating")){
					dislikes = entry.getJSONObject("yt$rating").getString(
							"numDislikes");
					likes = entry.getJSONObject("yt$rating").getString("numLikes");

					}
					String tags = mediaObject.getJSONObject("media$keywords")
							.getString("$t");
				
					JSONArray jarr = mediaObject.getJSONArray("media$thumbnail");
					for (int j = 0; j < jarr.length(); j++){ 
						// Keeps the url of the last thumbnail whose height is 90. For heights 360,
						// 90, 90 the third url wins, and if none is 90, tburl stays "".
						if(((JSONObject)jarr.get(j)).getInt("height")==90){
						tburl = ((JSONObject)jarr.get(j)).getString("url");
						
						
					}
					}
					
					String commentsurl = null;
					
					if(entry.has("gd$comments")){
						commentsurl = entry.getJSONObject("gd$comments").getJSONObject("gd$feedLink").getString("href");
					}
					
					
					String description = null;
					
					if(mediaObject.has("media$description")){
					description = mediaObject.getJSONObject(
							"media$description").getString("$t");
					}
					
					
					if(entry.has("link")){
					JSONArray linkarray = entry.getJSONArray("link");
					// Only the first element of the link array is taken as the watch URL.
					JSONObject linkobj = linkarray.getJSONObject(0);
					watchurl = linkobj.getString("href");
					}
					
					// At this point description, commentsurl, watchurl and videoid may still be
					// null.
					VideoDetail videoObj = new  VideoDetail(title, description, tburl, watchurl, videoid, duration, tags, viewcount, likes, dislikes, favcount, "0", commentsurl);
					  

					dbAdapter.insertEntry(videoObj,tablename);
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		return true;
		
	}
	
	private void announceNewValue() {
		Intent intent = new Intent(NEW_VALUE_FOUND);
		// Receivers learn only that new rows were stored; the extra has a fixed value.
		intent.putExtra("newvalue", "123");
		sendBroadcast(intent);

	}
	private void Log(String msg) {
		Log.v(TAG, msg);
	}
	class RetrieveFeedDetails extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				YAppService.this);

		@Override
		protected Void doInBackground(Void... args) {

			Log.v(TAG, "Do in BG************");
			// Holds one slot per URL plus a last slot for "searchresults". With two URLs it
			// becomes [tableA, tableB, "searchresults"]. A URL that is not in the map leaves null
			// in its slot.
			String tablenames[] = new String[urlsToParse.length + 1];
			for(int i=0;i<urlsToParse.length;i++) {
				tablenames[i] = AYappUtils.url2TableName.get(urlsToParse[i]);
			}
			tablenames[tablenames.length - 1] = "searchresults";
			// Replaces the adapter that createTableTask made and opens it for the inserts. It
			// stays open until every URL has been processed.
			dbAdapter = new myDbAdapter(YAppService.this, tablenames);
			dbAdapter.open();
			
			
			for(int j=0;j<urlsToParse.length;j++){
			parseAndInsertToDatabase(urlsToParse[j], AYappUtils.url2TableName.get(urlsToParse[j]));
			}
			dbAdapter.close();

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			Log.v(TAG, "OnPost execute");
			// Runs on the main thread after all feeds are done, so the broadcast goes out before
			// the service stops.
			announceNewValue();
			stopSelf();

		}
	}

	class RetrieveVideoDetails extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... args) {

			dbAdapter = new myDbAdapter(YAppService.this,
					new String[] { "searchresults" });
			dbAdapter.open();
			// Clearing the table first means it holds only the rows from this search.
			dbAdapter.removeAllEntry("searchresults");
			parseAndInsertToDatabase(searchurl,"searchresults");
			dbAdapter.close();
			return null;
		}
		

		@Override
		protected void onPostExecute(final Void result) {
			Log.v(TAG, "OnPost execute");
			announceNewValue();
			stopSelf();

		}
	}

	/**
	 * Only builds the adapter over all tables; the feeds are fetched by RetrieveFeedDetails, which
	 * it starts when done.
	 */
	class createTableTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... args) {

			// Uses the same layout as RetrieveFeedDetails: the mapped tables, then "searchresults"
			// last.
			String tablenames[] = new String[urlsToParse.length + 1];
			for(int i=0;i<urlsToParse.length;i++) {
				tablenames[i] = AYappUtils.url2TableName.get(urlsToParse[i]);
			}
			tablenames[tablenames.length - 1] = "searchresults";
			dbAdapter = new myDbAdapter(YAppService.this, tablenames);
			
			return null;
		}
		

		@Override
		protected void onPostExecute(final Void result) {
			Log.v(TAG, "Created Tables");
			// Starting the task here means fetching begins only after this task has finished.
			new RetrieveFeedDetails().execute();

		}
	}
}
