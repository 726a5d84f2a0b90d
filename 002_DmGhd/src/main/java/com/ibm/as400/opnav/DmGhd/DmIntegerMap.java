/*
 * Gives DmBaseMap an int-keyed interface, boxing each key to Integer and passing it to the
 * inherited p-prefixed methods over the TreeMap. Range views treat end keys as inclusive by asking
 * the TreeMap for endKey + 1, and handle Integer.MAX_VALUE separately so that the addition can't
 * overflow. Each view is a new DmIntegerMap over a copied TreeMap. Any exception while building
 * one gives an empty map.
 */
package com.ibm.as400.opnav.DmGhd;

import java.util.TreeMap;

public class DmIntegerMap extends DmBaseMap
{
	private static String getCopyright() {
		return "(C) Copyright Example Systems 2000,2007";
	}
	
	/**
	 * A primitive copy of the keys, rebuilt by refresh when the inherited refreshed flag is false.
	 */
	protected int[] intkeys = new int[0];

	public DmIntegerMap()
	{
		super();
	}

	protected DmIntegerMap( TreeMap tm )
	{
		super( tm );
	}

	@Override
	public Object clone()
	{
		return new DmIntegerMap( map );
	}

	public boolean containsKey( int key )
	{
		return pContainsKey( new Integer( key ) );
	}

	public boolean containsValue( Object value )
	{
		return map.containsValue( value );
	}

	public void fill( int firstKey, int lastKey, Object value )
	{
		// Both ends are inclusive; if firstKey is greater than lastKey nothing is added.
		for (int k = firstKey; k <= lastKey; ++k)
			pPut( new Integer( k ), value );
	}

	public Object get( int key )
	{
		return pGet( new Integer( key ) );
	}

	public int[] getKeyArray()
	{
		if( !refreshed ) refresh();

		return intkeys;
	}

	public Integer[] getKeyObjectArray()
	{
		return (Integer[])pGetKeyArray();
	}

	public Object getItemAt( int index )
	{
		return pGetItemAt( index );
	}

	public Object[] getValueArray()
	{
		return pGetValueArray();
	}

	public DmIntegerMap headMap( int endKey )
	{
		try
		{
			// endKey + 1 would wrap to Integer.MIN_VALUE, so MAX_VALUE returns a clone of the
			// whole map; for example, headMap(5) asks for keys below 6.
			if( endKey == Integer.MAX_VALUE ) return (DmIntegerMap)clone();

			return new DmIntegerMap( new TreeMap( map.headMap( new Integer( endKey + 1) ) ) );
		}
		catch ( Exception caughtException )
		{
			return new DmIntegerMap();
		}
	}

	public Object put( int key, Object value )
	{
		return pPut( new Integer( key ), value );
	}

	protected void refresh()
	{
		super.pRefresh();

		// Relies on pRefresh having rebuilt the inherited keys array as Integer objects.
		intkeys = new int[keys.length];

		for (int i=0; i<intkeys.length; ++i)
			intkeys[i] = ((Integer)keys[i]).intValue();
	}

	public Object remove( int key )
	{
		return pRemove( new Integer( key ) );
	}

	public Object removeItemAt( int index )
	{
		return pRemoveItemAt( index );
	}

	public DmIntegerMap subMap( int startKey, int endKey )
	{
		try
		{
			// subMap(3, 7) becomes map.subMap(3, 8), which gives keys 3 to 7.
			if( endKey == Integer.MAX_VALUE ) return tailMap( startKey );

			// end key is inclusive
			return new DmIntegerMap( new TreeMap( map.subMap( new Integer( startKey ), new Integer( endKey + 1 ) ) ) );
		}
		catch ( Exception caughtException )
		{
			return new DmIntegerMap();
		}
	}

	public DmIntegerMap tailMap( int startKey )
	{
		try
		{
			return new DmIntegerMap( new TreeMap( map.tailMap( new Integer( startKey ) ) ) );
		}
		catch ( Exception caughtException )
		{
			return new DmIntegerMap();
		}
	}
}
