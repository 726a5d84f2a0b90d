/*
 * Keeps two sets of VPN defaults for one system. m_systemDefaults holds the values last read from
 * or written to the system, and m_defaults is the working copy that the getters and setters edit.
 * load() fills the system set through the qtovwrkp2DefaultsG program call. loadDuplicateDefaults()
 * clones that set and reloads into the clone, so it has to run before any working-set getter or
 * setter, which otherwise dereference a null m_defaults. save() writes the working set through
 * qtovwrkp1Defaults, commits or rolls back through the toolkit, and on success copies the working
 * set back as the system set.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;

public class BEASV5Defaults implements DMDefaults
{
    protected AS400                 m_system;
    protected DMVPNToolkitExt       m_toolkit          = null;
    /**
     * Working copy, null until loadDuplicateDefaults() runs; every delegating getter and setter
     * below reads or writes it.
     */
    protected DSV4Defaults          m_defaults         = null;
    /**
     * Values as last loaded or saved; it starts as a fresh DSV4Defaults, so the getSystem and
     * isSystem methods return that object's values before load() runs.
     */
    protected DSV4Defaults          m_systemDefaults   = new DSV4Defaults();
    /**
     * Program call documents created on first use by loadDefaults and updateOrCreateDefaults and
     * kept for the life of this object, so their fixed header values are set only once.
     */
    protected ProgramCallDocument   m_loadDefaults     = null;
    protected ProgramCallDocument   m_saveDefaults     = null;

    public BEASV5Defaults(AS400 system, DMVPNToolkitExt toolkit)
    {
        m_system = system;
        m_toolkit = toolkit;
        m_loadDefaults = null;
        m_saveDefaults = null;
    }

    /**
     * Sent as dbVersion in both the load and the save request; a subclass can override it to
     * change what both send.
     */
    protected int getDataBaseVersion()
    {
        return 2;
    }


    public int getDefaultSecurityLevel()
    {
        return m_defaults.getDefaultLevel();
    }

    public void setDefaultSecurityLevel(int newLevel)
    {
        m_defaults.setDefaultLevel(newLevel);
    }

    public int getPerfectForwardSecrecy()
    {
        return m_defaults.getPFS();
    }

    public void setPerfectForwardSecrecy(int newPFS)
    {
        m_defaults.setPFS(newPFS);
    }

    public int getDHGroup()
    {
        return m_defaults.getDHGroup();
    }

    public void setDHGroup(int newDHGroup)
    {
        m_defaults.setDHGroup(newDHGroup);
    }

    /**
     * Identity protection is held as the initiator mode value of the working set.
     */
    public int getIdentityProtection()
    {
        return m_defaults.getInitMode();
    }

    public void setIdentityProtection(int newMode)
    {
        m_defaults.setInitMode(newMode);
    }

    public int getKeySessionLifetime()
    {
        return m_defaults.getKeySessionLifetime();
    }

    public void setKeySessionLifetime(int lifetime)
    {
        m_defaults.setKeySessionLifetime(lifetime);
    }

    public int getKeyLifetime()
    {
        return m_defaults.getKeyLifetime();
    }

    public void setKeyLifetime(int lifetime)
    {
        m_defaults.setKeyLifetime(lifetime);
    }

    public int getKeyLifetimeExpireSize()
    {
        return m_defaults.getKeyLifetimeExpireSize();
    }

    public void setKeyLifetimeExpireSize(int size)
    {
        m_defaults.setKeyLifetimeExpireSize(size);
    }

    public int getConnLifetime()
    {
        return m_defaults.getConnLifetime();
    }

    public void setConnLifetime(int lifetime)
    {
        m_defaults.setConnLifetime(lifetime);
    }
   
    /**
     * Compares the toolkit's system VRM with generateVRM(5,2,0); an equal value counts as
     * supported.
     */
    public boolean isGroupNSupported()
    {
        return m_toolkit.getSystemVRM() >= m_toolkit.generateVRM(5,2,0);
    }

    // Loads the defaults again into a copy of the system defaults, which
    // then becomes the working set of defaults.
    public void loadDuplicateDefaults()
    {
        // The clone is assigned before the reload, so m_defaults is non-null even if the reload
        // fails; failures are only traced, never thrown to the caller.
        m_defaults = m_systemDefaults.getClone();
        try
       {
        loadDefaults(m_defaults);
       } catch (PlatformException pe) {
        HandlerTasks.traceWarning("got exception trying to loadDuplicateDefaults", pe);
       }
    }

    /**
     * Reloads into the same m_systemDefaults object; any PlatformException is traced and rethrown
     * unchanged.
     */
    public void load() throws PlatformException
    {
        HandlerTasks.traceInfo("Entering BEASV5DEfaults load.");
        try
        {
            loadDefaults(m_systemDefaults);
        }
        catch (PlatformException pe)
        {
            HandlerTasks.traceError("BEASV5DEfaults load platform exception being taken.", pe);
            throw pe;
        }

        HandlerTasks.traceInfo("Leaving BEASV5DEfaults load.");
    }

    /**
     * Reads the single defaults record into the given object. Status 5 marks it as missing and
     * returns with its fields untouched; any other non-zero status or a failed call throws, and
     * PCML errors are rethrown as a PlatformException carrying only the message.
     */
    private void loadDefaults(DSV4Defaults defaults) throws PlatformException
    {
        String prefix = "qtovwrkp2DefaultsG.";
        String rcvNS = prefix + "receiver.hdr.";
        String rtPrefix = prefix + "requestType.";
        String inPrefix = prefix + "inputBuffer.";
        String itemsPrefix = prefix + "receiver.items.data.";

        try
        {
            // The request fields, name and description included, are set only when the document is
            // first built; later calls reuse those values whichever defaults object is passed in.
            if (m_loadDefaults == null) {
                m_loadDefaults = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkp2DefaultsG");


                m_loadDefaults.setValue(rtPrefix + "requestType", new Integer(1));
                m_loadDefaults.setValue(rtPrefix + "dbItem", new Integer(20));
                m_loadDefaults.setValue(rtPrefix + "dbVersion", new Integer(getDataBaseVersion()));
                m_loadDefaults.setValue(inPrefix + "name", defaults.m_name);
                m_loadDefaults.setValue(inPrefix + "description", defaults.m_description);
                m_loadDefaults.setValue(prefix + "inputBufferLength", new Integer(200));
            }

          HandlerTasks.traceInfo("Calling qtovwrkp2DefaultsG (" + m_system.getSystemName() + ")");
            // A false result means the call itself failed, which is handled separately from a
            // non-zero status in the receiver header.
            boolean success = m_loadDefaults.callProgram("qtovwrkp2DefaultsG");
          HandlerTasks.traceInfo("Done calling qtovwrkp2DefaultsG (" + m_system.getSystemName() + ")");
            if (!success)
            {
                // The toolkit turns the return code information held in the document into the
                // exception.
                PlatformException p = m_toolkit.getReturnCodeException(m_loadDefaults, "qtovwrkp2DefaultsG");
                HandlerTasks.traceError("got exception trying to get vpn defaults", p);
                throw p;
            }

            // Status 5: no defaults record on the system
            if (m_loadDefaults.getIntValue(rcvNS + "returnStatus") == 5)
            {
                defaults.setRecordExists(false);
                return;
            }

            if (m_loadDefaults.getIntValue(rcvNS + "returnStatus") != 0)
            {
              // The numeric status is passed to the toolkit to choose the exception that is
              // thrown.
              PlatformException p = m_toolkit.getReturnStatusException(m_loadDefaults.getIntValue(rcvNS + "returnStatus"));
                HandlerTasks.traceError("got bad return status trying to get vpn defaults", p);
                throw p;
            }

             // Every item field is read at index 0, the first entry of the receiver's items array.
             int[] index = new int[] { 0 };

            defaults.m_defaultLevel = m_loadDefaults.getIntValue(itemsPrefix + "defaultLevel", index);
            defaults.m_initMode = m_loadDefaults.getIntValue(itemsPrefix + "initMode", index);
            defaults.m_respMode = m_loadDefaults.getIntValue(itemsPrefix + "respMode", index);
            defaults.m_pfs = m_loadDefaults.getIntValue(itemsPrefix + "pfs", index);
            defaults.m_p1SaLifeTime.m_initLife = m_loadDefaults.getIntValue(itemsPrefix + "p1SaLifeTime.initLife", index);
            defaults.m_p1SaLifeTime.m_respMinLife = m_loadDefaults.getIntValue(itemsPrefix + "p1SaLifeTime.respMinLife", index);
            defaults.m_p1SaLifeTime.m_respMaxLife = m_loadDefaults.getIntValue(itemsPrefix + "p1SaLifeTime.respMaxLife", index);
            defaults.m_p1SaLifeSize.m_initLife = m_loadDefaults.getIntValue(itemsPrefix + "p1SaLifeSize.initLife", index);
            defaults.m_p1SaLifeSize.m_respMinLife = m_loadDefaults.getIntValue(itemsPrefix + "p1SaLifeSize.respMinLife", index);
            defaults.m_p1SaLifeSize.m_respMaxLife = m_loadDefaults.getIntValue(itemsPrefix + "p1SaLifeSize.respMaxLife", index);
            defaults.m_p2SaLifeTime.m_initLife = m_loadDefaults.getIntValue(itemsPrefix + "p2SaLifeTime.initLife", index);
            defaults.m_p2SaLifeTime.m_respMinLife = m_loadDefaults.getIntValue(itemsPrefix + "p2SaLifeTime.respMinLife", index);
            defaults.m_p2SaLifeTime.m_respMaxLife = m_loadDefaults.getIntValue(itemsPrefix + "p2SaLifeTime.respMaxLife", index);
            defaults.m_p2SaLifeSize.m_initLife = m_loadDefaults.getIntValue(itemsPrefix + "p2SaLifeSize.initLife", index);
            defaults.m_p2SaLifeSize.m_respMinLife = m_loadDefaults.getIntValue(itemsPrefix + "p2SaLifeSize.respMinLife", index);
            defaults.m_p2SaLifeSize.m_respMaxLife = m_loadDefaults.getIntValue(itemsPrefix + "p2SaLifeSize.respMaxLife", index);
            defaults.m_connLifeTime = m_loadDefaults.getIntValue(itemsPrefix + "connLifeTime", index);
            defaults.m_connLifeSize = m_loadDefaults.getIntValue(itemsPrefix + "connLifeSize", index);
            defaults.m_monitorRefresh = m_loadDefaults.getIntValue(itemsPrefix + "monitorRefresh", index);
            // Unknown refresh settings fall back to 1
            if ((defaults.m_monitorRefresh != 1) &&
                (defaults.m_monitorRefresh != 2) &&
                (defaults.m_monitorRefresh != 42048))
            {
                defaults.m_monitorRefresh = 1;
            }
            // The object is traced only after all fields are read and the refresh value is
            // normalised.
            HandlerTasks.traceDiagnostic("Just loaded defaults", defaults, null);
        }
        catch (PcmlException pe)
        {
            HandlerTasks.traceError("got pcml exception trying to load vpn defaults", pe);
            // Only the localized message survives the wrapping; the PcmlException itself is not
            // attached.
            throw new PlatformException(pe.getLocalizedMessage());
        }
    }

    /**
     * Writes every field of defaults through qtovwrkp1Defaults. action picks the first request
     * code: 0 gives 4, 2 gives 260, 3 gives 261 and anything else 5. If the program answers status
     * 5 or 7, the request is resent once with the counterpart code, and the status after that
     * decides success.
     */
    protected void updateOrCreateDefaults(DSV4Defaults defaults, int action) throws PlatformException
    {
        String prefix = "qtovwrkp1Defaults.";
        String rcvNS = prefix + "receiver.hdr.";
        String rtPrefix = prefix + "requestType.";
        String inPrefix = prefix + "inputBuffer.";

        HandlerTasks.traceDiagnostic("About to save defaults", defaults, null);

        try
        {
            // Only the header fields that never change are set here; requestType and all input
            // values are set again on every call.
            if (m_saveDefaults == null) {
                m_saveDefaults = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkp1Defaults");
                m_saveDefaults.setValue(rtPrefix + "dbItem", new Integer(20));
                m_saveDefaults.setValue(rtPrefix + "dbVersion", new Integer(getDataBaseVersion()));
                m_saveDefaults.setValue(prefix + "inputBufferLength", new Integer(4096));
                m_saveDefaults.setValue(prefix + "receiverLength", new Integer(4096));
            }

            // Example: save() on an existing record passes 3, so 261 is sent; if the system
            // answers 5, the retry below sends 260. A create passes 2 and sends 260; an answer of
            // 7 makes the retry send 261.
            if (action == 0)
                m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(4));
                        
            else if (action == 2)
                    
                m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(260)); //0x104
                        

            else if (action == 3)

                m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(261)); //0x105
                        

            else
                m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(5));

            // Set on each call, so the cached document always carries the fields of the defaults
            // object passed in.
            m_saveDefaults.setValue(inPrefix + "name.name", defaults.m_name);
            m_saveDefaults.setValue(inPrefix + "name.description", defaults.m_description);
            m_saveDefaults.setValue(inPrefix + "defaultLevel", new Integer(defaults.m_defaultLevel));
            m_saveDefaults.setValue(inPrefix + "initMode", new Integer(defaults.m_initMode));
            m_saveDefaults.setValue(inPrefix + "respMode", new Integer(defaults.m_respMode));
            m_saveDefaults.setValue(inPrefix + "pfs", new Integer(defaults.m_pfs));
            m_saveDefaults.setValue(inPrefix + "p1SaLifeTime.initLife", new Integer(defaults.m_p1SaLifeTime.m_initLife));
            m_saveDefaults.setValue(inPrefix + "p1SaLifeTime.respMinLife", new Integer(defaults.m_p1SaLifeTime.m_respMinLife));
            m_saveDefaults.setValue(inPrefix + "p1SaLifeTime.respMaxLife", new Integer(defaults.m_p1SaLifeTime.m_respMaxLife));
            m_saveDefaults.setValue(inPrefix + "p1SaLifeSize.initLife", new Integer(defaults.m_p1SaLifeSize.m_initLife));
            m_saveDefaults.setValue(inPrefix + "p1SaLifeSize.respMinLife", new Integer(defaults.m_p1SaLifeSize.m_respMinLife));
            m_saveDefaults.setValue(inPrefix + "p1SaLifeSize.respMaxLife", new Integer(defaults.m_p1SaLifeSize.m_respMaxLife));
            m_saveDefaults.setValue(inPrefix + "p2SaLifeTime.initLife", new Integer(defaults.m_p2SaLifeTime.m_initLife));
            m_saveDefaults.setValue(inPrefix + "p2SaLifeTime.respMinLife", new Integer(defaults.m_p2SaLifeTime.m_respMinLife));
            m_saveDefaults.setValue(inPrefix + "p2SaLifeTime.respMaxLife", new Integer(defaults.m_p2SaLifeTime.m_respMaxLife));
            m_saveDefaults.setValue(inPrefix + "p2SaLifeSize.initLife", new Integer(defaults.m_p2SaLifeSize.m_initLife));
            m_saveDefaults.setValue(inPrefix + "p2SaLifeSize.respMinLife", new Integer(defaults.m_p2SaLifeSize.m_respMinLife));
            m_saveDefaults.setValue(inPrefix + "p2SaLifeSize.respMaxLife", new Integer(defaults.m_p2SaLifeSize.m_respMaxLife));
            m_saveDefaults.setValue(inPrefix + "connLifeTime", new Integer(defaults.m_connLifeTime));
            m_saveDefaults.setValue(inPrefix + "connLifeSize", new Integer(defaults.m_connLifeSize));
            m_saveDefaults.setValue(inPrefix + "monitorRefresh", new Integer(defaults.m_monitorRefresh));
            // The displayed column count is always written as 0.
            m_saveDefaults.setValue(inPrefix + "monitorDisplayedColumnCount", new Integer(0));
          HandlerTasks.traceInfo("Calling qtovwrkp1Defaults (" + m_system.getSystemName() + ")");
            boolean success = m_saveDefaults.callProgram("qtovwrkp1Defaults");
          HandlerTasks.traceInfo("Done calling qtovwrkp1Defaults (" + m_system.getSystemName() + ")");
            // A failed first call throws a generic localized error instead of the toolkit's
            // return-code exception used after a retry.
            if (!success)
                throw new PlatformException(get("IDS_UNEXPECTEDINTERNALERROR"));

            // Status 5 means no record exists; actions 0 and 1 retry with code 4, and all other
            // actions with 260.
            if (m_saveDefaults.getIntValue(rcvNS + "returnStatus") == 5)
            {
                // The defaults do not exists so we need to try this again
                if ((action == 0) || (action == 1))
                    m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(4));

                else
                        
                    m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(260));//0x104
                        
                HandlerTasks.traceInfo("Calling qtovwrkp1Defaults-2 (" + m_system.getSystemName() + ")");
                // Only one retry is made; its result replaces success and its status is checked
                // below like a first answer.
                success = m_saveDefaults.callProgram("qtovwrkp1Defaults");
                HandlerTasks.traceInfo("Done calling qtovwrkp1Defaults-2 (" + m_system.getSystemName() + ")");
            }
            else
            if (m_saveDefaults.getIntValue(rcvNS + "returnStatus") == 7)
            {
                // Status 7 means a record already exists; actions 0 and 1 retry with code 5, and
                // all other actions with 261.
                HandlerTasks.traceWarning("RC ALREADY_EXISTS returned from qtovwrkp1Defaults");
                // The defaults do  exists, so we need to update them
                if ((action == 0) || (action == 1))
                    m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(5));

                else
                        
                    m_saveDefaults.setValue(rtPrefix + "requestType", new Integer(261));//0x105
                        
                HandlerTasks.traceInfo("Calling qtovwrkp1Defaults-3 (" + m_system.getSystemName() + ")");
                success = m_saveDefaults.callProgram("qtovwrkp1Defaults");
                HandlerTasks.traceInfo("Done calling qtovwrkp1Defaults-3 (" + m_system.getSystemName() + ")");
            }

            // Reached with or without a retry; success and returnStatus here reflect the last call
            // made.
            if (!success)
            {
                PlatformException p = m_toolkit.getReturnCodeException(m_saveDefaults, "qtovwrkp1Defaults");
                HandlerTasks.traceError("got exception trying to write vpn defaults", p);
                throw p;
            }

            if (m_saveDefaults.getIntValue(rcvNS + "returnStatus") != 0)
            {
              PlatformException p = m_toolkit.getReturnStatusException(m_saveDefaults.getIntValue(rcvNS + "returnStatus"));
                HandlerTasks.traceError("got bad return status trying to write vpn defaults", p);
                throw p;
            }
        }
        catch (PcmlException pe)
        {
            HandlerTasks.traceError("got pcml exception trying to write vpn defaults", pe);
            throw new PlatformException(pe.getLocalizedMessage());
        }
    }

    public int getSystemIPSecurityLevel()
    {
        return m_systemDefaults.getDefaultLevel();
    }

    /**
     * True only when initMode is exactly 1; any other value gives false.
     */
    public boolean isSystemIdentityProtection()
    {
        if (m_systemDefaults.m_initMode == 1)
        {
            return true;
       }
       else
       {
            return false;
       }
    }

    public int getSystemDHGroup()
    {
        return m_systemDefaults.getDHGroup();
    }

    public int getSystemKeySessionLifetime()
    {
        return m_systemDefaults.getKeySessionLifetime();
    }

    /**
     * True only when the PFS value is exactly 1.
     */
    public boolean isSystemPerfectForwardSecrecy()
    {
        if (m_systemDefaults.getPFS() == 1)
        {
            return true;
      }
       else
       {
            return false;
       }
 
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
     * Builds a new resource loader on every call; when there is no toolkit, the loader gets a null
     * context.
     */
    public String get(String key)
    {
        IPPResourceLoader loader = new IPPResourceLoader(m_toolkit == null ? null : m_toolkit.getContext());
        return loader.getIPPResourceLoader().getString(key);
    }

    /**
     * Returns without writing when the working set reports no change. Otherwise it sends an update
     * (3) or a create (2) according to recordExists, then commits with finishDB(true). On any
     * failure it rolls back with finishDB(false) and rethrows the original exception.
     */
    public void save() throws PlatformException
    {
        HandlerTasks.traceInfo("Entering BEASV5DEfaults save.");
        try
        {
            if (!m_defaults.hasChanged())
                return;

            // The system defaults take a copy of the working set only after the write succeeds.
            if (m_defaults.recordExists())
                updateOrCreateDefaults(m_defaults, 3);
                       
            else
                updateOrCreateDefaults(m_defaults, 2);
              
            // Set before the commit, so a later save of the same working set asks for an update;
            // if finishDB(true) throws, the flag stays true.
            m_defaults.setRecordExists(true);

            m_toolkit.finishDB(true);
            m_systemDefaults = m_defaults.getClone();
        }
        catch (PlatformException pe)
        {
            HandlerTasks.traceError("BEASV5Defaults save platform exception being taken.", pe);
            try
            {
                // A rollback failure is only traced, so the caller sees the save error rather than
                // the rollback one.
                m_toolkit.finishDB(false);
            }
            catch (PlatformException pe1)
            {
                HandlerTasks.traceError("BEASV5Defaults save platform exception being taken on rollback.", pe1);
            }
            throw pe;
        }
        HandlerTasks.traceInfo("Leaving BEASV5DEfaults save.");
    }
}
