package com.ibm.as400.opnav.ospf;

/**
 * An OSPF configuration file, on the server's file system or on the local one.
 */
public interface FileOSPF
{
}
