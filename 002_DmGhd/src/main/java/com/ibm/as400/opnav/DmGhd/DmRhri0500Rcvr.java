/*
 * Holds one resource's RHRI0500 hardware information by field number. setIntValue stores fields 63
 * to 68, setValue stores fields 69 to 73, and getValue reads any of them back as text. Numbers
 * start at -1 and strings start empty, so a field never set reads "-1" or "".
 */
package com.ibm.as400.opnav.DmGhd;

/*
** Receiver of the RHRI0500 hardware information of one resource, by field:
** 63 to 68 are numbers, 69 to 73 are strings.
*/
public class DmRhri0500Rcvr
{
	private int SystemBusNumber = -1;
	private int SystemBoardNumber = -1;
	private int SystemCardNumber = -1;
	private int IOBusAddress = -1;
	private int ControllerAddress = -1;
	private int DeviceAddress = -1;
	private String DevicePosition = new String();
	private String SerialNumber = new String();
	private String PartNumber = new String();
	private String FrameID = new String();
	private String CardPosition = new String();

	public DmRhri0500Rcvr()
	{
	}

		/*
		** Sets Integer value based on passed field
		*/
	public void setIntValue(int field, int value)
	{
		// Only fields 63 to 68 are taken here. A string field number such as 70 changes nothing
		// and is written to the trace only when tracing is on.
		switch(field)
		{
			case 63:	SystemBusNumber = value; break;
			case 64:	SystemBoardNumber = value; break;
			case 65:	SystemCardNumber = value; break;
			case 66:	IOBusAddress = value; break;
			case 67:	ControllerAddress = value; break;
			case 68:	DeviceAddress = value; break;

			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmRhri0500Rcvr - setIntValue : undefined field = " + field);
				break;
		}
	}

		/*
		** Sets value associated passed field
		*/
	public void setValue(int field, String value)
	{
		// A numeric field number such as 63 is not taken by setValue, so each field has exactly
		// one setter.
		switch(field)
		{
			case 69:	DevicePosition = value; break;
			case 70:	SerialNumber = value; break;
			case 71:	PartNumber = value; break;
			case 72:	FrameID = value; break;
			case 73:	CardPosition = value; break;

			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmRhri0500Rcvr - setValue : undefined field = " + field);
				break;
		}
	}

		/*
		** Gets value of any field as a string; "" for an unknown field
		*/
	public String getValue(int field)
	{
		// Numbers are turned into decimal text: an IOBusAddress of 12 reads "12", and one never
		// set reads "-1".
		switch(field)
		{
			case 63:	return Integer.toString(SystemBusNumber);
			case 64:	return Integer.toString(SystemBoardNumber);
			case 65:	return Integer.toString(SystemCardNumber);
			case 66:	return Integer.toString(IOBusAddress);
			case 67:	return Integer.toString(ControllerAddress);
			case 68:	return Integer.toString(DeviceAddress);
			case 69:	return DevicePosition;
			case 70:	return SerialNumber;
			case 71:	return PartNumber;
			case 72:	return FrameID;
			case 73:	return CardPosition;

			// An unknown field reads "", the same as an empty or unset string field, so callers
			// cannot tell the two apart from the result.
			default:
				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmRhri0500Rcvr - getValue : undefined field = " + field);
				return "";
		}
	}
}
