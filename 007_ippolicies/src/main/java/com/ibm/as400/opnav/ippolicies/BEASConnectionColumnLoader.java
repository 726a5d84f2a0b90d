package com.ibm.as400.opnav.ippolicies;

/**
 * The columns of the VPN connection list: name, status, description, connection type, security
 * protocol, local and remote addresses, key and data policy, remaining connection lifetime and
 * error information. Each column is named by its bit (see LMAllConnections.getColumnData).
 */
public class BEASConnectionColumnLoader implements DMColumnLoader
{
    private static final String[] TEXT = {
        "IDS_COL_NAME", "IDS_COL_STATUS", "IDS_COL_DESCRIPTION", "IDS_COL_TYPE", "IDS_COL_SECURITYPROTOCOL",
        "IDS_COL_LOCALDATAADDRESSES", "IDS_COL_REMOTEDATAADDRESSES", "IDS_COL_KEYPOLICY", "IDS_COL_DATAPOLICY",
        "IDS_COL_REMAININGCONNECTIONLIFETIME", "IDS_COL_ERRORINFORMATION" };
    private static final int[] WIDTH = { 150, 100, 200, 100, 100, 150, 150, 150, 150, 120, 200 };
    private static final long[] VALUE = { 1L, 4L, 2L, 274877906944L, 17179869184L,
        16777216L, 33554432L, 32768L, 8388608L, 32L, 512L };

    private IPPResourceLoader m_loader;

    public BEASConnectionColumnLoader(IPPResourceLoader loader)
    {
        m_loader = loader;
    }

    public int getColumnCount()
    {
        return VALUE.length;
    }

    public String getColumnTextAt(int index)
    {
        return m_loader.getString(TEXT[index]);
    }

    public int getColumnWidthAt(int index)
    {
        return WIDTH[index];
    }

    public long getColumnValueAt(int index)
    {
        return VALUE[index];
    }
}
