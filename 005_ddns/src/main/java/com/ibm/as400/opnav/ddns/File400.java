package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;

/**
 * A file of the name server on a managed system, in its integrated file system.
 */
public class File400 extends IFSJavaFile implements FileDDNS
{
  public File400(AS400 system, String path)
  {
    super(system, path);
  }

  public File400(AS400 system, String directory, String name)
  {
    super(system, directory.endsWith("/") ? directory + name : directory + "/" + name);
  }
}
