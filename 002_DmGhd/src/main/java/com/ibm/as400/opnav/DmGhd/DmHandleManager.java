/*
 * Creates a 16-byte handle while the object is being built, by calling QRZCRTH through a PCML
 * document on the system's AS400 object. deleteHandle later sends the stored handle to QRZDLTH
 * through a second document. Both calls handle failure the same way. They trace every returned
 * message, show the first one in a message box and log an error. A PcmlException is caught and
 * only traced, so callers never see it.
 */
package com.ibm.as400.opnav.DmGhd;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

/*
** Creates and deletes a resource handle through the
** QRZCRTH and QRZDLTH APIs.
*/

public class DmHandleManager
{
	private static String getCopyright() {
		return "(C) Copyright Example Systems 2000,2007";
	}
	
	private DmSystem system = null;

	/**
	 * Replaced by the value QRZCRTH returns; if creation failed or threw, it stays the initial
	 * 16-byte array, and that array is what deleteHandle sends and getHandle returns.
	 */
	private byte[] Handle = new byte[16];
	private boolean rc = false;
	private int[] idx = new int[1];
	
	private ProgramCallDocument qrzcrthPcml;
	private ProgramCallDocument qrzdlthPcml;
	
	private String msgID = new String();
	private String msgText = new String();

		/*
		** constructor
		*/
	public DmHandleManager(DmSystem system)
	{
		this.system = system;

		try
		{
			qrzcrthPcml = new ProgramCallDocument(this.system.getAS400Object(),
				"com.ibm.as400.opnav.DmGhd.DmQrzcrth");

			// Runs inside the constructor, so building this object calls the server; a false
			// result means the program reported messages instead of throwing.
			rc = qrzcrthPcml.callProgram("qrzcrth");

			if( rc == false )
			{	

				AS400Message[] messageList = qrzcrthPcml.getMessageList("qrzcrth");

				for(int i=0; i<messageList.length; i++)
				{
					msgID = messageList[i].getID();
					msgText = messageList[i].getText();

					if( DmServiceLog.isTraceOn )
						DmServiceLog.logDebugFullTrace("     " + msgID + " - " + msgText);
				}

				// Every message was traced above, but only the first is shown to the user.
				DmMessageBox.display(messageList[0].getText(), messageList[0].getID(), 1);

				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmHandleManager : QRZCRTH failed.");
			}
			else
			{
				// Index 0 selects the first element of the Hndl0100 structure, where the handle
				// bytes are read.
				idx[0] = 0;
				Handle = (byte[]) qrzcrthPcml.getValue( "qrzcrth.Hndl0100.Handle", idx );
			}
		}
		catch(PcmlException e)
		{
			if( DmServiceLog.isTraceOn )
				DmServiceLog.logThrowable("DmHandleManager : Pcml Exception.", e );
		}
	}

		/*
		** Deletes APIs handle
		*/
	public void deleteHandle()
	{
		try
		{
			// A new document is built on each call, so deletion does not depend on the document
			// used for creation.
			qrzdlthPcml = new ProgramCallDocument(system.getAS400Object(),
				"com.ibm.as400.opnav.DmGhd.DmQrzdlth");

			qrzdlthPcml.setValue("qrzdlth.Handle", Handle);
			rc = qrzdlthPcml.callProgram("qrzdlth");

			if( rc == false )
			{
				AS400Message[] messageList = qrzdlthPcml.getMessageList("qrzdlth");

				for(int i=0; i<messageList.length; i++)
				{
					msgID = messageList[i].getID();
					msgText = messageList[i].getText();

					if( DmServiceLog.isTraceOn )
						DmServiceLog.logDebugFullTrace("     " + msgID + " - " + msgText);
				}

				DmMessageBox.display(messageList[0].getText(), messageList[0].getID(), 1);

				if( DmServiceLog.isTraceOn )
					DmServiceLog.logError("DmHandleManager - deleteHandle : QRZDLTH failed.");
			}
		}
		catch(PcmlException e)
		{
			if( DmServiceLog.isTraceOn )
				DmServiceLog.logThrowable("DmHandleManager - deleteHandle : Pcml Exception.", e);
		}
	}

	public byte[] getHandle()
	{
		return Handle;
	}

	public DmSystem getSystem()
	{
		return system;
	}
}
