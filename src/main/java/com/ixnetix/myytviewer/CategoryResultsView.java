/*
 * Shows one category's videos as a horizontal row of grid columns, three videos per column, and
 * reloads them each time an entry in the top spinner is chosen. A reload shows a progress dialog,
 * clears the application's VideoList and runs fetchVideosTask. That task builds the feed address
 * from the spinner position, the country code and the category index taken from the intent, then
 * stores the returned keys in keyList. Back on the UI thread, onPostExecute rebuilds the row from
 * keyList, looking each key up in VideoList, or shows a toast when there is no network or the
 * fetch threw. Tapping a video opens VideoDetailsView with its id, and the options menu adds a
 * feed group or shows an about dialog.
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
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class CategoryResultsView extends Activity{
	
	public static final String TAG = "CategoryResultsView";
	private ProgressDialog mdialog;
	/**
	 * The application's shared details map, emptied in onCreate so entries from an earlier screen
	 * do not carry over.
	 */
	private RHashMap vList;
	private HorizontalScrollView wgallery = null;
	private myDbAdapter dbAdapter;
	private ImageView searchicon;
	private String tableToUpdate;
	private String title;
	/**
	 * Index into ConstantUtils.category2 and category2_value, taken from the CATEGORY_INDEX extra;
	 * 0 adds no category suffix to the feed address.
	 */
	private int catindex = 0;
	private String searchurl;
	private String feedurl = ConstantUtils.FILTER_FEED_URL;
	Spinner categorybar;
	/**
	 * Video keys from the last successful fetch. The background task replaces this list, and
	 * getView reads it on the UI thread; a failed fetch leaves the previous list in place.
	 */
	private ArrayList keyList = new ArrayList();
	private VideoDetail videoObj = null;
	ArrayList item_list = new ArrayList();
	HashMap viewcache = new HashMap();
	/**
	 * Cursor into keyList shared by successive getView calls, so each column takes the next three
	 * keys; onPostExecute resets it to 0 before every rebuild.
	 */
	int itemindex = 0;
	String selectedVideoId = "";
	/**
	 * Half the width left over beside 560 px of content, used as the fading-edge length and as the
	 * width of the spacer buttons. For example, a width of 800 gives (800 - 560) / 2 = 120; it
	 * goes negative on screens narrower than 560.
	 */
	int leftspace = 0;
	private boolean isGroup = false;
	/**
	 * Stays -1 in this class; it is passed to getGroupVideos, and while it is below 0 the popup's
	 * group name follows the category spinner.
	 */
	private int gid=-1;
	
	final int CATEGORY_FEED_BASED = 1;
	Context that;
	String location = null;
	public void onCreate(Bundle savedInstanceState) {

		// force a density of 1 so that sizes are laid out in raw pixels
		Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dm.density = 1;
        getResources().updateConfiguration(config, dm);
        
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.categoryresults);
		Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();  // deprecated
	    leftspace = (width - 560)/2;
	    
		// Without this extra, catindex stays 0 and the title keeps the text from the layout.
		if(getIntent().getExtras().containsKey("CATEGORY_INDEX")){
			catindex = getIntent().getIntExtra("CATEGORY_INDEX", 0);
			((TextView) findViewById(R.id.title)).setText(ConstantUtils.category2[catindex]);	
			
		}
		
		vList = ((VideoList)getApplicationContext()).getDetails();
		if(!vList.isEmpty()){
			vList.clear();
		}
		initUI();	
	}
	
	/**
	 * Each call replaces mdialog and starts a new task. The dialog can be cancelled by the user
	 * while the fetch keeps running; onPostExecute only dismisses it if it is still showing.
	 */
	public void reloadVideo(int position){
		
		mdialog = ProgressDialog.show(this,"","Please wait for few sec...", true);
		mdialog.setCancelable(true);
		((VideoList)getApplicationContext()).clear();
		new fetchVideosTask(position).execute();
	}
	
/**
 * Runs on the background thread from doInBackground, and the country code is looked up once and
 * then cached in location. For example, with location "XX", a category1 value "a" and a catindex
 * of 2 whose value is "b", the result is feedurl + "XX/a_b?v=2&alt=json"; with catindex 0 it is
 * feedurl + "XX/a?v=2&alt=json".
 */
