/*
 * Wraps the VPN database requests. document builds a fresh program call document carrying request
 * type, database item and version. call runs it and returns the header status, and write adds the
 * create-or-update retry. The get methods copy receiver fields into caller objects, the set
 * methods fill inputBuffer fields and then write, and finishDB ends the changes. Each
 * PcmlException becomes a PlatformException through pcmlError. The connection column loader is
 * made on first request and then reused.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ccp.ICciContext;

/**
 * The VPN toolkit extension of a system: reads, writes and deletes the records of the VPN
 * database through the programs of the qtovwrkpDB document.
 */
public class BEASVPNToolkitExt implements DMVPNToolkitExt, VPN_API_Params
{
    /**
     * Resource name of the PCML document used for each program this class calls through document.
     */
    private static final String DOCUMENT = "com.ibm.as400.opnav.ippolicies.qtovwrkpDB";

    private AS400 m_system;
    private ICciContext m_context;
    /**
     * Made on the first getConnectionColumnLoader call and reused afterwards.
     */
    private DMColumnLoader m_columnLoader = null;

    public BEASVPNToolkitExt(AS400 system, ICciContext context)
    {
        m_system = system;
        m_context = context;
    }

    public int getSystemVersion()
    {
        // For example, V4R5M0 is below generateVRM(5, 1, 0) and gives 1, while V5R1M0 or later
        // gives 2.
        return getSystemVRM() < generateVRM(5, 1, 0) ? 1 : 2;
    }

    public int getSystemVRM()
    {
        return m_system.getVRM();
    }

    public int generateVRM(int version, int release, int modification)
    {
        return AS400.generateVRM(version, release, modification);
    }

    public PlatformException getReturnCodeException(ProgramCallDocument pcml, String program)
    {
        return HandlerTasks.getReturnCodeException(pcml, program);
    }

    public PlatformException getReturnStatusException(int status)
    {
        return HandlerTasks.getReturnStatusException(status);
    }

    public ICciContext getContext()
    {
        return m_context;
    }

    //---------------------------------------------------------------------
    // program calls
    //---------------------------------------------------------------------
    private ProgramCallDocument document(String program, int requestType, int dbItem) throws PcmlException
    {
        // A new document per request, so values set for one call do not carry into another.
        ProgramCallDocument pcml = new ProgramCallDocument(m_system, DOCUMENT);
        pcml.setValue(program + ".requestType.requestType", new Integer(requestType));
        pcml.setValue(program + ".requestType.dbItem", new Integer(dbItem));
        pcml.setValue(program + ".requestType.dbVersion", new Integer(getSystemVersion()));
        return pcml;
    }

    /**
     * Calls the program and returns its return status; a failed call throws.
     */
    private int call(ProgramCallDocument pcml, String program) throws PcmlException, PlatformException
    {
        HandlerTasks.traceInfo("Calling " + program + " (" + m_system.getSystemName() + ")");
        // The failure is traced here before it is thrown, so callers need not trace it again.
        if (!pcml.callProgram(program))
        {
            PlatformException e = getReturnCodeException(pcml, program);
            HandlerTasks.traceError("got exception calling " + program, e);
            throw e;
        }
        // A status of 0 means success to every caller here; write and the VPN properties read
        // treat 5 and 7 specially.
        return pcml.getIntValue(program + ".receiver.hdr.returnStatus");
    }

    /**
     * Calls a write program: request 260 (create) or 261 (update), then once more with the other
     * request when the record exists (7) or does not (5).
     */
    private void write(ProgramCallDocument pcml, String program, boolean replace) throws PcmlException, PlatformException
    {
        // With replace, an update is tried first; otherwise a create is tried first.
        pcml.setValue(program + ".requestType.requestType", new Integer(replace ? 261 : 260));
        int status = call(pcml, program);
        // For example, a create (260) returning 7 is retried as an update (261), and an update
        // returning 5 is retried as a create. There is only one retry, and its status is final.
        if (status == 7 || status == 5)
        {
            // The same document is reused, so only requestType changes and every input field stays
            // as set.
            pcml.setValue(program + ".requestType.requestType", new Integer(status == 7 ? 261 : 260));
            status = call(pcml, program);
        }
        if (status != 0)
            throw getReturnStatusException(status);
    }

