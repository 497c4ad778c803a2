package com.ixnetix.myytviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoResults extends Activity implements OnEditorActionListener
{

	public static final String TAG = "VideoResults";
    public static final String PREFS_NAME = "YAppPrefsFile";
    
	private HorizontalScrollView wgallery = null;
	private String feedurl = "http://gdata.youtube.com/feeds/api/videos?safeSearch=strict&v=2&orderby=relevance";
	private ArrayList keyList = new ArrayList();//this holds videos info (key only)
	private ProgressDialog dialog;
	private RHashMap vList;
	private myDbAdapter dbAdapter;

	private VideoDetail videoObj = null;
	ArrayList item_list = new ArrayList();
	HashMap viewcache = new HashMap();
	int itemindex = 0;
	String selectedVideoId= "";
	
	private AutoCompleteTextView searchbar;
    private ImageView searchicon;
    private ImageButton[] imageBtns=null;
    private TextView[] textviews = null;
    int leftspace = 0;
    private String title;//to hold title
    private String searchurl;
    private String tableToUpdate;
    private boolean isGroup = false;
    private int gid = -1;
    private String searchstring = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Forces the display density to 1.0 before the layout is inflated, so dimensions in the
		// layout resolve one dp to one pixel, matching the raw pixel arithmetic used for leftspace
		// and the spacer buttons.
		Configuration config = getResources().getConfiguration();
	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    dm.density=1.0f;
	    getResources().updateConfiguration(config, dm);
		super.onCreate(savedInstanceState);
		// Must be set before any listener, task or dialog runs, since they use that as their
		// context.
		that = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoresults);


		//Calculate the padding
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	    int width = display.getWidth();
	    // Centres a block 560 pixels wide, e.g. a width of 800 gives (800-560)/2 = 120 on each
	    // side; on displays narrower than 560 the value is negative.
	    leftspace = (width-560)/2;
	    
	    //Get the bundle and extract data
	  	Bundle myBundle = getIntent().getExtras();
	  	
	  	//Check first: whether came from search or rec list
	  	//if normal group (or more)
	  	if(myBundle.containsKey("GID"))//weak approach, have to do a better design
	  	{
	  		searchurl = getIntent().getStringExtra("FEEDURL");
	  		gid = myBundle.getInt("GID");
	  		isGroup = true;
	  		title = myBundle.getString("GTITLE");
	  	}
	  	else//else this is for search string
	  	{
	        searchstring = myBundle.getString("SEARCH_STRING");
	        searchurl = createSearchUrl(); 
	        title = "Search Results of " + searchstring;
	  	}
	  	// The video list is held by the application and shared across screens, so entries left by
	  	// a previous screen are dropped before loading.
	  	vList = ((VideoList)getApplicationContext()).getDetails();
	  	
	    //If vList has any records clear it
	    if (!vList.isEmpty()) vList.clear();
	    
	    //Init ui and perform the operation
	    initUI();
	    // initUI runs first so the title is set; listeners are attached before the fetch starts.
	    loadInitSearch();
		reloadVideo();
	}
	
	public void reloadVideo()
	{
    	// The dialog is cancelable, so the user can close it while the task keeps running;
    	// onPostExecute only dismisses it if it is still showing.
    	dialog = ProgressDialog.show(this, "", 
                "Please wait for few sec...", true);
    	dialog.setCancelable(true);
    	
        ((VideoList)getApplicationContext()).clear();
        new fetchVideosTask().execute();
	}

	/*
	 * Builds the JSON search feed url for the current search string
	 */
	public String createSearchUrl()
	{
		StringBuilder s = new StringBuilder();
		//preparing searchurl, searching is based on relevance, so ...
		s.append(feedurl).append("&start-index=1&max-results=36").append("&q=");
		
		try
		{
			// UTF-8 is always supported by Java, so the catch branch does not run in practice; if
			// it did, the url would lack the query and the alt parameter.
			s.append(URLEncoder.encode(searchstring, "UTF-8")).append("&alt=json"); 
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		
		return s.toString();
	}

	private void updateRecVideosUI() 
	{
		 LinearLayout list = (LinearLayout) findViewById(R.id.list);
		 list.removeAllViewsInLayout();
		 
         //Adding first the 1st dummy hbutton
		 addFirstHbutton(list);

		 //Adding all video grid views dynamically
		 if(keyList != null && keyList.size()>0)
		 {
			//every grid view holds three videos
			double size1 = (double)keyList.size()/3;
			
			// Rounds up so a partial last row still gets a grid, e.g. 7 keys give 7/3 = 2.33, so 3
			// grids; the last one fills one tile and leaves two blank.
			int size = (int) Math.ceil(size1);
			for(int i=0;i< size;i++)
			{ 
				// getView ignores its position argument for picking videos; each call takes the
				// next three keys through itemindex, so grids must be built in order, starting
				// from itemindex 0.
				list.addView(getView(i));
            }
		 }
		 //Adding last dummy hbutton
		 addLastHbutton(list);
	}

	//This is the dummy vHButton which will introduce the left space
	private void addFirstHbutton(LinearLayout list) {
		Button obj = new Button(getApplicationContext());
		obj.setId(5050);//setting the artificial number
		// The left spacer is 10 pixels narrower than leftspace, e.g. 120 gives 110; the right
		// spacer uses the full leftspace.
		obj.setWidth(leftspace-10);
		obj.setHeight(150);
		obj.setVisibility(View.INVISIBLE);
		list.addView(obj);
	}
	
	//This is the dummy vHButton which will introduce the right space
	private void addLastHbutton(LinearLayout list) {
		Button obj = new Button(getApplicationContext());
		obj.setId(5051);//setting the artificial number
		obj.setWidth(leftspace);
		obj.setHeight(50);
		obj.setVisibility(View.INVISIBLE);
		list.addView(obj);
	}
   
   public View getView(int position) 
   {
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      
      //inflate the layout which contains three videotiles
      View layout = inflater.inflate(R.layout.videogridlayout, null);
      //inflate the video tiles (3 times for each layout)
      int[] view_list = new int[] {R.id.wgallery0,R.id.wgallery1,R.id.wgallery2};
      
      //based on those 3 tiles initialize them and assign Video object to each of them
      for(int i=0;i<3;i++)
      {
    	  View view = layout.findViewById(view_list[i]);
    	  
    	  TextView videotitle = (TextView)view.findViewById(R.id.videotitle);
	      ImageView img = (ImageView)view.findViewById(R.id.videoimage);
	      TextView duration = (TextView)view.findViewById(R.id.videoduration);
	      RatingBar ratingbar = (RatingBar)view.findViewById(R.id.videoratingbar);
	      
	      //assign tag
	      if(keyList.size()>0 && itemindex< keyList.size())
	      {
	    	//get the values
	          VideoDetail vobj = ((VideoList)getApplicationContext()).getVideoObj(keyList.get(itemindex).toString());//get the vobj
	          itemindex++;
	          videotitle.setText(vobj.getTitle());
	          // The rating must be a numeric string; parseFloat throws on anything else, and the
	          // exception is not caught here.
	          ratingbar.setRating(Float.parseFloat(vobj.getRating()));
	          duration.setText(AYappUtils.formatIntoHHMMSS(vobj.getDuration()));
	          UrlImageViewHelper.setUrlDrawable(img, vobj.getTbUrl());
	          view.setTag(vobj);
	          
	          //attach onclick listener which launches VideoDetailsView
	          LinearLayout view_click = (LinearLayout)view.findViewById(R.id.videolayout_click);
	          // The click layout carries the video id string as its tag, while view above carries
	          // the whole VideoDetail; onClickVideo relies on this one being the id.
	          view_click.setTag(vobj.getVideoId());
	          view_click.setOnClickListener(new OnClickListener() 
              {
                public void onClick(View v) 
                {
              	  onClickVideo(v);
                }
              });
	      }
      }
      return layout;
   }

	public void onClickVideo(View v) {
		//the tag holds the video id
		playVideo(v.getTag().toString());
	}
    
	/*
	 * Launch the player
	 */
	public void playVideo(String videoid)
	{
		Intent myIntent = new Intent(that, VideoDetailsView.class);
	  	Bundle myBundle = new Bundle();
	  	if(videoid != null)
	  	{
	    	myBundle.putString("VIDEOID",videoid);
	  	}
	  	myIntent.putExtras(myBundle);
	  	startActivity(myIntent);
	}
		
	private void initUI()
	{
       searchbar = (AutoCompleteTextView) findViewById(R.id.searchbar);
       searchicon = (ImageView) findViewById(R.id.searchicon);
       ((TextView) findViewById(R.id.title)).setText(title);

	}
	
	public void loadInitSearch()
	{
        searchbar = (AutoCompleteTextView) findViewById(R.id.searchbar);
        searchbar.setOnEditorActionListener(this);
        searchicon = (ImageView) findViewById(R.id.searchicon);
        searchicon.setOnClickListener(new SearchBoxClickListener());

        searchbar.addTextChangedListener(textWatcher);
        
        searchbar.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);
        adapter1 = new AutoCompleteAdapter(this, R.layout.list_item);
        searchbar.setAdapter(adapter1);
    	searchbar.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//handle the onclick event on suggested items from the dropdown
				searchVideo();
			}
        	
        });
        
        searchbar.setOnTouchListener(new OnTouchListener()
        {
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returns false so the touch still reaches the text field; history is reloaded
				// only while fewer than 3 characters are typed.
				if(searchbar.getText().length()<3) //if you have more than 3 letters no need to load adapter again
				{
					updateAdapter();
				}
				return false;
			}
        });
	}
	
	private void updateAdapter()
	{
		 //When you have suggested items which you are going to reload - better to clear the previous adapter
        if(adapter1 != null && adapter1.isEmpty())
        {
        	adapter1.clear();
        }
        if(adapter2 != null && adapter2.isEmpty())
        	adapter2.clear();
        
		String searchtext = searchbar.getText().toString();//Getting the search text
		// Below 3 characters the local history is shown again; from 3 on, remote suggestions are
		// requested and arrive asynchronously.
		if(searchtext.length()<3)
		{
			searchbar.setAdapter(adapter1);
			if(search_history != null && search_history.length>0)
			{
			  adapter1.notifyDataSetChanged();
			}
		}
		else
		{
			 //Fetch suggestions and add it in a new adapter
			 GetGoogleSuggestionsTask task =
				new GetGoogleSuggestionsTask();
			 task.assignCallback(new GetGoogleSuggestionsTask.SuggestionsCallback()
			 {
				@Override
				public void SuggestionsArrived(String[] output) {
					// A reply for text that has since changed is dropped.
					if (!searchtext.equals(searchbar.getText().toString())) return;

					//the new adapter containing all the results
					adapter2 = new ArrayAdapter<String>(that, R.layout.list_item, output);
					// Each arrival swaps in a fresh adapter holding only that result set.
					searchbar.setAdapter(adapter2);
				}
			 });
			 task.execute(searchtext);
        }

	}

	private class SearchBoxClickListener implements OnClickListener
    {
        public void onClick(View v)
        {
        	searchVideo();//launch search
        }
    }

	/*
	 * Inner class to create Adapter Mechanism for auto complete search listview from local history
	*/ 
	
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

	        public AutoCompleteAdapter(Context context, int textViewResourceId) {
	            super(context, textViewResourceId);
	        }

	        /**
	         * Count and items come from search_history, not from the adapter's own list, which
	         * stays empty; a null history gives a count of 0.
	         */
	        public int getCount() {
	        	//holds all the history items in the list
	        	return search_history != null?search_history.length:0;
	        }

	        public String getItem(int index) {
	            return search_history[index];
	        }

	        @Override
	        public Filter getFilter() {
	            // Any non-null constraint matches the whole history; values ends as the last entry
	            // but publishResults reads only count.
	            Filter myFilter = new Filter() {
	                @Override
	                protected FilterResults performFiltering(CharSequence constraint) {
	                    FilterResults filterResults = new FilterResults();
	                    if (constraint != null) {
	                        filterResults.count = search_history.length;
	                        for(int i=0;i<search_history.length;i++)
	                        {
		                      filterResults.values = search_history[i];
		                	}
	                        return filterResults;
	                    }
	                    return filterResults;
	                }

	                @Override
	                protected void publishResults(CharSequence constraint, FilterResults results) {
	                    if (results != null && results.count > 0) {
	                        notifyDataSetChanged();
	                    }
	                    else {
	                        notifyDataSetInvalidated();
	                    }
	                }};
	            return myFilter;
	        }
	 };

	private ArrayAdapter<String> adapter;
	//Auto completion search adapters - one for local history - other for "google"
	private AutoCompleteAdapter adapter1;
	private ArrayAdapter<String> adapter2;
	Context that;
	String[] search_history;//resides locally to hold all the history
	
	//============= Suggest End ==========================================
	/*
	 * Launch the search
	 */
	public void searchVideo()
	{
		String search_string = searchbar.getText().toString();
		//Add the search string to the history
		addHistory(search_string);
		Intent myIntent = new Intent(that, VideoResults.class);
  	    Bundle myBundle = new Bundle();
  	    myBundle.putBoolean("SEARCH_RESULT", true);
  	    myBundle.putString("SEARCH_STRING",search_string);
		myBundle.putString("TABLENAME", "searchresults");
  	    myIntent.putExtras(myBundle);
  	    startActivity(myIntent);
  	    // The current screen is finished so each new search replaces it rather than stacking
  	    // another results screen.
  	    finish();//For search we load this and discard the previous every time
	}
	/**
	 * Inner class to get and display the results
	 */
	 private class fetchVideosTask extends AsyncTask<Void, Void, Void>
     {
		private static final int NETWORK_FAILURE = 0;
		private static final int DATA_CORRUPT = 1;
		private static final int SUCCESS = 2;
		
		/**
		 * status starts at 0, which equals NETWORK_FAILURE, so any path that sets nothing reports
		 * no network.
		 */
		int status;
		@Override
        protected Void doInBackground(Void... params)
        {
        	//Concurrently fetch data from the network in a non-ui thread        	
			 int noOfVideos = 0;//indicates the current size aka check point
        	 ConnectivityManager check = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
             NetworkInfo info = check.getActiveNetworkInfo();
             // A null active network skips the request entirely; a non-null one is tried even if
             // it is not connected, and failures then fall into the catch.
             if (info != null)
             {
            	try
                {
	            	if(isGroup)
	            	{
		           		// keyList is replaced on the background thread and read only afterwards in
		           		// onPostExecute on the UI thread.
		           		keyList = VideoManager.getGroupVideos(getApplicationContext(),searchurl,noOfVideos,gid);
	            	}
	            	else//it is a search
	            	{
		           		keyList = VideoManager.getSearchVideos(getApplicationContext(),searchstring,noOfVideos);
	            	}
	           		status = SUCCESS;
                }
                catch(Exception e)
                {
    				Log.v(TAG," Error retrieving data " + e);
    				status = DATA_CORRUPT;
                }
             }
             else
             {
				status = NETWORK_FAILURE;
             }
			 return null;
        }
        
        //onPostExecute displays the results of the AsyncTask.
        @Override
        public void onPostExecute(Void result)
        {
        	// itemindex is reset before the grid is rebuilt, because getView consumes keyList from
        	// this index onward; without the reset a second load would start past the end and show
        	// empty tiles.
        	itemindex = 0;
			viewcache.clear();
			
			if(status==SUCCESS)
			{
				// The scroll view is looked up and its fading edges sized only on the first
				// successful load; later loads just rebuild the grid.
				if(wgallery == null)
				{
					wgallery = (HorizontalScrollView) findViewById(R.id.resultgallery);
					wgallery.setFadingEdgeLength(leftspace);
					wgallery.setFadingEdgeLength(leftspace);
		        	updateRecVideosUI();
				}
				else
				{
		        	updateRecVideosUI();
				}
			}   
			else if(status ==DATA_CORRUPT)
			{
				Toast.makeText(that, "No data available", Toast.LENGTH_SHORT).show();
			}
			else if(status ==NETWORK_FAILURE)
			{
				Toast.makeText(that, "No network connection", Toast.LENGTH_SHORT).show();	
			}

			if(dialog!=null && dialog.isShowing())
			{
        		dialog.dismiss();//canceling the progress dialog
			}
        }//end of onpostexecute
     }//end of internal class

	//======================================= history related =====================++
    
    private void addHistory(String searchstring)
    {
    	String tableName = "history";//Add to history table irrespective	
    	myDbAdapter dbAdapter = new myDbAdapter(this.getApplicationContext(),new String[]{tableName});
        dbAdapter.open();

        dbAdapter.addToHistory(searchstring);

       
        dbAdapter.close();
    }
 
    private String[] getHistory()
    {
    	// Returns null on any database failure; the adapter treats null as no history.
    	String[] searchdata = null;
    	String tableName = "history";
    	try
    	{
	    	myDbAdapter dbAdapter = new myDbAdapter(this.getApplicationContext(),new String[]{tableName});
	        dbAdapter.open();
	        
	        searchdata = dbAdapter.getHistory();
	 
	        dbAdapter.close();
    	}  
    	catch(Exception e)
    	{
    		searchdata = null;
    	}
		return searchdata;
    }
	//======================================= END history related =====================++


    @Override
    public void onStart(){
    	//Get the suggestion list (search histry) every time it is called
    	search_history = getHistory();
    	super.onStart();
    }
    
    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   		
   		// getUnicodeChar returns 0 for keys with no character, which is not alphanumeric and falls
   		// through to the default handling.
   		char character = (char) event.getUnicodeChar();

       	if(AYappUtils.alphanumericMatch(String.valueOf(character)))//when alphanumeric 
    	{
       		// Replaces the whole search text with the typed character, which also fires
       		// textWatcher and refreshes suggestions.
       		searchbar.setText(String.valueOf(character));
   	        searchbar.requestFocus();
   	        return false;
       	}
       	else//the normal thing
       	{
        	return super.onKeyDown(keyCode, event);
       	}
       	
       }

    
    public final TextWatcher textWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            //Call the async thread immediately
        	updateAdapter();
        }
    };

	@Override
	public void onDestroy()
	{
		if(dialog!=null && dialog.isShowing()) dialog.dismiss();
		super.onDestroy();
	}
	


	//Dialog for add groups
	AutoCompleteTextView searchstring_tv ;TextView groupname_tv ;
	ArrayAdapter<String> adapter_addsearchstr;

	public void addSearchstring2GroupPopup()
	{
				
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.customdialog_addsearch_group);
		dialog.setTitle("Enter Search Criteria");

		//Set the values
        searchstring_tv = (AutoCompleteTextView) dialog.findViewById(R.id.text1);
        searchstring_tv.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);
        adapter_addsearchstr = new ArrayAdapter<String>(this, R.layout.list_item, new String []{});
        searchstring_tv.setAdapter(adapter_addsearchstr);

        groupname_tv = (TextView) dialog.findViewById(R.id.text2);
        
        // A non-negative gid means an existing group is being edited; searches keep gid at -1.
        if(gid>=0)//for editing the exisiting group
        {
        	//Taking url for prepopulating
            GroupManager gm=new GroupManager(getApplicationContext());
            Group editgp = gm.getGroup(gid);//get the particular group to edit
            String url = editgp.getGroupUrl();
            // The stored search string is whatever follows the last '=' in the group url, e.g.
            // "...&q=cats" gives "cats".
            String searchstr = url.substring(url.lastIndexOf("=")+1);
            
 	        searchstring_tv.setText(searchstr);
 	        groupname_tv.setText(editgp.getGroupName());
        }
        else
        {
 	        searchstring_tv.setText(searchstring);//from searchstring
 	        groupname_tv.setText(searchstring);
        }
        
		// The watcher is attached after the fields are prefilled, so prefilling neither fetches
		// suggestions nor overwrites the group name.
		searchstring_tv.addTextChangedListener(addGroupSearchString);
		
		//set the button onclicks
        Button searchButton = (Button) dialog.findViewById(R.id.addsearchstr);
        searchButton.setOnClickListener(new OnClickListener()
        {
          public void onClick(View v)
          {
        	  searchstr4addingGroup=searchstring_tv.getText().toString();
        	  
        	  //Search String Empty - error shows up
        	  if(searchstr4addingGroup.equals(""))
        	  {
        		  AYappUtils.showToast(getBaseContext(),"Please Enter Search String");
        	  }
        	  else
        	  {
	          	  //At the same time close this dialog
	              dialog.dismiss();//which calls the close action
	              
	              GroupManager gm=new GroupManager(getApplicationContext());
	              
	              String caption = groupname_tv.getText().toString();//take the group name as title
	              // The caption is cut to its first 20 characters before camel casing, e.g. a 25
	              // character name keeps characters 0 to 19.
	              if(caption.length()>20)//restricting number of letters to 20
	              {
	            	  caption = caption.substring(0,20);//begin idx and end idx -1
	              }
	              caption = AYappUtils.getCamelCase(caption);//get a camel case group name
	              // The query goes into the feed url after removing special characters only; it is
	              // not url encoded here.
	              searchstr4addingGroup = AYappUtils.removeSpecialChar(searchstr4addingGroup);
	              String todisplay="";
	              //Add this to the group
	              if(gid>=0)
	              {
	            	  Group editgp = gm.getGroup(gid);//get the particular group to edit
	            	  // Editing keeps the group's existing thumbnail url and id.
	            	  editgp.setGroupParameters(getApplicationContext(),gid,caption,AYappUtils.videosFeedUrl + "&q=" + searchstr4addingGroup,editgp.getGroupTbUrl(),"Search String",-1,false);
	                  gm.updateGroup(editgp,gid);//update in the existing group
	                  todisplay = "Group Edited";
	              }
	              else//add 
	              {
		        	  Group gp = new Group();
		        	  // A new group starts with id 0 and an empty thumbnail url.
		        	  gp.setGroupParameters(getApplicationContext(),0,caption,AYappUtils.videosFeedUrl + "&q=" + searchstr4addingGroup,"","Search String",-1,false);
		        	  gm.addUserGroup(gp);
		        	  todisplay = "Group Added";
	              }
	              AYappUtils.showToast(getBaseContext(),todisplay);
        	  }
          }
        });
        
        dialog.show();	
    }

	
	String searchstr4addingGroup ="";
	private void updateAddSearchStrAdapter(String[] result)
	{
		if(adapter_addsearchstr.isEmpty())
		  adapter_addsearchstr.clear();
        //the new adapter containing all the results
		adapter_addsearchstr = new ArrayAdapter<String>(this, R.layout.list_item, result);
		adapter_addsearchstr.notifyDataSetChanged();
		searchstring_tv.setAdapter(adapter_addsearchstr);
	}
	
	
	public final  TextWatcher addGroupSearchString = new TextWatcher() {

        public void afterTextChanged(Editable s) {
		}
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				 //Fetch the suggestions and also create a new default group title based on the following value
				 GetGoogleSuggestionsTask task =
					new GetGoogleSuggestionsTask();
				 task.assignCallback(new GetGoogleSuggestionsTask.SuggestionsCallback()
				 {
					@Override
					public void SuggestionsArrived(String[] output) {
						updateAddSearchStrAdapter(output);
					}
				 });
				 task.execute(s.toString());
				 // Every change to the search text also overwrites the group name, so a name typed
				 // earlier is lost when the search text is edited.
				 searchstr4addingGroup = s.toString();
				 groupname_tv.setText(s.toString());
		}
	};
		
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.resultsview_menu, menu);
		    return true;
		}
		
		@Override
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
			boolean status=true;
		    switch (item.getItemId()) 
		    {
		           // Handle item selection
		       case R.id.aboutus:
		    	   aboutUs();
		           break;
		       case R.id.add_group:
		    	   // Only search results can be saved as a group; a screen opened from a group
		    	   // cannot.
		    	   if(isGroup == false)
		    	   {
		    		  addSearchstring2GroupPopup();
		    	   }
		    	   else
		    	   {
		    		   //An existing group cannot be added again as a group
		    		   Toast.makeText(getApplicationContext(), "Sorry, cannot add exisiting group as another group", Toast.LENGTH_SHORT).show();
		    	   }
		    	   break;
		       default:
		    	   status = super.onOptionsItemSelected(item);
		    }
			return status;
		}

	 
