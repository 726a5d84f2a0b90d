package com.ibm.as400.opnav.ippolicies;

/**
 * Data model of a data endpoint pool (BEASV5DataEndpointPool).
 */
public interface DMDataEndpointPool
{
}
