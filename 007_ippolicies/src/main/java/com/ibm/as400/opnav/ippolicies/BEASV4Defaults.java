/*
 * Backs the VPN defaults editor with two DSV4Defaults objects: m_systemDefaults holds what was
 * last read from or written to the system, and m_defaults is the working copy that the plain
 * getters and setters touch. load fills m_systemDefaults by calling qtovwrkp2DefaultsG through a
 * PCML document that is built on first use and then reused. loadDuplicateDefaults clones that
 * snapshot into m_defaults and reads the system again into the clone. save writes m_defaults
 * through qtovwrkp1Defaults only when it has changed, retries once with the opposite request if
 * the system reports a missing or already existing record, and then copies the result back into
 * the snapshot. m_defaults stays null until loadDuplicateDefaults runs, so the working getters,
 * setters and save need that call first.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;

/**
The BEASV4Defaults class is the backend implementation for the VPN defaults.
**/
public class BEASV4Defaults implements DMDefaults
{
    //---------------------------------------------------------------------
    // members.
    //---------------------------------------------------------------------
    protected DMVPNToolkitExt m_toolkit = null;

    /**
     * Working copy edited by the setters and written by save; it is null until
     * loadDuplicateDefaults assigns a clone.
     */
    protected DSV4Defaults m_defaults = null;
    /**
     * Snapshot of the system values that the getSystem methods read; it starts as an empty object
     * so loadDuplicateDefaults can clone it even if load has not run.
     */
    protected DSV4Defaults m_systemDefaults = new DSV4Defaults();

    protected AS400 m_system;
    /**
     * Built by the first loadDefaults call and reused afterwards; its name and description inputs
     * are set only when it is built, from whichever object that first call received.
     */
    protected ProgramCallDocument m_loadDefaults = null;
    /**
     * Built by the first updateOrCreateDefaults call; the request type and every input field are
     * set again on each call.
     */
    protected ProgramCallDocument m_saveDefaults = null;
    
    public BEASV4Defaults(AS400 as400, DMVPNToolkitExt t)
    {
        m_system = as400;
	m_toolkit = t;
	
	m_loadDefaults = null;
	m_saveDefaults = null;
    }

    private static String Copyright() { return "(C)Copyright Example Corp. 1999, 2000"; }

    //---------------------------------------------------------------------
    // methods
    //---------------------------------------------------------------------
    /**
       Returns the default security level.
    */
    public int getDefaultSecurityLevel ()
    {
        // Reads the working copy, like every getter and setter below, so loadDuplicateDefaults
        // must have run first.
        return m_defaults.getDefaultLevel ();
    }

    /**
	Sets the default security level.
	@param level The security level.
    */
    public void setDefaultSecurityLevel (int level)
    {
        m_defaults.setDefaultLevel (level);
    }

    /**
       Returns the perfect forward secrecy setting.
    */
    public int getPerfectForwardSecrecy ()
    {
        return m_defaults.getPFS();
    }

    /**
	Sets the perfect forward secrecy setting.
       @param pfs Whether or not Perfect Forward Secrecy is used
    **/
    public void setPerfectForwardSecrecy (int pfs)
    {
        m_defaults.setPFS (pfs) ;
    }

    /**
       Returns the DH Group. 
    */
    public int getDHGroup () 
    { 
        return m_defaults.getDHGroup() ;
    }

    /**
	Sets the DH Group. 
       @param group The D-H group.
     **/
    public void setDHGroup (int group)
    {
        m_defaults.setDHGroup (group) ;
    }

    /**
       Returns the identity protection.
   */
    public int getIdentityProtection ()
    {
        // Identity protection is kept in the init mode field of the defaults object.
        return m_defaults.getInitMode() ;
    }

    /**
	Sets the identity protection.
       @param protection The identity protection.
    **/
    public void setIdentityProtection (int protection) 
    { 
        m_defaults.setInitMode (protection) ;
    } 

    /**
       Returns the key session lifetime. 
    **/
    public int getKeySessionLifetime ()
    {
        return m_defaults.getKeySessionLifetime() ;
    }

    /**
       Sets the key session lifetime. 
       @param lifetime The key session lifetime.
    **/
    public void setKeySessionLifetime (int lifetime)
    {
        m_defaults.setKeySessionLifetime    (lifetime) ;
    }

