package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ccp.ICciContext;

/**
 * The system-dependent part of the VPN toolkit: the system's release, errors of the server
 * programs, and the records of the VPN database (read, written and deleted by identifier; the
 * writes are under commitment control and end with finishDB).
 */
public interface DMVPNToolkitExt
{
    /** 1 before V5R1M0, else 2; sent as the database version. */
    int getSystemVersion();
    int getSystemVRM();
    int generateVRM(int version, int release, int modification);
    PlatformException getReturnCodeException(ProgramCallDocument pcml, String program);
    PlatformException getReturnStatusException(int status);
    ICciContext getContext();

    void getDataObject(int dataType, int dataLength, byte[] data, DSDataEndpointPool pool) throws PlatformException;
    void getDataObject(int dataType, int dataLength, byte[] data, DSLocalServicePool pool) throws PlatformException;
    void getDataObject(DSVPNProperties properties) throws PlatformException;
    /**
     * @param mode     2 new record, 3 replace the record
     * @param replace  true when the record is known to exist
     */
    void setDataObject(DSDataEndpointPool pool, int mode, boolean replace) throws PlatformException;
    void setDataObject(DSLocalServicePool pool, int mode, boolean replace) throws PlatformException;
    void setDataObject(DSVPNProperties properties, boolean replace) throws PlatformException;
    /** @param dbItem 18 data endpoint pool, 19 local service pool */
    void deleteDataObject(int dbItem, int dataType, int dataLength, byte[] data) throws PlatformException;
    /** Commits (true) or rolls back (false) the writes since the last finishDB. */
    void finishDB(boolean commit) throws PlatformException;

    boolean isVpnAutostartEnabled();
    void setVpnAutostartEnabled(boolean enabled);
    DMColumnLoader getConnectionColumnLoader();
}
