package com.ibm.as400.opnav.ippolicies;

import java.util.Vector;

/**
 * A data endpoint pool record (database item 18): the pool's identifier (its key), the address
 * ranges of the pool, the number of addresses per connection and the session timeout.
 */
public class DSDataEndpointPool
{
    DSdbID m_id = new DSdbID();
    private Vector m_addresses = new Vector();    // DSdbID, type 7 ranges
    private int m_maxConnAddrs = 1;
    private int m_sessionTimeout = 0;

    public int getCount()
    {
        return m_addresses.size();
    }

    public DSdbID getAddressAt(int index)
    {
        return (DSdbID) m_addresses.elementAt(index);
    }

    /**
     * Adds an empty address range (0.0.0.0 - 0.0.0.0).
     */
    public void addAddress()
    {
        DSdbID id = new DSdbID();
        id.m_dataType = 7;
        id.m_dataLength = 8;
        id.m_data = new byte[8];
        m_addresses.addElement(id);
    }

    public void removeAllAddresses()
    {
        m_addresses.removeAllElements();
    }

    public int getMaxConnAddrs() { return m_maxConnAddrs; }
    public void setMaxConnAddrs(int count) { m_maxConnAddrs = count; }

    public int getSessionTimeout() { return m_sessionTimeout; }
    public void setSessionTimeout(int timeout) { m_sessionTimeout = timeout; }

    public int getDataType() { return m_id.getDataType(); }
    public void setDataType(int type) { m_id.setDataType(type); }

    public int getDataLength() { return m_id.getDataLength(); }
    public void setDataLength(int length) { m_id.setDataLength(length); }

    public byte[] getData() { return m_id.getData(); }
    public void setData(byte[] data) { m_id.setData(data); }

    /**
     * True when the key of the pool was changed through the setters since it was loaded.
     */
    public boolean idHasChanged()
    {
        return m_id.hasChanged();
    }
}
