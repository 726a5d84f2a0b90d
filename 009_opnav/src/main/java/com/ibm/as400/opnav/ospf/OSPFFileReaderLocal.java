/*
 * Opens a local OSPF configuration file by its path as a reader that decodes with the default
 * charset.
 */
package com.ibm.as400.opnav.ospf;

import java.io.FileNotFoundException;
import java.io.FileReader;

public class OSPFFileReaderLocal extends FileReader
{

    // Constructors.
    public OSPFFileReaderLocal(String path)
    throws FileNotFoundException
    {
	super(path);
    }
}
