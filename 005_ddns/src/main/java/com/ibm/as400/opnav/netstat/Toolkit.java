package com.ibm.as400.opnav.netstat;

/**
 * Settings shared by the TCP/IP configuration parts.
 */
public class Toolkit
{
    /** When set (-Dnetstat.debug=true), the parts write their debug messages to the trace. */
    public static boolean debugFlag = Boolean.getBoolean("netstat.debug");
}
