package com.ibm.as400.opnav.ippolicies;

/**
 * Marks the classes that call the VPN server programs (qtovwrkp*) with request type, database item
 * and database version parameters.
 */
public interface VPN_API_Params
{
}
