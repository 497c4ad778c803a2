/*
 * Shows a horizontally scrolling list of channels, two per column, built from a JSON channel feed
 * chosen by the launching intent: either the most-subscribed channels for a category and country,
 * or a channel text search. onCreate stores the feed address in channellisturl, then
 * loadChannellist shows a progress dialog and runs fetchChannelList. Its background step parses
 * each entry into a map in channeldetails, and its post-execute step rebuilds the layout through
 * updateRecVideosUI and getView. getView walks the entries with the shared itemindex cursor, which
 * must be reset before each rebuild. Tapping a channel opens ChannelVideoResultsView with the
 * author name, and the search bar restarts this activity with a new search string.
 */
package com.ixnetix.myytviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelResultsView extends Activity implements TextView.OnEditorActionListener{
	
	public static final String TAG = "ChannelResultsView";
	private ProgressDialog mdialog;
	private myDbAdapter dbAdapter;

	
	private HorizontalScrollView wgallery=null;

	private String tableToUpdate;
	private AutoCompleteTextView searchbar;
	private ImageView searchicon;
	private AutoCompleteAdapter adapter1;
	private ArrayAdapter<String> adapter;
	

	
	private int catindex= 0;
	private String feedurl= ConstantUtils.FILTER_FEED_URL;

	private VideoDetail videoObj=null;	
	
	Context that;

	ArrayList item_list= new ArrayList();
	HashMap viewcache = new HashMap();
	
	int itemindex= 0;
	String selectedVideoId="";
	int leftspace=0;
	
	private boolean isGroup=false;
	private int gid=-1;
	final int CATEGORY_FEED_BASED=1;	
	
	private String searchurl;
	private String title; 
	Spinner categorybar;
	private RHashMap vList;
	
	
	
	String location=null;
	
	String channellisturl="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		  
		// Forces display density to 1.0 before the layout is inflated, so dimensions given in dp
		// are laid out as raw pixels. This changes the application's resources, not just this
		// window.
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm.density = 1.0f;
		getResources().updateConfiguration(config, dm);
		
		super.onCreate(savedInstanceState);
			
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.channelresults);
	        
	        Display display = getWindowManager().getDefaultDisplay();
	    	int width = display.getWidth();  // deprecated
	    	
	    	
	    	// Centres a 560-pixel content band on the screen, for example a width of 800 gives
	    	// (800-560)/2 = 120. The value sizes the invisible spacer buttons and the fading edge.
	    	leftspace=(width-560)/2;
	    	
	    	Intent intent = getIntent();
			
	        // The intent must carry extras, with either CHANNEL_INDEX or SEARCH_STRING. If it has
	        // neither key, channellisturl stays empty and the fetch reports no data.
	        Bundle b = intent.getExtras();
	       
			 if (b.containsKey("CHANNEL_INDEX")){
		        	
		        	catindex=this.getIntent().getIntExtra("CHANNEL_INDEX", 0);
		        	
		        	if(location==null){
		        		//If locaction name is null then get the current location 
		        		location=AYappUtils.getCountryCode(this.getApplicationContext());
		    		}	
		        	// Index 0 means all channels. Any other index reads the label from category2
		        	// and the feed value from category2_value at the same position, so the two
		        	// arrays must stay aligned.
		        	if(catindex==0){
		        		((TextView) findViewById(R.id.title)).setText("Channel: All Channels");
		        		
		        		channellisturl="https://gdata.youtube.com/feeds/api/channelstandardfeeds/"+location+"/most_subscribed?v=2&alt=json";
		        		
		        	}else{
		        		
		        		((TextView) findViewById(R.id.title)).setText("Channel: "+ConstantUtils.category2[catindex]);
		        	
		        		channellisturl="http://gdata.youtube.com/feeds/api/channelstandardfeeds/"+location+"/most_subscribed/-/"+ConstantUtils.category2_value[catindex]+"?v=2&alt=json";
		        	}
		        	
			 }else if(b.containsKey("SEARCH_STRING")){
				 
				 createSearchUrl(this.getIntent().getStringExtra("SEARCH_STRING"));
		    	 
			 }

	        loadChannellist();
	      
			loadInitSearch();
		       
		  }
	
		/**
		 * Besides building the address, this sets channelsearch, which switches fetchChannelList
		 * to the search-result parsing branch.
		 */
		private void createSearchUrl(String searchstring){
			
			channelsearch=true;
			
			((TextView) findViewById(R.id.title)).setText("Channel: "+searchstring);
			
			
			// Uri.encode escapes spaces and reserved characters so the search text cannot break
			// the query string. For example, "a b" becomes "a%20b".
			channellisturl="http://gdata.youtube.com/feeds/api/channels?q="+Uri.encode(searchstring);


			channellisturl=channellisturl+"&v=2&alt=json";
	
		}
	 
	
	public void loadChannellist(){
	
		 // The dialog can be cancelled, but that only hides it. The task keeps running and still
		 // rebuilds the list when it finishes.
		 mdialog=ProgressDialog.show(this, "", "Please wait for few sec...", true);
		 mdialog.setCancelable(true);

		// A fresh task object is needed on each call because an AsyncTask instance can execute
		// only once.
		new fetchChannelList().execute();
		
	}
	



	/**
	 * Rebuilds the list in this order: a leading invisible spacer, one column view per pair of
	 * entries, then a trailing spacer.
	 */
	private void updateRecVideosUI(){
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.list);
		// Clear all the views
		layout.removeAllViewsInLayout();
		
		
		addFirstHbutton(layout);

		if (channeldetails.size() > 0) {
			
			// Rounds half the entry count up. For example, 5 entries give 2.5, so 3 columns, and
			// the second slot of the last column is left unfilled.
			double size1 = channeldetails.size() / 2.0;
			int size = (int) Math.ceil(size1);
			for (int i = 0; i < size; i++) {
				layout.addView(getView(i));
			}
		}
		
		
		addLastHbutton(layout);

	}
	
	/**
	 * Adds an invisible button of width leftspace-10 so the first column starts near the centred
	 * band.
	 */
	private void addFirstHbutton(LinearLayout layout){
		
		Button hb1 = new Button(getApplicationContext());
		hb1.setId(5050);
		
		
		hb1.setWidth(leftspace-10);
		
		hb1.setHeight(150);
		hb1.setVisibility(View.INVISIBLE);
		layout.addView(hb1);
		
	}
	private void addLastHbutton(LinearLayout layout){
		
		Button hb2 = new Button(getApplicationContext());
		hb2.setId(5051);
		
		
		hb2.setWidth(leftspace);
		
		hb2.setHeight(50);
		hb2.setVisibility(View.INVISIBLE);
		layout.addView(hb2);
		
	}
		
	/**
	 * Each element is a HashMap with the keys title, description, author and totalvideos, plus
	 * thumbnail when one was found. Each fetch appends to this list.
	 */
	ArrayList channeldetails= new ArrayList();


	/**
	 * Set by createSearchUrl. Search entries carry different fields than standard-feed entries, so
	 * parsing depends on this flag.
	 */
	Boolean channelsearch= false;
	
	private class fetchChannelList extends AsyncTask<Void, Void, Void>{		
		
		/**
		 * Result codes written by doInBackground and read by onPostExecute to pick the message or
		 * the rebuild.
		 */
		private static final int NETWORK_FAILURE = 0;
		private static final int DATA_CORRUPT = 1;
		private static final int SUCCESS = 2;
		
		int status;

		@Override
		protected Void doInBackground(Void... params) {

			
			// When there is no active network, no request is made and the status becomes
			// NETWORK_FAILURE.
			ConnectivityManager cm = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Check for network
			if (info != null) {
				try {
				Log.v("debuglog", "channellisturl:::" + channellisturl);
				JSONObject jsonObject= AYappUtils.getJSONObject(channellisturl);
				
				
				// A response without feed.entry throws a JSONException. The outer catch turns it
				// into DATA_CORRUPT.
				JSONArray entryArray = jsonObject.getJSONObject("feed").getJSONArray("entry");
				
				for (int i = 0; i < entryArray.length(); i++) {
					
					// If an entry cannot be read, object stays null and the next line throws. The
					// outer catch then reports DATA_CORRUPT for the whole feed, and entries added
					// before the failure remain in channeldetails.
					JSONObject object = null;
					try {
						object = entryArray.getJSONObject(i);
					} catch (JSONException e) {
						Log.v("DEBUG_TAG", "JSONException (Object)" + e);
					}
					
					HashMap channels = new HashMap();
					
	
					// In this feed format, "$t" holds the text content of an element.
					String title = object.getJSONObject("title").get("$t").toString();
					
					
					
					channels.put("description", object.getJSONObject("summary").get("$t").toString());
					
					// Only the first author's name is used. It feeds the thumbnail lookup and
					// becomes the search string for the channel's video list.
					String author= object.getJSONArray("author").getJSONObject(0).getJSONObject("name").get("$t").toString();
					channels.put("author", author);

					
					
					if(channelsearch){
						
						// Search results wrap matched words in bold tags. These are removed so the
						// title shows as plain text.
						title=title.replace("<b>", "");
						title=title.replace("</b>", "");
						
						channels.put("totalvideos", object.getJSONArray("gd$feedLink").getJSONObject(0).get("countHint").toString());
						
						// Search entries need one extra request per channel to get a thumbnail. A
						// failure here is swallowed, so the entry simply has no thumbnail key,
						// which getView checks for.
						String thurl="http://gdata.youtube.com/feeds/api/users/"+Uri.encode(author)+"?fields=media:thumbnail&alt=json";
					
						
						try {
							JSONObject th_jsonObject= AYappUtils.getJSONObject(thurl);
							String thumbnail=th_jsonObject.getJSONObject("entry").getJSONObject("media$thumbnail").get("url").toString();
							
							channels.put("thumbnail", thumbnail);

						} catch (Exception e) {
						}
						
					}else{
						
						// Standard-feed entries already carry the statistics and the media group,
						// so no extra request is needed.
						channels.put("totalvideos", object.getJSONObject("yt$channelStatistics").get("videoCount").toString());
						
						JSONObject media_group=object.getJSONObject("media$group");
						
						channels.put("thumbnail", media_group.getJSONArray("media$thumbnail").getJSONObject(0).get("url").toString());
						
						
					}
					
					channels.put("title", title);
					
					
	
					channeldetails.add(channels);
				}

				status = SUCCESS;
				return null;
				}
				catch(Exception e){
					Log.v(TAG," Error retrieving data "+e);
					status = DATA_CORRUPT;
				}
			}
			else {
				// Network failure
				status = NETWORK_FAILURE;
			}
			return null;

		}
		@Override
		 public void onPostExecute(Void result) 
		 { 
			// itemindex must go back to 0 before the rebuild, because getView takes entries from
			// this cursor. Without the reset, a second rebuild would start past the end and leave
			// every slot empty.
			itemindex= 0;
			viewcache.clear();
			 if(status == SUCCESS){
				// Initialize the gallery view drawn if not already done
					if (wgallery == null) {
						
						wgallery=(HorizontalScrollView)findViewById(R.id.resultgallery);
						wgallery.setFadingEdgeLength(leftspace);
						
						updateRecVideosUI();
		
					} else {
						updateRecVideosUI();
					}			 
			         
			} else if (status == DATA_CORRUPT) {
				Toast.makeText(ChannelResultsView.this, "No data available", Toast.LENGTH_SHORT).show();
			} else if (status == NETWORK_FAILURE) {
				Toast.makeText(ChannelResultsView.this, "No network connection", Toast.LENGTH_SHORT).show();
			}
			// The progress dialog is dismissed for every outcome, success or failure.
			if(mdialog != null && mdialog.isShowing()){
				mdialog.dismiss();
			}
		   }
	}
	

	
    
    
    // This method returns view containing two channel entries to be placed in a linear layout
	public View getView(int position) {

		
        // The position argument is not used. Each call takes the next two entries from itemindex,
        // so calls must run in order right after itemindex is reset.
        LayoutInflater inflater = (LayoutInflater) getSystemService  (Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.channellistlayout, null);
        
        int[] view_list= { R.id.wgallery0, R.id.wgallery1};
		

	    for(int i=0; i< view_list.length;i++){
	    
	    View mLayout = mView.findViewById(view_list[i]);
	    
	    final TextView title=(TextView) mLayout.findViewById(R.id.title);
		final ImageView imageview=(ImageView)mLayout.findViewById(R.id.thumbnail);
		final TextView totalvideos=(TextView)mLayout.findViewById(R.id.totalvideos);
		final TextView description=(TextView)mLayout.findViewById(R.id.description);
		
		
		
		// Once the entries run out, the slot keeps the values from the layout file and gets no
		// click listener.
		if(channeldetails.size()>0 && itemindex<channeldetails.size()){
		
			HashMap chdetails= (HashMap)channeldetails.get(itemindex);
			itemindex++;
			
			title.setText(chdetails.get("title").toString());
			
			if(chdetails.containsKey("thumbnail"))
				UrlImageViewHelper.setUrlDrawable(imageview, chdetails.get("thumbnail").toString());
			
			
			totalvideos.setText("Total Videos: "+chdetails.get("totalvideos").toString());
			
			description.setText(chdetails.get("description").toString());
			
			
			
			LinearLayout view_click=(LinearLayout)mLayout.findViewById(R.id.videolayout_click);
			
			// The author is copied into a final local so the click listener can use it after this
			// loop moves on.
			final String authorname=chdetails.get("author").toString();
			
			view_click.setOnClickListener(new View.OnClickListener() {

	 			public void onClick(View v) {
	 				
	 				loadChannelVideo(authorname);
	 				
	 		   }
	 		});
		
		}
	    }
		
     
     return mView;
        
	}
	
	/**
	 * The channel author is passed under SEARCH_STRING, which is the key ChannelVideoResultsView
	 * is started with here.
	 */
	public void loadChannelVideo(String chname){
		Intent myIntent = new Intent(this, ChannelVideoResultsView.class);
        Bundle myBundle= new Bundle();                //creating the bundle object
        
        myBundle.putString("SEARCH_STRING", chname);  //storing the channel author name in the bundle
        
        
        myIntent.putExtras(myBundle);                 //attach the bundle with the intent

        startActivity(myIntent);                      //open the second activity 
	}
	

	
	@Override
	public void onDestroy(){
		// Dismisses a dialog that is still showing so it does not outlive its activity window when
		// the activity is destroyed mid-fetch.
		if(mdialog != null && mdialog.isShowing()) mdialog.dismiss();
		super.onDestroy();
	}
	
	
	//Search box

	
	public void loadInitSearch() {
		
		// Wires the search bar. The editor action, the icon click and a suggestion tap all end in
		// searchVideo, and each text change refreshes the suggestions.
		searchbar = (AutoCompleteTextView) findViewById(R.id.searchbar);
		searchbar.setOnEditorActionListener(this);

		searchicon = (ImageView) findViewById(R.id.searchicon);
		searchicon.setOnClickListener(new SearchBoxClickListener());
		searchbar.addTextChangedListener(textWatcher);
		
		searchbar.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);
		
		adapter1 = new AutoCompleteAdapter(this, R.layout.list_item);
		
		searchbar.setAdapter(adapter1);
		
		//suggestion item click
		searchbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				searchVideo();
		   }
		});
		
	}
	

	/**
	 * Holds the current suggestions. updateAdapter replaces this array, and AutoCompleteAdapter
	 * reads it directly instead of its own backing list.
	 */
	String channel_search[];

	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable{
		
		public AutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			
		}

		  @Override
		  public int getCount(){
			  // A null array yields zero rows, so the dropdown stays empty until the first
			  // suggestions arrive.
			  return channel_search != null ? channel_search.length : 0;
		  }

		  @Override
		  public String getItem(int index){
		    return channel_search[index];
		  }
		  
		  @Override
		  public Filter getFilter(){
		    // The filter does not narrow anything. It reports the full suggestion count whenever a
		    // constraint exists, and publishResults then either notifies a change or invalidates
		    // the list.
		    Filter myFilter = new Filter(){
		      @Override
		      protected FilterResults performFiltering(CharSequence constraint){
		        FilterResults filterResults = new FilterResults();
		        if(channel_search != null && constraint!= null){
			        filterResults.count = channel_search.length;
			        for(int i=0;i<channel_search.length; i++){
			        	filterResults.values = channel_search[i];
			        }
		        
		        }
		        return filterResults;
		      }
		      @Override
		      protected void publishResults(CharSequence constraint, FilterResults results){
		        if(results != null && results.count > 0){
		          notifyDataSetChanged();
		        }else{
		          notifyDataSetInvalidated();
		        }
		      }
		    };
		    return myFilter;
		  }
	}

	// search bar change listener
	public final TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable arg0) {

		}
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			updateAdapter();
		}
	};	
	
	private void updateAdapter() {
		if(null!=adapter1 && adapter1.isEmpty())
			adapter1.clear();
		
	    String searchtext=searchbar.getText().toString();
		// Suggestions are requested only after more than two characters. For example, "ab" fetches
		// nothing and "abc" fetches.
		if(searchtext.length()>2){
			channel_search=AYappUtils.getAutosuggestChannel(searchtext);
			adapter1.notifyDataSetChanged();		
			
		}
		
	}
	
	public void searchVideo(){
	
		String search_string = searchbar.getText().toString();
		// Empty text does nothing. Otherwise a new instance of this activity starts with the text
		// as SEARCH_STRING, and this one finishes so Back skips the old results.
		if (search_string.length() > 0) {
			Intent myIntent = new Intent(this,	ChannelResultsView.class);
			Bundle myBundle = new Bundle();
			myBundle.putString("SEARCH_STRING",	search_string); 
			myIntent.putExtras(myBundle);
			startActivity(myIntent);
			finish();
		}
	
	}
	
	 private class SearchBoxClickListener implements android.view.View.OnClickListener {
		  @Override
	      public void onClick(View v) {
			  searchVideo();
	      }
	  }
	

	 @Override
	 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	  {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard on every editor action, before deciding whether to search.
		mgr.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
		
	    // IME_NULL is what a hardware Enter key sends, on key down and again on key up; only the
	    // down starts a search. Both cases are consumed by returning true.
	    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) 
	    {	
	       try{
	    	   if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchVideo();
	       }
	       catch(Exception e){
	    	   Log.v("TAG", "exception in Editor action "+e);
	       }	      
	       return true;
	    }
	    return false;
	  }
	 @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	  // When AYappUtils.alphanumericMatch accepts the typed character, the search text is replaced
 	  // with that one character and the bar takes focus. Returning false leaves the key
 	  // unconsumed.
 	  char pressedKey = (char) event.getUnicodeChar();
 	  String entered_letter=String.valueOf(pressedKey);
 	  if(AYappUtils.alphanumericMatch(entered_letter)){
	 		  searchbar.setText(entered_letter);
	 		  searchbar.requestFocus();
	 		  return false;
 	  }
	 
 	  return super.onKeyDown(keyCode, event);
 	}
 @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.abtus_option_menu, menu);
        return true;

	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {
		 switch(item.getItemId()) 
		 {
			 case R.id.aboutus:
			 {
				 aboutUs();
				 return true;
			 }
			 default:
				 return super.onOptionsItemSelected(item);
	     }
	 }
	 /**
	  * Builds the about dialog with a rate button, a close button and a view showing the version
	  * and a link. Close only dismisses the dialog.
	  */
	 public void aboutUs()
	  {
		 final String PACKAGE_NAME;
		  PACKAGE_NAME = getApplicationContext().getPackageName();
		  AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		  alt_bld.setCancelable(true)
		  		 .setPositiveButton("Rate it!", new DialogInterface.OnClickListener()
		  		 {
		             public void onClick(DialogInterface dialog, int id) 
		             {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens the store page for this app's own package name.
						intent.setData(Uri.parse("market://details?id="+PACKAGE_NAME));
						startActivity(intent);
		             }
		         });
		  alt_bld.setCancelable(true)
					.setNegativeButton("Close", new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
		  
		     LayoutInflater inflater = LayoutInflater.from(this);
		     View myDialogView = inflater.inflate(R.layout.about, null);
		     TextView url = (TextView)myDialogView.findViewById(R.id.url);
		     TextView version = (TextView)myDialogView.findViewById(R.id.version);
		     try 
		     {
		    	 // If the package lookup fails, the version label keeps its layout text.
		    	 version.setText("Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}
		     SpannableString s = new SpannableString("www.appmaker.example");
		     // Linkify turns the web address into a clickable span, and LinkMovementMethod is what
		     // makes a tap on the span open it.
		     Linkify.addLinks(s, Linkify.WEB_URLS);
		     url.setText(s);
		     url.setMovementMethod(LinkMovementMethod.getInstance());
		     
		     alt_bld.setView(myDialogView);
		  AlertDialog alert = alt_bld.create();
		  alert.setTitle("About");
		  alert.setCancelable(true);
		  alert.setCanceledOnTouchOutside(true);
		  alert.show();
	  }
	 
}
