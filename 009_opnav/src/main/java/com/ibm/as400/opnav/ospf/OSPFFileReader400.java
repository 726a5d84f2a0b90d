package com.ibm.as400.opnav.ospf;

import com.ibm.as400.access.IFSFileInputStream;

import java.io.InputStreamReader;

public class OSPFFileReader400 extends InputStreamReader
{

    // Constructors.
    public OSPFFileReader400(IFSFileInputStream in)
    {
	// Bytes are decoded with the platform default charset, as OSPFFileWriter400 encodes them.
	super(in);
    }
}
