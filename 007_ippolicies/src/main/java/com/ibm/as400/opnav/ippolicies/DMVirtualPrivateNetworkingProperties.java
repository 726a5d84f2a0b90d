package com.ibm.as400.opnav.ippolicies;

/**
 * Data model of the VPN server properties (BEASV5VirtualPrivateNetworkingProperties).
 */
public interface DMVirtualPrivateNetworkingProperties
{
}
