package com.ibm.as400.opnav.dbutil;

/**
 * Release levels of the server, in the form AS400.getVRM() returns them (0x00VVRRMM), for
 * DBU_Environment.atVRMOrHigher().
 */
public class DBU_Constants
{
  public static final int V5R1M0 = 0x050100;
  public static final int V5R2M0 = 0x050200;
  public static final int V5R3M0 = 0x050300;
  public static final int V5R4M0 = 0x050400;
  public static final int V6R1M0 = 0x060100;
}
