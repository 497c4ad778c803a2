/*
 * Stores video lists, user groups and search history in one SQLite database, through an adapter
 * that wraps a nested SQLiteOpenHelper. The constructor does not open the database: open() must
 * run before any other method, because every query goes through the db field it sets, and close()
 * releases it. Video rows go into recentlyviewed or caller-named tables with the same columns, and
 * the watch URL decides what counts as a duplicate. Group rows carry a URL, type, order number and
 * default flag, and history holds search strings. The helper builds the schema on first use and,
 * on a version change, rebuilds only the history table.
 */
package com.ixnetix.myytviewer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class myDbAdapter{  
	/**
	 * Other code reaches these by index, so the order matters: 0 is the video table, 1 the groups
	 * table and 2 the history table.
	 */
	public static final String[] TABLES = new String[] {"recentlyviewed","groups","history"};
	
	public static String TAG = "DBAdapter";
	/**
	 * Tables the caller needs. open() creates any that are not in TABLES.
	 */
	public String[] tablenames;

    // Variable to hold the database instance
    private SQLiteDatabase db;
    // Context of the application using the database.  

    private final Context context;

    // Database open/upgrade helper 
    private myDbHelper dbHelper;  

    /**
     * Only sets up the helper here; no database file is opened or created until open() calls the
     * helper.
     */
    public myDbAdapter(Context _context,String[] tables)  
    {
        this.context = _context;   
        tablenames = tables;
        Log.v(TAG, " **************Create db*************");
        dbHelper = new myDbHelper(context, DATABASE_NAME, 
                                    null, DATABASE_VERSION);
    }  

    /**
     * If the writable database can't be opened, this falls back to a read-only one, and later
     * writes through this adapter then fail. Tables named by the caller that the schema lacks,
     * such as the service's feed tables, are made with the columns of recentlyviewed.
     */
    public myDbAdapter open() throws SQLiteException  { 
        // The first call to getWritableDatabase makes the helper run onCreate, or onUpgrade when
        // the stored version differs, so the base schema exists before the loop copies columns
        // from recentlyviewed.
        try {  
            db = dbHelper.getWritableDatabase();  
            for (int i = 0; i < tablenames.length; i++) {
                // The condition "where 0" matches no row, so only the column layout of
                // recentlyviewed is copied, never its data.
                if (!Arrays.asList(TABLES).contains(tablenames[i]))
                    db.execSQL("create table if not exists " + tablenames[i] + " as select * from " + TABLES[0] + " where 0");
            }
        }  
        catch (Exception ex) {  

            Log.v(TAG, "*******Exception in getting writable database, returning readable databse. "+ex);  
            db = dbHelper.getReadableDatabase();  
        }  
        return this;  
    }  

    public void close()   
    {  
        db.close();  
    }  

    /**
     * Returns -1 without writing anything when a row with the same watch URL already exists in the
     * target table. Otherwise it returns the new row id from insert.
     */
    public long insertEntry(VideoDetail vidObj,String tablename)   
    {  
    	
    	String watchUrl = vidObj.getWatchUrl();
    	/*
    	 * insert only non duplicate..
    	 * criteria for duplicate = watchUrl
    	 */
    	
        Cursor c = getEntry(tablename,watchUrl);
        if(c.getCount()>0){
        	Log.v(TAG,"its duplicate");
        	c.close();
        	return -1;
        }
        else{
        	/*
        	 * in recentlyviewed table , restrict the count to max 9.
        	 */
        	if(tablename.equals(TABLES[0])){
	        	// Keeps recentlyviewed at no more than nine rows. With nine rows present, the
	        	// first row the query returns is deleted, leaving eight, and the insert below
	        	// brings it back to nine.
	        	Cursor c1 = getAllEntries(TABLES[0]);
	        	if(c1.getCount()>8){
	        		c1.moveToFirst();
	        		removeEntry(c1.getInt(c1.getColumnIndex(KEY_ID)),TABLES[0]);
	        	}
	        	c1.close();
        	}
	        //ContentValues used for insertion of title and value  
	    	ContentValues vidDetailValues = new ContentValues();  
	    	vidDetailValues.put(KEY_TITLE, vidObj.getTitle());  
	    	vidDetailValues.put(KEY_WATCHURL,vidObj.getWatchUrl());
	    	vidDetailValues.put(KEY_VIDEOID,vidObj.getVideoId());
	    	vidDetailValues.put(KEY_DESCRIPTION,vidObj.getDescription());
	    	vidDetailValues.put(KEY_TBURL,vidObj.getTbUrl());
	    	vidDetailValues.put(KEY_DURATION,vidObj.getDuration());
	    	vidDetailValues.put(KEY_KEYWORDS,vidObj.getTags());
	    	vidDetailValues.put(KEY_VIEWCOUNT,vidObj.getViewCount());
	    	vidDetailValues.put(KEY_FAVCOUNT,vidObj.getFavCount());
	    	vidDetailValues.put(KEY_COMMENTSURL,vidObj.getCommentsUrl());
	    	// The duplicate-check cursor stays open until the insert values are built, so it is
	    	// closed on this path as well as on the duplicate path.
	    	c.close();
	    	return db.insert(tablename, null, vidDetailValues); 
        }
    	
        
    }     
    
    /**
     * Deletes every row in the named table and always reports true, whatever the row count.
     */
    public boolean removeAllEntry(String tablename){
    	db.delete(tablename, null, null);
        
        return true;
    }
    
    /**
     * Selects every video column except the description. Returns null instead of throwing when the
     * query fails, for example on an unknown table name.
     */
    public Cursor getAllEntries(String tablename)   
    {  
    	Cursor cursor =null;
    	
    	try{
    		Log.v(TAG, "tablename recieved############"+tablename);
    		
    		cursor  =  db.query(tablename, new String[] {
        			KEY_ID, 
        			KEY_TITLE,
        			KEY_TBURL,
        			KEY_WATCHURL,
        			KEY_DURATION,
        			KEY_VIDEOID,
        			KEY_VIEWCOUNT,
        			KEY_COMMENTSURL,
        			KEY_KEYWORDS,
        			KEY_FAVCOUNT}, 
        			null, 
                             null, 
                             null, 
                             null, 
                             null);
    		
    	}
    	catch(Exception e)
    	{
    		Log.v(TAG, "exception in getting entries from Db" +e);
    		return null;
    	}
    	
        return cursor;
    }
    /**
     * Walks the cursor from its last row backwards, so the list comes out in the reverse of the
     * query's row order. Each map uses fixed string keys, and the default flag becomes a Boolean
     * that is true only for a stored value above zero. Returns null on any failure.
     */
    public ArrayList getAllGroups() {
    	try
    	{
            Cursor c = db.query(TABLES[1], null, null, null, null, null, null);
            c.moveToLast();
            ArrayList<HashMap> groupList = new ArrayList<HashMap>();
            for(int i=0; i<c.getCount(); i++)
            {
                HashMap<String, Object> tempMap = new HashMap<String, Object>();
            
        		tempMap.put("groupid", c.getString(c.getColumnIndex(KEY_ID)));
        		tempMap.put("groupname", c.getString(c.getColumnIndex(KEY_GROUPNAME)));			
        		tempMap.put("groupurl",c.getString(c.getColumnIndex(KEY_GROUPURL)));
        		tempMap.put("grouptburl",c.getString(c.getColumnIndex(KEY_GROUPTBURL)));
        		tempMap.put("grouptype",c.getString(c.getColumnIndex(KEY_GROUPTYPE)));
        		tempMap.put("grouporder",c.getInt(c.getColumnIndex(KEY_GROUPORDER)));
        		tempMap.put("defaultgroup",c.getInt(c.getColumnIndex(KEY_ISDEFAULT))>0);
        		groupList.add(tempMap);
        		
        		c.moveToPrevious();
            }
            c.close();
            return groupList;
        }
        catch(Exception e)
        {
            Log.v(TAG, "exception in getting entries from Db" +e);
            return null;
        }
    }
        
    /**
     * The caller owns the returned cursor, already on its first row, and must close it.
     */
    public Cursor getGroups() {
        try
    	{
            Cursor c = db.query(TABLES[1], null, null, null, null, null, null);
            c.moveToFirst();
            return c;
        }
        catch(Exception e)
        {
            Log.v(TAG, "exception in getting entries from Db" +e);
        }
        return null;
    }
    
    /**
     * Builds a Group from the row whose id matches. When no row matches, reading the empty cursor
     * throws, so the method closes the cursor and returns null.
     */
    public Group getGroup(int _groupid,Context context)
    {
        Cursor c = null;
        try {
            c = db.query(TABLES[1], null, KEY_ID +" = "+_groupid, null, null, null, null);
            c.moveToFirst();
            Group g = new Group();
            int colNum = c.getColumnIndex(KEY_ID);
            int id = c.getInt(colNum);
            colNum = c.getColumnIndex(KEY_GROUPNAME);
            String name = c.getString(colNum);
            colNum = c.getColumnIndex(KEY_GROUPURL);
            String url = c.getString(colNum);
            colNum = c.getColumnIndex(KEY_GROUPTBURL);
            String tburl = c.getString(colNum);
            colNum = c.getColumnIndex(KEY_GROUPTYPE);
            String type = c.getString(colNum);
            colNum = c.getColumnIndex(KEY_GROUPORDER);
            int order = c.getInt(colNum);
            colNum = c.getColumnIndex(KEY_ISDEFAULT);
            int val = c.getInt(colNum);
            boolean isdefault = false;
            if(val>0)
                isdefault = true;
            c.close();
            g.setGroupParameters(context, id, name, url, tburl, type, order, isdefault);
            return g;
            
        } catch (Exception e) {
            Log.v(TAG, "exception in getting entries from Db "+e);
            if(c != null && !c.isClosed())
                c.close();
            return null;
        }
    }
    
    /**
     * Looks a group up by its URL and returns its id, or -1 when no row matches or the query
     * fails.
     */
    public int getGroupId(String url)
    {
        Cursor c = null;
        try {
            c = db.query(TABLES[1], null, KEY_GROUPURL+"=?", new String[] { url}, null, null, null);
        	c.moveToFirst();
        	int colNum = c.getColumnIndex(KEY_ID);
            int id = c.getInt(colNum);
            c.close();
            return id;
        } catch (Exception e) {
            Log.v(TAG, "exception in getting entries from Db "+e);
            if(c != null && !c.isClosed())
                c.close();
            return -1;
        }
    }
    /**
     * True only when at least one row with this id was changed. Any exception is logged and
     * reported as false.
     */
    public boolean updateGroup(Group g,int _rowIndex,Context context)
    {
        
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_GROUPNAME, g.getGroupName());
            args.put(KEY_GROUPURL, g.getGroupUrl());
            args.put(KEY_GROUPTBURL, g.getGroupTbUrl());
            args.put(KEY_GROUPTYPE, g.getGroupType());
            args.put(KEY_GROUPORDER, g.getGroupOrder());
            args.put(KEY_ISDEFAULT, g.isDefaultGroup());
            return db.update(TABLES[1], args, KEY_ID +"=" + _rowIndex, null) > 0;
        } catch (Exception e) {
            Log.v(TAG, "exception in in updating the group" +e);
            return false;
        }
    }
    /**
     * Stores the order number and default flag exactly as the Group supplies them, unlike
     * insertUserGroup.
     */
    public long insertGroup(Group gp)
    {
        Log.v(TAG, "Insert Group");
        //ContentValues used for insertion of name and Url  
        ContentValues vidDetailValues = new ContentValues();  
        vidDetailValues.put(KEY_GROUPNAME, gp.getGroupName());  
        vidDetailValues.put(KEY_GROUPURL,gp.getGroupUrl());
        vidDetailValues.put(KEY_GROUPTBURL,gp.getGroupTbUrl());
        vidDetailValues.put(KEY_GROUPTYPE, gp.getGroupType());
        vidDetailValues.put(KEY_GROUPORDER,gp.getGroupOrder());
        vidDetailValues.put(KEY_ISDEFAULT,gp.isDefaultGroup());
        return db.insert(TABLES[1], null, vidDetailValues); 
    }
    /*
     * Insert user created groups
     * Automatically generate order number
     */
    public long insertUserGroup(Group gp)
    {
    	// The new order is one more than the order on the last row of the unordered groups query.
    	// For example, a last row with order 4 gives the new group order 5.
    	Cursor c=getGroups();
    	c.moveToLast();
    	int lastOrderNo = c.getInt(c.getColumnIndex(KEY_GROUPORDER));
    	c.close();
    	
    	int newOrderNo = lastOrderNo+1;
    	
        //ContentValues used for insertion of name and Url  
        ContentValues grpValues = new ContentValues();  
        grpValues.put(KEY_GROUPNAME, gp.getGroupName());  
        grpValues.put(KEY_GROUPURL,gp.getGroupUrl());
        grpValues.put(KEY_GROUPTBURL,gp.getGroupTbUrl());
        grpValues.put(KEY_GROUPTYPE, gp.getGroupType());
        grpValues.put(KEY_GROUPORDER,newOrderNo);
        // Groups added here are never marked as the default.
        grpValues.put(KEY_ISDEFAULT,false);
        return db.insert(TABLES[1], null, grpValues); 
    }
    
    /**
     * Inserts first, then trims the table. With eleven rows, the one with the lowest id is
     * deleted, so ten remain. Returns the insert result, not the trim result.
     */
    public long addToHistory(String searchVal){
    	String tablename = TABLES[2];
            ContentValues historyValues = new ContentValues();
            historyValues.put(HISTORY_SEARCHSTRING, searchVal);
            long val = db.insert(tablename, null, historyValues);
            
            Cursor c1 = getAllHistoryEntries();
            //restrict to 10 entries
            if(c1 != null){
                if(c1.getCount()>10){
                    c1.moveToFirst();
                    db.delete(TABLES[2],KEY_ID+"="+c1.getInt(c1.getColumnIndex(KEY_ID)),null);
                }
            }
            c1.close();
            return val;
    }
    
    /**
     * Reads the id-ordered rows from last to first, so the newest search comes first in the array.
     * An empty table gives an empty array.
     */
    public String[] getHistory(){
        Cursor c = getAllHistoryEntries();
        c.moveToLast();
        ArrayList<String> history = new ArrayList<String>();
        while(!c.isBeforeFirst()){
            history.add(c.getString(c.getColumnIndex(HISTORY_SEARCHSTRING)));
            c.moveToPrevious();
        }
        c.close();
        String[] historyArray = new String[history.size()];
        history.toArray(historyArray);
        return historyArray;
    }
    
    /**
     * Returns how many rows were deleted.
     */
    public int clearHistory(){
        int cnt = db.delete(TABLES[2], null, null);
        return cnt;
    }
    
    /**
     * Rows are sorted by id ascending, so the oldest entry is first. addToHistory and getHistory
     * both rely on this order.
     */
    public Cursor getAllHistoryEntries()   
    {
        Cursor cursor = db.query(TABLES[2], null, null, null, null, null, KEY_ID);
        return cursor;
    }

    
    /**
     * True only if a row with that id existed and was removed.
     */
    public Boolean deleteGroup(int groupid)
    {
    	Log.v(TAG, "***Delete group***");
    	
    	 String tablename = TABLES[1];
    	
    	Log.v(TAG, "group id to delete "+groupid);
        return db.delete(tablename, KEY_ID+"="+groupid, null)>0;
    }
    /**
     * Changes only the thumbnail URL of one group and reports whether a row matched.
     */
    public boolean updateGroupTbEntry(int rowIndex,String tburl)
    {
        Log.v(TAG, "update groups Db &&&&&&&&&&&&&&&  "+rowIndex +"tburl "+tburl);
        ContentValues args = new ContentValues();
        args.put(KEY_GROUPTBURL, tburl);
        return db.update(TABLES[1], args, KEY_ID +"=" + rowIndex, null) > 0;
  
    }
    /**
     * Deletes by primary key in any table that has the shared id column.
     */
    public Boolean removeEntry(long _rowIndex,String tablename)   
    {  
        return db.delete(tablename, KEY_ID+"=" + _rowIndex, null)>0;  

    }  
    
    /**
     * Binds the watch URL as an argument rather than splicing it into the SQL. The caller must
     * close the returned cursor.
     */
    public Cursor getEntry(String tablename,String watchUrl)   
    {  
    	/*
    	 * The watch URL is used as the lookup key.
    	 */
    	Cursor cursor  = db.query(tablename, null, 
    			KEY_WATCHURL+"=?", 
                      new String[]{watchUrl}, 
                             null, 
                             null, 
                             null);
    	
        return cursor;  
    } 
    
    public boolean updateEntry(long _rowIndex, VideoDetail vidObj)   
    {  
        /*
         * not in use
         */
    	return true;
    } 
    
    public boolean isOpen()
    {
        return db.isOpen();
    }

    /**
     * Creates the schema when the database file is new and changes it when DATABASE_VERSION
     * differs from the stored one.
     */
    private static class myDbHelper extends SQLiteOpenHelper   
    {  

    	/**
    	 * Also used by onUpgrade, so both paths build the history table from the same statement.
    	 */
    	private static final String HISTORY_TABLE_CREATE =  
                "create table " + TABLES[2] + "  (" + KEY_ID +  
                " integer primary key autoincrement,  "   
        		/*columns*/
                + HISTORY_SEARCHSTRING + " text not null"+", " +
                "unique ("+HISTORY_SEARCHSTRING+") on conflict replace); );";
    	
        public myDbHelper(Context context, String name,   
                                SQLiteDatabase.CursorFactory factory, int version)   
        {  
            super(context, name, factory, version);  
        }  


        @Override  
        public void onCreate(SQLiteDatabase _db)   
        {  
            Log.v(TAG, "On create ^^^^^^^^^^^^^");
            
            HashMap<String, String> tableName2CreateStmt = new HashMap<String, String>();
            
            
            /*
             * create all tables except the history table 
             */
            for(int i=0;i<TABLES.length-1;i++){
                
                // This loop covers indexes 0 and 1, so groups first gets the video layout here.
                // That map entry is then replaced by the groups statement below.
                String tempCreateTab= "create table " + TABLES[i] + " (" + KEY_ID +  
                        " integer primary key autoincrement, "   
                		/*columns*/
                        + KEY_DESCRIPTION + " text, "  
                		+ KEY_DURATION + " text, "
                		+ KEY_FAVCOUNT + " text, "
                		+ KEY_KEYWORDS + " text, "
                		+ KEY_TITLE + " text not null, "
                		+ KEY_TBURL + " text, "
                		+ KEY_WATCHURL + " text, "
                		+ KEY_VIEWCOUNT + " text, "
                		+ KEY_VIDEOID + " text, "
                		+ KEY_COMMENTSURL + " text);" ;
                tableName2CreateStmt.put(TABLES[i], tempCreateTab);
            }

            
            // Create a table to hold groups.
            String GROUPS_TABLE_CREATE = "create table " + TABLES[1] + " (" 
                    + KEY_ID + " integer primary key autoincrement,"
                    + KEY_GROUPNAME + " text not null " + ", "
                    + KEY_GROUPURL + " text not null"+","
                    + KEY_GROUPTBURL + " text not null"+","
                    + KEY_GROUPTYPE +" string"+", "
                    + KEY_GROUPORDER + " integer,"
                    + KEY_ISDEFAULT + " boolean ,"
                    + "unique ("+KEY_GROUPURL+") on conflict replace);";
                tableName2CreateStmt.put(TABLES[1], GROUPS_TABLE_CREATE);
            
            //create the hitory table
            tableName2CreateStmt.put(TABLES[2], HISTORY_TABLE_CREATE);
            
            // The map holds one statement per name in TABLES, so indexing TABLES by the map size
            // runs each statement once, in the order video, groups, history.
            for(int i=0;i<tableName2CreateStmt.size();i++){
                  String key = TABLES[i];
                  Log.v("STATEMNET",tableName2CreateStmt.get(key).toString()+"\n");
                  _db.execSQL(tableName2CreateStmt.get(key).toString());
            }
        }  

        /**
         * Only the history table is dropped and rebuilt, so saved searches are lost while video
         * and group rows are kept.
         */
        @Override  
        public void onUpgrade(SQLiteDatabase _db, int oldVersion,   
                                int newVersion)   
        {  
            Log.w(TAG, "Upgrading from version " +   
    			  oldVersion + " to " + newVersion   
    			  + ", which will create a new table");

            // Drop the table that’s getting replaced.
            _db.execSQL("DROP TABLE IF EXISTS " + TABLES[2]);
    		 
    	    // Create a new one.  
            _db.execSQL(HISTORY_TABLE_CREATE);
        }  
    }  
    
	private static final String DATABASE_NAME = "ariemYApp.db";
	/**
	 * Raising this number makes the helper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 2;
    
	/**
	 * Column names shared by every video table. KEY_ID is also the primary key of the groups and
	 * history tables.
	 */
	public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "_title";
    public static final String KEY_WATCHURL = "_watchurl";
    public static final String KEY_VIDEOID = "_videoid";
    public static final String KEY_TBURL = "_tburl";
    public static final String KEY_DESCRIPTION = "_description";
    public static final String KEY_DURATION= "_duration";
    public static final String KEY_KEYWORDS= "_tags";
    public static final String KEY_VIEWCOUNT = "_viewcount";
    public static final String KEY_FAVCOUNT = "_favcount";
    public static final String KEY_COMMENTSURL = "_commentsurl";
    
    
    /**
     * Columns found only in the groups table.
     */
    private static final String KEY_GROUPNAME="_groupname";
    private static final String KEY_GROUPURL="_groupurl";
    private static final String KEY_GROUPTBURL="_grouptburl";
    private static final String KEY_GROUPTYPE="_grouptype";
    private static final String KEY_GROUPORDER = "_grouporder";
    private static final String KEY_ISDEFAULT = "_defaultgroup";
    
    //history table variables
    private static final String HISTORY_SEARCHSTRING = "_searchstring";
	
}