public void aboutUs()
	   {
		String PACKAGE_NAME = getApplicationContext().getPackageName();
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setCancelable(false).setPositiveButton("Rate it!", new DialogInterface.OnClickListener() 
		{
			    public void onClick(DialogInterface dialog, int id) 
			    {
			    	//Rate it - call the market
			    	Intent intent = new Intent(Intent.ACTION_VIEW);
			    	intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
			    	startActivity(intent);
			    	
			        return;
			    }
		});
		alt_bld.setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int id) 
		    {
		    	  return;
		    }
		});

		//create a custom view here
		LayoutInflater factory = LayoutInflater.from(this);
		final View myDialogView = factory.inflate(R.layout.about, null);
		
		TextView url = (TextView) myDialogView.findViewById(R.id.url);
		TextView version = (TextView) myDialogView.findViewById(R.id.version);
		try 
		{
			version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		final SpannableString s = new SpannableString("www.videoapp.example");
		Linkify.addLinks(s, Linkify.WEB_URLS);
		url.setText(s);
		url.setMovementMethod(LinkMovementMethod.getInstance());
		
		alt_bld.setView(myDialogView);
		AlertDialog alert = alt_bld.create();
		// Title for AlertDialog
		alert.setTitle("About");
		// Overrides the builder's setCancelable(false), so the back key can still close the
		// dialog.
		alert.setCancelable(true);
		alert.show();
	   }

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for every editor action, including those not handled below.
		mgr.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
		boolean handled = false;
	    // IME_ACTION_UNSPECIFIED has the value 0, the same as a hardware Enter key, so both it and
	    // DONE start the search.
	    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) 
	    {
	    	try
	    	{
	    		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchVideo();
	    	}
	    	catch(Exception e)
    		{
    			Log.v(TAG,"exception in Editor action " + e);
    		}
	    	handled = true;
	    }
	    return handled;
	}

}