public void createSearchUrl(int position){
		
		if(location == null)
			location = AYappUtils.getCountryCode(getApplicationContext());
		
			
		String cat1 = ConstantUtils.category1_value[position];
		String s = (catindex == 0)? "":"_"+ConstantUtils.category2_value[catindex];
		searchurl = feedurl+location+"/"+cat1+s+"?v=2&alt=json";
	}
	
/**
 * Fetches off the UI thread. status is written in doInBackground and read in onPostExecute, which
 * runs on the UI thread after the fetch.
 */
private class fetchVideosTask extends AsyncTask<Void, Void, Void>{
	
	private int position = 0;
	
	private static final int NETWORK_FAILURE = 0;
	private static final int DATA_CORRUPT = 1;
	private static final int SUCCESS = 2;
	/**
	 * Defaults to 0, which equals NETWORK_FAILURE until doInBackground sets it.
	 */
	int status;

	
	
	public fetchVideosTask(int index){
		position = index;
	}
	@Override
	protected Void doInBackground(Void... params) {

		createSearchUrl(position);
		int noOfVideos = 0;
		ConnectivityManager cm = (ConnectivityManager) 
		getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo(); 
		
		// A null active network skips the request and reports NETWORK_FAILURE; a non-null one is
		// tried even if it is not yet connected.
		if(info!=null ){
		    	try {			
					// Spaces are stripped from the address before the request; any exception, from
					// the request or from parsing, is reported as DATA_CORRUPT.
					keyList = VideoManager.getGroupVideos(getApplicationContext(), searchurl.replaceAll(" ", ""), noOfVideos,gid);
					status = SUCCESS;		
				} catch (Exception e) {
					Log.v(TAG, " Error retrieving data " +e);
					status = DATA_CORRUPT;
				}
		    }
		else{
		    	status = NETWORK_FAILURE;
		    }
		
		return null;
	}
	@Override
	public void onPostExecute(Void result){
		// Without this reset, a second load would start past the end of keyList and leave every
		// cell empty.
		itemindex = 0;
		viewcache.clear();
			if(status == SUCCESS){
				// The gallery is looked up and given its fading edge only on the first successful
				// load; later loads just rebuild the row.
				if(wgallery==null){
			    	wgallery = (HorizontalScrollView)findViewById(R.id.resultgallery);
			    	wgallery.setFadingEdgeLength(leftspace);
			    	updateRecVideosUI();
			    }
			    else{
			    	updateRecVideosUI();
			    }
			}else if(status == DATA_CORRUPT)
				Toast.makeText(CategoryResultsView.this, "No data available", Toast.LENGTH_SHORT).show();
			else if(status == NETWORK_FAILURE)
				
				Toast.makeText(CategoryResultsView.this, "No network connection", Toast.LENGTH_SHORT).show();
			// The dialog is dismissed whatever the outcome, including the failure toasts.
			if(mdialog!=null){
				
				if(mdialog.isShowing()){
					mdialog.dismiss();
				}
			}
	}
}
	
/**
 * Rebuilds the row as a leading spacer, one column per three keys, and a trailing spacer. For
 * example, 7 keys give ceil(7 / 3) = 3 columns, where the last column fills one cell and leaves
 * two cells as inflated.
 */
private void updateRecVideosUI(){
	
	LinearLayout l = (LinearLayout)findViewById(R.id.list);
	l.removeAllViewsInLayout();
	addFirstHbutton(l);
	
	if(keyList!=null){
	if(keyList.size()>0){
		// three videos per grid column
		double size1 = (double)keyList.size()/3;
		int size = (int) Math.ceil(size1);
		for(int i = 0 ; i< size ; i++)
			l.addView(getView(i));
		}
	}
	addLastHbutton(l);
}

/**
 * Invisible views still take up layout space, so this button pads the row before the first column.
 */
private void addFirstHbutton(LinearLayout l){
	Button button = new Button(getApplicationContext());
	button.setId(5050);
	button.setWidth(leftspace-10);
	button.setHeight(150);
	button.setVisibility(View.INVISIBLE);
	l.addView(button);
	return;
}

