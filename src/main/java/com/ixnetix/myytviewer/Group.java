/*
 * Holds one group's id, name, URL, thumbnail URL, type, order and default flag, all set together
 * by setGroupParameters and read back through getters. getGroupId(String) instead queries the
 * groups table through myDbAdapter, using the Context stored at setup.
 */
package com.ixnetix.myytviewer;

import android.content.Context;

public class Group
{
	private  Context context;
	private int mGroupId;
	private String mGroupName;
	private String mGroupUrl;
	private String mTbUrl;
	private String mGroupType;
	private int mGroupOrder;
	private boolean mDefGroup=false;
	private String displayname;

	
	/**
	 * Overwrites every field at once. The Context stored here is the one getGroupId(String) opens
	 * the database with, so that overload needs this call first.
	 */
	public void setGroupParameters(Context ctxt,int id,String GroupName,String GroupUrl,String GroupTbUrl,String GroupType,int GroupOrder,boolean GroupDefaultFlag)
	{
		mGroupId=id;
		mGroupUrl=GroupUrl;
		mTbUrl=GroupTbUrl;
		mGroupType=GroupType;
		mGroupOrder=GroupOrder;
		mGroupName=GroupName;
		mDefGroup=GroupDefaultFlag;
		context = ctxt;
		displayname = mGroupName;
	}
	
	public String getGroupTbUrl()
	{
		return mTbUrl; 
	}
	
	public boolean isDefaultGroup()
	{
		return mDefGroup;
		
	}
	public int getGroupId()
	{
		return mGroupId;
	}
	
	/**
	 * Opens a new adapter on the groups table for each call and closes it only if isOpen still
	 * reports true.
	 */
	public int getGroupId(String groupUrl) {
		myDbAdapter dbadapter = new myDbAdapter(context,new String[]{"groups"});
		dbadapter.open();
		int id = dbadapter.getGroupId(groupUrl);
		if (dbadapter.isOpen()) {
			dbadapter.close();
		}
		return id;
		
	}
	
	public String getGroupName()
	{
		return mGroupName;
	}
	public String getGroupUrl()
	{
		return mGroupUrl;
	}
	
	public String getGroupType()
	{
		return mGroupType;
		
	}
	public int getGroupOrder()
	{
		return mGroupOrder;
	}
	
}