    /**
       Returns the data key lifetime. 
    **/
    public int getKeyLifetime ()
    {
        return m_defaults.getKeyLifetime() ;
    }

    /**
       Sets the data key lifetime. 
       @param lifetime The key lifetime.
    **/
    public void setKeyLifetime (int lifetime)
    {
        m_defaults.setKeyLifetime (lifetime) ;
    }

    /**
       Returns the data key lifetime expire size. 
    **/
    public int getKeyLifetimeExpireSize ()
    {
        return m_defaults.getKeyLifetimeExpireSize() ;
    }

    /**
       Sets the data key lifetime expire size. 
       @param size The size at which the key expires.
    **/
    public void setKeyLifetimeExpireSize (int size)
    {
        m_defaults.setKeyLifetimeExpireSize (size) ;
    }

    /**
       Returns the connection lifetime. 
    **/
    public int getConnLifetime ()
    {
        return m_defaults.getConnLifetime() ;
    }

    /**
       Sets the connection lifetime. 
       @param lifetime The connection lifetime.
    **/
    public void setConnLifetime (int lifetime)
    {
	m_defaults.setConnLifetime (lifetime) ;
    }


    public boolean balancedRC4Supported ()
    {
        int vTest = m_toolkit.getSystemVersion();
	// Only a system version of exactly 2 counts; any other value, higher ones included, gives
	// false.
	if (vTest == 2)
	    {
		return true;
	    }
	return false;
    }

    public boolean isGroupNSupported ()
    {
        // True when the system VRM is at least the value generateVRM builds for version 5, release
        // 2, modification 0.
        return (m_toolkit.getSystemVRM() >= m_toolkit.generateVRM(5, 2, 0));
    }

    /**
       Load the current VPN defaults from the system into a copy of the system defaults
     */
    public void loadDuplicateDefaults()
    {  
	// Cloning first means m_defaults is never left null here: if the load below fails, the failure
	// is only traced as a warning, and callers keep the clone, possibly with some fields already
	// overwritten.
	m_defaults = m_systemDefaults.getClone();

	try
	{
	    loadDefaults(m_defaults);
	}
	catch (PlatformException e)
	{
	    HandlerTasks.traceWarning("got exception trying to loadDuplicateDefaults", e);
	}
    }

    /**
       Load the current VPN defaults from the system
     */
    public void load() throws PlatformException
    {
        HandlerTasks.traceInfo("Entering BEASV4DEfaults load.");
	
        try
	{
	    // Fills the snapshot in place; unlike loadDuplicateDefaults, a failure is traced and
	    // passed on to the caller.
	    loadDefaults(m_systemDefaults);
        }
        catch (PlatformException e)
	{
	    HandlerTasks.traceError("BEASV4DEfaults load platform exception being taken.", e);
	    throw e;
	}

	HandlerTasks.traceInfo("Leaving BEASV4DEfaults load.");
    }

