package com.ibm.as400.opnav.ospf;

import java.io.File;

/**
 * An OSPF configuration file on the local file system.
 */
public class OSPFFileLocal extends File implements FileOSPF
{
    public OSPFFileLocal(String pathName)
    {
        super(pathName);
    }
}
