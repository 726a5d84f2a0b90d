package com.ibm.as400.opnav.ospf;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * OSPFObject is the template for managing the contents of the OSPF 
 * Configuration File.  The OSPF Configuration File
 * has a number of top level statements and for the most part will
 * have an OSPF representation class instantiated per statement
*/
public class OSPFObject
{
    /** Copyright statement. */
    private static final String cStmt1 =
	"(c) Copyright Example Company 1997. All rights reserved.\n";
 
    /** Tag for the NSO options */
    public static final String NSO_tag        = "NSO";
    /** Tag for the ENSO options */
    public static final String ENSO_tag       = "ENSO";

    /** Constant to help with defining the number of debug levels. */
    public static final int NUM_LOG_LEVELS = 8;

    /** Defines a severity of unusable debug system. */
    public static final int SYS_UNUSABLE = 0;
    /** Defines a severity of immediate debug system. */
    public static final int IMMEDIATE    = 1;
    /** Defines a severity of critical debug system. */
    public static final int CRITICAL     = 2;
    /** Defines a severity of error debug system. */
    public static final int ERROR        = 3;
    /** Defines a severity of warning debug system. */
    public static final int WARNING      = 4;
    /** Defines a severity of normal debug system. */
    public static final int NORMAL       = 5;
    /** Defines a severity of inform debug system. */
    public static final int INFORM       = 6;
    /** Defines a severity of on debug system. */
    public static final int DEBUG        = 7;

    /** Id of the number of domains option */
    private static final String numOfDoms_tag   = "NumOfDoms";
    /** Id of the process names option */
    private static final String names_tag       = "Names";

    /** Id of the debug level option */
    private static final String dbgLevel_tag    = "DbgLevel";

    /** Id of the roots name of file option */
    private static final String roots_tag       = "Roots";
    /** Id of the number of log files option */
    private static final String numLogFile_tag  = "NumLogFile";
    /** Id of the log file size option */
    private static final String logSize_tag     = "LogSize";
    /** Id of the log file name option */
    private static final String logFile_tag     = "LogFile";
    /** Id of the cache file name option */
    private static final String cacheFile_tag   = "CacheFile";
    /** Id of the boot file name option */
    private static final String bootFile_tag    = "BootFile";
    /** Id of the slave execution option */
    private static final String slave_tag       = "Slave";
    /** Id of the number of forward servers option */
    private static final String numForward_tag  = "NumForward";
    /** Id of the forward servers option */
    private static final String forward_tag    = "Forward";
    /** Id of the root server ttl option */
    private static final String rootTTL_tag     = "RootTTL";

    /** Id for the owner of the root server */
    private static final String  ROOT_SERVER_OWNER = ".";
    /** Value for the ttl of the root server */
    private static final String  ROOT_SERVER_TTL = "99999999";

	/**
	 * Shared with objects made by copy(); it is never duplicated.
	 */
	protected OSPFFileConfiguration m_cfg;
    
	/** Discrete error objects related to this file. */
	private Vector m_vErrorLines;
    
    // Constructor.


    public OSPFObject(OSPFFileConfiguration cfg)
    {        
        m_cfg = cfg;
        this.setDefaults();

    }

    private void setDefaults()
    {

    }

    /**
     * Joins the error lines, each followed by a newline, the last one included. An empty vector
     * gives "". Throws NullPointerException until giveErrorLines or setErrorVector has been
     * called, and ClassCastException if an element is not a String.
     */
    public String getErrorLines()
    {
        String str = "";
        Enumeration e = m_vErrorLines.elements();
        while (e.hasMoreElements())
        {
	    str += (String)e.nextElement();
	    str += '\n';
        }
        return str;
    }
    
    /**
     * Keeps the caller's Vector itself, so later changes made by the caller show up here.
     */
    public void giveErrorLines(Vector vErrorLines)
    {
        m_vErrorLines = vErrorLines;
    }
    
    /**
     * Returns a shallow clone. Adding or removing lines on the result leaves this object
     * unchanged, but the elements are shared. Throws NullPointerException if no vector was set.
     */
    public Vector getErrorVector()
    {
        return (Vector)(m_vErrorLines.clone());
    }
    
    public void setErrorVector(Vector vErrorLines)
    {
        m_vErrorLines = vErrorLines;
    }
    
    /**
     * Copy function required for Abstract class look (though no refcount).
     * @return A Cloned OSPFObject.
     */
    public OSPFObject copy()
    {
        // The new object gets the same configuration but no error lines; its vector stays null
        // until one is set. Subclasses override copyInto to carry their own state across.
        return this.copyInto( new OSPFObject(m_cfg) );
    }

    /**
     * 2nd half of the copy function required for Abstract class look
     * (though no refcount).  Used in deriving classes to insure that their
     * state will be copied to a new object.  Allows copies to be done
     * at multiple inheritance levels.
     * 
     * @return A Cloned OSPFObject.
     */
    public OSPFObject copyInto( OSPFObject other )
    {
        // Blank copyInto to allow for revealed inheritance.
        return other;
    }
    
    /**
     * Outputs debug information.
     * @param string The message to display.
     */
    private static void debug(String string)
    {
	// Nothing is traced unless Toolkit.debugFlag is set.
	if (Toolkit.debugFlag)
	{
	    Trace.log(3, "OSPFObject: " + string);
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
     * Get the OSPF file name.
     * @returns Always null here.
     */
    public String getOSPFFileName()
    {
       return null;
    }

   } // End class
