package com.ibm.as400.opnav.ippolicies;

/**
 * The VPN server properties record.
 */
public class DSVPNProperties
{
    public boolean m_startOnTCPIPStart = false;
    public boolean m_startWhenServerStarts = false;
    public boolean m_useCRL = false;
    public boolean m_allowUDPEncap = false;
    public boolean m_useESN = false;
    public int     m_udpEncapKeepAlive = 0;   // seconds
}
