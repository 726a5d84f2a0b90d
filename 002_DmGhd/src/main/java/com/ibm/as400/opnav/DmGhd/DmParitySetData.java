package com.ibm.as400.opnav.DmGhd;

/*
** The disk units that can start one new parity set
*/
public class DmParitySetData
{
	private DmDasdData[] DasdData = null;

	public DmParitySetData(DmDasdData[] dasd)
	{
		DasdData = dasd;
	}

	public DmDasdData[] getDasdList()
	{
		return DasdData;
	}

		/*
		** Get the int value based on field; -1 for an unknown field
		*/
	public int getIntValue(int field)
	{
		switch(field)
		{
			case 1100:	// number of disk units in the set
				return DasdData.length;

			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmParitySetData - getIntValue : Invalid field");
				return -1;
		}
	}
}
