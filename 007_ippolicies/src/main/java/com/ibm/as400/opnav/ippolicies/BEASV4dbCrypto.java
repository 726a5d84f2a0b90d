package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;

/** 
	This class is for the back-end for a data model object.
*/
public class BEASV4dbCrypto implements DMdbCrypto
{
    //---------------------------------------------------------------------
    // private members.
    //---------------------------------------------------------------------
    private AS400 m_system;
    private DMVPNToolkitExt m_toolkit;
    private ProgramCallDocument m_pcml;

    /**
     * Set only after performCall passes every check and never reset. A later failed call leaves it
     * true, and the getters then read whatever the document holds.
     */
    private boolean m_callSuccess = false;

  public BEASV4dbCrypto(AS400 as400, DMVPNToolkitExt t) throws PlatformException
    {
        m_toolkit = t;
	m_system = as400;

	try
	{
	    m_pcml = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkp3");
	    // dbItem is 0 and dbVersion comes from the system version, both fixed for the life of this
	    // object. The request type is left to setDbRequest.
	    m_pcml.setValue("qtovwrkp3.requestType.dbItem", Integer.toString(0));
	    m_pcml.setValue("qtovwrkp3.requestType.dbVersion", Integer.toString(m_toolkit.getSystemVersion()));
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception initializing back end for db crypto", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

  //---------------------------------------------------------------------
  // methods
  //---------------------------------------------------------------------
  private static String Copyright() { return "(C)Copyright Example Corp. 1999, 2000"; }

    /**
	sets the type of request to load
     */
    public void setDbRequest(int dbRequest) throws PlatformException
    {
	try
	{
	    // The request type stays in the shared document and is sent on every later performCall
	    // until changed.
	    m_pcml.setValue("qtovwrkp3.requestType.requestType", Integer.toString(dbRequest));
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to set db request (db crypto)", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
	Performs the work to get the crypto list.
     */
    public void performCall() throws PlatformException
    {
	try
	{
	    HandlerTasks.traceInfo("Calling qtovwrkp3 (" + m_system.getSystemName() + ")");
	    boolean success = m_pcml.callProgram("qtovwrkp3");  
	    HandlerTasks.traceInfo("Done calling qtovwrkp3 (" + m_system.getSystemName() + ")");
	    
	    if (!success)
	    {
		// got the error
		PlatformException e = m_toolkit.getReturnCodeException(m_pcml, "qtovwrkp3");
	        HandlerTasks.traceError("got exception trying to get supported crypto algorithms", e);
		throw e;
	    }
	    else
	    {
		if (m_pcml.getIntValue("qtovwrkp3.receiver.hdr.returnStatus") != 0)
		{
		    // got a bad return status
		    PlatformException e = m_toolkit.getReturnStatusException(m_pcml.getIntValue("qtovwrkp3.receiver.hdr.returnStatus"));
	            HandlerTasks.traceError("got bad return status trying to get supported crypto algorithms", e);
		    throw e;
		}
	    
		// A receiver too small for every item yields fewer items returned than available, so the
		// call is repeated once with a larger receiver.
		if (m_pcml.getIntValue("qtovwrkp3.receiver.hdr.itemsReturnedCount") < 
		    m_pcml.getIntValue("qtovwrkp3.receiver.hdr.itemsAvailableCount"))
		{
		    // need to make the call again, this time with a receiver large enough for all available items.
		    m_pcml.setValue("qtovwrkp3.receiverLength", Integer.toString(2000 + m_pcml.getIntValue("qtovwrkp3.receiver.hdr.itemsAvailableCount") * 16));
		    
		    // The length allows 2000 bytes plus 16 per available item; for 10 items that is 2000 +
		    // 10 * 16 = 2160. The larger length stays on the document for later calls, and the
		    // counts are not compared again after this second call.
		    HandlerTasks.traceInfo("Calling qtovwrkp3-2 (" + m_system.getSystemName() + ")");
		    success = m_pcml.callProgram("qtovwrkp3");

		    HandlerTasks.traceInfo("Done calling qtovwrkp3-2 (" + m_system.getSystemName() + ")");

		    if (!success)
		    {
			// got the error
			PlatformException e = m_toolkit.getReturnCodeException(m_pcml, "qtovwrkp3");
	        	HandlerTasks.traceError("still have exception trying to get supported crypto algorithms", e);
			throw e;
		    }
		    else
		    {
			if (m_pcml.getIntValue("qtovwrkp3.receiver.hdr.returnStatus") != 0)
			{
			    // got a bad return status
			    PlatformException e = m_toolkit.getReturnStatusException(m_pcml.getIntValue("qtovwrkp3.receiver.hdr.returnStatus"));
			    HandlerTasks.traceError("still have bad return status trying to get supported crypto algorithms", e);
			    throw e;
			}
		    }
		}
	    }

	    m_callSuccess = true;
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to get supported crypto algorithms", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
       This method gets the number of returned items from the call.

	@return The number of returned items, or 0 if the call has not succeeded.
     */
    public int getItemsReturnedCount() throws PlatformException
    {
	try
	{
	    if (!m_callSuccess)
	    {
		// Before a successful call the count is 0, so loops over the items run zero times.
		return 0;
	    }

	    return m_pcml.getIntValue("qtovwrkp3.receiver.hdr.itemsReturnedCount");
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to get item count for db crypto", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
	This method gets the algorithm id for the specified item.

	@param index The item index to get the value for.
	@return The algorithm ID, or -1 if the call has not succeeded.
     */
    public int getAlgorithmID(int index) throws PlatformException
    {
	try
	{
	    if (!m_callSuccess)
	    {
		// -1 marks that no successful call has been made; the other item getters return the same
		// value.
		return -1;
	    }

	    // The index is not range-checked here. A PcmlException from the lookup is rethrown as a
	    // PlatformException.
	    return m_pcml.getIntValue("qtovwrkp3.receiver.items.data.algId", new int[] { index });
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to get algorithm id from db crypto", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
	This method gets the max key length for the specified item.

	@param index The item index to get the value for.
	@return The max key length, or -1 if the call has not succeeded.
     */
    public int getMaxKeyLength(int index) throws PlatformException
    { 
	try
	{
	    if (!m_callSuccess)
	    {
		return -1;
	    }

	    return m_pcml.getIntValue("qtovwrkp3.receiver.items.data.maxKeyLength", new int[] { index });
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to get max key length from db crypto", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
	This method gets the service provider for the specified item.

	@param index The item index to get the value for.
	@return The service provider id, or -1 if the call has not succeeded.
     */
    public int getServiceProvider(int index) throws PlatformException
    {
	try
	{
	    if (!m_callSuccess)
	    {
		return -1;
	    }

	    return m_pcml.getIntValue("qtovwrkp3.receiver.items.data.serviceProvider", new int[] { index });
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to get service provider from db crypto", e);	    
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
	This method gets the reserved value for the specified item.

	@param index The item index to get the value for.
	@return The reserved value, or -1 if the call has not succeeded.
     */
    public int getCrypReserved(int index) throws PlatformException
    {
	try
	{
	    if (!m_callSuccess)
	    {
		return -1;
	    }

	    return m_pcml.getIntValue("qtovwrkp3.receiver.items.data.crypReserved", new int[] { index });
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to get crypto reserved from db crypto", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

}
