/*
 * Displays the uploads of one channel as a horizontally scrolling grid with three videos per
 * column, and adds a search box and an options menu. onCreate reads the channel name from the
 * SEARCH_STRING extra and clears the detail map held by the application object. reloadVideo then
 * shows a progress dialog and starts fetchVideosTask, which fetches the list of video keys off the
 * UI thread; its onPostExecute rebuilds the grid, and getView walks keyList through the shared
 * itemindex cursor. Typing in the search bar refreshes the suggestion array channel_search, and
 * submitting a search replaces this screen with ChannelResultsView.
 */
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
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import java.util.ArrayList;
import java.util.HashMap;

public class ChannelVideoResultsView extends Activity implements TextView.OnEditorActionListener{

	public static final String TAG = "Channel result view";
	private ArrayAdapter<String> adapter;
	private RHashMap vList;
	private ProgressDialog mdialog=null;
	private HorizontalScrollView wgallery=null;
	private String feedurl="";
	/**
	 * Video keys returned by VideoManager.getGroupVideos; each key resolves to a VideoDetail
	 * through the application object, and every fetch replaces the list wholesale.
	 */
	private ArrayList keyList=new ArrayList();
	private VideoDetail videoObj=null;
	ArrayList item_list= new ArrayList();
	HashMap viewcache=new HashMap();
	private AutoCompleteAdapter adapter1;
	private AutoCompleteTextView searchbar;
	private String title;
	private ImageView searchicon;
	private String searchurl;
	private myDbAdapter dbAdapter;
	private String tableToUpdate;
	String searchstring="";
	Context that;
	/**
	 * Shared cursor into keyList that advances once per filled grid cell across successive getView
	 * calls; it must be reset to 0 before a rebuild, or a second load would start past the end and
	 * leave every cell empty.
	 */
	int itemindex=0;
	String selectedVideoId="";
	/**
	 * Suggestion array read directly by AutoCompleteAdapter; null means no suggestions, so
	 * getCount returns 0.
	 */
	String[] channel_search;
	/**
	 * Horizontal margin that centres a 560-pixel-wide block, e.g. a width of 800 gives (800-560)/2
	 * = 120; a screen narrower than 560 makes it negative.
	 */
	int leftspace=0;
	private boolean isGroup=false;
	/**
	 * The add-group dialog treats gid >= 0 as editing an existing group and -1 as creating a new
	 * one.
	 */
	private int gid=-1;
	Spinner categorybar;
    String location=null;
    
