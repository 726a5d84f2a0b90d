package com.ibm.as400.opnav.ddns;

/**
 * A file of the name server, local or on the managed system.
 */
public interface FileDDNS
{
  public boolean exists();

  public String getPath();

  public String getName();

  public boolean delete();
}
