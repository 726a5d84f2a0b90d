package com.ibm.as400.opnav.DmGhd;

import com.ibm.as400.access.AS400;

/*
** The system whose disks and hardware are managed; hands out its connection
** to the program calls of this part.
*/
public class DmSystem
{
	private AS400 as400 = null;

	public DmSystem(AS400 as400)
	{
		this.as400 = as400;
	}

	public AS400 getAS400Object()
	{
		return as400;
	}
}