private void addLastHbutton(LinearLayout l){
	
	Button button = new Button(getApplicationContext());
	button.setId(5051);
	button.setWidth(leftspace);
	button.setHeight(50);
	button.setVisibility(View.INVISIBLE);
	l.addView(button);
}

/**
 * Inflates one column and fills its three cells with the next keys from itemindex; once the keys
 * run out, the remaining cells keep their inflated content and get no click listener.
 */
public View getView(int position) {
	
	
	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = vi.inflate(R.layout.videogridlayout, null);
    int[] view_list = new int[]{R.id.wgallery0,R.id.wgallery1,R.id.wgallery2};
	     for(int i =0; i<3;i++){
	    	View v2 = layout.findViewById(view_list[i]);	
	    	TextView textview = (TextView)v2.findViewById(R.id.videotitle);
	    	ImageView imageview = (ImageView)v2.findViewById(R.id.videoimage);
	    	TextView durationview = (TextView)v2.findViewById(R.id.videoduration);
	    	RatingBar rBar = (RatingBar)v2.findViewById(R.id.videoratingbar);
	    	if(keyList.size()>0 && itemindex < keyList.size()){
	    		VideoDetail vobj = ((VideoList)getApplicationContext()).getVideoObj(keyList.get(itemindex).toString());
	    		itemindex++;
		    	textview.setText(vobj.getTitle());
		    	// Float.parseFloat throws on a rating string that is not numeric.
		    	rBar.setRating(Float.parseFloat(vobj.getRating()));
		    	durationview.setText(AYappUtils.formatIntoHHMMSS(vobj.getDuration()));
			UrlImageViewHelper.setUrlDrawable(imageview, vobj.getTbUrl());
		    	v2.setTag(vobj);
		    	
		    	LinearLayout view_click = (LinearLayout)v2.findViewById(R.id.videolayout_click);
		    	// The clickable area carries the video id, which onClickVideo reads back through
		    	// getTag().toString().
		    	view_click.setTag(vobj.getVideoId());
		    	view_click.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickVideo(v);
						
					}
				});
	    	
	    } 
	}
	 return layout;
}

private void initUI(){
	categorybar = (Spinner)findViewById(R.id.categorybar);
	final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ConstantUtils.category1);
	adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
	categorybar.setAdapter(adapter);
	// Position 4 is selected before the listener is attached.
	categorybar.setSelection(4);
	
	categorybar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
		

		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
	            int position, long id) {
			reloadVideo(position);
		}

	@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}
	});
}

public void onClickVideo(View v) {
	playVideo(v.getTag().toString());
}

/**
 * When videoid is null, the bundle is sent without a VIDEOID extra.
 */
public void playVideo(String videoid){
	Intent myIntent = new Intent(this,VideoDetailsView.class);
	Bundle b = new Bundle();
	if(videoid!=null){
		b.putString("VIDEOID",videoid);
	}
		
	myIntent.putExtras(b);
	startActivity(myIntent);
}

/**
 * A dialog still showing when its activity is destroyed would leak its window, so it is dismissed
 * first.
 */
public void onDestroy(){
	if(mdialog!=null && mdialog.isShowing()) mdialog.dismiss();
	super.onDestroy();
}


/**
 * Builds the add-group dialog. The category2 spinner starts at this screen's catindex, and
 * category4 starts at the position of the device's country code in category4_value.
 */
