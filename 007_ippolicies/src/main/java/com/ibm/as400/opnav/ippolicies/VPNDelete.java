package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;

/**
 * Deletes a record of the VPN database by its identifier (program qtovwrkp4DeleteByID).
 */
public class VPNDelete implements VPN_API_Params
{
    /**
     * @param dbItem  The database item: 1 pre-shared key, 18 data endpoint pool, 19 local service pool
     * @exception PlatformException when the call fails or the record does not exist (status 5)
     */
    public static void ByID(AS400 system, int dbItem, int dataType, int dataLength, byte[] data) throws PlatformException
    {
        String program = "qtovwrkp4DeleteByID";
        String root = program + ".";
        try
        {
            ProgramCallDocument pcml = new ProgramCallDocument(system, "com.ibm.as400.opnav.ippolicies.qtovwrkpDB");
            pcml.setValue(root + "requestType.requestType", Integer.toString(3));
            pcml.setValue(root + "requestType.dbItem", Integer.toString(dbItem));
            pcml.setValue(root + "requestType.dbVersion", Integer.toString(2));
            pcml.setValue(root + "inputBuffer.dataType", Integer.toString(dataType));
            pcml.setValue(root + "inputBuffer.dataLength", Integer.toString(dataLength));
            pcml.setValue(root + "inputBuffer.data", data);
            HandlerTasks.traceInfo("Calling " + program + " (" + system.getSystemName() + ")");
            if (!pcml.callProgram(program))
                throw HandlerTasks.getReturnCodeException(pcml, program);
            int status = pcml.getIntValue(root + "receiver.hdr.returnStatus");
            if (status != 0)
                throw HandlerTasks.getReturnStatusException(status);
        }
        catch (PcmlException e)
        {
            HandlerTasks.traceError("got pcml exception trying to delete a VPN record", e);
            throw new PlatformException(e.getLocalizedMessage());
        }
    }
}
