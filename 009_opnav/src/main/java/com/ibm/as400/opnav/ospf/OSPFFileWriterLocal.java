/*
 * Character writer on a local file opened by path; the two-argument form appends when append is
 * true, otherwise the file is truncated.
 */
package com.ibm.as400.opnav.ospf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class OSPFFileWriterLocal extends OutputStreamWriter
{

    // Constructors.
    public OSPFFileWriterLocal(String path)
    throws IOException
    {
	super(new FileOutputStream(path));
    }
    public OSPFFileWriterLocal(String path, boolean append)
    throws IOException
    {
	super(new FileOutputStream(path, append));
    }
}
