package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;

/**
 * An identifier of the VPN database: type, length and data. Types: 1 IPv4 address, 2 host name
 * (FQDN), 3 user FQDN, 4 address and mask, 5 IPv6 address, 6 IPv6 address and mask, 7 IPv4
 * range, 8 IPv6 range, 9 distinguished name, 11 key identifier, 249 remote host name.
 */
public class VPNIdentifier
{
    public int    m_dataType   = 0;
    public int    m_dataLength = 0;
    public byte[] m_data       = new byte[0];

    public VPNIdentifier()
    {
    }

    public VPNIdentifier(int type, int length, byte[] data)
    {
        m_dataType = type;
        m_dataLength = length;
        m_data = data;
    }

    public int getIDType()
    {
        return m_dataType;
    }

    public int getDataLength()
    {
        return m_dataLength;
    }

    public byte[] getData()
    {
        return m_data;
    }

    /**
     * The identifiers configured for this system (local key servers and data endpoints).
     * @param withIPv6 false leaves out the IPv6 types (5, 6 and 8)
     */
    public static VPNIdentifier[] getLocalEndpoints(AS400 system, boolean withIPv6) throws PlatformException
    {
        return getEndpoints(system, "qtovwrkp2LocalEndpoints", withIPv6);
    }

    /**
     * The identifiers configured for remote systems.
     * @param withIPv6 false leaves out the IPv6 types (5, 6 and 8)
     */
    public static VPNIdentifier[] getRemoteEndpoints(AS400 system, boolean withIPv6) throws PlatformException
    {
        return getEndpoints(system, "qtovwrkp2RemoteEndpoints", withIPv6);
    }

    private static VPNIdentifier[] getEndpoints(AS400 system, String program, boolean withIPv6) throws PlatformException
    {
        String root = program + ".";
        try
        {
            ProgramCallDocument pcml = new ProgramCallDocument(system, "com.ibm.as400.opnav.ippolicies.qtovwrkpDB");
            pcml.setValue(root + "requestType.requestType", Integer.toString(1));
            pcml.setValue(root + "requestType.dbVersion", Integer.toString(2));
            HandlerTasks.traceInfo("Calling " + program + " (" + system.getSystemName() + ")");
            if (!pcml.callProgram(program))
                throw HandlerTasks.getReturnCodeException(pcml, program);
            int status = pcml.getIntValue(root + "receiver.hdr.returnStatus");
            if (status == 5)
                return new VPNIdentifier[0];
            if (status != 0)
                throw HandlerTasks.getReturnStatusException(status);
            int count = pcml.getIntValue(root + "receiver.hdr.itemsReturnedCount");
            java.util.Vector ids = new java.util.Vector();
            for (int i = 0; i < count; i++)
            {
                int[] index = new int[] { i };
                int type = pcml.getIntValue(root + "receiver.items.dataType", index);
                if (!withIPv6 && (type == 5 || type == 6 || type == 8))
                    continue;
                byte[] data = (byte[]) pcml.getValue(root + "receiver.items.data", index);
                int length = Math.min(pcml.getIntValue(root + "receiver.items.dataLength", index), data.length);
                ids.addElement(new VPNIdentifier(type, length, data));
            }
            VPNIdentifier[] result = new VPNIdentifier[ids.size()];
            ids.copyInto(result);
            return result;
        }
        catch (PcmlException e)
        {
            HandlerTasks.traceError("got pcml exception trying to get the endpoints (" + program + ")", e);
            throw new PlatformException(e.getLocalizedMessage());
        }
    }
}
