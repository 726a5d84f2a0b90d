/*
 * Character writer over an IFS file output stream, encoding with OutputStreamWriter's default
 * charset.
 */
package com.ibm.as400.opnav.ospf;

import com.ibm.as400.access.IFSFileOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class OSPFFileWriter400 extends OutputStreamWriter
{

    // Constructors.
    public OSPFFileWriter400(IFSFileOutputStream out)
    throws IOException, SecurityException
    {
	super(out);
    }
}
