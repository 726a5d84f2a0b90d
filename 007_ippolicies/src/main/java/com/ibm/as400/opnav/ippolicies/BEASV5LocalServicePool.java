/*
 * Edits one local service pool record in add, copy or edit mode, wrapping a DSLocalServicePool
 * that holds an external identifier and a list of internal address ranges. Except when adding,
 * load() reads the existing record, found by the data type, length and bytes given to the
 * constructor; when copying, it then blanks the external ID. The accessors convert between strings
 * and the byte forms kept in the pool. save() writes through the toolkit, commits, and records
 * that a save happened, so needRefresh() can report whether the caller's table must be reloaded.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;

import java.io.UnsupportedEncodingException;

public class BEASV5LocalServicePool implements DMLocalServicePool
{
    protected AS400                 m_system;
    protected DMVPNToolkitExt       m_toolkit;
    /**
     * Together with m_dataLength and m_data, the key of the record this pool was opened from; it
     * is used to load that record and, when an edit changes the external ID, to delete it.
     */
    protected int                   m_dataType;
    protected int                   m_dataLength;
    protected byte[]                m_data;
    protected int m_type;
    protected DSLocalServicePool    m_lsp;
    /**
     * Set only after a committed save; needRefresh() returns false until then.
     */
    protected boolean               m_saved = false;

    // type: 0 = add, 1 = copy, 2 = edit
    public BEASV5LocalServicePool(AS400 system, DMVPNToolkitExt toolkit,
       int dataType, int dataLength, byte[] data, int type) 
    {
       m_system = system;
       m_toolkit = toolkit;
       m_dataType = dataType;  
       m_dataLength = dataLength; 
       m_data = data;
       m_type = type;
       m_lsp = new DSLocalServicePool();
    }

    public String getSystemName()
    {
        return m_system.getSystemName();
    }

    public int getIdentifierType()
    {
        return m_lsp.getExternalDataType();
    }

    public void setIdentifierType(int type)
    {
        m_lsp.setExternalDataType(type);
    }

    /**
     * Decodes only the first getExternalDataLength() bytes, using the platform default charset.
     */
    public String getIdentifier()
    {
        return new String(m_lsp.getExternalData(), 0, m_lsp.getExternalDataLength());
    
    }

    public void setIdentifier(String name)
    {
        try
        {
            // The length passed is the character count, which equals the ASCII byte count; if
            // ASCII is unavailable, the error is traced and the identifier is left unchanged.
            m_lsp.setExternalData(name.getBytes("ASCII"), name.length());
        }
        catch (UnsupportedEncodingException e)
        {
            HandlerTasks.traceWarning("Got unsupported encoding exception while setting external data in local service pool", e);
        }
    }

    public String getIPAddress()
    {
        byte[] address = m_lsp.getExternalData();
        return HandlerTasks.hexToIPAddress(address);
    }

    public void setIPAddress(String ipAddress)
    {
        byte[] bytes = HandlerTasks.ipAddressToHex(ipAddress);
        // The external data length is fixed at 4 bytes for an address.
        m_lsp.setExternalData(bytes, 4);
    }

    public int getInternalIDCount()
    {
        return m_lsp.getInternalIDCount();
    }

    /**
     * Each internal ID holds a range: bytes 0 to 3 are the start address and bytes 4 to 7 the end,
     * so the entry at index needs at least 8 bytes for getEndAddress to work.
     */
    public String getStartAddress(int index)
    {
        byte[] bytes = m_lsp.getInternalIDData(index);
        byte[] newBytes = new byte[4];
        for (int i=0; i<4; i++)
        {
            newBytes[i] = bytes[i];
        }
        return HandlerTasks.hexToIPAddress(newBytes);
    }

    public void setStartAddress(String address, int index)
    {
        m_lsp.setInternalIDDataStart(HandlerTasks.ipAddressToHex(address), index);
    }

    public String getEndAddress(int index)
    {
        byte[] bytes = m_lsp.getInternalIDData(index);
        byte[] newBytes = new byte[4];
        for (int i=0; i<4; i++)
        {
            // Offset 4 skips the start address; for example, newBytes[0] comes from bytes[4].
            newBytes[i] = bytes[i+4];
        }
        return HandlerTasks.hexToIPAddress(newBytes);

    }

    public void setEndAddress(String address, int index)
    {
        m_lsp.setInternalIDDataEnd(HandlerTasks.ipAddressToHex(address), index);
    }

    public int addNewInternalID()
    {
        return m_lsp.addNewInternalID();
    }

    public void removeInternalID(int index)
    {
        m_lsp.removeInternalID(index);
    }

    public void removeAllInternalIDs()
    {
        m_lsp.removeAllInternalIDs();
    }

    public void load() throws PlatformException
    {
        try
        {
            // An added pool starts empty, so only copy and edit read the stored record into m_lsp.
            if (m_type != 0) {
                m_toolkit.getDataObject(m_dataType, m_dataLength, m_data, m_lsp);
            }
            // A copy starts with an empty external ID
            if (m_type == 1)
            {
                m_lsp.m_externalID.m_dataType = 1;
                m_lsp.m_externalID.m_dataLength = 0;
                m_lsp.m_externalID.m_data = new byte[0];
            }
        }
        catch (PlatformException pe)
        {
            HandlerTasks.traceError("BEASV5LocalServicePool load platform exception being taken.", pe);
            throw pe;
        }
    }

    public boolean needRefresh()
    {
        // If the object hasn't been saved the just return false
        if (m_saved == false)
            return false;
       
        // Added or copied pools, and edited pools whose external ID
        // changed, need the table to be refreshed
        if (m_type == 0)
            return true;
        else
        if (m_type == 1)
            return true;
        else
        if (m_lsp.externalIDHasChanged())
            return true;
        else
            return false;
    }

    public void save() throws PlatformException
    {
        HandlerTasks.traceInfo("BEASV5LocalServicePool entering save");
        try
        {
            if ((m_type == 0) ||
                (m_type == 1))
            {
                // Adds and copies write a new record with mode 2 and false; the record named by
                // the constructor key is not touched.
                m_toolkit.setDataObject(m_lsp, 2, false);
            }
            else  // if we are editing the local service pool
            if (m_type == 2)
            {
                // if the external ID has changed, then I have to 
                // delete the old one and add the new object with the
                // old internal IDs and new external ID
                if (m_lsp.externalIDHasChanged())
                {
                    // The new record is written first and the old one, found by the constructor
                    // key with type 19, is deleted afterwards; both calls run before the single
                    // finishDB(true) below.
                    m_toolkit.setDataObject(m_lsp, 2, false);
                    m_toolkit.deleteDataObject(19, m_dataType, m_dataLength, m_data);
                }
                else
                { // the external id has not changed so just change the existing record
                    m_toolkit.setDataObject(m_lsp, 3, true);
                }
            }
            // m_saved is set only after the commit returns, so a failed commit leaves
            // needRefresh() returning false.
            m_toolkit.finishDB(true);
            m_saved = true;
        }
        catch (PlatformException pe)
        {
            HandlerTasks.traceError("Had error while saving local service pool, rolling back changes", pe);
            try
            {
                // Rollback errors are traced and dropped; the caller receives the original save
                // error.
                m_toolkit.finishDB(false);
            }
            catch (PlatformException pe1)
            {
                HandlerTasks.traceError("Got error while issuing rollback", pe1);
            }
            throw pe;
        }
        HandlerTasks.traceInfo("BEASV5LocalServicePool leaving save");
    }
}