    /**
     * Reads the single defaults record into the given object; a PcmlException is turned into a
     * PlatformException carrying its localized message.
     */
    private void loadDefaults(DSV4Defaults defaults) throws PlatformException
    {
	String root = "qtovwrkp2DefaultsG.";
	String hdrRoot = "qtovwrkp2DefaultsG.receiver.hdr.";
	String pcmlRoot = "qtovwrkp2DefaultsG.requestType.";
	String input = "qtovwrkp2DefaultsG.inputBuffer.";
	String rcvBuffer = "qtovwrkp2DefaultsG.receiver.items.data.";
	
	try
	{
	    // Request type 1, item 20, the database version, name, description and an input length of
	    // 200 are set only when the document is first built, because later calls send the same
	    // request.
	    if (m_loadDefaults == null)
	    {
	        m_loadDefaults = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkp2DefaultsG");
	        m_loadDefaults.setValue(pcmlRoot+"requestType", new Integer(1));
	        m_loadDefaults.setValue(pcmlRoot+"dbItem", new Integer(20));
	        m_loadDefaults.setValue(pcmlRoot+"dbVersion", new Integer(getDataBaseVersion()));
		  
	        m_loadDefaults.setValue(input+"name", defaults.m_name);
	        m_loadDefaults.setValue(input+"description", defaults.m_description);
	        m_loadDefaults.setValue(root+"inputBufferLength", new Integer(200));
	    }
	  
	    HandlerTasks.traceInfo("Calling qtovwrkp2DefaultsG (" + m_system.getSystemName() + ")");
	    // A false result means the program call itself failed; the toolkit builds the exception
	    // from the document's return code.
	    boolean success = m_loadDefaults.callProgram("qtovwrkp2DefaultsG");
	    HandlerTasks.traceInfo("Done calling qtovwrkp2DefaultsG (" + m_system.getSystemName() + ")");
  
	    if (!success)
	    {
	        PlatformException e = m_toolkit.getReturnCodeException(m_loadDefaults, "qtovwrkp2DefaultsG");
	        HandlerTasks.traceError("got exception trying to get vpn defaults", e);
	        throw e;
	    }
	    else
	    {
		// With status 5 the record is marked as missing and the other fields keep their previous
		// values, so a later save sends type 0 and therefore request 4.
		if (m_loadDefaults.getIntValue(hdrRoot+"returnStatus") == 5)
		{
		    // no defaults record exists on the system.
		    defaults.setRecordExists(false);
		    return;
		}
		else if (m_loadDefaults.getIntValue(hdrRoot+"returnStatus") != 0)
		{
	            PlatformException e = m_toolkit.getReturnStatusException(m_loadDefaults.getIntValue(hdrRoot+"returnStatus"));
	            HandlerTasks.traceError("got bad return status trying to get vpn defaults", e);
	            throw e;
		}
	    }

	    // A one-element index array pointing at entry 0 of the receiver's item list; the same
	    // array is passed to every read below.
	    int[] offset = new int[1];
	    offset[0] = 0;
	    defaults.m_defaultLevel       = m_loadDefaults.getIntValue(rcvBuffer + "defaultLevel", offset);
	    defaults.m_initMode           = m_loadDefaults.getIntValue(rcvBuffer + "initMode", offset);
	    defaults.m_respMode           = m_loadDefaults.getIntValue(rcvBuffer + "respMode", offset);
	    defaults.m_pfs                = m_loadDefaults.getIntValue(rcvBuffer + "pfs", offset); 
	    // The phase 1 and phase 2 lifetimes each come as an initiator value plus a responder
	    // minimum and maximum, read separately for time and for size.
	    defaults.m_p1SaLifeTime.m_initLife    = m_loadDefaults.getIntValue(rcvBuffer + "p1SaLifeTime.initLife", offset);
	    defaults.m_p1SaLifeTime.m_respMinLife = m_loadDefaults.getIntValue(rcvBuffer + "p1SaLifeTime.respMinLife", offset); 
	    defaults.m_p1SaLifeTime.m_respMaxLife = m_loadDefaults.getIntValue(rcvBuffer + "p1SaLifeTime.respMaxLife", offset); 
	    defaults.m_p1SaLifeSize.m_initLife    = m_loadDefaults.getIntValue(rcvBuffer + "p1SaLifeSize.initLife", offset);
	    defaults.m_p1SaLifeSize.m_respMinLife = m_loadDefaults.getIntValue(rcvBuffer + "p1SaLifeSize.respMinLife", offset); 
	    defaults.m_p1SaLifeSize.m_respMaxLife = m_loadDefaults.getIntValue(rcvBuffer + "p1SaLifeSize.respMaxLife", offset); 
	    defaults.m_p2SaLifeTime.m_initLife    = m_loadDefaults.getIntValue(rcvBuffer + "p2SaLifeTime.initLife", offset);
	    defaults.m_p2SaLifeTime.m_respMinLife = m_loadDefaults.getIntValue(rcvBuffer + "p2SaLifeTime.respMinLife", offset); 
	    defaults.m_p2SaLifeTime.m_respMaxLife = m_loadDefaults.getIntValue(rcvBuffer + "p2SaLifeTime.respMaxLife", offset); 
	    defaults.m_p2SaLifeSize.m_initLife    = m_loadDefaults.getIntValue(rcvBuffer + "p2SaLifeSize.initLife", offset);
	    defaults.m_p2SaLifeSize.m_respMinLife = m_loadDefaults.getIntValue(rcvBuffer + "p2SaLifeSize.respMinLife", offset); 
	    defaults.m_p2SaLifeSize.m_respMaxLife = m_loadDefaults.getIntValue(rcvBuffer + "p2SaLifeSize.respMaxLife", offset); 
	    defaults.m_connLifeTime       = m_loadDefaults.getIntValue(rcvBuffer + "connLifeTime", offset); 
	    defaults.m_connLifeSize       = m_loadDefaults.getIntValue(rcvBuffer + "connLifeSize", offset);
	    defaults.m_monitorRefresh     = m_loadDefaults.getIntValue(rcvBuffer + "monitorRefresh", offset); 

	    // Example: a stored refresh value of 3 is loaded as 1, and that 1 is what any later save
	    // sends back.
	    if (defaults.m_monitorRefresh != 1 &&
		defaults.m_monitorRefresh != 2 &&
		defaults.m_monitorRefresh != 42048)
	    {
		// unknown refresh values fall back to 1.
		defaults.m_monitorRefresh = 1;
	    }

	    HandlerTasks.traceDiagnostic("Just loaded defaults", defaults, null);
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to load vpn defaults", e);
	    // Callers only see PlatformException, so the PCML failure is rewrapped with its message.
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
       Saves the defaults to the system if they have changed.
     */
    public void save() throws PlatformException
    {
        HandlerTasks.traceInfo("Entering BEASV4DEfaults save.");
	
        try
	{
	    // With no change, no program is called and the snapshot is left as it was.
	    if (m_defaults.hasChanged() == false)
	    {
	        // Nothing has changed, bug out!
	        return;
	    }

	    // m_systemDefaults takes a copy of the defaults only after the call below succeeds, so
	    // later setter calls do not change what the getSystem methods return. Type 1 asks for an
	    // update and type 0 for a create; the callee retries with the other request if the system
	    // disagrees.
	    if (m_defaults.recordExists())
	    {
		updateOrCreateDefaults(m_defaults, 1);
	    }
	    else
	    {
		updateOrCreateDefaults(m_defaults, 0);
	    }

            // Set before the clone so the snapshot also carries it and the next save sends an
            // update; if the call above throws, neither line runs and the old flag stays.
            m_defaults.setRecordExists (true);
            m_systemDefaults = m_defaults.getClone();
        }
        catch (PlatformException e)
	{
	    // Traced here and passed on, so the caller decides how to report a failed save.
	    HandlerTasks.traceError("BEASV4DEfaults save platform exception being taken.", e);
	    throw e;
	}

	HandlerTasks.traceInfo("Leaving BEASV4DEfaults save.");
    }
  
    /**
       create or update the defaults on the system.
     */
    protected void updateOrCreateDefaults(DSV4Defaults defaults, int type) throws PlatformException
    {
	String root = "qtovwrkp1Defaults.";
	String hdrRoot = "qtovwrkp1Defaults.receiver.hdr.";
	String pcmlRoot = "qtovwrkp1Defaults.requestType.";
	String input = "qtovwrkp1Defaults.inputBuffer.";

	HandlerTasks.traceDiagnostic("About to save defaults", defaults, null);

	try
	{  
	    // Item 20, the database version and both 4096 byte lengths stay the same for every save,
	    // so they are set only once.
	    if (m_saveDefaults == null)
	    {
	        // for this call, we need to make sure we have the key information to access the correct data.
	        m_saveDefaults = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkp1Defaults");

	        m_saveDefaults.setValue(pcmlRoot+"dbItem", new Integer(20));
	        m_saveDefaults.setValue(pcmlRoot+"dbVersion", new Integer(getDataBaseVersion()));
	        m_saveDefaults.setValue(root+"inputBufferLength", new Integer(4096));
	        m_saveDefaults.setValue(root+"receiverLength", new Integer(4096));
	    }
	  
	    // Mapping of type to request: 0 sends 4, 2 sends 260, 3 sends 261, and 1 or any other
	    // value sends 5.
	    if (type == 0)
	    {
	        m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(4)); // create
	    }
	    else if (type == 2)
	    {
	        m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(260)); // no record
	    }
	    else if (type == 3)
	    {
	        m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(261)); // record exists
	    }
	    else
	    {
	        m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(5)); // update 
	    }
	  
