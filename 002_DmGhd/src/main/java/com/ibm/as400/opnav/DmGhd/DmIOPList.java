/*
 * Builds one placeholder DmIOP for each distinct IOP name found in the wrapper's disk info, in the
 * order the names first appear. Duplicates are detected with Vector.contains, which uses String
 * equality.
 */
package com.ibm.as400.opnav.DmGhd;

import java.util.Vector;

/*

This class is the model of IOP list

*/
public class DmIOPList
{
	private static String getCopyright() {
		return "(C) Copyright Example Systems 2000,2007";
	}

	private DmIOP[] IOPs = null;
	private DmDataWrp dataReq = null;

		/*
		** Constructor
		*/
	public DmIOPList(DmDataWrp dataReq)
	{
		Vector iopnamecheck = new Vector();
		Vector iops = new Vector();

		this.dataReq = dataReq;

		DmDasdData[] disks = this.dataReq.getDiskInfo();

		for(int i=0; i<disks.length; i++)
		{
			if(!(iopnamecheck.contains(disks[i].getIopName())))
			{
				iops.addElement(new DmIOP(disks[i].getIopName(), null));
				iopnamecheck.addElement(disks[i].getIopName());
			}
		}

		// With no disks the list is null, not an empty array, so callers of getIOPList must check
		// for null.
		if(iops.size()>0)
		{
			iops.trimToSize();

			IOPs = new DmIOP[iops.size()];

			iops.copyInto(IOPs);
		}
		else
			IOPs = null;
	}

		/*
		** returns list of IOPs
		*/
	public DmIOP[] getIOPList()
	{
		return IOPs;
	}
}
