package com.ibm.as400.opnav.ippolicies;

/**
 * Data model of the distinguished name of an identifier (BEASV5DataEndpointPool).
 */
public interface DMDistinguishedName
{
}
