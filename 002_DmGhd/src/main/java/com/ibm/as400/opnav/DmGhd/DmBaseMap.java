package com.ibm.as400.opnav.DmGhd;

import java.util.TreeMap;

/*
** A sorted map that also reads by position. keys caches the sorted keys;
** it is rebuilt through refresh() after every change.
*/
public class DmBaseMap
{
	protected TreeMap map = null;
	protected Object[] keys = new Integer[0];
	protected boolean refreshed = true;

	public DmBaseMap()
	{
		map = new TreeMap();
	}

		/*
		** The new map holds its own copy of tm's entries
		*/
	protected DmBaseMap(TreeMap tm)
	{
		map = new TreeMap(tm);
		refreshed = false;
	}

	protected boolean pContainsKey(Object key)
	{
		return map.containsKey(key);
	}

	protected Object pPut(Object key, Object value)
	{
		refreshed = false;
		return map.put(key, value);
	}

	protected Object pGet(Object key)
	{
		return map.get(key);
	}

	protected Object[] pGetKeyArray()
	{
		if( !refreshed ) refresh();

		return keys;
	}

	protected Object pGetItemAt(int index)
	{
		return map.get(pGetKeyArray()[index]);
	}

	protected Object[] pGetValueArray()
	{
		return map.values().toArray();
	}

		/*
		** Subclasses that cache more extend refresh, which must run pRefresh
		*/
	protected void refresh()
	{
		pRefresh();
	}

	protected void pRefresh()
	{
		// The maps of this part are keyed by Integer, and DmIntegerMap casts the array.
		keys = map.keySet().toArray(new Integer[map.size()]);
		refreshed = true;
	}

	protected Object pRemove(Object key)
	{
		refreshed = false;
		return map.remove(key);
	}

	protected Object pRemoveItemAt(int index)
	{
		return pRemove(pGetKeyArray()[index]);
	}
}