public void addCategory2GroupPopup(){
	final Dialog dialog = new Dialog(this);
	dialog.setCancelable(true);
	
	dialog.setContentView(R.layout.customdialog_addfilter_group);
    dialog.setTitle("Select Feeds");
    
    Spinner category1 = (Spinner)dialog.findViewById(R.id.category1);
    final Spinner category2 = (Spinner)dialog.findViewById(R.id.category2);
    final Spinner category3 = (Spinner)dialog.findViewById(R.id.category3);
    final Spinner category4 = (Spinner)dialog.findViewById(R.id.category4);
    final TextView groupname_tv = (TextView)dialog.findViewById(R.id.groupname);
    
    String loc = AYappUtils.getCountryCode(getApplicationContext());
    int cat2_pos = catindex;
    
    int cat4_pos = AYappUtils.indexOf(ConstantUtils.category4_value, loc);
  
    final ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ConstantUtils.category2);
    adapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
    category2.setAdapter(adapter2);
    
    final ArrayAdapter adapter4 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ConstantUtils.category4);
    adapter4.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
    category4.setAdapter(adapter4);
    
    category2.setSelection(cat2_pos);
    category4.setSelection(cat4_pos);
	
    	category2.setVisibility(View.VISIBLE);
    	final Spinner selectedcat = category2;
    	// Only while gid is below 0 does choosing a category copy its label into the group name
    	// field.
    	if(gid<0){
	    	selectedcat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    		
	    		
		  		

	    		@Override
	    		public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
	    	            int position, long id) {
	    			groupname_tv.setText(selectedcat.getSelectedItem().toString());
	    		}

	    	@Override
	    		public void onNothingSelected(AdapterView<?> parentView) {
	    		}
	    	});
    	}
    		//add button listener	
    	Button button1 = (Button) dialog .findViewById(R.id.addcategoryfilter);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name keeps the dialog open and moves focus back to the name field.
				if(groupname_tv.getText().toString().equals("")){
					AYappUtils.showToast(CategoryResultsView.this, "Please Enter Groupname...");
					groupname_tv.requestFocus();
				}
				else{
					Group gp;
					String toastmsg = "";
					String cat2 = ConstantUtils.category2_value[category2.getFirstVisiblePosition()];
					String cat4 = ConstantUtils.category4_value[category4.getFirstVisiblePosition()];
					// The feed address combines the chosen region value and category value.
					String feed_url = "https://gdata.youtube.com/feeds/api/standardfeeds/" + cat4+"/most_popular_"+cat2+"?v=2&alt=json";
					dialog.dismiss();
					GroupManager gm = new GroupManager(getApplicationContext());
					
					{
							gp = new Group();
							String caption = groupname_tv.getText().toString();
							toastmsg = "New Group Added...";
							gp.setGroupParameters(getApplicationContext(), 0, caption, 
									feed_url, "" , "Classification|1", -1, false);
							gm.addUserGroup(gp);
						}
					// toastmsg is set in the block above, so it always reads "New Group Added..."
					// here.
					AYappUtils.showToast(getBaseContext(), toastmsg);
				}
			}
         });
    	   		
    	dialog.show();
}


@Override
public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.resultsview_menu, menu);
	return true;
}
public boolean onOptionsItemSelected(MenuItem item) {
	
    switch (item.getItemId()) {
    	    	
    	case R.id.add_group:
    		addCategory2GroupPopup();
    		return true;
        case R.id.aboutus:
        	aboutUs();
        	return true;        	
        default:
            return super.onOptionsItemSelected(item);
    }
}

/**
 * The builder is made non-cancelable, but alert.setCancelable(true) after create() makes the shown
 * dialog cancelable.
 */
public void aboutUs(){
	final String PACKAGE_NAME = getApplicationContext().getPackageName();
	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	alt_bld.setCancelable(false).setPositiveButton("Rate it!", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int id) {
	    	Intent intent = new Intent (Intent.ACTION_VIEW);
	    	// A market: URI carrying this package name opens the app's store listing.
	    	intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
	    	startActivity(intent);
	    }
	});
	alt_bld.setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				return;
			}
	});
	
	LayoutInflater inflater = LayoutInflater.from(this);
   	View myDialogView = inflater.inflate(R.layout.about, null);
	TextView url = (TextView)myDialogView.findViewById(R.id.url);
	TextView version = (TextView)myDialogView.findViewById(R.id.version);
	// If the package lookup fails, the stack trace is printed and the version view keeps its
	// layout text.
	try {
		version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
	SpannableString s = new SpannableString("www.appmaker.example");
    Linkify.addLinks(s, Linkify.WEB_URLS);
	url.setText(s);
	// Linkify only adds URL spans to the text; LinkMovementMethod is what makes taps on them open
	// the link.
	url.setMovementMethod(LinkMovementMethod.getInstance());
   	alt_bld.setView(myDialogView);

	AlertDialog alert = alt_bld.create();
	alert.setTitle("About");
	alert.setCancelable(true);
	alert.show();
}
}
