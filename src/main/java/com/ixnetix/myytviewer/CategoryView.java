/*
 * Start screen with a search bar and a grid of category buttons. Every text change runs
 * updateAdapter: under 3 characters the bar shows search history, and from 3 up it asks
 * GetGoogleSuggestionsTask for suggestions. A search from the icon, a picked suggestion or the
 * keyboard action stores the text in the history table and opens VideoResults. onStart reloads the
 * history and rebuilds the grid, where each button opens CategoryResultsView with its category
 * index.
 */
package com.ixnetix.myytviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class CategoryView extends Activity implements TextView.OnEditorActionListener{	
	private AutoCompleteTextView searchbar;
	private ImageView searchicon;
	/**
	 * Loaded in onStart and read directly by AutoCompleteAdapter; it is null when the database
	 * read throws.
	 */
	String[] search_history;
	/**
	 * adapter1 serves history entries; adapter2 is rebuilt for each suggestions reply that is
	 * kept.
	 */
	private AutoCompleteAdapter adapter1;
	private ArrayAdapter<String> adapter;

	private ArrayAdapter<String> adapter2;
	final String tag = "appuser";
	String categoryname = null;
	int leftspace = 0;
		
	/**
	 * Every edit calls updateAdapter, including the setText done in onKeyDown.
	 */
	public final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			updateAdapter();
		}
		@Override
		public void afterTextChanged(Editable s) {
		}  
	};
	
	public void onCreate(Bundle savedInstanceState) {
		
		// force a density of 1 so that sizes are laid out in raw pixels
		Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dm.density = 1;
        getResources().updateConfiguration(config, dm);
        
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category);
		
		
		loadInitSearch();
		
	}

	public void loadInitSearch(){
		searchbar = (AutoCompleteTextView)findViewById(R.id.searchbar);
		searchbar.setOnEditorActionListener(this);
		
		searchicon = (ImageView)findViewById(R.id.searchicon);
		searchicon.setOnClickListener(new SearchBoxClickListener());

		searchbar.addTextChangedListener(textWatcher);
		searchbar.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);

		adapter1 = new AutoCompleteAdapter(this,R.layout.list_item);
		// Set The Adapter
		searchbar.setAdapter(adapter1);
		searchbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				searchVideo();
			}
		});
		searchbar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the bar with short text refreshes the history list. Returning false
				// lets the bar handle the touch as usual.
				if(searchbar.getText().length() < 3){
					updateAdapter();
				}	
				return false;
			}
		});
	}

	/**
	 * Under 3 characters the history adapter is set back on the bar. From 3 up, each change starts
	 * a new suggestions task, and only a reply for the text still in the bar replaces its adapter.
	 */
	private void updateAdapter(){
		if(adapter1 != null){
			if(adapter1.isEmpty()){
				adapter1.clear();
			}
		}
		if(adapter2 != null){
			if(adapter2.isEmpty()){
				adapter2.clear();
			}
		}
		String searchtext = searchbar.getText().toString();

		// short input shows the search history, longer input asks for suggestions
		if(searchtext.length()<3){
			searchbar.setAdapter(adapter1);
			if(search_history != null){
	    		if(search_history.length > 0){
	    			adapter1.notifyDataSetChanged();
	    		}
	    	}
			return;
		}

		
		GetGoogleSuggestionsTask googleSuggestion = new GetGoogleSuggestionsTask();

		googleSuggestion.assignCallback(new GetGoogleSuggestionsTask.SuggestionsCallback() {
			public void SuggestionsArrived(String[] output) {
				if (!searchtext.equals(searchbar.getText().toString())) return;
				// A new adapter is made for each kept reply and set on the bar, replacing
				// whichever adapter was shown.
				adapter2 = new ArrayAdapter<String>(CategoryView.this, R.layout.list_item, output);
				searchbar.setAdapter(adapter2);
			}
		});
		googleSuggestion.execute(new String[] { searchtext });

	}

	private class SearchBoxClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			searchVideo();
		}

	}

	/**
	 * The text is stored in history before VideoResults starts, even when it is empty.
	 */
	public void searchVideo(){

		String search_string = searchbar.getText().toString();
		
		addHistory(search_string);
		
		Intent myIntent = new Intent(this,VideoResults.class);
		Bundle myBundle = new Bundle();
		myBundle.putBoolean("SEARCH_RESULT",true);
		myBundle.putString("SEARCH_STRING", search_string);
		// These three extras tell VideoResults to run a search for this text.
		myBundle.putString("TABLENAME", "searchresults");
		myIntent.putExtras(myBundle);
		startActivity(myIntent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The keyboard is hidden for every editor action, but only IME_NULL and DONE trigger a
		// search.
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		boolean res = false;
		mgr.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE){

			try{
				// A hardware Enter sends both a down event and an up event, so searching only on
				// ACTION_DOWN (or when there is no event) runs it once. Returning true marks the
				// action as handled.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchVideo();

			}
			catch(Exception e){
				Log.v("TAG", "exception in Editor action "+e);
			}
			res = true;
		}
		return res;

	}
	
	/**
	 * Opens, writes and closes the history table on each call; unlike getHistory, it does not
	 * catch errors.
	 */
	private void addHistory(String searchstring){
		
		myDbAdapter dbadapter = new myDbAdapter(getApplicationContext(), new String[]{"history"});
		dbadapter.open();
		dbadapter.addToHistory(searchstring);
		dbadapter.close();
	}

	/**
	 * Returns null if opening or reading the table throws.
	 */
	private String[] getHistory(){
		String[] searchdata = null;
		try{
			myDbAdapter dbadapter = new myDbAdapter(getApplicationContext(),new String[]{"history"});
			dbadapter.open();
			searchdata = dbadapter.getHistory();
			dbadapter.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return searchdata;
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event)   
    {
 
        // For non-printing keys getUnicodeChar returns 0, which becomes a one-character string
        // "\0".
        String s = String.valueOf((char) event.getUnicodeChar());
        
        // typing a letter or digit starts a new search
        if(AYappUtils.alphanumericMatch(s)){
        	// The typed character replaces the whole bar text, so pressing 'a' while the bar holds
        	// "cats" leaves "a"; through the text watcher this also refreshes the adapter.
        	searchbar.setText(s);
        	searchbar.requestFocus();
        	return false;
        }
        else
        	return super.onKeyDown(keyCode, event);   
    }
	
	public void onStart(){

		// Reloaded on every start so searches made on later screens show up after returning here.
		search_history = getHistory();
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ImageAdapter(this));

	 	super.onStart();
	}

	/**
	 * Serves items straight from search_history and ignores the ArrayAdapter's own list. getItem
	 * throws for an index outside that array.
	 */
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable{

		public AutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount(){
			// The count comes from search_history, not from the ArrayAdapter's own list, which
			// stays empty.
			return search_history!=null?search_history.length:0;
		}
		
		@Override
		public String getItem( int index)
		{
			return search_history[index];
		}

		public Filter getFilter(){
			Filter myFilter = new Filter(){
				@Override
				protected FilterResults performFiltering(CharSequence constraint){
					FilterResults filterResults = new FilterResults();
					if(constraint != null){
						// count is set to the history length, and values ends up holding only the
						// last entry. A null constraint leaves count at 0, so publishResults
						// invalidates the list.
						filterResults.count = search_history.length;
						for(int i = 0; i < search_history.length; i++){
							filterResults.values = search_history[i];
						}
						return filterResults;
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results){
					if(results != null && results.count > 0){
						notifyDataSetChanged();
					}
					else{
						notifyDataSetInvalidated();
					}
				}
			};
			
			return myFilter;
		}
	}
	
	/**
	 * One button per ConstantUtils.category2 entry. A recycled convertView gets the text and click
	 * target of its new position.
	 */
	public class ImageAdapter extends BaseAdapter{
	    private Context mContext;
	    
	    public ImageAdapter(Context c) {
	        mContext = c;
	    }
	
	    public int getCount() {
	        return ConstantUtils.category2.length;
	    }
	
	    public Object getItem(int position) {
	        return null;
	    }
	
	    public long getItemId(int position) {
	        return 0;
	    }
	
	    // create a category button for each item referenced by the Adapter
	    public View getView(int position, View convertView, ViewGroup parent) {
	      Button catname = (Button) convertView;
	
	        if (convertView == null) {
	        
				catname = new Button(mContext);
				catname.setHeight(70);
				catname.setPadding(8, 8, 8, 8);
				catname.setTextColor(Color.parseColor("#ffffff"));
				catname.setBackgroundResource(R.drawable.catbtnselector);
	        }
	        else{
	        	catname = (Button)convertView;
	        }
				// Text and listener are set on every call, so a recycled button never keeps the
				// category of its previous position.
				catname.setText(ConstantUtils.category2[position]);
				catname.setOnClickListener(new View.OnClickListener() {

					  @Override
					  public void onClick(View arg0) {
						  Intent myIntent = new Intent(CategoryView.this,CategoryResultsView.class);
						  Bundle myBundle = new Bundle();
						  // The grid position is the category index that CategoryResultsView reads
						  // as CATEGORY_INDEX.
						  myBundle.putInt("CATEGORY_INDEX", position);
						  myIntent.putExtras(myBundle);
						  startActivity(myIntent);
					  }
		        });		
	
	        return catname;
	    }
	
	}
}
