package com.ibm.as400.opnav.ippolicies;

/**
 * Data model of a local service pool (BEASV5LocalServicePool).
 */
public interface DMLocalServicePool
{
}
