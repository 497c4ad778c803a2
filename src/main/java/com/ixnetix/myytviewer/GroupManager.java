/*
 * Reads and edits the groups table through myDbAdapter and turns its rows into Group objects. The
 * first time getGroups finds the table empty, it seeds it from the bundled group_def.xml asset,
 * parsed by SAXHandler, and then returns the groups keyed by group id. updateGroupsTable copies
 * group thumbnails supplied by the owning VideoList activity into the table. The single-group
 * operations share the dbadapter field, open it on demand and close it before returning.
 */
package com.ixnetix.myytviewer;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Wraps myDbAdapter over the "groups" table. addGroup, addUserGroup, deleteGroup and addDummyGroup
 * close the shared adapter and set it to null. getGroups, getGroup and updateGroup close it but
 * keep the reference; every method that writes or reads opens a new one through the isOpen check.
 */
public class GroupManager
{
	/**
	 * Each method opens a new adapter when this is null or closed, so no caller has to open it
	 * first.
	 */
	private myDbAdapter dbadapter;
	private Context context;
	/**
	 * updateGroupsTable needs this context to be a VideoList; the other methods need only a
	 * Context that can reach the database and the assets.
	 */
	GroupManager(Context ctxt)
	{
		context=ctxt;
	}
	
	public RHashMap getGroups()
	{
		Log.v("Group Manager","Entered************************");
		dbadapter=new myDbAdapter(context,new String[]{"groups"});
		dbadapter.open();
		ArrayList<Group> groupList = new ArrayList();
		RHashMap gpId2Obj = new RHashMap();
		ArrayList gList = dbadapter.getAllGroups();
		// A null or empty result means the table has no rows yet. The seed path parses the asset,
		// inserts each parsed group, and then reads all rows again, so the returned map holds what
		// the table stored, ids included.
		if(gList==null || gList.size() <= 0)
		{
			Log.v("Group Manager","Groups null, creating db");

			
			groupList = parseDocument(); 
			// The adapter used for the empty read is closed, and a fresh one is opened for the
			// inserts.
			dbadapter.close();
			dbadapter = new myDbAdapter(context,new String[]{"groups"});
			dbadapter.open();
			// If parsing failed, parseDocument returns null and nothing is inserted.
			if(groupList!=null && groupList.size()>0)
			{
				for(int i=0,size=groupList.size();i<size;i++)
				{
					Log.v("SIZE *********","Insert that ****"+groupList.size());
					dbadapter.insertGroup(groupList.get(i));
				}
			}
			
			gList = dbadapter.getAllGroups();
		}
		
		for(int i=0;i<gList.size();i++)
		{
			Group gp=new Group();
			// Each row map must hold all seven keys with non-null values, since every value goes
			// through toString. Id and order go through Integer.parseInt, and defaultgroup through
			// Boolean.parseBoolean, so only the text "true", in any letter case, marks a default
			// group; "1" gives false.
			HashMap<String,Object> hm = (HashMap<String, Object>) gList.get(i);
			gp.setGroupParameters(context,Integer.parseInt(hm.get("groupid").toString()),hm.get("groupname").toString(),hm.get("groupurl").toString(),hm.get("grouptburl").toString(),hm.get("grouptype").toString(),Integer.parseInt(hm.get("grouporder").toString()),Boolean.parseBoolean(hm.get("defaultgroup").toString()));
			gpId2Obj.put(Integer.parseInt(hm.get("groupid").toString()),gp);
		}
		dbadapter.close();
		Log.v("Group Manager","gId2Obj size " +gpId2Obj.size());
		return gpId2Obj;
	}
	public void updateGroupsTable()
	{
		Log.v("GroupManager ***************","Update groups tables ***");
		dbadapter=new myDbAdapter(context,new String[]{"groups"});
		dbadapter.open();
		// The cast throws ClassCastException for any Context that is not a VideoList. Keys are
		// cast to Integer below, so the thumbnail map has to be keyed by integer group id.
		RHashMap gId2Tburl = ((VideoList)context).getGroupsThumbnail();
		ArrayList keys = gId2Tburl.getKeys();
		for(int i=0;i<keys.size();i++)
		{
			int gId = (Integer)keys.get(i);
			if(gId2Tburl!=null)
				dbadapter.updateGroupTbEntry(gId,gId2Tburl.get(gId).toString());
		}
		dbadapter.close();
	}
	
	/**
	 * Opens an adapter only when none is open, inserts the group, then closes the adapter and
	 * drops the reference so the next call starts fresh.
	 */
	public void addGroup(Group gp) {
		if (dbadapter == null || !dbadapter.isOpen()) {
			dbadapter=new myDbAdapter(context,new String[]{"groups"});
			dbadapter.open();
		}
		dbadapter.insertGroup(gp);
		if (dbadapter.isOpen()) {
			dbadapter.close();
			dbadapter = null;
		}
		
	}