	    // Every input is written on each call because the document is reused, so values from an
	    // earlier save are replaced rather than carried over.
	    m_saveDefaults.setValue(input+"name.name", defaults.m_name);
	    m_saveDefaults.setValue(input+"name.description", defaults.m_description);
	  
	    m_saveDefaults.setValue(input+"defaultLevel", new Integer(defaults.m_defaultLevel));
	    m_saveDefaults.setValue(input+"initMode", new Integer(defaults.m_initMode));
	    m_saveDefaults.setValue(input+"respMode", new Integer(defaults.m_respMode));
	    m_saveDefaults.setValue(input+"pfs", new Integer(defaults.m_pfs));
	    m_saveDefaults.setValue(input+"p1SaLifeTime.initLife", new Integer(defaults.m_p1SaLifeTime.m_initLife));
	    m_saveDefaults.setValue(input+"p1SaLifeTime.respMinLife", new Integer(defaults.m_p1SaLifeTime.m_respMinLife));
	    m_saveDefaults.setValue(input+"p1SaLifeTime.respMaxLife", new Integer(defaults.m_p1SaLifeTime.m_respMaxLife));
	    m_saveDefaults.setValue(input+"p1SaLifeSize.initLife", new Integer(defaults.m_p1SaLifeSize.m_initLife));
	    m_saveDefaults.setValue(input+"p1SaLifeSize.respMinLife", new Integer(defaults.m_p1SaLifeSize.m_respMinLife));
	    m_saveDefaults.setValue(input+"p1SaLifeSize.respMaxLife", new Integer(defaults.m_p1SaLifeSize.m_respMaxLife));
	    m_saveDefaults.setValue(input+"p2SaLifeTime.initLife", new Integer(defaults.m_p2SaLifeTime.m_initLife));
	    m_saveDefaults.setValue(input+"p2SaLifeTime.respMinLife", new Integer(defaults.m_p2SaLifeTime.m_respMinLife));
	    m_saveDefaults.setValue(input+"p2SaLifeTime.respMaxLife", new Integer(defaults.m_p2SaLifeTime.m_respMaxLife));
	    m_saveDefaults.setValue(input+"p2SaLifeSize.initLife", new Integer(defaults.m_p2SaLifeSize.m_initLife));
	    m_saveDefaults.setValue(input+"p2SaLifeSize.respMinLife", new Integer(defaults.m_p2SaLifeSize.m_respMinLife));
	    m_saveDefaults.setValue(input+"p2SaLifeSize.respMaxLife", new Integer(defaults.m_p2SaLifeSize.m_respMaxLife));
	    m_saveDefaults.setValue(input+"connLifeTime", new Integer(defaults.m_connLifeTime));
	    m_saveDefaults.setValue(input+"connLifeSize", new Integer(defaults.m_connLifeSize));
	    m_saveDefaults.setValue(input+"monitorRefresh", new Integer(defaults.m_monitorRefresh));
	    // The displayed column count is always sent as 0.
	    m_saveDefaults.setValue(input+"monitorDisplayedColumnCount", new Integer(0));

