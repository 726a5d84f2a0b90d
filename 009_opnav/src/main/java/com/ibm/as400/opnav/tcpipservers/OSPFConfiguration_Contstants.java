package com.ibm.as400.opnav.tcpipservers;

/**
 * Constants shared by the classes of the OSPF configuration. The server classes that implement
 * it use none yet.
 */
public interface OSPFConfiguration_Contstants
{
}
