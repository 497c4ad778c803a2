/*
 * Builds Group objects from an XML document of group elements. Element text gathers in a buffer,
 * each recognised field closes into a positional list, and the end of a group turns that list into
 * the group's parameters and appends the group to the list getGroupsList returns. Fields must
 * arrive in the order name, url, tburl, type, order, because they are read back by index.
 */
package com.ixnetix.myytviewer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHandler extends DefaultHandler 
{
	private boolean in_outertag = false;
	private boolean in_innertag = false;
	private boolean in_mytag = false;
	
	//temp string buffer
	private StringBuilder sb;
	

	private Group group;
	
	/**
	 * Holds values in arrival order. Index 4 must parse as an int, and a group with fewer than
	 * five values fails at gatts.get.
	 */
	private ArrayList<String> gatts = new ArrayList<String>();
	
	private Context context;
	
    private RHashMap groupList = new RHashMap();
    
    private ArrayList groups = new ArrayList();

	 
	 SAXHandler(Context ctxt)
	 {
		 context = ctxt;	 
	 }
	 
	 @Override
	 public void endDocument() throws SAXException 
	 {
		
	 }
	 
	 @Override
	 public void startElement(String namespaceURI, String localName,
		 	             String qName, Attributes atts) throws SAXException 
	 {
		 	// Reset on every start tag, so text before a nested element is dropped and only a leaf
		 	// element's own text reaches endElement.
		 	sb = new StringBuilder();
	        
	        if(localName.equals("group"))
	        {
	        	group = new Group();
	        }
	 }
	 
	 @Override
	 public void endElement(String namespaceURI, String localName, String qName)
	         throws SAXException 
	 {
		 	if(qName.equals("name"))
		 	{
		 		Log.v("TAG", "name: "+sb.toString());
		 		gatts.add(sb.toString());
		 	}
		 	else if(qName.equals("url"))
		 	{
		 		Log.v("TAG", "Url: "+sb.toString());
		 		gatts.add(sb.toString());
		 	}
		 	else if(qName.equals("tburl"))
		 	{
		 		Log.v("TAG", "TbUrl: "+sb.toString());
		 		gatts.add(sb.toString());
		 	}
		 	else if(qName.equals("type"))
		 	{
		 		Log.v("TAG", "type: "+sb.toString());
		 		gatts.add(sb.toString());
		 	}
       	    else if(qName.equals("order"))
       	    {
       	    	Log.v("TAG", "order: "+sb.toString());
       	    	gatts.add(sb.toString());
       	    }

	        
	        if(localName.equals("group"))
	        {
		 		Log.v("TAG", "Adding to grouplist");
	        	group.setGroupParameters(context, 0, gatts.get(0), gatts.get(1), gatts.get(2), gatts.get(3), Integer.parseInt(gatts.get(4)), true);
	        	groups.add(group);
	        	// Emptied after each group so the next group's fields start again at index 0.
	        	gatts.clear();
	        }
	        
	        if(localName.equals("groups"))
	        {
	        	Log.v("TAG", "grouplist size "+groupList.size());
	        }
	 }
	 
	 public ArrayList getGroupsList()
	 {
		return groups;
	 }

	 
	 @Override
	 public void characters(char[] ch, int start, int length) 
	 {
	        //collect the characters between an start and end tag
	        sb.append(ch, start, length);
	 }
}
