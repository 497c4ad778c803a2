/*
 * HashMap that also records keys in the order its typed put overloads add them, so callers can
 * walk entries in insertion order through getKeys. remove and clear update the map and the key
 * list together.
 */
package com.ixnetix.myytviewer;

import java.util.ArrayList;
import java.util.HashMap;

public class RHashMap extends HashMap
{
	/**
	 * Appended to on every typed put, so putting an existing key again lists it twice; HashMap's
	 * own put(Object, Object) does not add to it.
	 */
	ArrayList keylist = new ArrayList();
	

	public RHashMap()
	{
		super();
		keylist = new ArrayList();
	}
	
	@SuppressWarnings("unchecked")
	public RHashMap(HashMap hm, ArrayList keys)
	{
		super();
		for(int i = 0; i < keys.size(); i++)
		{
			super.put(keys.get(i), hm.get(keys.get(i)));
		}
		// Keeps the caller's list object itself, so later changes made through either reference
		// show in both.
		this.keylist = keys;
	}
	
	@SuppressWarnings("unchecked")
	public void put(String str, HashMap hm)
	{
		super.put(str, hm);
		keylist.add(str);
	}
	
	@SuppressWarnings("unchecked")
	public void put(String str, VideoDetail Obj)
	{
		super.put(str, Obj);
		keylist.add(str);
	}
	
	@SuppressWarnings("unchecked")
	public void put(int str, Group Obj)
	{
		super.put(str, Obj);
		keylist.add(str);
	}
	
	@SuppressWarnings("unchecked")
	public void put(String str, Group Obj)
	{
		super.put(str, Obj);
		keylist.add(str);
	}
	
	@SuppressWarnings("unchecked")
	public void put(String str, String Obj)
	{
		super.put(str, Obj);
		keylist.add(str);
	}
	
	@SuppressWarnings("unchecked")
	public void put(int str, String Obj)
	{
		super.put(str, Obj);
		keylist.add(str);
	}
	
	public void remove(String _eid)
	{
		super.remove(_eid);
		keylist.remove(_eid);
	}
	
	public ArrayList getKeys()
	{
		return keylist;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void clear() {
		super.clear();
		keylist.clear();
	}
	
}
