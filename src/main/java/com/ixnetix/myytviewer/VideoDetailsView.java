/*
 * Shows one video's details: onCreate looks up the VideoDetail for the intent's video id in the
 * application object, records it as recently viewed and at once opens the player. The layout is
 * built only in an onStart that follows onPause, so the details screen appears when the user comes
 * back from the player. Comments and related videos load on AsyncTasks; up to six related videos
 * fill tiles that replay through the same recording and launch path. A search bar offers stored
 * history under three characters and fetched suggestions from three up, and a search opens the
 * results screen.
 */
package com.ixnetix.myytviewer;

import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The VideoDetailsView class is responsible for displaying the video details as well as the 
 * options menu and the about content. 
 * 
 * The video id is received from other activities and the matching VideoDetail is displayed here. 
 * 
 */

public class VideoDetailsView extends Activity implements OnEditorActionListener{

	private LinearLayout videoDetailsView;
	private FrameLayout vidThumbnail_layout;
	private TextView titleview; 
	private ImageView thumbnailview;
	/**
	 * Replaced in commentsUI on a background thread, then read on the UI thread by
	 * updateCommentsUI once LoadComments finishes.
	 */
	private ArrayList<HashMap> commentsList = new ArrayList<HashMap>();
	private ArrayList relativeVideos =new ArrayList();
	private String videoid;
	private VideoDetail vobj;
	/**
	 * Copies of the current VideoDetail's fields, set in onCreate and again in onClickVideo;
	 * updateUI reads them when the layout is built.
	 */
	private String likes,dislikes,viewcount,favcount,duration,tags;
	private String tburl,watchurl,description,title,commentsurl,rating;
	private AutoCompleteTextView searchbar;
	private ArrayAdapter<String> adapter;
	private AutoCompleteAdapter adapter1;
	private ArrayAdapter<String> adapter2;
	private ImageView searchicon;
	/**
	 * True from onCreate until the next onPause; onStart builds and fills the layout only while it
	 * is false, so the first onStart after creation shows nothing.
	 */
	private Boolean calledOncreate = false;
	private myDbAdapter dbAdapter;
	/**
	 * Base id for the six related-video tiles: ids 8080 to 8085, which updateRelativeVideosUI
	 * finds again as default_R_ID + i.
	 */
	int default_R_ID = 8080; 
	HorizontalScrollView hscrollview;
	/**
	 * Half of the screen width beyond 560 pixels, used to offset the first tile; a width of 800
	 * gives (800 - 560) / 2 = 120.
	 */
	int leftspace = 0;
	/**
	 * Reloaded from the history table on every onStart; AutoCompleteAdapter reads its count and
	 * items straight from this array.
	 */
	String[] search_history;
	/**
	 * Starts null; the shown code passes it unchanged to LikeDisLike and Comments.
	 */
	AccountManagerFuture<Bundle> accountManager = null;

	public void onCreate(Bundle savedInstanceState) {

		// for scaling the actvity contents to the available window size of the
		// device.
		Configuration config = getResources()
				.getConfiguration();
		// Density is forced to 1 so dp dimensions resolve one to one to pixels, in line with the
		// fixed pixel sizes such as 560 and 150 used below.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm.density = 1;
		getResources().updateConfiguration(config, dm);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// The width is read after the density change; a width of 480 gives -40, so the first
		// spacer width can go negative.
		leftspace = (width-560)/2;

		Bundle mybundle = getIntent().getExtras();
		if(mybundle != null) {
			// Only the presence of IS_REC_VID matters, not its value; it picks the
			// recommended-video lookup over the normal one, and VIDEOID is read either way.
			// Without extras, videoid and vobj stay null.
			if(mybundle.containsKey("IS_REC_VID")){
				videoid = mybundle.getString("VIDEOID");
				vobj = ((VideoList)getApplicationContext()).getRecVideoObj(videoid);
			}else{
				videoid = mybundle.getString("VIDEOID");
				vobj = ((VideoList)getApplicationContext()).getVideoObj(videoid);
			}
		}
		if(vobj != null) {
			commentsurl = vobj.getCommentsUrl();
			likes = vobj.getNoOfLikes();
			dislikes = vobj.getNoOfDisLikes();
			viewcount = vobj.getViewCount();
			duration = vobj.getDuration();
			tburl = vobj.getTbUrl();
			watchurl = vobj.getWatchUrl();
			description = vobj.getDescription();
			title = vobj.getTitle();
			rating = vobj.getRating();
		}

		// Setting comments url in json format
		if (commentsurl != null && !commentsurl.equals("")) {
			// An empty or missing comments url stays as it is, and updateUI then skips the
			// comments load.
			commentsurl = commentsurl + "&alt=json";
		}

		// Set before startPlay so that the onStart coming straight after creation skips building
		// the layout.
		calledOncreate = true;
		startPlay();
	}

