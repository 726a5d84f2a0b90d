/*
 * Builds the model of one disk unit from the attribute map of a parsed DMML element and exposes it
 * through getters only; every field is set once in the constructor and has no setter. The string
 * fields are assigned only when their attribute is present and non-null, so getName, getIopName,
 * getParitySet and getCompressionStatus never return null.
 */
package com.ibm.as400.opnav.DmGhd;

import java.util.HashMap;

/*
** The model of one disk unit, read from a DMML "Disk" element. Its attributes:
** Name, IopName, ParitySet, CompressionStatus ("1" = compressed),
** CapacityAfterCompression, Configured, Startable and CanBeIncluded (true or
** false). A missing attribute leaves the default below.
*/
public class DmDasdData
{
	/**
	 * Starts empty rather than null, so a Disk element without a Name attribute gives the name "".
	 */
	private String ResourceName = new String();
	private String IopName = new String();
	private String ParitySet = new String();
	private String CompressionStatus = new String();
	private long CapAfterCompression = 0;
	private boolean Configured = false;
	private boolean Startable = false;
	private boolean CanBeIncluded = false;

	public DmDasdData(DmDmmlElementBase DmmlBase)
	{
		HashMap attributeList = DmmlBase.getAttributeList();
		String value = null;

		if((value = (String)attributeList.get("Name")) != null)
			ResourceName = value;

		if((value = (String)attributeList.get("IopName")) != null)
			IopName = value;

		if((value = (String)attributeList.get("ParitySet")) != null)
			ParitySet = value;

		if((value = (String)attributeList.get("CompressionStatus")) != null)
			CompressionStatus = value;

		// A capacity that is not a whole number, such as "12K" or "1.5", leaves the capacity at 0.
		// The failure is written to the trace only when tracing is on, and the attributes after it
		// are still read.
		try
		{
			if((value = (String)attributeList.get("CapacityAfterCompression")) != null)
				CapAfterCompression = Long.parseLong(value);
		}
		catch(NumberFormatException nfe)
		{
			if( DmServiceLog.isTraceOn )
				DmServiceLog.logThrowable("DmDasdData - DmDasdData( DmDmmlElementBase ) : Number format exception.", nfe);
		}

		// Boolean.valueOf is true only for "true" in any letter case. A missing attribute (null)
		// or any other text, such as "yes" or "1", gives false, which matches the default.
		Configured = Boolean.valueOf((String)attributeList.get("Configured")).booleanValue();
		Startable = Boolean.valueOf((String)attributeList.get("Startable")).booleanValue();
		CanBeIncluded = Boolean.valueOf((String)attributeList.get("CanBeIncluded")).booleanValue();
	}

	public String getName()
	{
		return ResourceName;
	}

	public String getIopName()
	{
		return IopName;
	}

	public long getCapAfterCompression()
	{
		return CapAfterCompression;
	}

	public boolean isDasdConfigured()
	{
		return Configured;
	}

	public String getCompressionStatus()
	{
		return CompressionStatus;
	}

	public boolean isStartable()
	{
		return Startable;
	}

	public boolean canBeIncluded()
	{
		return CanBeIncluded;
	}

	public String getParitySet()
	{
		return ParitySet;
	}
}