    private static void setID(ProgramCallDocument pcml, String prefix, int dataType, int dataLength, byte[] data) throws PcmlException
    {
        pcml.setValue(prefix + "dataType", new Integer(dataType));
        pcml.setValue(prefix + "dataLength", new Integer(dataLength));
        pcml.setValue(prefix + "data", data);
    }

    /**
     * Copies at most length bytes of the field: a length of 4 on a 16-byte field gives the first 4
     * bytes, and a negative length gives an empty array.
     */
    private static byte[] bytes(ProgramCallDocument pcml, String name, int[] index, int length) throws PcmlException
    {
        byte[] value = (byte[]) (index == null ? pcml.getValue(name) : pcml.getValue(name, index));
        byte[] result = new byte[Math.max(0, Math.min(length, value.length))];
        System.arraycopy(value, 0, result, 0, result.length);
        return result;
    }

    private static PlatformException pcmlError(String what, PcmlException e)
    {
        HandlerTasks.traceError("got pcml exception trying to " + what, e);
        return new PlatformException(e.getLocalizedMessage());
    }

    //---------------------------------------------------------------------
    // data endpoint pools (item 18)
    //---------------------------------------------------------------------
    public void getDataObject(int dataType, int dataLength, byte[] data, DSDataEndpointPool pool) throws PlatformException
    {
        String p = "qtovwrkp2DataEndpointPool";
        try
        {
            // Request 2 on item 18 reads one pool by the key passed as type, length and data.
            ProgramCallDocument pcml = document(p, 2, 18);
            setID(pcml, p + ".inputBuffer.", dataType, dataLength, data);
            int status = call(pcml, p);
            if (status != 0)
                throw getReturnStatusException(status);
            String r = p + ".receiver.data.";
            int length = pcml.getIntValue(r + "dataLength");
            // Loaded values go to the fields, so the pool's key does not count as changed.
            pool.m_id.m_dataType = pcml.getIntValue(r + "dataType");
            pool.m_id.m_dataLength = length;
            // The key bytes are cut to the dataLength the receiver reports.
            pool.m_id.m_data = bytes(pcml, r + "data", null, length);
            pool.setMaxConnAddrs(pcml.getIntValue(r + "maxConnAddrs"));
            pool.setSessionTimeout(pcml.getIntValue(r + "sessionTimeout"));
            // Clearing first keeps repeated loads from stacking addresses, and getAddressAt(i)
            // then finds the address just added at index i.
            pool.removeAllAddresses();
            int count = pcml.getIntValue(r + "addressCount");
            for (int i = 0; i < count; i++)
            {
                int[] index = new int[] { i };
                pool.addAddress();
                DSdbID address = pool.getAddressAt(i);
                address.m_dataType = pcml.getIntValue(r + "address.dataType", index);
                address.m_dataLength = pcml.getIntValue(r + "address.dataLength", index);
                address.m_data = bytes(pcml, r + "address.data", index, address.m_dataLength);
            }
        }
        catch (PcmlException e)
        {
            throw pcmlError("get a data endpoint pool", e);
        }
    }