	    HandlerTasks.traceInfo("Calling qtovwrkp1Defaults (" + m_system.getSystemName() + ")");
	    boolean success = m_saveDefaults.callProgram("qtovwrkp1Defaults");
	    HandlerTasks.traceInfo("Done calling qtovwrkp1Defaults (" + m_system.getSystemName() + ")");
	  
	    if (!success)
	    {
	        // A failed first call gives a generic resource message, while a failed retry below
	        // gives the toolkit's return-code exception.
	        throw new PlatformException(get("IDS_UNEXPECTEDINTERNALERROR"));
	    }
	    else
	    {
		// Status 5 means no record exists: the request is resent as a create, 4 for types 0 and 1
		// and 260 for any other type. Example: save with an existing record sends type 1, so
		// request 5; if the system answers 5, the call is repeated with request 4.
		if (m_saveDefaults.getIntValue(hdrRoot+"returnStatus") == 5)
		{
		    if (type == 1 || type == 0)
		    {
			m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(4));
		    }
		    else
		    {
			m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(260));
		    }

		    HandlerTasks.traceInfo("Calling qtovwrkp1Defaults-2 (" + m_system.getSystemName() + ")");
		    success = m_saveDefaults.callProgram("qtovwrkp1Defaults");
		    HandlerTasks.traceInfo("Done calling qtovwrkp1Defaults-2 (" + m_system.getSystemName() + ")");
		}
		else if (m_saveDefaults.getIntValue(hdrRoot+"returnStatus") == 7)
		{
	    	    // Status 7 means the record already exists: the request is resent as an update, 5
	    	    // for types 0 and 1 and 261 for any other type. Only this one retry is made.
	    	    HandlerTasks.traceWarning("RC ALREADY_EXISTS returned from qtovwrkp1Defaults");
		    if (type == 1 || type == 0)
		    {
			m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(5));
		    }
		    else
		    {
			m_saveDefaults.setValue(pcmlRoot+"requestType", new Integer(261));
		    }

		    HandlerTasks.traceInfo("Calling qtovwrkp1Defaults-3 (" + m_system.getSystemName() + ")");
		    success = m_saveDefaults.callProgram("qtovwrkp1Defaults");
		    HandlerTasks.traceInfo("Done calling qtovwrkp1Defaults-3 (" + m_system.getSystemName() + ")");
		}
	    }
 
	    // Checks whichever call ran last; after a retry, its status must be 0, and a first-call
	    // status other than 0, 5 or 7 also ends in the status exception below.
	    if (!success)
	    {
	        // got the error
	        PlatformException e = m_toolkit.getReturnCodeException(m_saveDefaults, "qtovwrkp1Defaults");
	        HandlerTasks.traceError("got exception trying to write vpn defaults", e);
	        throw e;
	    }
	    else
	    {
	        // call succeeded, but see if the return status indicates we have a failure.
	        if (m_saveDefaults.getIntValue(hdrRoot+"returnStatus") != 0)
	        {
	            PlatformException e = m_toolkit.getReturnStatusException(m_saveDefaults.getIntValue(hdrRoot+"returnStatus"));
	            HandlerTasks.traceError("got bad return status trying to write vpn defaults", e);
	            throw e;
	        }
	    }	  
	}
	catch (PcmlException e)
	{
	    HandlerTasks.traceError("got pcml exception trying to write vpn defaults", e);
	    throw new PlatformException(e.getLocalizedMessage());
	}
    }

    /**
     * Sent as the database version in both the load and save documents; it is protected, so a
     * subclass can return a different value.
     */
    protected int getDataBaseVersion()
    {
        return 1;
    }


    public int getSystemIPSecurityLevel()
    { 
	// The getSystem methods read the snapshot, which reflects the last load or successful save and
	// not unsaved edits.
	return m_systemDefaults.getDefaultLevel(); 
    }

    public boolean isSystemIdentityProtection()
    { 
	// True only when the stored init mode is exactly 1.
	if (m_systemDefaults.m_initMode == 1)
	  return true;
        else
	  return false;
    }

    public int getSystemDHGroup()
    { 
	return m_systemDefaults.getDHGroup();
    }

    public int getSystemKeySessionLifetime()
    { 
	return m_systemDefaults.getKeySessionLifetime();
    }

    public boolean isSystemPerfectForwardSecrecy()
    { 
	// True only when the stored PFS value is exactly 1.
	if (m_systemDefaults.getPFS() == 1)
	  return true;
	else
	  return false;
    }

    
    public int getSystemDataKeyLifeTime()
    { 
	return m_systemDefaults.getKeyLifetime();
    }

    public int getSystemDataKeyLifeSize()
    { 
	return m_systemDefaults.getKeyLifetimeExpireSize();
    }

    public int getSystemConnLifeTime()
    { 
	return m_systemDefaults.getConnLifetime();
    }

    /**
       Returns the translatable string associated with messageID.

       @param messageID
    **/
    public String get (String messageID)
    {
	// A new resource loader is built on each call; when there is no toolkit, it gets a null
	// context.
	return (new IPPResourceLoader((m_toolkit==null)?null:(m_toolkit.getContext())).getIPPResourceLoader()).getString(messageID);
    }

}
