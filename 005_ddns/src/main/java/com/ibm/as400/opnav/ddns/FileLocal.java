package com.ibm.as400.opnav.ddns;

import java.io.File;

/**
 * A file of the local name server.
 */
public class FileLocal extends File implements FileDDNS
{
  public FileLocal(String name)
  {
    super(name);
  }

  public FileLocal(String directory, String name)
  {
    super(directory, name);
  }
}