    public void setDataObject(DSDataEndpointPool pool, int mode, boolean replace) throws PlatformException
    {
        String p = "qtovwrkp1DataEndpointPool";
        try
        {
            // The 260 set here is overwritten by write according to replace.
            ProgramCallDocument pcml = document(p, 260, 18);
            String in = p + ".inputBuffer.";
            setID(pcml, in, pool.getDataType(), pool.getDataLength(), pool.getData());
            pcml.setValue(in + "maxConnAddrs", new Integer(pool.getMaxConnAddrs()));
            pcml.setValue(in + "sessionTimeout", new Integer(pool.getSessionTimeout()));
            pcml.setValue(in + "addressCount", new Integer(pool.getCount()));
            for (int i = 0; i < pool.getCount(); i++)
            {
                int[] index = new int[] { i };
                DSdbID address = pool.getAddressAt(i);
                pcml.setValue(in + "address.dataType", index, new Integer(address.getDataType()));
                pcml.setValue(in + "address.dataLength", index, new Integer(address.getDataLength()));
                pcml.setValue(in + "address.data", index, address.getData());
            }
            // mode 3 makes the first request an update, as replace does.
            write(pcml, p, mode == 3 || replace);
        }
        catch (PcmlException e)
        {
            throw pcmlError("write a data endpoint pool", e);
        }
    }

    //---------------------------------------------------------------------
    // local service pools (item 19)
    //---------------------------------------------------------------------
    public void getDataObject(int dataType, int dataLength, byte[] data, DSLocalServicePool pool) throws PlatformException
    {
        String p = "qtovwrkp2LocalServicePool";
        try
        {
            ProgramCallDocument pcml = document(p, 2, 19);
            setID(pcml, p + ".inputBuffer.", dataType, dataLength, data);
            int status = call(pcml, p);
            if (status != 0)
                throw getReturnStatusException(status);
            String r = p + ".receiver.data.";
            int length = pcml.getIntValue(r + "dataLength");
            pool.m_externalID.m_dataType = pcml.getIntValue(r + "dataType");
            pool.m_externalID.m_dataLength = length;
            pool.m_externalID.m_data = bytes(pcml, r + "data", null, length);
            pool.removeAllInternalIDs();
            int count = pcml.getIntValue(r + "internalCount");
            for (int i = 0; i < count; i++)
            {
                // Takes up to 8 bytes of internal ID i and writes them into the buffer returned
                // for the slot addNewInternalID made.
                byte[] range = bytes(pcml, r + "internal.data", new int[] { i }, 8);
                int index = pool.addNewInternalID();
                System.arraycopy(range, 0, pool.getInternalIDData(index), 0, range.length);
            }
        }
        catch (PcmlException e)
        {
            throw pcmlError("get a local service pool", e);
        }
    }

    public void setDataObject(DSLocalServicePool pool, int mode, boolean replace) throws PlatformException
    {
        String p = "qtovwrkp1LocalServicePool";
        try
        {
            ProgramCallDocument pcml = document(p, 260, 19);
            String in = p + ".inputBuffer.";
            setID(pcml, in, pool.getExternalDataType(), pool.getExternalDataLength(), pool.getExternalData());
            pcml.setValue(in + "internalCount", new Integer(pool.getInternalIDCount()));
            for (int i = 0; i < pool.getInternalIDCount(); i++)
                pcml.setValue(in + "internal.data", new int[] { i }, pool.getInternalIDData(i));
            write(pcml, p, mode == 3 || replace);
        }
        catch (PcmlException e)
        {
            throw pcmlError("write a local service pool", e);
        }
    }

    //---------------------------------------------------------------------
    // VPN server properties (item 21)
    //---------------------------------------------------------------------
    public void getDataObject(DSVPNProperties properties) throws PlatformException
    {
        String p = "qtovwrkp2VPNProperties";
        try
        {
            // Request 1 with no key: item 21 is read without any identifier.
            ProgramCallDocument pcml = document(p, 1, 21);
            int status = call(pcml, p);
            if (status == 5)
                return;   // no record: the properties keep their initial values
            if (status != 0)
                throw getReturnStatusException(status);
            String r = p + ".receiver.data.";
            // Flags travel as ints; only 1 reads as true, and any other value reads as false.
            properties.m_startWhenServerStarts = pcml.getIntValue(r + "startWhenServerStarts") == 1;
            properties.m_useCRL = pcml.getIntValue(r + "useCRL") == 1;
            properties.m_allowUDPEncap = pcml.getIntValue(r + "allowUDPEncap") == 1;
            properties.m_udpEncapKeepAlive = pcml.getIntValue(r + "udpEncapKeepAlive");
            properties.m_useESN = pcml.getIntValue(r + "useESN") == 1;
        }
        catch (PcmlException e)
        {
            throw pcmlError("get the VPN properties", e);
        }
    }

