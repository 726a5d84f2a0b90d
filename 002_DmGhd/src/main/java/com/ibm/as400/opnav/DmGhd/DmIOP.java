/*
 * Models one IOP as a set of values addressed by numeric field codes, filled from a DMML "IOP"
 * element or from placeholder defaults. setDasdList takes the IOP's disks and sorts them into
 * three derived groups: compression candidates, disks that can join an existing parity set, and
 * startable disks grouped by parity-set name. getValue and getIntValue return both the stored
 * fields and counts taken from those groups. Codes 1101 to 1104 are computed on each read and
 * never stored.
 */
package com.ibm.as400.opnav.DmGhd;

import java.util.HashMap;
import java.util.Vector;

/*

This class is the model of an IOP

*/
public class DmIOP
{
	private String ResourceName = new String();
	private DmDasdData[] DasdData = null;
	private DmDasdData[] ExistingParityData = null;
	private DmParitySetData[] NewParityData = null;
	private DmDasdData[] CompressionData = null;
	private String IopNumber = new String();
	private String SerialNumber = new String();
	/**
	 * -1 marks the count as not yet set; getIntValue also returns -1 for an unknown code.
	 */
	private int NumberOfDisk = -1;
	private int NumberOfController = -1;
	private String ArrayOptimization = new String();
	private String parityType = new String();

	public DmIOP()
	{
	}

		/*
		** constructor taking a DmDmmlElementBase object 
		*/
	public DmIOP(DmDmmlElementBase DmmlBase)
	{
		// Elements with any other name leave every field at its default.
		if(DmmlBase.name.equals("IOP"))
		{
			HashMap attributeList = DmmlBase.getAttributeList();

			String value = null;

			try
			{
				if((value = (String)attributeList.get("Name")) != null)
					setValue(5, value);

				if((value = (String)attributeList.get("Number")) != null)
					setValue(100, value);

				if((value = (String)attributeList.get("SerialNumber")) != null)
					setValue(70, value);

				// A non-numeric count throws out of the try, so attributes read after it are not
				// applied; fields set earlier stay set.
				if((value = (String)attributeList.get("NumberOfDisks")) != null)
					setIntValue(24, Integer.parseInt(value));

				if((value = (String)attributeList.get("NumberOfControllers")) != null)
					setIntValue(123, Integer.parseInt(value));
					
				if((value = (String)attributeList.get("ArrayOptimization")) != null)
					setValue(148, value);
					
				if((value = (String)attributeList.get("ParityType")) != null)
					setValue(173, value);
			}
			catch(NumberFormatException nfe)
			{
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logThrowable("DmIOP - DmIOP( DmDmmlElementBase ) : Number format exception.", nfe);
			}
		}
	}

		/*
		** constructor
		*/
	public DmIOP(String name, DmDasdData[] dasd)
	{
		// Every field except the name gets a placeholder: "0" for strings and 0 for counts, not
		// -1.
		setValue(5, name);
		setValue(100, "0");
		setValue(70, "0");
		setIntValue(24, 0);
		setIntValue(123, 0);
		setValue(148, "0");
		setValue(173, "0");
	}

