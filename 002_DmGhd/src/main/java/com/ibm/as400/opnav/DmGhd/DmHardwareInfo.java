/*
 * Fetches hardware details for one named resource by calling the QGYRHRI program through a PCML
 * document, on either a DmSystem or a DmWebSystem. load must run first to build the document.
 * getHardwareInfo then sets the resource name, makes the call and, on success, copies eleven
 * receiver fields into a new DmRhri0500Rcvr under field numbers 63 to 73. getValue and getReceiver
 * read that receiver, which is null until a call succeeds.
 */
package com.ibm.as400.opnav.DmGhd;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

public class DmHardwareInfo
{
	private static String getCopyright() {
		return "(C) Copyright Example Systems 2000,2007";
	}
	
	private int[] idx = new int[1];

	private DmRhri0500Rcvr rcvrRhri0500 = null;
	private ProgramCallDocument qgyrhriPcml = null;

	private String msgID = new String();
	private String msgText = new String();
	private DmSystem system = null;
	private String ResourceName = new String();
	private boolean rc = false;

	/**
	 * Set only by the DmWebSystem constructor; it chooses which system object builds the document
	 * and which message-box overload is used.
	 */
	private boolean b_webEnvironment = false;
	private DmWebSystem WebSystem = null;

		/*
		** Constructor - if DmWebSystem undefined
		*/
	public DmHardwareInfo(DmSystem system)
	{
		this.system = system;
	}

		/*
		** Constructor - if DmWebSystem defined
		*/
	public DmHardwareInfo(DmWebSystem system)
	{
		b_webEnvironment = true;
		this.WebSystem = system;
	}	

		/*
		** Load PCML program used to get hardware information for specified
		** resource
		*/
	public void load()
	{
		try
		{
			if( b_webEnvironment == false )
			{
				qgyrhriPcml = new ProgramCallDocument(system.getAS400Object(),
					"com.ibm.as400.opnav.DmGhd.DmQgyrhri");
			}
			else
			{
				qgyrhriPcml = new ProgramCallDocument(WebSystem.getAS400Object(),
					"com.ibm.as400.opnav.DmGhd.DmQgyrhri");
			}
		}
		catch(PcmlException e)
		{
			if( DmServiceLog.isTraceOn )
				DmServiceLog.logThrowable("DmHardwareInfo - load : Pcml Exception. " + e.getLocalizedMessage(), e);
		}
	}

		/*
		** Get all hardware info associated with specified resource
		*/
	public void getHardwareInfo(String resourceName)
	{
		ResourceName = resourceName;

		// Without a successful load the method only traces and returns, leaving any earlier
		// receiver in place.
		if( qgyrhriPcml == null )
		{
			if( DmServiceLog.isTraceOn )
				DmServiceLog.logError("DmHardwareInfo - getHardwareInfo : Pcml document not loaded.");
			return;
		}

		try
		{
			// The resource name is the only input this document is given before each call.
			qgyrhriPcml.setValue("qgyrhri.Resource", ResourceName);

			idx[0] = 0;

			rc = qgyrhriPcml.callProgram( "qgyrhri" );

			if( rc == false )
			{
				AS400Message[] messageList = qgyrhriPcml.getMessageList("qgyrhri");

				for(int i=0; i<messageList.length; i++)
				{
					msgID = messageList[i].getID();
					msgText = messageList[i].getText();

					if( DmServiceLog.isTraceOn )
						DmServiceLog.logError("     " + msgID + " - " + msgText);
				}

				// In the web case the message box also gets the web system's context.
				if( b_webEnvironment == true )
					DmMessageBox.display(WebSystem.getContext(), messageList[0].getText(), messageList[0].getID(), 1);
				else
					DmMessageBox.display(messageList[0].getText(), messageList[0].getID(), 1);

				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmHardwareInfo - getHardwareInfo : QRZRHRI failed.");					
			}
			else
			{
				// fill in the Rcvr with what is given
				idx[0] = 0;
				
				// A fresh receiver is built only on success, so a failed call keeps the receiver
				// from the previous successful call.
				rcvrRhri0500 = new DmRhri0500Rcvr();

				// Fields 63 to 68 are stored as ints; fields 69 to 73 are stored as the toString
				// form of the returned objects.
				rcvrRhri0500.setIntValue( 63,
					qgyrhriPcml.getIntValue("qgyrhri.receiver.SystemBusNumber", idx ));
				rcvrRhri0500.setIntValue( 64,
					qgyrhriPcml.getIntValue("qgyrhri.receiver.SystemBoardNumber", idx ));
				rcvrRhri0500.setIntValue( 65,
					qgyrhriPcml.getIntValue("qgyrhri.receiver.SystemCardNumber", idx ));
				rcvrRhri0500.setIntValue( 66,
					qgyrhriPcml.getIntValue("qgyrhri.receiver.IOBusAddress", idx ));
				rcvrRhri0500.setIntValue( 67,
					qgyrhriPcml.getIntValue("qgyrhri.receiver.ControllerAddress", idx ));
				rcvrRhri0500.setIntValue( 68,
					qgyrhriPcml.getIntValue("qgyrhri.receiver.DeviceAddress", idx ));

				rcvrRhri0500.setValue( 69,
					qgyrhriPcml.getValue("qgyrhri.receiver.DevicePosition", idx ).toString());
				rcvrRhri0500.setValue( 70,
					qgyrhriPcml.getValue("qgyrhri.receiver.SerialNumber", idx ).toString());
				rcvrRhri0500.setValue( 71,
					qgyrhriPcml.getValue("qgyrhri.receiver.PartNumber", idx ).toString());
				rcvrRhri0500.setValue( 72,
					qgyrhriPcml.getValue("qgyrhri.receiver.FrameID", idx ).toString());
				rcvrRhri0500.setValue( 73,
					qgyrhriPcml.getValue("qgyrhri.receiver.CardPosition", idx ).toString());
			}
		}
		catch(PcmlException e)
		{
			if( DmServiceLog.isTraceOn )
				DmServiceLog.logThrowable("DmHardwareInfo - getHardwareInfo : Pcml Exception. " + e.getLocalizedMessage(), e );
		}
	}

		/*
		** Get value associated with specified field
		*/
	public String getValue( int field )
	{
		// Must follow a successful getHardwareInfo, because rcvrRhri0500 is null until then and
		// this dereferences it.
		return rcvrRhri0500.getValue( field );
	}

		/*
		** Get Rcvr that contains all hardware info for resource
		*/
	public DmRhri0500Rcvr getReceiver()
	{
		return rcvrRhri0500;
	}
}