    /**
     * getIntent().getExtras() is dereferenced without a check, so the starting intent must carry a
     * bundle or this throws.
     */
    public void onCreate(Bundle savedInstanceState) {
        // force a display density of 1 before the layout is inflated
    	Configuration config = getResources().getConfiguration();
    	DisplayMetrics metrics = getResources().getDisplayMetrics(); 
    	metrics.density = 1; 
    	getResources().updateConfiguration(config, metrics);
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.channel_videoresults);
        Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();
        // Computed after setContentView, so it reflects the display that the density override
        // above was applied to.
        leftspace = (width-560)/2;
        if (getIntent().getExtras().containsKey("SEARCH_STRING")) {
            searchstring = getIntent().getStringExtra("SEARCH_STRING");
            TextView tv = (TextView) findViewById(R.id.title);
            tv.setText("Channel: "+searchstring);
        }
        // Clears details left over from a previous screen so that getVideoObj lookups only see
        // this channel's fetch.
        vList=((VideoList)this.getApplicationContext()).getDetails();
		if(!vList.isEmpty()){
			vList.clear();
		}
		// The fetch starts before the search bar is wired; both run on the UI thread, so
		// onPostExecute cannot run until onCreate returns.
		reloadVideo();
		loadInitSearch();
    }

	public void reloadVideo() {
		// The dialog can be cancelled by the user, but the task keeps running; onPostExecute
		// dismisses it only if it is still showing.
		mdialog=ProgressDialog.show(ChannelVideoResultsView.this,"","Please wait for few sec...",true);
		mdialog.setCancelable(true);
		((VideoList)ChannelVideoResultsView.this.getApplicationContext()).clear();
		new fetchVideosTask().execute();
	}

	public void createSearchUrl(){
		// Called at the start of doInBackground, so each fetch uses the current value of
		// searchstring.
		searchurl="http://gdata.youtube.com/feeds/api/users/"+searchstring+"/uploads?&alt=json&v=2";
	}
	/**
	 * Column count is ceil(keys/3): 7 keys give 2.33, rounded up to 3 columns, with the last
	 * column holding one video. Invisible spacer buttons sit on both sides of the columns.
	 */
	private void updateRecVideosUI(){
		LinearLayout galleryList=(LinearLayout)findViewById(R.id.list);
		galleryList.removeAllViewsInLayout();
		addFirstHbutton(galleryList);
		if(keyList!=null && keyList.size()>0){
			double size1=(double)keyList.size()/3;
			int size=(int)Math.ceil(size1);
			for(int i=0;i<size;i++){
				galleryList.addView(getView(i));
			}
		}
		addLastHbutton(galleryList);
	}
	

	/**
	 * Invisible placeholder that still takes up its width, pushing the first column right by about
	 * leftspace; the ids 5050 and 5051 are fixed rather than generated.
	 */
	private void addFirstHbutton(LinearLayout galleryList){
		Button btn=new Button(getApplicationContext());
		btn.setId(5050);
		btn.setWidth(leftspace-10);
		btn.setHeight(150);
		btn.setVisibility(View.INVISIBLE);
		galleryList.addView(btn);
	}
	private void addLastHbutton(LinearLayout galleryList){
		Button btn=new Button(getApplicationContext());
		btn.setId(5051);
		btn.setWidth(leftspace);
		btn.setHeight(50);
		btn.setVisibility(View.INVISIBLE);
		galleryList.addView(btn);
	}
	/**
	 * Fills up to three cells from keyList starting at itemindex. Cells past the end of the list
	 * keep their layout defaults and get no click handler. Cell order depends only on itemindex,
	 * so columns must be requested in order.
	 */
	public View getView(int position){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.videogridlayout, null);
		int[] view_list=new int[]{R.id.wgallery0,R.id.wgallery1,R.id.wgallery2};
		for(int i=0;i<3;i++){
			View view=layout.findViewById(view_list[i]);
			TextView textview=(TextView)view.findViewById(R.id.videotitle);
			ImageView imageview =(ImageView)view.findViewById(R.id.videoimage);
			TextView durationview=(TextView)view.findViewById(R.id.videoduration);
			RatingBar rBar=(RatingBar)view.findViewById(R.id.videoratingbar);

			if(keyList.size()>0 && itemindex<keyList.size()){
				VideoDetail vobj=((VideoList)ChannelVideoResultsView.this.getApplicationContext()).getVideoObj(keyList.get(itemindex).toString());
				itemindex++;
				textview.setText(vobj.getTitle());
				// getRating must return a numeric string, or parseFloat throws on the UI thread
				// while the grid is being built.
				rBar.setRating(Float.parseFloat(vobj.getRating()));
				durationview.setText(AYappUtils.formatIntoHHMMSS(vobj.getDuration()));
				UrlImageViewHelper.setUrlDrawable(imageview, vobj.getTbUrl());
				view.setTag(vobj);
				LinearLayout view_click=(LinearLayout)view.findViewById(R.id.videolayout_click);
				// The clickable layout carries the video id, which onClickVideo turns into a
				// string, while the outer cell carries the whole VideoDetail.
				view_click.setTag(vobj.getVideoId());
				view_click.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0){
						onClickVideo(arg0);
					}
				});
			}
		}
		return layout;
	}
	public void onClickVideo(View v){
				playVideo(v.getTag().toString());
	}
	/**
	 * The bundle is always attached, but VIDEOID is put into it only for a non-null id.
	 */
	public void playVideo(String videoid){
		Intent myIntent = new Intent(ChannelVideoResultsView.this,VideoDetailsView.class);
		Bundle bundle = new Bundle();
		if(videoid!=null){
			bundle.putString("VIDEOID", videoid);
		}
		myIntent.putExtras( bundle );
        startActivity( myIntent );
	}
	/**
	 * status is written in doInBackground and read in onPostExecute; AsyncTask runs these in
	 * order, so the UI thread sees the final value.
	 */
	private class fetchVideosTask extends AsyncTask<Void,Void,Void> {

		private static final int DATA_CORRUPT = 1;
		private static final int NETWORK_FAILURE = 0;
		private static final int SUCCESS = 2;
		int status;
		@Override
		protected Void doInBackground(Void...params) {
			createSearchUrl();
			// Zero is passed as the video count to getGroupVideos.
			int noOfVideos = 0;
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A null NetworkInfo means no active network, and in that case no request is
			// attempted.
			if (info != null) {
				try {
					// keyList is reassigned on the background thread, and any exception from the
					// fetch is reported as DATA_CORRUPT.
					keyList = VideoManager.getGroupVideos(getApplicationContext(),searchurl, noOfVideos,gid);
					status = SUCCESS;
				} catch(Exception e) {
					Log.v(TAG, " Error retrieving data "+e);
					status = DATA_CORRUPT;
				}
			} else {
				status = NETWORK_FAILURE;
			}		
			return null;
		}
		public void onPostExecute(Void result) {
			// Reset before the rebuild so that the new grid starts at the first key.
			itemindex=0;
			viewcache.clear();

			if(status==SUCCESS){
				// The first successful load looks up the scroll view and sets its fading edge
				// once; later loads only rebuild the columns.
				if(wgallery==null){
					wgallery=(HorizontalScrollView)findViewById(R.id.resultgallery);
					wgallery.setFadingEdgeLength(leftspace);
					updateRecVideosUI();	
				}else{
					updateRecVideosUI();
				}
			}else if(status == DATA_CORRUPT){
				Toast.makeText(ChannelVideoResultsView.this, "No data available", Toast.LENGTH_SHORT).show(); 
			}else if(status == NETWORK_FAILURE){
				Toast.makeText(ChannelVideoResultsView.this, "No network connection", Toast.LENGTH_SHORT).show();
			}
			if(mdialog!=null && mdialog.isShowing()){
				mdialog.dismiss();
			}	
		}
	}
	public void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving its activity window.
		if(mdialog!=null && mdialog.isShowing()) mdialog.dismiss();
        super.onDestroy();    
    }
	
	/**
	 * Must run after setContentView, because every view it wires is looked up by id in that
	 * layout.
	 */
	public void loadInitSearch(){
		searchbar=(AutoCompleteTextView)findViewById(R.id.searchbar);
		searchbar.setOnEditorActionListener(this);
		searchicon=(ImageView)findViewById(R.id.searchicon);
		searchicon.setOnClickListener(new SearchBoxClickListener());
		searchbar.addTextChangedListener(textWatcher);

		searchbar.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);
		adapter1=new AutoCompleteAdapter(this, R.layout.list_item);
		searchbar.setAdapter(adapter1);
		searchbar.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchVideo();	
			}
		});
	}

	/**
	 * Every text change calls updateAdapter, including the programmatic setText done in onKeyDown.
	 */
	public final TextWatcher textWatcher = new TextWatcher(){

		public void afterTextChanged(Editable editText) {
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			updateAdapter();
		}
	};

	/**
	 * Ignores ArrayAdapter's own storage: getCount and getItem read channel_search directly, so
	 * suggestions change only when that array is replaced.
	 */
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable{

		public AutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			return channel_search!=null?channel_search.length:0;
		}

		@Override
		public String getItem(int index) {
			return channel_search[index];
		}
		public android.widget.Filter getFilter() {

			// For a non-null constraint, count is set to the array length. publishResults then
			// notifies a change when count > 0 and invalidates otherwise; an empty array gives
			// count 0 and therefore an invalidation.
			Filter myFilter = new Filter(){
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (channel_search!= null ) {
						if(constraint!=null){
							filterResults.count = channel_search.length;
							for(int i=0;i<channel_search.length;i++){
								filterResults.values=channel_search[i];
							}
						}
					}
					return filterResults;

				}
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					if(results!=null && results.count>0){
						AutoCompleteAdapter.this.notifyDataSetChanged();

					}else{
						AutoCompleteAdapter.this.notifyDataSetInvalidated();
					}
				}

			};

			return myFilter;

		}

	}
	/**
	 * Suggestions are fetched synchronously only when the text is longer than 2 characters: "abc"
	 * triggers a fetch, while "ab" keeps the previous channel_search in place.
	 */
	private void updateAdapter(){
		if(adapter1!=null && adapter1.isEmpty()){
			adapter1.clear();
		}

		String searchtext = searchbar.getText().toString();
		if(searchtext.length()>2){
			channel_search=AYappUtils.getAutosuggestChannel(searchtext);
			adapter1.notifyDataSetChanged();
		}

	}
	private class SearchBoxClickListener implements View.OnClickListener {
		public void onClick(View v) {
			searchVideo();
		}
	}

	/**
	 * Empty text does nothing. finish() only marks this activity to close, so the new screen still
	 * starts and this one is not left in the back stack.
	 */
	public void searchVideo(){
		String search_string=searchbar.getText().toString();

		if(search_string.length()>0){
			finish();
			Intent myIntent = new Intent(ChannelVideoResultsView.this,ChannelResultsView.class);		
			Bundle myBundle = new Bundle();
			myBundle.putString("SEARCH_STRING", search_string);
			myIntent.putExtras( myBundle );
	        startActivity( myIntent );
		}
	}
	/**
	 * The keyboard is hidden for every editor action. An IME_NULL action from the Enter key can
	 * arrive as both key-down and key-up, so the ACTION_DOWN check starts only one search.
	 * Returning true consumes the handled actions.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
		if ((actionId == EditorInfo.IME_NULL)||(actionId == EditorInfo.IME_ACTION_DONE)) {
			try{
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchVideo();
			}catch(Exception e){
				Log.v("TAG", "exception in Editor action "+e);			
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A typed alphanumeric character replaces the whole search text with that one character
		// and moves focus to the bar; returning false leaves the event unconsumed.
		char c = (char) event.getUnicodeChar();
		String character = String.valueOf(c);
		if(AYappUtils.alphanumericMatch(character)){
			searchbar.setText(character);
			searchbar.requestFocus();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.resultsview_menu, menu);    
	        return true;
	    }


	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Unknown items fall through to the framework so that other menu handling still works.
	        switch (item.getItemId()) {
	            case R.id.aboutus:
	            	aboutUs();
	                return true;
	            case R.id.add_group:
	            	addChannel2GroupPopup();
	                return true;
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	    }
	    /**
	     * The Rate button opens the store page for this app's package name. If the package lookup
	     * fails, the stack trace is printed and the version view keeps its layout text.
	     */
	    public void aboutUs(){
			final String PACKAGE_NAME = getApplicationContext().getPackageName();
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			
			alt_bld.setCancelable(false)
			.setPositiveButton("Rate it!",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
					startActivity(intent);

				}
			});
			// These builder calls set the dialog as non-cancelable, but alert.setCancelable(true)
			// runs after create() and takes effect.
			alt_bld.setCancelable(false)
			.setNegativeButton("Close",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			LayoutInflater factory = LayoutInflater.from(this);  
			View myDialogView = factory.inflate(R.layout.about,null);  	
			TextView url=(TextView)myDialogView.findViewById(R.id.url);
			TextView version=(TextView)myDialogView.findViewById(R.id.version);
			try {
				version.setText("Version " +this.getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			SpannableString s=new SpannableString("www.app-vendor.example");	
			Linkify.addLinks(s, Linkify.WEB_URLS);
			url.setText(s);
			url.setMovementMethod(LinkMovementMethod.getInstance());
			alt_bld.setView(myDialogView);
			AlertDialog alert = alt_bld.create();	
			alert.setTitle("About");
			alert.setCancelable(true);
			alert.show();
	    }
	    /**
	     * Both fields are prefilled: when editing, the name comes from the stored group; when
	     * adding, both fields show the channel name.
	     */
	    public void addChannel2GroupPopup() {
	    	final Dialog dialog = new Dialog(ChannelVideoResultsView.this);
			dialog.setContentView(R.layout.customdialog_addchannel_group);
			dialog.setTitle("Enter Channel Search Criteria");
			final EditText searchstring_tv=(EditText)dialog.findViewById(R.id.text1);
			final TextView groupname_tv=(TextView)dialog.findViewById(R.id.text2);

			if(gid>=0){
				GroupManager gm = new GroupManager(getApplicationContext());
				Group editgp=gm.getGroup(gid);	
				searchstring_tv.setText(searchstring);
				groupname_tv.setText(editgp.getGroupName());
			}else{
				searchstring_tv.setText(searchstring);
				groupname_tv.setText(searchstring);
			}
			
			Button searchButton = (Button) dialog.findViewById(R.id.addsearchstr);
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String searchstr4addingGroup=searchstring_tv.getText().toString();
					// Empty input shows a toast and leaves the dialog open so that it can be
					// corrected.
					if(searchstr4addingGroup.equals("")){
						AYappUtils.showToast(getBaseContext(), "Please Enter Search String");
					}else{
						dialog.dismiss();
						GroupManager gm = new GroupManager(getApplicationContext());
						String caption=groupname_tv.getText().toString();
						// The caption is cut to its first 20 characters before camel-casing, so a
						// 25-character name keeps characters 0–19.
						if(caption.length()>20){
							caption=caption.substring(0,20);
						}
						caption = AYappUtils.getCamelCase(caption);
						AYappUtils.removeSpecialChar(searchstr4addingGroup);
						String toDisplay="";
						String channelurl="http://gdata.youtube.com/feeds/api/users/"+searchstring+"/uploads?alt=json&v=2";
						if(gid>=0){
							Group editgp=gm.getGroup(gid);
							// Editing keeps the group's existing thumbnail URL, whereas a new
							// group is created with id 0, an empty thumbnail and the type
							// "Channel".
							editgp.setGroupParameters(getApplicationContext(), gid, caption,channelurl , editgp.getGroupTbUrl(), "Channel", -1, false);
							gm.updateGroup(editgp,gid);
							toDisplay = "Group Edited";
						}else{
							Group gp=new Group();
							gp.setGroupParameters(getApplicationContext(), 0, caption,channelurl , "", "Channel", -1, false);
							gm.addUserGroup(gp);
							toDisplay="Group Added";
						}					
						AYappUtils.showToast(getBaseContext(), toDisplay);
					}				
				}
			});
			dialog.show();
	    
	    }
	    
}