		/*
		** sets list of dasd for this IOP
		*/
	public void setDasdList(DmDasdData[] dasd, int bios, boolean isLast, boolean canUseList)
	{
		Vector DasdChecking = null;
		Vector DasdStartable = null;
		Vector DasdExistingParity = null;
		Vector NewParitySet = null;
		Vector NewParity = null;

		// Each call replaces the disk list and rebuilds all three derived arrays from scratch.
		DasdData = dasd;
		
		int tempLen = 0;
		// A null list counts as empty, so all three derived arrays come out zero-length rather
		// than null.
		if(DasdData != null)
			tempLen = DasdData.length;
			
		DasdChecking = new Vector(tempLen);
		DasdStartable = new Vector(tempLen);
		DasdExistingParity = new Vector(tempLen);

		// Compression candidates are gathered only when bios exceeds 263424; otherwise
		// CompressionData is empty.
		if(bios>263424)
		{
			for(int i=0; i<tempLen; i++)
			{
				// A candidate needs positive capacity after compression and a compression status
				// other than "1". When isLast or canUseList is true it must also be unconfigured;
				// for example, a configured disk with status "0" is taken only when both flags are
				// false.
				if(DasdData[i].getCapAfterCompression() > 0)
				{
					if (isLast || canUseList)
					{
						if (!DasdData[i].isDasdConfigured() && !DasdData[i].getCompressionStatus().equals("1"))
						{
							DasdChecking.addElement( DasdData[i] );
						}
					}
					else
					{
						if (!DasdData[i].getCompressionStatus().equals("1"))
						{
							DasdChecking.addElement( DasdData[i] );
						}
					}
				}
			}
		}

		DasdChecking.trimToSize();

		CompressionData = new DmDasdData[DasdChecking.size()];

		if(DasdChecking.size()>0)
			DasdChecking.copyInto(CompressionData);

		String parityset = null;

		// Each disk lands in at most one group: startable disks go to the new-parity pool, and
		// non-startable ones join the existing-parity list only if canBeIncluded.
		for(int i=0; i<tempLen; i++)
		{
			if(DasdData[i].isStartable())
				DasdStartable.addElement( DasdData[i] );
			else
			{
				if(DasdData[i].canBeIncluded())
					DasdExistingParity.addElement( DasdData[i] );
			}
		}

		DasdExistingParity.trimToSize();

		ExistingParityData = new DmDasdData[DasdExistingParity.size()];

		if(DasdExistingParity.size()>0)
			DasdExistingParity.copyInto(ExistingParityData);

		DasdStartable.trimToSize();

		DmDasdData[] NewDasd = new DmDasdData[DasdStartable.size()];
		DasdStartable.copyInto(NewDasd);

		NewParitySet = new Vector(NewDasd.length);

		// Gathers the distinct parity-set names in the order they first appear.
		for(int i=0; i<NewDasd.length; i++)
		{
			parityset = NewDasd[i].getParitySet();

			if(!isParitySetExist(NewParitySet, parityset))
				NewParitySet.addElement(parityset);
		}

		NewParitySet.trimToSize();

		NewParityData = new DmParitySetData[NewParitySet.size()];

		// Each distinct name gets one DmParitySetData holding its disks; for example, startable
		// disks in sets A, B, A give [A, B], with two disks in the first entry and one in the
		// second.
		for(int i=0; i<NewParitySet.size(); i++)
		{
			NewParity = new Vector(NewDasd.length);

			for(int j=0; j<NewDasd.length; j++)
			{
				if(NewDasd[j].getParitySet().equals(NewParitySet.elementAt(i).toString()))
					NewParity.addElement( NewDasd[j] );
			}

			NewParity.trimToSize();

			DmDasdData[] NewDasdData = new DmDasdData[NewParity.size()];
			NewParity.copyInto(NewDasdData);

			NewParityData[i] = new DmParitySetData(NewDasdData);
		}

		NewDasd = null;
	}

	/**
	 * A linear scan using String equality, so grouping costs about n squared comparisons for n
	 * startable disks.
	 */
	private boolean isParitySetExist(Vector vec, String parityset)
	{
		for(int i=0; i<vec.size(); i++)
		{
			if(vec.elementAt(i).toString().equals(parityset))
				return true;
		}

		return false;
	}

		/*
		** gets list of all dasd associated with this IOP
		*/
	public DmDasdData[] getDasdList()
	{
		return DasdData;
	}

		/*
		** gets list of existing parity sets
		*/
	public DmDasdData[] getDasdExistingParity()
	{
		return ExistingParityData;
	}

		/*
		** get possible new raid array eligible units
		*/
	public DmParitySetData[] getDasdNewParity()
	{
		if( DmServiceLog.isTraceOn )
		{
			DmServiceLog.logDebugFullTrace( "DmIOP - getDasdNewParity : number of them is " +
				(NewParityData != null ? NewParityData.length : 0) );
		}

		return NewParityData;
	}

