/*
 * Reads the local OSPF configuration file by joining the server's path, separator and filename,
 * printing "file error" when readFile reports false.
 */
package com.ibm.as400.opnav.ospf;

public class OSPFLauncher
{
    
    /**
     * Reads the local OSPF configuration file.
     */
    public static void main(String[] args)
    {
	try
	{
		OSPFServer o = new OSPFServerLocal();

	    OSPFFileConfiguration config = new OSPFFileConfiguration(o);

	    TheOSPFFile tof = new TheOSPFFile(config);

		String filePath = o.getConfigurationPath();
		String fileName = o.getConfigurationFilename();

	    if (!tof.readFile(filePath+config.getFileSeparator() + fileName))
		System.out.println("file error");
	}
	catch(Exception e)
	{
	    // Any exception while building the objects or reading ends here as a stack trace.
	    e.printStackTrace();
	}
    }
}
