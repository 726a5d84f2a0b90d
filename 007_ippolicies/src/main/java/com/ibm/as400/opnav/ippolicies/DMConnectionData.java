package com.ibm.as400.opnav.ippolicies;

/**
 * Data model of the data of the VPN connections shown in a list (LMAllConnections).
 */
public interface DMConnectionData
{
}