	/**
	 * Builds the related-videos strip: an invisible leading spacer, six inflated tiles whose click
	 * area is tagged with its tile id, and an invisible trailing spacer. Six matches max-results
	 * in relatedVideosData.
	 */
	private void addgroupview() {
		LinearLayout l = (LinearLayout) findViewById(R.id.list);

		addFirstHbutton(l);
		for (int index = 0; index < 6; index++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.video_layout, null);

			View vclick = view.findViewById(R.id.videolayout_click);
			vclick.setTag(default_R_ID+index);

			view.setId(default_R_ID + index);
			l.addView(view);
		}
		addLastHbutton(l);
	}

	private void addFirstHbutton(LinearLayout l) {
		// The leading spacer is leftspace - 10 wide, so with leftspace 120 it is 110 pixels; both
		// spacers use id 5050.
		Button button = new Button(getApplicationContext());
		button.setId(5050);
		button.setWidth(leftspace-10);
		button.setHeight(150);
		button.setVisibility(Button.INVISIBLE);
		l.addView(button);
	}
	
	
	private void addLastHbutton(LinearLayout l) {
		Button button = new Button(getApplicationContext());
		button.setId(5050);
		button.setWidth(50);
		button.setHeight(50);
		button.setVisibility(Button.INVISIBLE);
		l.addView(button);
	}

	public void onStart() {
		search_history = getHistory();
		Log.v("WAS browser launched ****","brower launchd "+ AYappUtils.isBrowserLaunched);
		// finish() does not return; the rest of onStart still runs after the flag is reset.
		if ( AYappUtils.isBrowserLaunched ) {
			AYappUtils.isBrowserLaunched = false;
			this.finish();
		}
		if ( !calledOncreate ) {

			// Order matters: the layout must be set before any lookup, the tiles must exist before
			// updateUI starts the related-videos load, and initUI must assign titleview and
			// thumbnailview before updateUI writes to them.
			setContentView(R.layout.videodetails);

			hscrollview = (HorizontalScrollView) findViewById(R.id.recentlist);
			addgroupview();

			// The strip keeps its content width instead of stretching to the viewport.
			hscrollview.setFillViewport(false);

			hscrollview.setFadingEdgeLength(60);
			initUI();
			updateUI();
			loadInitSearch();
		}
		super.onStart();
	}

	public void onPause() {
		// Lets the next onStart, for example after returning from the player, build and fill the
		// layout.
		calledOncreate = false;
		super.onPause();
	}

	public void onResume() {
		Log.v("DetailsView ","Load Comments &&&&&&&&&&&&&&&&&&&&&&&&&");
		// Runs on every resume, including the first, before any layout exists; updateCommentsUI
		// then finds no comments container.
		new LoadComments().execute();
		super.onResume();
	}

	private void initUI() {

		videoDetailsView = (LinearLayout)findViewById(R.id.videodetailslayout);
		titleview	= (TextView)findViewById(R.id.title);
		thumbnailview = (ImageView)findViewById(R.id.videothumbnail);

		vidThumbnail_layout = (FrameLayout)findViewById(R.id.videotblayout);
		// Tapping the thumbnail frame records and plays the current video again.
		vidThumbnail_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startPlay();
			}
		});
	}

	private void startPlay() {

		//inserting the recentlyplayed elements to the recentlyplayed database.
		dbAdapter = new myDbAdapter(VideoDetailsView.this,new String[]{"recentlyviewed"});
		dbAdapter.open();
		Cursor c =dbAdapter.getAllEntries("recentlyviewed");
		c.moveToFirst();
		if (c.getCount()>8){
			Log.v("tester", "LOG VALUE"+ c.getColumnIndex("_id")); 
			dbAdapter.removeEntry(c.getInt(c.getColumnIndex("_id")), "recentlyviewed");
		}
		if ( vobj != null )
			dbAdapter.insertEntry(vobj, "recentlyviewed");
		// The cursor is closed only after the removal and insert, since its first row supplies the
		// id to remove.
		c.close();
		dbAdapter.close();
		
		// The player receives the watch url and the video id; this activity stays below it on the
		// back stack.
		Intent myIntent = new Intent(VideoDetailsView.this,YoutubePlayer.class);
		Bundle bundle = new Bundle();
		bundle.putString("URL",watchurl);
		bundle.putString("VIDEOID",videoid);
		Log.v("Video Id ",videoid);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	/**
	 * Writes the copied fields into the views and, if a network is active, starts the comments
	 * load (only with a non-empty url) and the related-videos load; otherwise shows a toast.
	 */
	private void updateUI() {
		titleview.setText(title);
		UrlImageViewHelper.setUrlDrawable(thumbnailview,tburl,R.drawable.videothumbnail);
		TextView videolikes = (TextView) findViewById(R.id.likes);
		videolikes.setText("Likes: "+likes);
		TextView videodislikes = (TextView) findViewById(R.id.dislikes);
		videodislikes.setText("Dislikes: "+dislikes);
		TextView videoviews = (TextView) findViewById(R.id.views);
		videoviews.setText("Views: "+viewcount);
		TextView videoduration = (TextView)findViewById(R.id.duration);
		videoduration.setText(AYappUtils.formatIntoHHMMSS(duration));
		TextView videodescription= (TextView)findViewById(R.id.description);
		videodescription.setText(description);

		RatingBar rBar = (RatingBar)findViewById(R.id.ratingbar);
		// rating is a string from VideoDetail parsed as a float for the bar.
		rBar.setRating(Float.parseFloat(rating));

		ConnectivityManager cm = (ConnectivityManager)getSystemService(
				CONNECTIVITY_SERVICE);
		NetworkInfo info =  cm.getActiveNetworkInfo();
		if(info != null) {
			//ftch comments
			if (commentsurl != null && !commentsurl.equals("")) {
				new LoadComments().execute();
			}


			//ftch relative videos
			new LoadRelativeVideos().execute();

		}else {
			Toast.makeText(this, "No network connection", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Adds one comments_layout row per parsed comment: the content, then the author prefixed with
	 * a dash.
	 */
	private void updateCommentsUI() {

		LinearLayout l  = (LinearLayout)findViewById(R.id.comments);
		// Each comment has its own try, so an entry lacking content or authorname is skipped
		// without stopping the rest. The views replace those of an earlier load, since the
		// comments load both from onResume and from updateUI.
		if (l != null) l.removeAllViews();
		for (int i = 0; i < commentsList.size(); i++) {
			try{

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.comments_layout,null);
				HashMap comments = commentsList.get(i);

				TextView comView = (TextView)view.findViewById(R.id.commentscontent);
				comView.setText(comments.get("content").toString());

				TextView comAuthor= (TextView)view.findViewById(R.id.commentsauthor);
				comAuthor.setText("-"+comments.get("authorname").toString());

				l.addView(view);
			}catch(Exception e){

			}

		}
	}

	/**
	 * Fills tile i with the i-th related video held by the application object. Tiles exist only
	 * for i from 0 to 5, matching the six built in addgroupview and the six results requested.
	 */
	private void updateRelativeVideosUI() {

		RHashMap relVideosMap = ((VideoList)getApplicationContext()).getRelatedVideoDetails();

		ArrayList relVideosKeys = relVideosMap.getKeys();

		Log.v("Video Details View","rel videos Maps "+ relVideosMap.size());
		Log.v("Video Details View","rel videos keys "+ relVideosKeys.size());
		Log.v("Video Details View","rel videos keys "+ relVideosKeys );
		
		for (int i = 0; i < relVideosKeys.size(); i++) {
			
			View view = findViewById(default_R_ID+i);

			VideoDetail vdetails = (VideoDetail) relVideosMap.get(relVideosKeys.get(i));
			view.setTag(vdetails);
			ImageView iv = (ImageView) view.findViewById(R.id.videoimage);
			TextView titleview = (TextView) view.findViewById(R.id.videotitle);
			TextView durationview = (TextView) view.findViewById(R.id.videoduration);
			RatingBar rBar = (RatingBar)view.findViewById(R.id.videoratingbar);
			iv.setScaleType(ScaleType.FIT_XY);
			
			// A missing thumbnail url or an unparsable rating is logged; the fields set before it
			// stay, and the click is still wired below.
			try{

				UrlImageViewHelper.setUrlDrawable(iv,vdetails.getTbUrl().toString());
				durationview.setText(AYappUtils.formatIntoHHMMSS(vdetails.getDuration()));
				titleview.setText(vdetails.getTitle());
				rBar.setRating(Float.parseFloat(vdetails.getRating()));
			}catch(Exception e){
				e.printStackTrace();
			}

			View vclick = view.findViewById(R.id.videolayout_click);
			// The VideoDetail replaces the integer tag from addgroupview; onClickVideo reads it
			// back from this view.
			vclick.setTag(vdetails);
			vclick.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onClickVideo(v);
				}
			});
		}
	}

	/**
	 * Makes the tapped related video the current one and plays it. The views are not refreshed
	 * here; the pause caused by startPlay clears calledOncreate, so the next onStart redraws them
	 * from these fields.
	 */
	public void onClickVideo(View view) {

		VideoDetail vdetails = (VideoDetail) view.getTag();

		vobj = vdetails;
		tburl = vdetails.getTbUrl();
		watchurl = vdetails.getWatchUrl();
		title = vdetails.getTitle();
		viewcount = vdetails.getViewCount();
		likes = vdetails.getNoOfLikes();
		dislikes = vdetails.getNoOfDisLikes();
		duration = vdetails.getDuration();
		videoid = vdetails.getVideoId();
		tags = vdetails.getTags();
		favcount = vdetails.getFavCount();
		// Unlike onCreate, the json suffix is appended here without checking the url.
		commentsurl = vdetails.getCommentsUrl() + "&alt=json";
		description = vdetails.getDescription();
		rating = vdetails.getRating();

		startPlay();
	}

	/**
	 * Called from LoadComments on a background thread. The list is replaced first, so a failed
	 * fetch leaves it empty. Each entry yields published, title, content and the first author's
	 * name, all read from their $t values.
	 */
	private void commentsUI() {
		commentsList = new ArrayList<HashMap>();
		try {
			JSONObject feedObj = AYappUtils.getJSONObject(commentsurl);
			JSONObject feedsubObj = feedObj.getJSONObject("feed");
			JSONArray entryArray = feedsubObj.getJSONArray("entry");

			// Any missing key ends the whole loop through the outer catch but keeps earlier
			// entries: if entry 3 lacks content, entries 0 to 2 remain and later ones are dropped.
			for (int i=0;i<entryArray.length();i++) {
				JSONObject object = null;
				try {
					// If this lookup fails, object stays null and the next line throws, which the
					// outer catch handles.
					object = entryArray.getJSONObject(i);
				} catch (JSONException e) {
					Log.v("DEBUG_TAG","JSONException (Object)" + e);
				}
				HashMap comments = new HashMap();
				comments.put("published", object.getJSONObject("published").get("$t").toString());
				comments.put("title", object.getJSONObject("title").get("$t").toString());
				comments.put("content", object.getJSONObject("content").get("$t").toString());
				comments.put("authorname", object.getJSONArray("author").getJSONObject(0)
						.getJSONObject("name").get("$t").toString());

				commentsList.add(comments);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Asks for up to six related videos of the current id, ordered by relevance and returned as
	 * JSON, and parses them with AYappUtils.parseUrl.
	 */
	private void relatedVideosData() {
		try {
			String url = "http://gdata.youtube.com/feeds/api/videos/"
				+ videoid
				+ "/related"
				+"?safeSearch=strict&v=2&orderby=relevance&start-index=1&max-results=6&alt=json";
			// Exceptions here are swallowed and relativeVideos keeps its earlier value; if
			// parseUrl returned null, the size call in LoadRelativeVideos would throw and report
			// DATA_CORRUPT.
			relativeVideos = AYappUtils.parseUrl(url, getApplicationContext(), AYappUtils.RELATED_VIDEOS);
		}catch(Exception e){

		}
	}

	//From here its a search box functionality!
	public void loadInitSearch(){
		// Connects the search bar, its icon and its dropdown; it must run after setContentView,
		// which is why onStart calls it last.
		searchbar = (AutoCompleteTextView) findViewById(R.id.searchbar);
		searchbar.setOnEditorActionListener(this);
		searchicon = (ImageView) findViewById(R.id.searchicon);
		searchicon.setOnClickListener( new SearchBoxClickListener());	

		searchbar.addTextChangedListener(textWatcher);
		searchbar.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);                 //for the background of dropdown.
		adapter1 = new AutoCompleteAdapter(this,R.layout.list_item);
		// The history adapter is the first one shown; updateAdapter swaps between it and the
		// suggestions adapter.
		this.searchbar.setAdapter(adapter1);

		searchbar.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// Picking a dropdown item searches at once with the text the dropdown put in the bar.
			public void onItemClick(AdapterView<?>arg0,View arg1 ,int arg2,long arg3){
				//run the search
				searchVideo();
			}
		});

		searchbar.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching a short query shows the history list again; returning false lets the
				// touch still reach the view.
				if ( searchbar.getText().length() < 3 ) {
					updateAdapter();
				}
				return false;
			}
		});
	}

	/**
	 * Every edit, including the single character set by onKeyDown, reruns updateAdapter.
	 */
	public final TextWatcher textWatcher =  new TextWatcher(){
		public void afterTextChanged(Editable e) {}
		public void beforeTextChanged(CharSequence s, int start, int count,int after){}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateAdapter();	
		}
	};


	//will update the adapter
	private void updateAdapter() {
		if ( adapter1 != null && adapter1.isEmpty() )
			adapter1.clear();
		if ( adapter2 != null && adapter2.isEmpty() )
			adapter2.clear();
		String searchtext = searchbar.getText().toString();

		if ( searchtext.length() < 3 ) {
			searchbar.setAdapter(adapter1);
			if ( search_history != null && search_history.length > 0 )
				adapter1.notifyDataSetChanged();
			return;
		}

		GetGoogleSuggestionsTask googleSuggestion = new GetGoogleSuggestionsTask();
		googleSuggestion.assignCallback(new GetGoogleSuggestionsTask.SuggestionsCallback(){
			public void SuggestionsArrived(String[] output) {
				// Suggestions for the text still in the bar switch the search bar to this adapter;
				// updateAdapter sets the history adapter back under three characters.
				if (!searchtext.equals(searchbar.getText().toString())) return;
				adapter2 = new ArrayAdapter<String>(VideoDetailsView.this,R.layout.list_item, output);
				searchbar.setAdapter(adapter2);
			}
		});
		// Each keystroke from the third character on starts its own task; replies for text that
		// has since changed are dropped in the callback.
		googleSuggestion.execute(new String[]{searchtext});
	}

	/**
	 * Ignores the ArrayAdapter's own item list: the count and items come from search_history, so
	 * the dropdown always shows the whole history.
	 */
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable{


		public AutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public int getCount() {
			// The contents come from search_history, which is reloaded in every onStart. A null
			// array counts as empty.
			return search_history != null ? search_history.length : 0;
		}

		/**
		 * Valid for index 0 to getCount() - 1, which is the history length.
		 */
		public String getItem(int index) {
			return  search_history[index]; 
		}

		public Filter getFilter() {
			Filter myFilter = new Filter() {
			// No real filtering happens: count is the full history length for any non-null
			// constraint, and values ends as the last entry, which publishResults does not read.
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if(constraint != null) {
					filterResults.count = search_history.length;
					for ( int i = 0; i < search_history.length; i++ )
						filterResults.values = search_history[i];
					return filterResults;
				}
				else {
					return filterResults; 
				} 
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// A non-empty history refreshes the list, and an empty one invalidates it, which
				// hides the dropdown.
				if (results != null && results.count > 0) {
					notifyDataSetChanged(); 
				} 
				else {
					notifyDataSetInvalidated(); 
				}
			}};
			return myFilter;
		}	
	}//end of adapter class

	/**
	 * status is set in doInBackground and read in onPostExecute on the UI thread, which chooses
	 * between filling the tiles and one of two toasts.
	 */
	private class LoadRelativeVideos extends AsyncTask<URL,Integer,Long> {
		private static final int NETWORK_FAILURE = 0;
		private static final int DATA_CORRUPT = 1;
		private static final int SUCCESS = 2;
		int status;
		@Override
		protected Long doInBackground(URL... arg0) {
		
			ConnectivityManager cm = (ConnectivityManager)getSystemService(
					CONNECTIVITY_SERVICE);
			NetworkInfo info =  cm.getActiveNetworkInfo();
			// The network is checked again here because it can drop between updateUI and the task
			// running.
			if(info != null) {
				try {
					
					relatedVideosData();
					long size = relativeVideos.size();
					status = SUCCESS;
					return size;
				}catch(Exception e){
					status = DATA_CORRUPT;
					Log.v("DetailsView","Error in retrieving related videos"+ e);
				}
			}else {
				status = NETWORK_FAILURE;
				
			}
			return 0L;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Long result){
			if ( status == SUCCESS )			
				updateRelativeVideosUI();
			else if ( status == DATA_CORRUPT ) 
				Toast.makeText(VideoDetailsView.this, "No data available", Toast.LENGTH_SHORT).show();
			else if ( status == NETWORK_FAILURE )	
				Toast.makeText(VideoDetailsView.this, "No network connection", Toast.LENGTH_SHORT).show();
		}
	}

	private class LoadComments extends AsyncTask<Void, Void, Void> {

		/**
		 * Parsing runs off the UI thread; the views are built afterwards in onPostExecute.
		 */
		protected Void doInBackground(Void... params) {
			commentsUI();
			return null;
		}

		protected void onPostExecute(Void results) {
			Log.v("DetailsView", "*****************Update comments UI******************");
			updateCommentsUI();
		}

	}

	private class SearchBoxClickListener implements OnClickListener{
		public void onClick(View v) {
			searchVideo();
		}
	}//end of searchbox listener class


	/**
	 * The text, even when empty, is saved to history before VideoResults opens with the search
	 * flag, the text and the target table name.
	 */
	public void searchVideo(){
		String search_string = searchbar.getText().toString();
		addHistory(search_string);
		Intent myIntent = new Intent(this,VideoResults.class);
		Bundle myBundle = new Bundle();
		myBundle.putBoolean("SEARCH_RESULT", true);
		myBundle.putString("SEARCH_STRING", search_string);
		myBundle.putString("TABLENAME", "searchresults");
		myIntent.putExtras(myBundle);
		startActivity(myIntent);
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		InputMethodManager mgr = (InputMethodManager) VideoDetailsView.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
		// IME_NULL is what a hardware Enter key reports, on key down and again on key up; only the
		// down starts a search. The soft keyboard is hidden for every editor action.
		if((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_DONE)){
			try{
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchVideo();
			}catch(Exception e){
				Log.v("TAG","exception in Editor action "+ e);
			}
			// Returning true consumes Enter and Done so the editor does no default handling; other
			// actions pass through.
			return true;
		}else{
			return false;
		}
	}
	
	private void addHistory(String searchstring) {
		// Each call opens and closes its own adapter on the history table.
		myDbAdapter dbadapter = new myDbAdapter(getApplicationContext(), new String[]{"history"});
		dbadapter.open();
		dbadapter.addToHistory(searchstring);
		dbadapter.close();
	}

	/**
	 * Returns null on any failure; getCount and updateAdapter treat null as an empty history.
	 */
	private String[] getHistory() {
		String searchdata[] = null;
		try {
			myDbAdapter dbadapter = new myDbAdapter(getApplicationContext(), new String[]{"history"});
			dbadapter.open();
			searchdata = dbadapter.getHistory();
			dbadapter.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return searchdata;
	}

	//this is for the search functionality.
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Non-printing keys give a char of 0, which goes with the other non-matching keys to the
		// parent.
		char c = (char) event.getUnicodeChar();
		String s = String.valueOf(c);
		boolean bCall = false;
		//if it is an alphanumeric character
		if ( AYappUtils.alphanumericMatch(s) == true ) {
			// Pressing "a" anywhere replaces the bar's text with "a"; through textWatcher that
			// shows the history list, since one character is under three. The method still returns
			// false.
			searchbar.setText(s);
			searchbar.requestFocus();
		}else { //not an alpha character. so continue to parent
			bCall = super.onKeyDown(keyCode, event);
		}
		
		return bCall;
	}

	//menu get...
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		switch (item.getItemId()) {
		// Only the about item is handled; other ids go to the default handling.
		case R.id.aboutus: aboutUs(); return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows the about dialog: a rate button that opens a market details URI for this package, a
	 * close button that only dismisses, and a view with the installed version name and a linked
	 * site address.
	 */
	public void aboutUs() {
		
		final String PACKAGE_NAME = this.getApplicationContext().getPackageName();
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setCancelable(false).setPositiveButton("Rate it!",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="+PACKAGE_NAME)); 
				startActivity(intent); 
			}
		});

		alt_bld.setCancelable(false).setNegativeButton("Close",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});

		LayoutInflater dflater = LayoutInflater.from(this);
		View myDialogView = dflater.inflate(R.layout.about,null);
		TextView url = (TextView)myDialogView.findViewById(R.id.url);
		TextView version = (TextView)myDialogView.findViewById(R.id.version);
		try {
			version.setText("Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SpannableString s = new SpannableString("www.appmaker.example");
		Linkify.addLinks(s, Linkify.WEB_URLS );  
		url.setText(s);
		url.setMovementMethod(LinkMovementMethod.getInstance());
		
		alt_bld.setView(myDialogView);
		
		AlertDialog alert = alt_bld.create();
		alert.setTitle("About");
		// This overrides the builder's setCancelable(false), so Back and outside touches dismiss
		// the dialog.
		alert.setCancelable(true);
		alert.show();
	}

	/**
	 * Shows a blurred dialog for liking, disliking and commenting on the current video, each
	 * action being only a constructor call whose object is not kept.
	 */
	private void showDialog() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.vid_detail_dialog,
		                               (ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		Window win = alertDialog.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		alertDialog.setView(layout,0,0,0,0);
		
		alertDialog.show();
		// The size is set after show() so the dialog's default layout does not override it.
		win.setLayout(410, 450);
		//on click of the like button
		LinearLayout like_layout = (LinearLayout) layout.findViewById(R.id.like_layout);
		final ImageView like_icon = (ImageView)layout.findViewById(R.id.like_icon);
		like_layout.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
			    // The icon turns green on like and returns to the plain drawable on dislike,
			    // tracking only the last tap.
			    like_icon.setBackgroundResource(R.drawable.like_green);
				try{
					new LikeDisLike(videoid, true, accountManager,getApplicationContext());
				}catch(Exception e){
					Log.v("VideoDetailsView","Error in liking the video "+ e);
				}
			}
			
		});
		
		LinearLayout dislike_layout = (LinearLayout) layout.findViewById(R.id.dislike_layout);
		dislike_layout.setOnClickListener(new OnClickListener(){

			
			public void onClick(View v) {
				like_icon.setBackgroundResource(R.drawable.like);
				try{
				    new LikeDisLike(videoid, false, accountManager,getApplicationContext());
				}catch(Exception e) {
					Log.v("VideoDetailsView","Error in disliking the video "+ e);
				}
			}
			
		});
		
		Button submitBtn = (Button)layout.findViewById(R.id.dlg_submitbtn);
		final EditText commentView = (EditText)layout.findViewById(R.id.dlg_commentview);
		submitBtn.setOnClickListener(new OnClickListener(){

			
			public void onClick(View v) {
				String comment = commentView.getText().toString();
				try{
					// The dialog closes after submit even when constructing Comments throws.
					new Comments(videoid, comment, accountManager, getApplicationContext());
				}catch(Exception e){
					Log.v("VideoDetailsView","Error while adding comments "+ e);
				}
				//dismiss the dialog
				alertDialog.dismiss();
				
				
			}
			
		});
		
	}

}//end of class.