		/*
		** get disk compression eligible list
		*/
	public DmDasdData[] getDasdCompressionEligible()
	{
		return CompressionData;
	}

		/*
		** Sets value associated passed field
		*/
	public void setValue(int field, String value)
	{
		// Unknown codes are only traced; the value is dropped.
		switch(field)
		{
			case 5:	// resource name
				ResourceName = value;
				break;

			case 70:	// serial number
				SerialNumber = value;
				break;

			case 100:	// IOP number
				IopNumber = value;
				break;

			case 148:	// Array Optimization
				ArrayOptimization = value;
				break;
				
			case 173:	// parity type
				parityType = value;
				break;
				
			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logThrowable("DmIOP - setValue : undefined switch field = " + field, null);
				break;
		}
	}

		/*
		** Sets Integer value based on passed field
		*/
	public void setIntValue(int field, int value)
	{
		switch(field)
		{
			case 24:	// number of disk units
				NumberOfDisk = value;
				break;

			case 123:	// number of controllers
				NumberOfController = value;
				break;

			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logThrowable("DmIOP - setIntValue : undefined switch field = " + field, null);
				break;
		}
	}

		/*
		** returns IOP number
		*/
	public String getIopNumber()
	{
		return IopNumber;
	}

		/*
		** returns Array Optimization
		*/
	public String getArrayOptimization()
	{
		return ArrayOptimization;
	}
	
		/*
		** return parity type
		*/
	public String getParityType()
	{
		return parityType;
	}

		/*
		** Gets value associated with passed field
		*/
	public String getValue(int field)
	{
		// Codes 1101 to 1104 return "0" before setDasdList has run; 1102 and 1104 give the same
		// count, and unknown codes return an empty string.
		switch(field)
		{
			case 5:	// resource name
				return ResourceName;

			case 70:	// serial number
				return SerialNumber;

			case 100:	// IOP number
				return IopNumber;

			case 148:	// Array Optimization
				return ArrayOptimization;				
			
			case 173:	// parity type
				return parityType;
				
			case 1101:	// number of new parity sets
				if(NewParityData != null)
					return Integer.toString(NewParityData.length);
				else
					return "0";

			case 1102:	// number of existing parity drives
				if(ExistingParityData != null)
					return Integer.toString(ExistingParityData.length);
				else
					return "0";

			// Adds up field 1100 of every new parity set.
			case 1103:	// total over all new parity sets
				if(NewParityData != null)
				{
					int count = 0;

					for(int i=0; i<NewParityData.length; i++)
						count += NewParityData[i].getIntValue(1100);
					
					return Integer.toString(count);
				}
				else
					return "0";					

			case 1104:	// number of existing parity drives
				if(ExistingParityData != null)
					return Integer.toString(ExistingParityData.length);
				else
					return "0";					

			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmController - getValue : Invalid field");
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logDebugFullTrace("DmController - getValue : Invalid field");

				return "";
		}
	}

		/*
		** Get the int value based on field
		*/
	public int getIntValue(int field)
	{
		// Returns -1 for an unknown code, which can't be told apart from an unset disk or
		// controller count.
		switch(field)
		{
			case 24:	// number of disk units
				return NumberOfDisk;

			case 123:	// number of controllers
				return NumberOfController;

			case 1101:	// number of new parity sets
				if(NewParityData != null)
					return NewParityData.length;
				else
					return 0;

			case 1102:	// number of existing parity drives
				if(ExistingParityData != null)
					return ExistingParityData.length;
				else
					return 0;

			case 1103:	// total over all new parity sets
				if(NewParityData != null)
				{
					int count = 0;

					for(int i=0; i<NewParityData.length; i++)
						count += NewParityData[i].getIntValue(1100);

					return count;
				}
				else
					return 0;					

			case 1104:	// number of existing parity drives
				if(ExistingParityData != null)
					return ExistingParityData.length;
				else
					return 0;

			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmController - getIntValue : Invalid field");
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logDebugFullTrace("DmController - getIntValue : Invalid field");

				return -1;
		}
	}
}
