/*
 * Shows a search bar with a suggestion dropdown above a grid of category buttons. Both paths start
 * ChannelResultsView: a search passes a SEARCH_STRING extra and a category button passes a
 * CHANNEL_INDEX extra. Typing reaches updateAdapter through the text watcher, which refills the
 * shared channel_search array; AutoCompleteAdapter reads that array directly for its count and
 * items. A search can start from the icon, a dropdown pick or a keyboard action, and all three go
 * through searchVideo. The options menu opens an about dialog with the app version and a rating
 * button.
 */
package com.ixnetix.myytviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class ChannelView extends Activity implements
		TextView.OnEditorActionListener {

	private AutoCompleteTextView searchbar;
	private ImageView searchicon;
	int leftspace = 0;
	private ArrayAdapter<String> adapter;
	private AutoCompleteAdapter adapter1;
	/**
	 * Shared by updateAdapter, which replaces it, and AutoCompleteAdapter, which reads it; null
	 * means no suggestions and gives a count of zero.
	 */
	String[] channel_search; // Suggestions

	final String tag = "alexm";
	String categoryname = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Configuration config = getResources().getConfiguration();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Forcing density to 1.0 and pushing the metrics back through updateConfiguration makes dp
		// values resolve at one pixel per dp; this runs before setContentView so the inflated
		// layout already uses it.
		metrics.density = 1.0f;
		getResources().updateConfiguration(config, metrics);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category);
		
		// loadInitSearch looks views up by id, so it has to run after setContentView.
		loadInitSearch();
	}

	public void loadInitSearch() {

		/**
		 * Manage Search Bar here
		 */
		searchbar = (AutoCompleteTextView) findViewById(R.id.searchbar);
		searchbar.setOnEditorActionListener(this);
		searchicon = (ImageView) findViewById(R.id.searchicon);
		searchicon.setOnClickListener(new SearchBoxClickListener());
		searchbar.addTextChangedListener(textWatcher);
		searchbar.setDropDownBackgroundResource(R.drawable.qi_suggest_dropdown_new);

		// The adapter takes its count and items from channel_search rather than from an internal
		// list.
		adapter1 = new AutoCompleteAdapter(this, R.layout.list_item);
		searchbar.setAdapter(adapter1);
		searchbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// AutoCompleteTextView fills the bar with the chosen suggestion before this
				// listener runs, so the search uses the picked text.
				searchVideo();

			}

		});
	}

	public class AutoCompleteAdapter extends ArrayAdapter<String> implements
			Filterable {
		public AutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			return channel_search != null ? channel_search.length : 0;
		}

		@Override
		public String getItem(int index) {
			return channel_search[index];
		}

		@Override
		public Filter getFilter() {
			Filter myFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// With suggestions and a constraint present, the result count is the full
					// suggestion count; publishResults then refreshes the dropdown for a positive
					// count and invalidates it for zero.
					if (channel_search != null && constraint != null) {
						filterResults.count = channel_search.length;
						for (int i = 0; i < channel_search.length; i++) {
							filterResults.values = channel_search[i];
						}
						return filterResults;
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if (results != null && results.count > 0) {
						AutoCompleteAdapter.this.notifyDataSetChanged();
					} else {
						AutoCompleteAdapter.this.notifyDataSetInvalidated();
					}
				}
			};
			return myFilter;
		}
	}

	public final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every change to the bar's text goes to updateAdapter, including the setText made in
			// onKeyDown.
			updateAdapter();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void updateAdapter() {
		// isEmpty goes through getCount, so this is true when channel_search is null or has no
		// entries.
		if (adapter1 != null && adapter1.isEmpty()) {
			adapter1.clear();
		}
		String searchtext = searchbar.getText().toString();

		// Suggestions are fetched only from three characters on: "ab" leaves channel_search
		// unchanged, while "abc" replaces it with the result of getAutosuggestChannel and notifies
		// the dropdown.
		if (searchtext.length() > 2) {
			channel_search = AYappUtils
					.getAutosuggestChannel(searchtext);

			adapter1.notifyDataSetChanged();
			
			return;
		} else {
			return;
		}
	}

	private class SearchBoxClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			searchVideo();

			return;
		}
	}

	public void searchVideo() {
		final String search_string = searchbar.getText().toString();

		// An empty bar starts nothing; any non-empty text, even spaces only, is sent as
		// SEARCH_STRING.
		if (search_string.length() > 0) {
			Intent myIntent = new Intent(this, ChannelResultsView.class);
			Bundle myBundle = new Bundle();
			myBundle.putString("SEARCH_STRING",
					search_string);

			myIntent.putExtras(myBundle);
			startActivity(myIntent);
		}
		return;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The keyboard is hidden for every editor action, before the action id is checked.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
		// Hardware Enter arrives as IME_NULL with a key event. Searching only when the event is
		// null or ACTION_DOWN keeps one Enter press from starting two searches. Handled ids return
		// true; any other id returns false so default handling goes on.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			try {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchVideo();

			} catch (Exception e) {
				Log.v("TAG", "exception in Editor action " + e);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		char c = (char) event.getUnicodeChar();
		String s = String.valueOf(c);
		// A character that passes alphanumericMatch replaces the bar's whole text and takes focus,
		// so typing anywhere starts a new query. At one character updateAdapter fetches nothing,
		// and returning false leaves the key unconsumed.
		if (AYappUtils.alphanumericMatch(s)) {
			searchbar.setText(s);
			searchbar.requestFocus();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	
	@Override
	public void onStart() {

		// A new ImageAdapter is set on every onStart, so the grid is rebuilt each time the
		// activity becomes visible.
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this));
		
		super.onStart();
		
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		
		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// One button per category2 entry, sixteen in all.
			return ConstantUtils.category2.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Button catname;
			// Only new buttons get their height, padding, white text and background. Text and
			// click listener are set for every position, because a recycled button may have shown
			// another position.
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				catname = new Button(mContext);
				catname.setHeight(70);
				catname.setPadding(8, 8, 8, 8);
				catname.setTextColor(Color.parseColor("#ffffff"));
				catname.setBackgroundResource(R.drawable.catbtnselector);
			} else {
				catname = (Button) convertView;
			}
				// Position 0 shows "All Channel" instead of category2[0]; other positions show
				// their category2 label, for example position 8 shows "Music".
				if(position==0) catname.setText("All Channel");
				else catname.setText(ConstantUtils.category2[position]);
				catname.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AYappUtils.getCountryCode(getApplicationContext());
							Intent myIntent = new Intent(ChannelView.this,ChannelResultsView.class);
							Bundle myBundle = new Bundle();
							// The raw grid position is sent, the same index used to pick the
							// button's label from category2.
							myBundle.putInt("CHANNEL_INDEX",position);
							myIntent.putExtras(myBundle);
							startActivity(myIntent);
						}
					}
				);
				
				
			return catname;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = getMenuInflater();
		menuinflater.inflate(R.menu.abtus_option_menu, menu);
		
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		// Only the aboutus item is handled here; any other item goes to the superclass, whose
		// result is returned.
		switch (item.getItemId()) {
		case R.id.aboutus:
			aboutUs();
			break;
		
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}


	public void aboutUs() {
		// The package name is read once and captured by the rating button, which opens the store
		// page for this app.
		final String PACKAGE_NAME = getApplicationContext().getPackageName();

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setCancelable(true).setPositiveButton("Rate it!",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ PACKAGE_NAME));
						startActivity(intent);
					}
				});
		alt_bld.setCancelable(true).setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		LayoutInflater li = LayoutInflater.from(this);
		View myDialogView = li.inflate(R.layout.about, null);

		TextView url = (TextView) myDialogView.findViewById(R.id.url);
		TextView version = (TextView) myDialogView.findViewById(R.id.version);
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the lookup fails, the version view keeps whatever text the layout gives it.
			version.setText("Version " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SpannableString s = new SpannableString("www.appmaker.example");
		// Linkify turns the web address into a clickable span, and LinkMovementMethod makes the
		// TextView pass taps to it; without the movement method the link shows but does nothing.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		url.setText(s);
		url.setMovementMethod(LinkMovementMethod.getInstance());
		alt_bld.setView(myDialogView);
		AlertDialog alert = alt_bld.create();
		alert.setTitle("About");
		alert.setCancelable(true);
		// The dialog closes with either button, with back, or with a touch outside it.
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

}
