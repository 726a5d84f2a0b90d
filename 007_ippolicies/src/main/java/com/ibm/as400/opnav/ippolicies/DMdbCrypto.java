package com.ibm.as400.opnav.ippolicies;

/**
 * Data model of the list of crypto algorithms the system supports (BEASV4dbCrypto).
 */
public interface DMdbCrypto
{
}
