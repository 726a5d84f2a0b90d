package com.ibm.as400.opnav.netstat;

/**
 * Switches shared by the TCP/IP configuration parts. When debugFlag is on, the classes that test it
 * write their trace messages through com.ibm.as400.access.Trace.
 */
public class Toolkit
{
  /** Trace switch, off by default. */
  public static boolean debugFlag = false;
}