	/**
	 * The adapter is closed but kept, so the next call sees it as not open and replaces it.
	 */
	public Group getGroup(int groupId) {
		if (dbadapter == null || !dbadapter.isOpen()) {
			dbadapter = new myDbAdapter(context,new String[]{"groups"});
			dbadapter.open();
			
		}
		Group gp = dbadapter.getGroup(groupId, context);
		dbadapter.close();
		return gp;
	}
	public void updateGroup(Group gp, int groupId) {
		if (dbadapter == null || !dbadapter.isOpen()) {
			dbadapter = new myDbAdapter(context,new String[]{"groups"});
			dbadapter.open();
			
		}
		dbadapter.updateGroup(gp, groupId, context);
		dbadapter.close();

	}
	
	/**
	 * Same steps as addGroup, but the row is written through insertUserGroup.
	 */
	public void addUserGroup(Group gp) {
		if (dbadapter == null || !dbadapter.isOpen()) {
			dbadapter=new myDbAdapter(context,new String[]{"groups"});
			dbadapter.open();
		}
		dbadapter.insertUserGroup(gp);
		
		if (dbadapter.isOpen()) {
			dbadapter.close();
			dbadapter = null;
		}
		
	}
	
	public void deleteGroup(int groupId) {
		
		if (dbadapter == null || !dbadapter.isOpen()) {
			dbadapter = new myDbAdapter(context,new String[]{"groups"});
			dbadapter.open();
			
		}
		dbadapter.deleteGroup(groupId);
		if (dbadapter.isOpen()) {
			dbadapter.close();
			dbadapter = null;
		}
		
	}
	
	/**
	 * Runs a namespace-aware SAX parse of group_def.xml. The asset stream is closed in finally
	 * even when parsing throws. Any exception from setup, opening or parsing is logged and turns
	 * into a null result, which getGroups handles like an empty list.
	 */
	private ArrayList parseDocument()
	{ 
		ArrayList groupsList=null;
		SAXParserFactory spf = null;
		SAXParser sp = null;
		XMLReader xr = null;
		
		try
		{     
			 /** Handling XML */      
			spf = SAXParserFactory.newInstance();      
			spf.setNamespaceAware(true);
			sp = spf.newSAXParser();      
			xr = sp.getXMLReader();      
			/** Create handler to handle XML Tags */
			SAXHandler groupsHandler = new SAXHandler(context);      
			xr.setContentHandler(groupsHandler);      
			/** Group definitions are read from the bundled asset */
			InputStream sourceUrl = context.getAssets().open("group_def.xml");
			try {
				xr.parse(new InputSource(sourceUrl));      
			} finally {
				sourceUrl.close();
			}
			groupsList=groupsHandler.getGroupsList();
		}
		catch(Exception e)
		{            
			Log.v("SAXParserExample","Error");      
		} 
		return groupsList;
	}
	private RHashMap getDummyGroups()
	{
		RHashMap groupList = new RHashMap();
		Group gp=new Group();
		gp.setGroupParameters(context,0,"Recently Featured","https://gdata.youtube.com/feeds/api/standardfeeds/IN/recently_featured?alt=json&v=2",null,"Classification",0,true);
		groupList.put(1,gp);
		gp.setGroupParameters(context,0,"Discovery Channel","http://gdata.youtube.com/feeds/api/users/DiscoveryNetworks/uploads?alt=json&v=2",null,"Channel",1,true);
		groupList.put(2,gp);
		gp.setGroupParameters(context,0,"MostViewed","https://gdata.youtube.com/feeds/api/standardfeeds/most_viewed?alt=json&v=2",null,"Classification",2,true);
		groupList.put(3,gp);
		gp.setGroupParameters(context,0,"Hindi Movies","http://gdata.youtube.com/feeds/api/videos?safeSearch=strict&v=2&orderby=relevance&start-index=1&max-results=36&q=Hindi+Movies&alt=json",null,"Search String",0,true);
		groupList.put(4,gp);
		gp.setGroupParameters(context,0,"Indian Hit Songs","http://gdata.youtube.com/feeds/api/videos?safeSearch=strict&v=2&orderby=relevance&start-index=1&max-results=36&q=Indian+Hit+Songs&alt=json",null,"Search String",0,true);
		groupList.put(5,gp);
		gp.setGroupParameters(context,0,"Sports","http://gdata.youtube.com/feeds/api/videos/-/Sports/?alt=json&v=2",null,"Category",0,true);
		groupList.put(6,gp);
		gp.setGroupParameters(context,0,"Facebook","",null,"Classification",0,true);
		groupList.put(7,gp);
		gp.setGroupParameters(context,0,"Top Rated","https://gdata.youtube.com/feeds/api/standardfeeds/top_rated?alt=json&v=2",null,"Classification",0,true);
		groupList.put(8,gp);
		
			
		return groupList;
	}
	
	/**
	 * Inserts one fixed test group through insertUserGroup, with the same open, close and drop
	 * steps as addUserGroup.
	 */
	public void addDummyGroup() {
		Group gp=new Group();
		gp.setGroupParameters(context,0,"TEST GROUP","https://gdata.youtube.com/feeds/api/standardfeeds/IN/recently_featured?alt=json&v=2","abc","Classification",1,true);
		if (dbadapter == null || !dbadapter.isOpen()) {
			dbadapter=new myDbAdapter(context,new String[]{"groups"});
			dbadapter.open();
		}
		dbadapter.insertUserGroup(gp);
		
		if (dbadapter.isOpen()) {
			dbadapter.close();
			dbadapter = null;
		}
	}
}
