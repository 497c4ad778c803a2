package com.ixnetix.myytviewer;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches search suggestions for one query in the background. Only the first argument is used, and
 * the result goes to the callback on the UI thread.
 */
public class GetGoogleSuggestionsTask extends AsyncTask<String, Void, ArrayList<String>> {
    private ArrayList<String> matchedStrings=new ArrayList<String>();
    private SuggestionsCallback suggestionsCallback;
    
    public interface SuggestionsCallback
    {
    	public void SuggestionsArrived(String[] s);
    }

    protected ArrayList<String> doInBackground(String... queryString) {
        // Will contain the url to query
        URL url = null;

        // Obtain the query string from input
        String searchString = queryString[0];
        
        // Preparing to call the Google suggestion API
        try {
            // The query is URL-encoded as UTF-8; for example "a b" becomes "a+b".
            url = new URL("http://www.google.com/complete/search"+"?hl=en&gl=in&q=" + URLEncoder.encode(searchString, "UTF-8") + "&cp=2&f=json");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // Making a connection to the url and reading the results
        URLConnection connection = null;
        try {
			connection = url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		} 
        connection.addRequestProperty("Referer", "http://www.appmaker.example");
        String line;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		} 
        // The whole body is joined into one string with line breaks dropped. A read error keeps
        // whatever was read so far.
        while(reader!=null)
        {
        	try {
				if((line=reader.readLine())!=null)
					builder.append(line);
				else
					break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
        }
        try {
            if (reader != null) reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        
        // Converting the result to a valid JSON string
        
        // Loading the JSON string to a JSON array
        JSONArray jarr;
        try {
			// Expected shape: an array whose element 1 holds arrays with the suggestion text at
			// index 0. For example ["q",[["abc",0],["abd",0]]] yields ["abc","abd"]. A JSON error
			// keeps the suggestions added before it.
			JSONArray response = new JSONArray(getCleanJsonResponse(builder.toString()));
						
			// Obtaining the suggestions strings from the JSON array returned
			jarr = response.getJSONArray(1);
			
			// Adding the suggestions as strings to a list
			for (int i = 0; i < (jarr.length()); i++) {
			    JSONArray suggestion=jarr.getJSONArray(i);
				matchedStrings.add(i , suggestion.get(0).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        
        return matchedStrings;
    }
    
	/**
	 * Removes every literal "window.google.ac.h(" and the closing ")" at the end, so the remaining
	 * text can be read as a JSON array.
	 */
	public static String getCleanJsonResponse(String googleJsonResponse) {

		// Prepare the results string received to a valid json
		String uniPattern = "window.google.ac.h(";
		googleJsonResponse = googleJsonResponse.replace(uniPattern, "");

		String regEx = "\\)$";
		googleJsonResponse = googleJsonResponse.replaceAll(regEx, "");
		// Calls android.util.Log directly, so it is not silenced by the package's Log.LOG switch.
		android.util.Log.v("JSON STIRN", googleJsonResponse);
		return googleJsonResponse;
	}
    
    /**
     * Must be called before execute, because onPostExecute calls the callback without a null
     * check.
     */
    public void assignCallback(SuggestionsCallback sc)
    {
    	this.suggestionsCallback=sc;
    }
    
    /**
     * An empty list still reaches the callback, as an empty array.
     */
    protected void onPostExecute(ArrayList<String> s_list) {
    	String s[]=new String[s_list.size()];
    	for(int i=0;i<s_list.size();i++)
    	{
    		s[i]=s_list.get(i);
    	}
    	if(s!=null)
    		suggestionsCallback.SuggestionsArrived(s);
    }

}
