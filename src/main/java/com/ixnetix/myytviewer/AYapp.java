/*
 * Home screen of a video browser with a search bar and two horizontal rows, one of user-defined
 * groups and one of recommended videos. Each row has an invisible spacer button at both ends.
 * onResume reloads the search history and starts a chain of tasks: updateGroupsTableTask, then
 * getGroupsTask, which redraws the groups row. After each onCreate the chain also runs
 * getRecVideosTask once, controlled by the "loadRecVideos" preference. Group dialogs for search,
 * channel and filter feeds save through GroupManager, then set loadonly_group and rerun
 * getGroupsTask so that only the groups row is rebuilt. grpId2Obj, keyed by group id, links each
 * group tile's view id back to its Group when the tile is clicked.
 */
package com.ixnetix.myytviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as the editor-action listener for the search bar and as the click listener for the
 * categories and channels text views registered in initUI.
 */
public class AYapp extends Activity implements TextView.OnEditorActionListener,OnClickListener{

	public static final String PREFS_NAME = "YAppPrefsFile";
	public static final String TAG = "AYapp";
	SharedPreferences settings;
	TextView groupname_tv;
	HorizontalScrollView hscrollview;
	WHorizontalScrollView hscrollview_vid;
	Boolean group_loaded = false;
	private AutoCompleteTextView searchbar;
	/**
	 * Reloaded from the history table on every onResume and set to null when history is cleared.
	 * AutoCompleteAdapter reads this array directly for its count and items.
	 */
	String[] search_history;
	/**
	 * History drop-down adapter, shown while the search text is shorter than 3 characters.
	 */
	private AutoCompleteAdapter adapter1;
	/**
	 * Suggestion adapter, replaced by a new instance each time suggestions for the current text
	 * arrive.
	 */
	private ArrayAdapter<String> adapter2;
	/**
	 * Holds the country picker so that its item listener can dismiss it after a choice.
	 */
	AlertDialog alert;
	private ImageView searchicon;
	/**
	 * Ids of the recommended videos, taken from the keys of vId2Obj on a background thread and
	 * read by updateRecVideosUI.
	 */
	private ArrayList videoList = null;
	/**
	 * Side padding that centres a 560-pixel-wide band: a screen 800 pixels wide gives (800-560)/2
	 * = 120. It sets the width of both spacer buttons and the fading edge of the groups row.
	 */
	int leftspace = 0;
	/**
	 * Groups keyed by group id, replaced as a whole by getGroupsTask. Each group tile's view id is
	 * its group id, so a click finds its Group here.
	 */
	private RHashMap grpId2Obj = new RHashMap();
	private RHashMap vId2Obj = new RHashMap();
	public static String [] categoryBtnsName = {"Recently Featured","Most Viewed","Top Rated"};
	public static HashMap<String,Integer> categoryName2Id = new HashMap<String, Integer>();
	/**
	 * View ids for the spacers and the Add Group tile. onClickGroup treats any view whose id
	 * equals addGroupButtonId as the Add Group tile, so group ids must differ from it.
	 */
	final int firstGroupButtonId = 5050;
	final int lastGroupButtonId = 5051;
	final int addGroupButtonId = 5053;
	AutoCompleteTextView searchstring_tv;
	/**
	 * Search text of the search-group dialog, updated on every keystroke and again when the
	 * dialog's button is pressed.
	 */
	String searchstr4addingGroup = "";
	/**
	 * Set to true just before a reload that follows a group change, so getGroupsTask redraws only
	 * the groups. getGroupsTask resets it to false after every run.
	 */
	Boolean loadonly_group = false;
	private ArrayAdapter<String> adapter_addsearchstr;
	/**
	 * Feed kinds for addFilterBased, stored in a group's type as "Classification|<n>". EDIT_FEED
	 * is only a request to read the kind back from the saved group.
	 */
	final int STANDARD_FEED_BASED = 0;
	final int CATEGORY_FEED_BASED = 1;
	final int CUSTOM_FEED_BASED = 2;
	final int EDIT_FEED = 5;
	/**
	 * Sets the display density to 1 before super.onCreate and before the layout is inflated, so
	 * that density-scaled sizes equal pixel sizes, matching the fixed pixel sizes used elsewhere
	 * in this class.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//Force a screen density of 1
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dm.density = 1f;
		getResources().updateConfiguration(config, dm);
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		Display display = getWindowManager().getDefaultDisplay();
		int screen_width = display.getWidth(); 
		leftspace = (screen_width-560)/2;
		
		settings = getSharedPreferences(AYappUtils.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
		// Marks recommended videos as due. The first getGroupsTask after creation loads them and
		// clears the flag, so later resumes skip them.
		editor.putBoolean("loadRecVideos", true);
		editor.commit();
		
		// initUI reads leftspace, so it must be computed first. addVideoview then fills the video
		// row with placeholders until real data arrives.
		initUI();
		addVideoview();
		
	}

	/**
	 * Rebuilds the groups row in key order: a spacer, one tile per group, the Add Group tile, then
	 * a spacer. It always hides the shared loader at the end, even when grpId2Obj is null.
	 */
	private void updateGroupsUI(){
		if (grpId2Obj!=null){
			LinearLayout container = (LinearLayout) findViewById(R.id.list);
			container.removeAllViews();
			addFirstHbutton(container);
			ArrayList gKeys = grpId2Obj.getKeys();
			for (int i=0;i<gKeys.size();i++){

				View view;
				view  = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.catgallery_items,null);
				TextView textview = (TextView) view.findViewById(R.id.title);
				ImageView imageview = (ImageView) view.findViewById(R.id.image);
				final Group grp =(Group) grpId2Obj.get(gKeys.get(i));
				 	
				textview.setText(grp.getGroupName());
				LinearLayout ll = (LinearLayout)view.findViewById(R.id.wgaller_group);
				int id = grp.getGroupId(); 
                // The tile's id is the group id, which handleCategoryItemClick uses to look the
                // group up in grpId2Obj.
                ll.setId(id);				
				// Spaces are stripped from the thumbnail URL. An empty result falls back to the
				// default group drawable.
				String tburl = grp.getGroupTbUrl().replaceAll(" ", "");
				if (tburl!=null&& tburl.length()!= 0){
					UrlImageViewHelper.setUrlDrawable(imageview, tburl);
				}
				else{
					imageview.setBackgroundResource(R.drawable.defaultgroup);
				}
				final int groupid = grp.getGroupId();
				// A long press on a default group offers only deletion. Any other group gets a
				// dialog to delete or edit it.
				ll.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						
						if (grp.isDefaultGroup()){
							deleteDefaultGroup(groupid);
						}
						else{
							editGroupUI(groupid);
						}

						return false;
					}
				});
				ll.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
						onClickGroup(v);
					}
				});
				container.addView(view);		
			}
			addAddGroupView(container);
			addLastHbutton(container);
		}
		AYappUtils.hideLoader();
		
	}
	
	/**
	 * "Yes" deletes the group through GroupManager and reloads only the groups row. "No", or a
	 * touch outside the dialog, cancels.
	 */
	private void deleteDefaultGroup(int groupid) {
		final int gid = groupid;
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setMessage("Are you sure you want to delete Default Group?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	Log.v(TAG,"groud id to delete "+gid);
            	GroupManager gMgr = new GroupManager(getApplicationContext());
            	gMgr.deleteGroup(gid);
				loadonly_group = true;
				new getGroupsTask().execute();
            }
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);	  
		alert.show();	
		
		
		
	}

	/**
	 * The positive button deletes. The negative button, labelled "Edit", opens the editor that
	 * matches the stored group type.
	 */
	private void editGroupUI(int groupid) {
		final int gid = groupid;

		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setMessage("What do you want?").setCancelable(true).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Log.v(TAG,"groud id to delete "+gid);
				GroupManager gMgr = new GroupManager(getApplicationContext());
				gMgr.deleteGroup(gid);
				loadonly_group = true;
				new getGroupsTask().execute();
			}
		}).setNegativeButton("Edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				GroupManager gm = new GroupManager(getApplicationContext());
				Group gp= gm.getGroup(gid);
				// "Search String" and "Channel" groups have their own dialogs. Any other type,
				// such as the "Classification|n" filter groups, opens addFilterBased with
				// EDIT_FEED so that the kind is read from the group.
				if (gp.getGroupType().equals("Search String")){
					addSearchstring2GroupPopup(gid);
				}
				else if (gp.getGroupType().equals("Channel")){
					editChannelGroup(gid);
				}
				else{
					addFilterBased(gid,EDIT_FEED);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);	  
		alert.show();	
	}

	/**
	 * Edits an existing channel group by rebuilding its uploads URL from the channel name the user
	 * enters. Nothing is stored when gid is negative, but the groups row is still reloaded.
	 */
	public void editChannelGroup(int gid) {
	final Dialog dialog = new Dialog(AYapp.this);
	dialog.setContentView(R.layout.customdialog_addchannel_group);
	dialog.setTitle("Edit  Channel Search Criteria");
	final EditText searchstring_tv = (EditText) dialog.findViewById(R.id.text1);
	final TextView groupname_tv = (TextView) dialog.findViewById(R.id.text2);
	String channel_name = "";
	if (gid>=0){
		GroupManager gm = new GroupManager(getApplicationContext());
		Group editgp= gm.getGroup(gid);
		String url = editgp.getGroupUrl();
		// The channel name lies between "/users/" and the next "/": ".../users/abc/uploads?..."
		// gives "abc".
		int startindex = url.indexOf("/users/");
		String ch_searchstr = url.substring(startindex+7);
		startindex = ch_searchstr.indexOf("/");
		channel_name = ch_searchstr.substring(0, startindex);
		searchstring_tv.setText(channel_name);
		groupname_tv.setText(editgp.getGroupName());
	}
	
	Button searchButton = (Button) dialog.findViewById(R.id.addsearchstr);
	searchButton.setOnClickListener(new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// This local variable shadows the field of the same name, so the field is not changed
			// here.
			String searchstr4addingGroup = searchstring_tv.getText().toString();
			if (searchstr4addingGroup.equals("")){
				AYappUtils.showToast(getBaseContext(), "Please Enter Search String");
			}else {
				dialog.dismiss();
				GroupManager gm = new GroupManager(getApplicationContext());
				String caption = groupname_tv.getText().toString();
				// The caption is cut to 20 characters before it is camel-cased. The same rule
				// applies in addSearchstring2GroupPopup.
				if (caption.length() > 20){
					caption = caption.substring(0,20);
				}
				caption = AYappUtils.getCamelCase(caption);
				String toDisplay = "";
				searchstr4addingGroup = AYappUtils.removeSpecialChar(searchstr4addingGroup);
				String channelurl = "http://gdata.youtube.com/feeds/api/users/"+searchstr4addingGroup+"/uploads?&alt=json&v=2";
				if (gid>=0){
					Group editgp= gm.getGroup(gid);
					// The id and thumbnail are kept from the stored group. Only the caption and
					// the URL built from the cleaned channel name change.
					editgp.setGroupParameters(getApplicationContext(), gid, caption, channelurl, editgp.getGroupTbUrl() , "Channel", -1, false);
					gm.updateGroup(editgp,gid);
					toDisplay = "Group Edited";
				}
				loadonly_group = true;
				new getGroupsTask().execute();
				AYappUtils.showToast(getBaseContext(), toDisplay);
			}
		}
	});
	
	dialog.show();
	}
	
	/**
	 * Builds the Add Group tile. Its id is addGroupButtonId, so onClickGroup routes its clicks to
	 * selectGroupType instead of opening a feed.
	 */
	private void addAddGroupView(LinearLayout container) {
		View view;
		view  = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.catgallery_items,null);
		TextView textview = (TextView) view.findViewById(R.id.title);
		ImageView imageview = (ImageView) view.findViewById(R.id.image);
		
		imageview.setBackgroundResource(R.drawable.add);
		textview.setText("Add Group");
		textview.setTextColor(Color.parseColor("#77FFFFFF"));
		LinearLayout addgrp = (LinearLayout)view.findViewById(R.id.wgaller_group);
		addgrp.setId(addGroupButtonId);
		if (addgrp!=null){
			addgrp.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					onClickGroup(v);
				}
			});
		}
		container.addView(view);		
		
	}

	/**
	 * Clears the video row, including any placeholders, and adds one item per id in videoList.
	 * Each item takes its details from the application-wide VideoList. The row keeps the spacer at
	 * each end, and the loader is hidden at the end.
	 */
	private void updateRecVideosUI(){
		

		LinearLayout container = (LinearLayout) findViewById(R.id.list_video);
		container.removeAllViewsInLayout();
		addFirstHbutton(container);
		if (videoList!=null && videoList.size()>0 ){
			for (int index=0;index<videoList.size();index++){
			
				View view;
				view  = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_layout,null);
				String videoid = videoList.get(index).toString();
				VideoDetail vdetails= ((VideoList) getApplicationContext()).getRecVideoObj(videoid);
				String tbUrl = vdetails.getTbUrl();
				String title = vdetails.getTitle();
				TextView title_view = (TextView) view.findViewById(R.id.videotitle);
				TextView duration_view = (TextView) view.findViewById(R.id.videoduration);
				ImageView thumbnail_view = (ImageView) view.findViewById(R.id.videoimage);
				RatingBar rBar = (RatingBar) view.findViewById(R.id.videoratingbar);
				title_view.setText(title);
				// The duration is formatted as HH:MM:SS, and the rating string is parsed as a
				// float for the rating bar.
				duration_view.setText(AYappUtils.formatIntoHHMMSS(vdetails.getDuration()));
				rBar.setRating(Float.parseFloat(vdetails.getRating()));
				UrlImageViewHelper.setUrlDrawable(thumbnail_view,tbUrl);
				View vclick = view.findViewById(R.id.videolayout_click);
				// The tag carries the video id that onClickVideo sends to VideoDetailsView.
				vclick.setTag(videoid);
				vclick.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickVideo(v);
					}
				});
				
				container.addView(view);
			}
		}
		addLastHbutton(container);
		findViewById(R.id.loader).setVisibility(View.INVISIBLE);

	}

	/**
	 * Placeholder row shown before recommended videos load: a leading spacer and eight empty video
	 * items, with no trailing spacer. updateRecVideosUI clears it.
	 */
	private void addVideoview(){
		LinearLayout container = (LinearLayout) findViewById(R.id.list_video);
		
		addFirstHbutton(container);
		for (int index=0;index<8;index++){
			View view;
			view  = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_layout,null);
			container.addView(view);
		}
	}
	
	/**
	 * Sets the groups row's fading edge to leftspace and wires the search bar. The categories and
	 * channels labels open their screens through onClick and turn yellow while focused.
	 */
	private void initUI(){	
		hscrollview = (HorizontalScrollView)findViewById(R.id.categorygallery);
		hscrollview.setFadingEdgeLength(leftspace);
		hscrollview_vid = (WHorizontalScrollView)findViewById(R.id.videosgallery);
		loadInitSearch();
		int [] textElements = {R.id.categories,R.id .channels};
		for (int index=0;index<textElements.length;index++){
			final TextView tv;
			tv  = (TextView) findViewById(textElements[index]);
			tv.setOnClickListener(this);
			tv.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus){
						tv.setTextColor(Color.parseColor("#ffde00"));
					}
					else{
						tv.setTextColor(Color.parseColor("#FFFFFF"));
					}
					
				}
			});
		}
		
	}
	/**
	 * The Add Group tile starts group creation. Any other tile opens that group's feed.
	 */
	public void onClickGroup(View vw) {
		Log.v(TAG,"On click grooup *********"+vw.getId());
		if (vw.getId()==addGroupButtonId){
			selectGroupType();
		}else {
			handleCategoryItemClick(vw);
		}
	}

	/**
	 * The item index picks the dialog: 0 for a search group, 1 for a standard feed, 2 for a
	 * category feed and 3 for a custom feed. A gid of -1 marks a new group.
	 */
	public void selectGroupType (){
		final CharSequence[] items = {"Search Based","Standard Feed Based" ,"Category Based ", "Custom"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Group Type");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        if (item==0){
		        	addSearchstring2GroupPopup(-1);
		        }
		        else if (item==1){
		        	addFilterBased(-1,STANDARD_FEED_BASED);
		        }else if (item==2){
		        	addFilterBased(-1,CATEGORY_FEED_BASED);	
		        }else if (item==3){
		            addFilterBased(-1,CUSTOM_FEED_BASED);
		        }
		    }
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);	  
		alert.show();
	}
	/**
	 * Creates a search group (gid < 0) or edits one. It assigns the fields searchstring_tv,
	 * groupname_tv and adapter_addsearchstr, which addGroupSearchString and
	 * updateAddSearchStrAdapter rely on, so those run only after this dialog exists.
	 */
	public void addSearchstring2GroupPopup(int gid) {
		final Dialog dialog = new Dialog(this );
		dialog.setContentView(R.layout.customdialog_addsearch_group);
		dialog.setTitle("Enter Search Criteria");
		searchstring_tv = (AutoCompleteTextView) dialog.findViewById(R.id.text1);
		searchstring_tv.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);
		adapter_addsearchstr = new ArrayAdapter<String>(this , R.layout.list_item,new String[0]);
		searchstring_tv.setAdapter(adapter_addsearchstr);
		
		groupname_tv = (TextView) dialog.findViewById(R.id.text2);
		if (gid>=0){
			GroupManager gm = new GroupManager(getApplicationContext());
			Group editgp= gm.getGroup(gid);
			String url = editgp.getGroupUrl();
			// When editing, the search text is whatever follows the last "=" in the stored URL:
			// "...&q=cats" gives "cats".
			String searchstr = url.substring(url.lastIndexOf("=")+1);
			searchstring_tv.setText(searchstr);
			groupname_tv.setText(editgp.getGroupName());
		}
		// The watcher is attached after the prefilled text is set, so editing does not trigger
		// suggestions or overwrite the stored group name at open.
		searchstring_tv.addTextChangedListener(addGroupSearchString);

		Button searchButton = (Button) dialog.findViewById(R.id.addsearchstr);
		
		searchButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				searchstr4addingGroup = searchstring_tv.getText().toString();
				if (searchstr4addingGroup.equals("")){
					AYappUtils.showToast(getBaseContext(), "Please Enter Search String");
				}
				else {
					dialog.dismiss();
					AYappUtils.showLoader(AYapp.this);
					GroupManager gm = new GroupManager(getApplicationContext());
					
					String caption = groupname_tv.getText().toString();
					if (caption.length() > 20){
						caption = caption.substring(0,20);
					}
					caption = AYappUtils.getCamelCase(caption);
					
					String toDisplay;
					searchstr4addingGroup = AYappUtils.removeSpecialChar(searchstr4addingGroup);
					if (gid>=0){
						Group editgp = gm.getGroup(gid);
						// Both paths build the URL as videosFeedUrl + "&q=" + the cleaned search
						// text. An edit keeps the gid and thumbnail; a new group passes 0 and an
						// empty thumbnail.
						editgp.setGroupParameters(getApplicationContext(), gid, caption, ( AYappUtils.videosFeedUrl+"&q="+searchstr4addingGroup ), editgp.getGroupTbUrl() , "Search String", -1, false);
						gm.updateGroup(editgp,gid);
						toDisplay = "Group Edited";
					}
					else {
						Group gp = new Group();
						gp.setGroupParameters(getApplicationContext(), 0, caption, ( AYappUtils.videosFeedUrl+"&q="+searchstr4addingGroup ), "" , "Search String", -1, false);
						gm.addUserGroup(gp);
						toDisplay = "Group Added";
					}
					loadonly_group = true;
					caption = null;
					new getGroupsTask().execute();
					AYappUtils.showToast(getBaseContext(), toDisplay);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Puts a fresh adapter over each arriving suggestion array on the search-group field,
	 * replacing the previous adapter.
	 */
	private void updateAddSearchStrAdapter(String[] result) {
		if (adapter_addsearchstr.isEmpty()){
			adapter_addsearchstr.clear();
		}
		adapter_addsearchstr = new ArrayAdapter<String>(this ,R.layout.list_item,result);
		adapter_addsearchstr.notifyDataSetChanged();
		searchstring_tv.setAdapter(adapter_addsearchstr);
	}

	/**
	 * Each change starts a suggestion task and copies the text into the group name field. The name
	 * therefore follows the search text unless the user edits the name afterwards.
	 */
	public final TextWatcher addGroupSearchString = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			GetGoogleSuggestionsTask googleSuggestion = new GetGoogleSuggestionsTask();
			googleSuggestion.assignCallback(new GetGoogleSuggestionsTask.SuggestionsCallback() {

				@Override
				public void SuggestionsArrived(String [] output) {
					updateAddSearchStrAdapter(output);
				}
			});
			googleSuggestion.execute(s.toString());
			searchstr4addingGroup = s.toString();
			groupname_tv.setText(s.toString());
		}
	};

	/**
	 * Dialog with four spinners for building a filter-feed URL. Their values come from the
	 * ConstantUtils category arrays, and category3 and category4 end up as the "time" parameter
	 * and the first path segment. For edits the current values are parsed back out of the stored
	 * URL to preselect the spinners.
	 */
	private void addFilterBased(int gid,int filter_type) {
		final Dialog dialog = new Dialog(this );
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.customdialog_addfilter_group);
		dialog.setTitle("Select Feeds");
		final Spinner category1;
		final Spinner category2;
		final Spinner category3;
		final Spinner category4;
		category1 = (Spinner) dialog.findViewById( R.id.category1);
		category2 = (Spinner) dialog.findViewById( R.id.category2);
		category3 = (Spinner) dialog.findViewById( R.id.category3);
		category4 = (Spinner) dialog.findViewById( R.id.category4);
		final TextView groupname_tv = (TextView) dialog.findViewById(R.id.groupname);
		
		/***
		*This sets the default selected items in the dropdowns 
		* 
		***/
		String loc=AYappUtils.getCountryCode(getApplicationContext());
		int cat1_pos = 0;
		int cat2_pos = 0;
		int cat3_pos = 0;
		// Without an edit, category4 starts at the device's country code and the other spinners
		// start at their first item.
		int cat4_pos = AYappUtils.indexOf(ConstantUtils.category4_value,loc);
		
		if (filter_type == EDIT_FEED && gid>=0){
			GroupManager gm = new GroupManager(getApplicationContext());
			Group gp = gm.getGroup(gid);
			String feedurl = gp.getGroupUrl();
			String grouptype = gp.getGroupType();
			// The kind is the number after "|" in the stored type: "Classification|2" gives 2,
			// which replaces EDIT_FEED from here on.
			filter_type = Integer.parseInt(grouptype.substring(grouptype.indexOf("|")+1));
			String cat1 = "";
			String cat2 = "";
			String cat1_cat2  = "";
			String cat3="";
			String cat4="";
			// After the base is removed, a remainder such as "R/a_b_C?v=2&alt=json&time=t" gives
			// cat4 "R" and cat1_cat2 "a_b_C". The lines below then split that into cat1 "a_b" and
			// cat2 "C".
			feedurl = feedurl.replace(ConstantUtils.FILTER_FEED_URL, "");
			
			cat4 = feedurl.substring(0,feedurl.indexOf("/"));
			feedurl = feedurl.replace(cat4+"/", "");
			cat1_cat2 = feedurl.substring(0,feedurl.indexOf("?"));
			// The split is at the last "_", so cat1 may contain underscores but cat2 may not. A
			// standard feed, or a custom one for all categories, has no category part: all of it
			// is cat1.
			cat1 = cat1_cat2.substring(0, cat1_cat2.lastIndexOf("_"));
			cat2 = cat1_cat2.replace(cat1+"_", "");
			// If the part after the last "_" is not a known category2 value, the whole segment is
			// treated as cat1.
			if (!Arrays.asList(ConstantUtils.category2_value).contains(cat2)) cat1 = cat1_cat2;
			// Category feeds are stored as "most_popular_<category>", so only cat2 and the region
			// are restored for them. Standard and custom feeds also restore cat1 and the time
			// parameter.
			if (filter_type==STANDARD_FEED_BASED || filter_type==CUSTOM_FEED_BASED){
				cat3 = AYappUtils.url_param(feedurl, "time");
				cat1_pos = AYappUtils.indexOf(ConstantUtils.category1_value,cat1);
				cat2_pos = AYappUtils.indexOf(ConstantUtils.category2_value,cat2);
				cat3_pos = AYappUtils.indexOf(ConstantUtils.category3_value,cat3);
				cat4_pos = AYappUtils.indexOf(ConstantUtils.category4_value,cat4);
			}
			else if (filter_type==CATEGORY_FEED_BASED){
				cat2_pos = AYappUtils.indexOf(ConstantUtils.category2_value,cat2);
				cat4_pos = AYappUtils.indexOf(ConstantUtils.category4_value,cat4);
			}
			groupname_tv.setText(gp.getGroupName());
		}
		// A final copy, so the listeners below can read the feed kind.
		final int filtertype = filter_type;
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ConstantUtils.category1);
		adapter1.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		category1.setAdapter(adapter1);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ConstantUtils.category2);
		adapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		category2.setAdapter(adapter2);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ConstantUtils.category3);
		adapter3.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		category3.setAdapter(adapter3);		
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ConstantUtils.category4);
		adapter4.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		category4.setAdapter(adapter4);	
		// Selections are applied after the adapters are set, since a position only has meaning
		// once an adapter is attached.
		category1.setSelection(cat1_pos);
		category2.setSelection(cat2_pos);
		category3.setSelection(cat3_pos);
		category4.setSelection(cat4_pos);
		//Below code display dropdown depending on filter_type value (0 for Dynamic feed , 1 for standard and 2 for Custom .
		final Spinner selectedcat;
		// Standard feeds show only category1, category feeds show only category2, and custom feeds
		// show category1 to category3. category4 keeps whatever visibility the layout gives it.
		// selectedcat is the spinner that names new groups.
		if (filtertype == STANDARD_FEED_BASED){

			category1.setVisibility(View.VISIBLE);
			selectedcat = category1;
		}else if (filtertype == CATEGORY_FEED_BASED ){

			category2.setVisibility(View.VISIBLE);
			selectedcat = category2;
		}
		else {

			category1.setVisibility(View.VISIBLE);
			category2.setVisibility(View.VISIBLE);
			category3.setVisibility(View.VISIBLE);
			selectedcat = category1;
		}
		// Only for new groups: choosing an item in selectedcat copies its label into the name
		// field. Edits keep the stored name.
		if (gid<0){
			selectedcat.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					groupname_tv.setText(selectedcat.getSelectedItem().toString());
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
		}
		Button button = (Button)dialog.findViewById(R.id.addcategoryfilter);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view)

			{
				
				// An empty name blocks saving and returns focus to the name field.
				if (groupname_tv.getText().toString().equals("")){
					AYappUtils.showToast(AYapp.this, "Please Enter Groupname...");
					groupname_tv.requestFocus();
					return;
				}
				String cat1 = ConstantUtils.category1_value[category1.getFirstVisiblePosition()];

				String cat2 = ConstantUtils.category2_value[category2.getFirstVisiblePosition()];
				String cat3 = ConstantUtils.category3_value[category3.getFirstVisiblePosition()];
				String cat4 = ConstantUtils.category4_value[category4.getFirstVisiblePosition()];
				
				String feed_url = "";

				// Standard: FILTER_FEED_URL + cat4 + "/" + cat1 + "?v=2&alt=json". Category: the
				// standardfeeds base + cat4 + "/most_popular_" + cat2. Custom: with cat4 "R", cat1
				// "a", cat2 "C" and cat3 "t", the result is FILTER_FEED_URL +
				// "R/a_C?v=2&alt=json&time=t", which the edit parser above splits back into the
				// same four values.
				if (filtertype == STANDARD_FEED_BASED){
					if (!cat2.equals("All")){
						cat2="_"+cat2;
					}
					feed_url = ConstantUtils.FILTER_FEED_URL+cat4+"/"+cat1+"?v=2"+"&alt=json";
				}else if (filtertype == CATEGORY_FEED_BASED ){
					feed_url = "https://gdata.youtube.com/feeds/api/standardfeeds/"+cat4+"/most_popular_"+cat2+"?v=2&alt=json";
				}
				else {
					if (cat2.equals("All")){
						cat2="";
					}
					else{
						cat2="_"+cat2;
					}
					feed_url = ConstantUtils.FILTER_FEED_URL+cat4+"/"+cat1+cat2+"?v=2"+"&alt=json"+"&time="+cat3;
				}
				Log.v("devuser","url = "+feed_url);
				dialog.dismiss();

				AYappUtils.showLoader(AYapp.this);
				
				GroupManager gm = new GroupManager(getApplicationContext());
				Group gp = new Group();
				
				String caption = groupname_tv.getText().toString();
				String toastmsg="New Group Added...";
				if (gid>=0){
					gp = gm.getGroup(gid);
					// The type "Classification|" + filtertype is what the edit path parses to
					// recover the kind. updateGroup receives gid itself.
					gp.setGroupParameters(getApplicationContext(), 0, caption, feed_url, gp.getGroupTbUrl() , "Classification|"+filtertype, -1, false);
					Log.v("devuser", "feed_url="+feed_url);
					gm.updateGroup(gp,gid);
					toastmsg = "Group Edited...";
				}else {
					gp.setGroupParameters(getApplicationContext(), 0, caption, feed_url, "" , "Classification|"+filtertype, -1, false);
					gm.addUserGroup(gp);
				}
				loadonly_group = true;
				new getGroupsTask().execute();
				AYappUtils.showToast(getBaseContext(), toastmsg);
			}
		}); 
		dialog.show();

	}

	/**
	 * An invisible button keeps its layout space, so this pads the start of the row by leftspace
	 * pixels. Its height is 50 pixels.
	 */
	private void addFirstHbutton(LinearLayout container){
		Button button = new Button(getApplicationContext());
		button.setId(firstGroupButtonId);
		button.setWidth(leftspace);
		button.setHeight(50);
		button.setVisibility(Button.INVISIBLE);
		container.addView(button);
	}
	/**
	 * Pads the end of the row by leftspace pixels, mirroring addFirstHbutton.
	 */
	private void addLastHbutton(LinearLayout container){
		Button button = new Button(getApplicationContext());
		button.setId(lastGroupButtonId);
		button.setWidth(leftspace);
		button.setHeight(50);
		button.setVisibility(Button.INVISIBLE);
		container.addView(button);
	}
	/**
	 * Empties the application-wide video list, then opens VideoResults with the group's feed URL,
	 * id and title. A search group's title is its query, the text after the last "=" in its URL.
	 */
	private void handleCategoryItemClick(View v) {
		((VideoList) getApplicationContext()).clear();
		Intent myIntent = new Intent(this, VideoResults.class);
		Bundle myBundle = new Bundle();
		int id = v.getId();
		Group gObj = (Group) grpId2Obj.get(id);
		
		myBundle.putString("FEEDURL", gObj.getGroupUrl());
		myBundle.putInt("GID",gObj.getGroupId());
		Log.v(TAG,"Title is "+gObj.getGroupName());
		
		String GTITLE;
		if (gObj.getGroupType().equals("Search String")){
			String url = gObj.getGroupUrl();
			GTITLE =  url.substring(url.lastIndexOf("=")+1);
		}
		else {
			GTITLE = gObj.getGroupName();
		}
		myBundle.putString("GTITLE", GTITLE);
		myIntent.putExtras(myBundle);
		startActivity(myIntent);
	}
	
	/**
	 * The clicked view's tag is the video id. IS_REC_VID tells VideoDetailsView the id comes from
	 * the recommended list. Any exception, including a view without a tag, shows a toast instead.
	 */
	public void onClickVideo(View v) {
		try{
		String videoid = v.getTag().toString();
		Intent myIntent = new Intent(this, VideoDetailsView.class);
		Bundle bundle = new Bundle();	
		if(videoid!=null){	
			bundle.putString("VIDEOID", videoid);
			bundle.putBoolean("IS_REC_VID", true);
		    myIntent.putExtras(bundle);
		    startActivity(myIntent);
		}
		}catch(Exception e){
			AYappUtils.showToast(this,"Can not play this video");
		}

	}
	/**
	 * Wires the search bar: picking a suggestion or tapping the search icon both search. A touch
	 * while the text is shorter than 3 characters brings back the history list; returning false
	 * leaves normal touch handling in place.
	 */
	public void loadInitSearch(){
		searchbar = (AutoCompleteTextView) findViewById(R.id.searchbar);
		searchbar.setOnEditorActionListener(this);
		searchicon = (ImageView) findViewById(R.id.searchicon);
		searchicon.setOnClickListener(new SearchBoxClickListener());

		searchbar.addTextChangedListener(textWatcher);
		searchbar.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);
		adapter1 = new AutoCompleteAdapter(this , R.layout.list_item);
		searchbar.setAdapter(adapter1);

		searchbar.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				searchVideo();
			}
		});
		searchbar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (searchbar.getText().length() < 3) {
					updateAdapter();
				}
				return false;
			}
		});
	}
	
	/**
	 * Refreshes the drop-down on every text change, through updateAdapter.
	 */
	public final TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateAdapter();
		}
	};

	private void updateAdapter() {
		
		if (adapter1!=null && adapter1.isEmpty()){
			adapter1.clear();
		}
		if (adapter2!=null && adapter2.isEmpty()){
			adapter2.clear();
		}
		String searchtext = searchbar.getText().toString();
		// Under 3 characters the drop-down shows history again. From 3 characters on, it asks for
		// online suggestions, and a reply for the text still in the bar installs a new adapter2.
		if (searchtext.length() < 3)
		{
			searchbar.setAdapter(adapter1);
			if(search_history != null && search_history.length > 0){
				adapter1.notifyDataSetChanged();
			}

		}
		else{
			GetGoogleSuggestionsTask googleSuggestion = new GetGoogleSuggestionsTask();
			googleSuggestion.assignCallback(new GetGoogleSuggestionsTask.SuggestionsCallback() {

				@Override
				public void SuggestionsArrived(String [] output) {
					if (!searchtext.equals(searchbar.getText().toString())) return;
					adapter2 = new ArrayAdapter<String>(AYapp.this,R.layout.list_item,output);
					searchbar.setAdapter(adapter2);
				}
			});
			googleSuggestion.execute(searchtext);
		}
	}
	
	private class SearchBoxClickListener implements OnClickListener {
		@Override
		public void onClick(View v){
			searchVideo();
		}
	}

	/**
	 * Stores the raw text in history, then opens VideoResults with the text after special
	 * characters are removed and with the "searchresults" table name.
	 */
	public void searchVideo(){
		String search_string = searchbar.getText().toString();
		addHistory(search_string);
		Intent myIntent = new Intent(this, VideoResults.class);
		Bundle myBundle = new Bundle();
		myBundle.putBoolean("SEARCH_RESULT", true);
		myBundle.putString("SEARCH_STRING",AYappUtils.removeSpecialChar(search_string));
	    myBundle.putString("TABLENAME", "searchresults");
	    myIntent.putExtras(myBundle);
		startActivity(myIntent);
	}

	/**
	 * Hides the keyboard for any editor action. Enter (IME_NULL) and Done search only on key-down
	 * or when there is no key event, so one key press, which delivers both down and up, searches
	 * once. Both actions are reported as handled.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
		boolean handled = false;
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			try{
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchVideo();
			}catch(Exception e){
				Log.v(TAG,"exception in Editor action "+e);
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Opens the history table, adds one entry and closes the table on each call.
	 */
	private void addHistory(String searchstring) {
		myDbAdapter dbadapter = new myDbAdapter(getApplicationContext(),new String [] {"history"});
		dbadapter.open();
		dbadapter.addToHistory(searchstring);
		dbadapter.close();
	}
	
	/**
	 * Any failure is printed and null is returned, which AutoCompleteAdapter treats as an empty
	 * history.
	 */
	private String [] getHistory() {
		String [] searchdata = null;
		
		try {
			myDbAdapter dbadapter = new myDbAdapter(getApplicationContext(),new String [] {"history"});
			dbadapter.open();
		 	searchdata = dbadapter.getHistory();
			dbadapter.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return searchdata;
	}
	
	/**
	 * Count and items come from search_history, not from the ArrayAdapter's own list, so the
	 * drop-down always lists the whole history. Clearing search_history to null empties it at once.
	 */
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
		public AutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			//number of search history entries
			if(search_history != null){
				return search_history.length;
			}
			else {
				return 0;
			}
		}

		@Override
		public String getItem(int index) {
			return search_history[index];
		}



		@Override
		public Filter getFilter() {

			Filter myFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						// For any non-null constraint the reported count is the full history
						// length, so the typed text never narrows the list.
						filterResults.count = search_history.length;
						for (int i = 0; i < search_history.length; i++) {
							filterResults.values = search_history[i];
						}
						return filterResults;
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// A positive count refreshes the drop-down. An empty result invalidates it,
					// which hides the list.
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					}
					else {
						notifyDataSetInvalidated();
					}
				}

			};
			return myFilter;
			
		}
	}
	
	/**
	 * Reloads history, shows the loader and starts the reload chain. The chain's last step hides
	 * the loader, except when only recommended videos remain to load.
	 */
	@Override
	public void onResume(){
		search_history = getHistory();
		findViewById(R.id.loader).setVisibility(View.VISIBLE);			
		new updateGroupsTableTask().execute();
		super.onResume();
	}
	/**
	 * A key whose character passes alphanumericMatch replaces the search text with that single
	 * character and focuses the bar; false is returned for it. Other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		boolean keyHandled = true;
		char pressedKey = (char) event.getUnicodeChar();
		String text = String.valueOf(pressedKey);
		if(AYappUtils.alphanumericMatch(text)) {
			searchbar.setText(text);
			searchbar.requestFocus();
			keyHandled = false;
		}
		else {
			keyHandled = super.onKeyDown(keyCode, event);
		}
		return keyHandled;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
	    return true;  
    }
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result= true;
        switch(item.getItemId()){
        case R.id.aboutus:
        	aboutUs();
        	break;
        // Clears the stored history and sets search_history to null, so the history drop-down is
        // empty immediately, without waiting for onResume.
        case R.id.clearhistory:
        	myDbAdapter dbadapter = new myDbAdapter(getApplicationContext(),new String [] {"history"});
    		dbadapter.open();
    		dbadapter.clearHistory();
    		dbadapter.close();
    		Toast.makeText(this, "History cleared", Toast.LENGTH_SHORT).show();
    		search_history = null;
        	break;
        default:
        	result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	public void aboutUs(){
		 final String PACKAGE_NAME = getApplicationContext().getPackageName();
		    final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		    alt_bld.setCancelable(true).setPositiveButton("Rate it!", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int id) {
		            	  Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		            	  intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
                           startActivity(intent);
		              }
		            });
		      alt_bld.setCancelable(true).setNegativeButton("Close", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {

		                }
		            });
		    	  LayoutInflater li = LayoutInflater.from(this);
		          View myDialogView = li.inflate(R.layout.about, null);
		          TextView url = (TextView) myDialogView.findViewById(R.id.url);
		          TextView version= (TextView) myDialogView.findViewById(R.id.version);
		          try {
					version.setText("Version "+this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		          SpannableString s = new SpannableString("www.appstudio.example"); 
		          Linkify.addLinks(s, Linkify.WEB_URLS);
		          url.setText(s); 
		          url.setMovementMethod(LinkMovementMethod.getInstance());
		          alt_bld.setView(myDialogView);
			    final AlertDialog alert = alt_bld.create();
			    alert.setTitle("About");
			    alert.setCancelable(true);		
			    alert.setCanceledOnTouchOutside(true);	
				alert.show();
		}
	
	/**
	 * Loads all groups off the UI thread into grpId2Obj, then redraws the groups row on the UI
	 * thread. Recommended videos follow only when loadonly_group is false and the preference flag
	 * is still set.
	 */
	private class getGroupsTask extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			GroupManager gMgr = new GroupManager(getApplicationContext());
			grpId2Obj = gMgr.getGroups();
			return null;
		}
		
		@Override
		public void onPostExecute(Void voids){
			Log.v(TAG,"Update groups UI *********");
			updateGroupsUI();
			if (!loadonly_group){
				boolean loadRecVideos = settings.getBoolean("loadRecVideos", true);
				if (loadRecVideos){
					
					// The flag is cleared right after the load starts, so recommended videos load
					// once per onCreate. When they are skipped, the loader is hidden here because
					// no video task will hide it.
					new getRecVideosTask().execute();
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("loadRecVideos", false);
					editor.commit();
				}
				else{
					findViewById(R.id.loader).setVisibility(View.INVISIBLE);
				}
			}
			loadonly_group = false;
			
		}
	}
	/**
	 * Loads recommended videos and reports one of three outcomes through status. No active network
	 * gives NETWORK_FAILURE. A thrown exception gives DATA_CORRUPT. A missing location still gives
	 * SUCCESS, with isLocationSet false.
	 */
	private class getRecVideosTask extends AsyncTask<Void,Void,Void>{
		private static final int DATA_CORRUPT = 1;
		private static final int NETWORK_FAILURE = 0;
		private static final int SUCCESS = 2;

		int status;
		Boolean isLocationSet;
		@Override
		protected Void doInBackground(Void... params) {
			VideoManager vMgr = new VideoManager(getApplicationContext());
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				try {
					// SUCCESS is set before the location check, so a missing location reaches the
					// country picker in onPostExecute instead of an error message.
					status=SUCCESS;
					Boolean isLocPresent = AYappUtils.isLocationPresent(getApplicationContext());
					if (!isLocPresent){
						isLocationSet = false;
						return null;
					}
					isLocationSet = true;
					
					vId2Obj = vMgr.getVideos();
					videoList = vId2Obj.getKeys();
				} catch (Exception e) {
					Log.v(TAG,"***Error in retrieving videos ***");
					e.printStackTrace();
					status=DATA_CORRUPT;
				}
			}
			else{
					status=NETWORK_FAILURE;
			}
			return null;
		}
		
		@Override
		public void onPostExecute(Void voids){
			if (status==DATA_CORRUPT){
				findViewById(R.id.loader).setVisibility(View.INVISIBLE);
				TextView errMsgView =  (TextView) findViewById(R.id.errormsgview);
				errMsgView.setVisibility(View.VISIBLE);
				errMsgView.setText("(No data available)");
			}
			else if (status==SUCCESS){
				// With a location, the row is drawn. Without one, a single-choice country list is
				// shown, and picking a country stores its code, dismisses the list and runs this
				// task again.
				if (isLocationSet){
					Log.v(TAG,"Update videos UI *********");
					updateRecVideosUI();
				}
				else{
					final ArrayList countryList= AYappUtils.getAvailableCountries();
					CharSequence[] items = new CharSequence[countryList.size()];
					countryList.toArray(items);

					AlertDialog.Builder builder = new AlertDialog.Builder(AYapp.this);
					builder.setTitle("Choose your country");
					builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					        String countryCode= AYappUtils.cName2cCode.get(countryList.get(item)).toString();

							AYappUtils.setLocation(getApplicationContext(),countryCode);
							if (alert.isShowing()){
								alert.dismiss();
							}
							new getRecVideosTask().execute();
					    }
					});
					alert = builder.create();
					alert.show();
					Window win =alert.getWindow();
					// The picker window is fixed at 400 by 400 pixels and blurs what lies behind
					// it.
					win.setLayout(400,400);
					win.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				}

			}
			else if (status==NETWORK_FAILURE){
				findViewById(R.id.loader).setVisibility(View.INVISIBLE);
				TextView errMsgView =  (TextView) findViewById(R.id.errormsgview);
				errMsgView.setVisibility(View.VISIBLE);
				errMsgView.setText("(No network connection)");
			}
		}

	}
	
	/**
	 * Refreshes the stored groups table only when the application holds at least one group
	 * thumbnail, printing any error. It then always continues to getGroupsTask.
	 */
	private class updateGroupsTableTask extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			RHashMap gId2Tburl = ((VideoList) getApplicationContext()).getGroupsThumbnail();
			ArrayList keys = gId2Tburl.getKeys();
			if (keys.size()>0){
				try{
					GroupManager gm = new GroupManager(getApplicationContext());
					gm.updateGroupsTable();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			return null;
		}
		
		@Override
		public void onPostExecute(Void voids){
			new getGroupsTask().execute();
		}
	}

	/**
	 * Of these cases, initUI registers only the categories and channels views with this listener.
	 * Each opens its own screen, and the upload case shows a toast.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.categories:
			Intent myIntent = new Intent(this, CategoryView.class);
			startActivity(myIntent);
			break;
		case R.id.channels:
			Intent myIntent1 = new Intent(this, ChannelView.class);
			startActivity(myIntent1);
			break;
		case R.id.upload:
			AYappUtils.showToast(this,"Coming soon");
			break;
		}
		
	}

}
