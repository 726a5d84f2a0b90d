package com.ibm.as400.opnav.ospf;

import com.ibm.as400.util.api.FileAccessException;
import com.ibm.ui.framework.UserTaskManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.UnknownHostException;

import javax.swing.filechooser.FileSystemView;

public class OSPFServerLocal implements OSPFServer
{
    
    // Server fields.
    private UserTaskManager m_utm    = null;
    private String m_configPath;
    private String m_configFilename;
   
    // Constructor.
    /**
     * Creates the local Server.
     */
    public OSPFServerLocal() 
           throws UnknownHostException, 
               IOException, 
               SecurityException, 
               IllegalStateException
    {
       // Only sets the path and name; nothing is read or checked on disk.
       getFilePathInfo();
    }
    
    void getFilePathInfo()
         throws UnknownHostException, 
		 IOException, SecurityException, 
		 IllegalStateException
    {
        // Config path below the user's default directory.
        FileSystemView fsv =
                                   FileSystemView.getFileSystemView();

         // The path is joined with "/" here, while callers put getFileSeparator() between it and
         // the file name.
         m_configPath =  fsv.getDefaultDirectory()
                               + "/cur/cmvc/java.pgm/ip.guix";
         
           m_configFilename = "OSPF.conf";

    }
    
    // Utilities.
    /**
     * Get server's hostname.
     * @returns The hostname.  
     */
	public String getHostName() 
	    throws UnknownHostException, 
	    IOException, 
	    SecurityException, 
	    IllegalStateException
	{
	    // Fixed text; no lookup is made.
	    return "host name";
	}
	
    public FileOSPF openExistingFile(String fileName)
    {
		return new OSPFFileLocal(fileName);
     }
       
    /**
     * Create an OSPF config file instance.
     */
    public boolean createFile(String name) throws FileAccessException
    {
        // Always reports the file as created.
        return true;
    }

    /**
     * Opens an OSPF config file for reading.
     * @param name Name of the OSPF config file
     * @exception FileNotFoundException
     */
	public Reader newFileReader(String name) throws FileNotFoundException
	{
		return new OSPFFileReaderLocal(name);
	}


/**
 * Opens an OSPF config file for writing.
 * @param filename Name of the OSPF config file
 * @exception IOException
 */
    public Writer newFileWriter(String filename)
    throws IOException
    {
        // An existing file is truncated. newFileWriter(String, boolean) can append instead.
        return new OSPFFileWriterLocal(filename);
    }


    public int start()
    {
	return 0;
    }

        
/** 
  * Stop the OSPF server
  */
    public int stop()
    {
	return 0;
    }


        /**
        * Checks the OSPF to see if it is running.
        * @returns Always false here.
        */
    public boolean isRunning()
    {
           return false;
    }

	/**
        * Get the OSPF version.
        * @returns The version string.
        */
    public String getVersion() 
    { 
       // Fixed value for the local server.
       return "1.0.0";
    }


     /**
      * Get the directory separator.
      * @returns The separator.
      */
     public String getFileSeparator()
     {
       return OSPFFileLocal.separator;
     }

     /**
      * Opens an OSPF config file for writing. 
      * @param filename Name of the OSPF config file
      * @param append Whether to append to the file
      * @exception IOException, SecurityException
      */
	public Writer newFileWriter( String filename, boolean append)
	    throws IOException, SecurityException
	{
	    return new OSPFFileWriterLocal( filename, append);
	}


        public void setMainUTM( UserTaskManager utm )
        {
          m_utm = utm;
        }

     /**
      * Get the server's name.
      * @returns The server's name.
      */
     public String getSystemName()
     {
         // Fixed name; no system is contacted.
         return "Local";
     }

     /**
      * Get the path to the configuration file.
      * @returns Path as String.
      */
     public String getConfigurationPath()
     {
         return m_configPath;
     }
    
     /**
      * Get the configuration file name.
      * @returns Filename as String.
      */
     public String getConfigurationFilename()
     {
         return m_configFilename;
     }

} // end OSPFServerLocal class
