package com.ibm.as400.opnav.ospf;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;

/**
 * An OSPF configuration file on the server's integrated file system.
 */
public class OSPFFile400 extends IFSFile implements FileOSPF
{
    public OSPFFile400(AS400 system, String path, String name)
    {
        super(system, path, name);
    }

    public OSPFFile400(AS400 system, String pathName)
    {
        super(system, pathName);
    }
}
