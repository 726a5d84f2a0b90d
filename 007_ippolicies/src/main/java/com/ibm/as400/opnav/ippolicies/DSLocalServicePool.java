package com.ibm.as400.opnav.ippolicies;

import java.util.Vector;

/**
 * A local service pool record (database item 19): the external identifier (its key) and the
 * internal address ranges, 8 bytes each (start address in bytes 0-3, end address in 4-7).
 */
public class DSLocalServicePool
{
    public DSdbID m_externalID = new DSdbID();
    private Vector m_internalIDs = new Vector();  // byte[8]

    public int getExternalDataType() { return m_externalID.getDataType(); }
    public void setExternalDataType(int type) { m_externalID.setDataType(type); }

    public byte[] getExternalData() { return m_externalID.getData(); }
    public int getExternalDataLength() { return m_externalID.getDataLength(); }

    public void setExternalData(byte[] data, int length)
    {
        m_externalID.setData(data);
        m_externalID.setDataLength(length);
    }

    public int getInternalIDCount()
    {
        return m_internalIDs.size();
    }

    public byte[] getInternalIDData(int index)
    {
        return (byte[]) m_internalIDs.elementAt(index);
    }

    public void setInternalIDDataStart(byte[] address, int index)
    {
        System.arraycopy(address, 0, getInternalIDData(index), 0, 4);
    }

    public void setInternalIDDataEnd(byte[] address, int index)
    {
        System.arraycopy(address, 0, getInternalIDData(index), 4, 4);
    }

    /**
     * Adds an empty range and returns its index.
     */
    public int addNewInternalID()
    {
        m_internalIDs.addElement(new byte[8]);
        return m_internalIDs.size() - 1;
    }

    public void removeInternalID(int index)
    {
        m_internalIDs.removeElementAt(index);
    }

    public void removeAllInternalIDs()
    {
        m_internalIDs.removeAllElements();
    }

    public boolean externalIDHasChanged()
    {
        return m_externalID.hasChanged();
    }
}
