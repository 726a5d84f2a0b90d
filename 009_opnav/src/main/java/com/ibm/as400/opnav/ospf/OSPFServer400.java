package com.ibm.as400.opnav.ospf;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.as400.opnav.tcpipservers.OSPFConfiguration_Contstants;
import com.ibm.as400.util.api.FileAccessException;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.as400.util.api.TCPIPAttribute;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.UnknownHostException;

/**
 * Encapsulates the OSPF server on an AS400.
 */
public class OSPFServer400 implements OSPFServer, OSPFConfiguration_Contstants
{
    
    // Server fields.
    /**
     * Execution instance for AS400.
     */
    private CommandCall m_commandCall;
    /**
     * Every stream, job list and command call goes through this system object.
     */
    private AS400 m_systemObject;
    private UserTaskManager m_utm    = null;
    private String m_configPath;
    private String m_configFilename;
    
    // Constructor.
    /**
     * Creates the AS400 Server.
     */
    public OSPFServer400( AS400 sys )
    {
        // Must be set before the CommandCall is built from it.
        m_systemObject = sys;
        m_commandCall = new CommandCall(m_systemObject);
        // The path and name are fixed; they do not depend on the connected system.
        getFilePathInfo();
    }
    
    void getFilePathInfo()
    {
        // IFS path. getFileSeparator() returns "/" to match it.
        m_configPath = "/QIBM/UserData/OS400/TCPIP/OMPROUTED";
        m_configFilename = "QTOOSPF.CONF";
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
        try
        {
            TCPIPAttribute ipAttribute = TCPIPAttribute.getAttribute( m_systemObject );
            return ipAttribute.getHostName();
        }
        catch (PlatformException e)
        {
            debug( e.getLocalizedMessage() );
        }
        // A PlatformException is only traced, so an empty string means the host name could not be
        // read.
        return "";
    }
    
    public FileOSPF openExistingFile(String path, String name)
    {
        return new OSPFFile400(m_systemObject, path, name);
    }

    public FileOSPF openExistingFile(String fileName)
    {
        return new OSPFFile400(m_systemObject, fileName);
    }

    /**
     * Create an OSPF config file instance.
     */
    public boolean createFile(String name) throws FileAccessException
    {
        // Not created here; always reports false.
        return false;
    }


/**
 * Opens an OSPF config file for reading.
 * @param filename Name of the OSPF config file
 * @exception IOException, SecurityException
 */
    public Reader newFileReader(String filename)
    throws IOException
    {
		IFSFileInputStream fs= null;
		// AS400SecurityException is checked and is not in the interface's throws list. It is
		// rethrown as the unchecked SecurityException with only its message kept; the original
		// exception is not attached.
		try
		{
			// -1 is the share option of the stream
			fs = new IFSFileInputStream(m_systemObject, filename, -1);
		}
		catch (AS400SecurityException e)
		{
			throw new SecurityException(e.getMessage());
		}

        return new OSPFFileReader400(fs);
    }


/**
 * Opens an OSPF config file for writing.
 * @param filename Name of the OSPF config file
 * @exception IOException, SecurityException
 */
    public Writer newFileWriter(String filename)
    throws SecurityException, IOException
    {
		IFSFileOutputStream fs= null;
		try
		{
			// -4 is the share option of the stream
			fs = new IFSFileOutputStream(m_systemObject, filename, -4, false);
		}
		catch (AS400SecurityException e)
		{
			throw new SecurityException(e.getMessage());
		}

        return new OSPFFileWriter400(fs);
    }
       
    public Writer newFileWriter(String filename, boolean append)
    throws IOException, SecurityException
    {
		IFSFileOutputStream fs= null;

		try
		{
			// Same as newFileWriter(String), except that append chooses whether writes go to the
			// end of the file.
			fs = new IFSFileOutputStream(m_systemObject, filename, -4, append);
		}
		catch (AS400SecurityException e)
		{
			throw new SecurityException(e.getMessage());
		}

        return new OSPFFileWriter400(fs);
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
        * @returns boolean.
        */
    public boolean isRunning()
    {
           JobList jobList = null;
           try
           {
              debug("begin isServerRunning()");

              // Counts jobs named QTOBD that match the selection below. One such job is enough to
              // report running.
              jobList = new JobList(m_systemObject);
              jobList.clearJobSelectionCriteria();
              // active jobs only, not jobs on a job queue
              jobList.addJobSelectionCriteria(5, Boolean.TRUE);
              jobList.addJobSelectionCriteria(7, Boolean.FALSE);
              jobList.setName("QTOBD");

              // Only the count is used; the list is closed once it is read.
              long num = jobList.getLength();

              debug("end isServerRunning()");

              return (num > 0);
           }
           catch(Throwable t)
           {
	       // Any Throwable, Errors included, ends here, so false also covers a failed query.
	       debug("got exception while fetching server status:  " + t);
              logError(t);
              // in case of error, just return false
              return false;
        }
        finally
        {
              if (jobList != null)
              {
                 try
                 {
                    jobList.close();
                 }
                 catch (Exception e)
                 {
                    logError(e);
                 }
              }
        }
    }

     /**
      * Get the server's name.
      * @returns The server's name.
      */
     public String getSystemName()
     {
         return m_systemObject.getSystemName();
     }
    
     /**
      * Get the server; stands for the AS400.
      * @returns The AS400 connected to.
      */
     public AS400 getSystemObject()
     {
         return m_systemObject;
     }
    
     /**
      * Get the directory separator.
      * @returns The separator.
      */
     public String getFileSeparator()
     {
       return "/";
     }

       
    
	/**
        * Get the OSPF version.
        * @returns Always null here.
        */
     public String getVersion() 
     { 
        return null;
     }


     public void setMainUTM( UserTaskManager utm)
     {
       m_utm = utm;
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

    /**
     * Outputs debug information.
     * @param string The message to display.
     */
    private static void debug(String string)
    {
        if (Toolkit.debugFlag)
        {
            Trace.log(3, "OSPFServer400: " + string);
        }
    }

    /**
     * Outputs error information.
     * @param throwable The throwable to log.
     */
    private static void logError(Throwable throwable)
    {
        Trace.log(2, throwable);
    }

    /**
     * Main stub for testing.
     * Takes the instance of the server as its only argument.
     */
	public static void main( String args[] )
    {

        OSPFServer400 server = null;
        // Exactly one argument is required; otherwise the program exits.
        if (args.length != 1)
        {
            debug("main - requires one input parameter: instance");
            System.exit(0);
        }

        // The instance is only logged. It does not change which server is queried.
        String instance = args[0];
        debug("main - instance = " + instance);

        AS400 as400System = new AS400("");
        try
        {
            // Only the command service is connected before the checks. A failure here exits.
            as400System.connectService(AS400.COMMAND);
        }
        catch( Exception e )
        {
            debug("main - AS400.connectService error " + e.toString());
            System.exit(0);
        }

        server = new OSPFServer400(as400System);

        // All results go through debug(), so nothing is shown unless Toolkit.debugFlag is set.
        debug("main - before call to isRunning, getDebugLevel, isAutoStart");

        debug("main - before call to isRunning");
        debug("main - isRunning returned: " + server.isRunning());
        debug("main - after call to isRunning");

        debug("main - before call to getVersion");
        debug("main - getVersion returned: " + server.getVersion());
        debug("main - after call to getVersion");
    }

}
