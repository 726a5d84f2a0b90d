package com.ibm.as400.opnav.ippolicies;

/**
 * The columns shown in the list of VPN connections: heading, width and the single-bit value that
 * names the column (see LMAllConnections.getColumnData).
 */
public interface DMColumnLoader
{
    int getColumnCount();
    String getColumnTextAt(int index);
    int getColumnWidthAt(int index);
    long getColumnValueAt(int index);
}
