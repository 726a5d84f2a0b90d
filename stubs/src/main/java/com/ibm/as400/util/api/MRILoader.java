// Stand-in for the console's string loader (com.ibm.as400.util.api): the names of the message
// bundles that the TCP/IP parts read.
package com.ibm.as400.util.api;

public class MRILoader
{
    /** Bundle of the TCP/IP communication messages (shipped with 009_opnav). */
    public static final String NETSTAT = "com.ibm.as400.opnav.netstat.NETSTAT";
}