    public void setDataObject(DSVPNProperties properties, boolean replace) throws PlatformException
    {
        String p = "qtovwrkp1VPNProperties";
        try
        {
            ProgramCallDocument pcml = document(p, 260, 21);
            String in = p + ".inputBuffer.";
            pcml.setValue(in + "startWhenServerStarts", new Integer(properties.m_startWhenServerStarts ? 1 : 0));
            pcml.setValue(in + "useCRL", new Integer(properties.m_useCRL ? 1 : 0));
            pcml.setValue(in + "allowUDPEncap", new Integer(properties.m_allowUDPEncap ? 1 : 0));
            pcml.setValue(in + "udpEncapKeepAlive", new Integer(properties.m_udpEncapKeepAlive));
            pcml.setValue(in + "useESN", new Integer(properties.m_useESN ? 1 : 0));
            // There is no mode here, so only replace decides which request goes first.
            write(pcml, p, replace);
        }
        catch (PcmlException e)
        {
            throw pcmlError("write the VPN properties", e);
        }
    }

    //---------------------------------------------------------------------
    // delete, commit
    //---------------------------------------------------------------------
    public void deleteDataObject(int dbItem, int dataType, int dataLength, byte[] data) throws PlatformException
    {
        VPNDelete.ByID(m_system, dbItem, dataType, dataLength, data);
    }

    public void finishDB(boolean commit) throws PlatformException
    {
        String p = "qtovwrkpFinishDB";
        try
        {
            // Request 1 when commit is true, 2 otherwise, with item 0.
            int status = call(document(p, commit ? 1 : 2, 0), p);
            if (status != 0)
                throw getReturnStatusException(status);
        }
        catch (PcmlException e)
        {
            throw pcmlError("end the database changes", e);
        }
    }

    //---------------------------------------------------------------------
    // autostart, columns
    //---------------------------------------------------------------------
    /**
     * Whether the VPN server starts with TCP/IP; false when it cannot be read (traced).
     */
    public boolean isVpnAutostartEnabled()
    {
        String p = "qtovwrkpAutostart";
        try
        {
            // Request 1 reads the flag; setVpnAutostartEnabled sends request 2 with the new value.
            ProgramCallDocument pcml = document(p, 1, 0);
            int status = call(pcml, p);
            if (status != 0)
                throw getReturnStatusException(status);
            return pcml.getIntValue(p + ".receiver.autostart") == 1;
        }
        catch (Exception e)
        {
            HandlerTasks.traceError("could not read the VPN autostart setting", e);
            return false;
        }
    }

    public void setVpnAutostartEnabled(boolean enabled)
    {
        String p = "qtovwrkpAutostart";
        try
        {
            ProgramCallDocument pcml = document(p, 2, 0);
            pcml.setValue(p + ".autostart", new Integer(enabled ? 1 : 0));
            int status = call(pcml, p);
            if (status != 0)
                throw getReturnStatusException(status);
        }
        catch (Exception e)
        {
            HandlerTasks.traceError("could not set the VPN autostart setting", e);
        }
    }

    public DMColumnLoader getConnectionColumnLoader()
    {
        // Built from the IPP resource loader of this extension's context.
        if (m_columnLoader == null)
            m_columnLoader = new BEASConnectionColumnLoader(new IPPResourceLoader(m_context).getIPPResourceLoader());
        return m_columnLoader;
    }
}
