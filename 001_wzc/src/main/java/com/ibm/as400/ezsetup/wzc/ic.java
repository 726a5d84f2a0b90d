package com.ibm.as400.ezsetup.wzc;

import com.ibm.as400.opnav.ResourceLoader;
import com.ibm.as400.opnav.ezcore.EZPluginUtilInterface;
import com.ibm.as400.registry.NodeNotFoundException;
import com.ibm.as400.registry.Registry;
import com.ibm.registry.RegistryException;
import com.ibm.registry.RegistryNode;
import com.ibm.as400.registry.WindowsRegistry;
import com.ibm.ui.framework.DataBean;
import com.ibm.as400.ui.framework.java.DisplayManagerException;
import com.ibm.as400.ui.framework.java.MessageBoxDialog;
import com.ibm.ui.framework.swing.PanelManager;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.util.Calendar;

import javax.swing.JOptionPane;

/////////////////////////////////////////////////////////////////////////////////
//
// ic
// 
public class ic implements Runnable
{
   // Constants
   public static final int WINDOWS_CLIENT_INSTALL = 0;
   public static final int ISERIES_SERVER_INSTALL = 1;
   public static final int LINUX_CLIENT_INSTALL = 2;
   public static final int LINUX_SERVER_INSTALL = 3;
   public static final int WINDOWS_SERVER_INSTALL = 4;
   public String USERID = "";
   public String SYSTEM = "";
   public String PASSWORD = "";

   // Command line argument constants
   public static final String FLAG_FLOWKEY = " -W CUSTOM_FLOW_BEAN.flowKey=";
   public static final String VALUE_FLOWKEY_CLIENT = "CLIENT_CUSTOM_FLOW ";
   public static final String VALUE_FLOWKEY_ISERIES = "ISERIES_CUSTOM_FLOW ";
   public static final String FLAG_SYSTEM = " -W CUSTOM_FLOW_BEAN.system=";
   public static final String FLAG_USERID = " -W CUSTOM_FLOW_BEAN.userid=";
   public static final String FLAG_PASSWORD = " -W CUSTOM_FLOW_BEAN.password=";

   // Status constants
   public static final String INITIALIZE = "INITIALIZED";
   public static final String FINISHED_CANCELLED = "FINISHED_CANCELLED"; 
   public static final String FINISHED_ERROR = "FINISHED_ERROR"; 
   public static final String FINISHED_SUCCESS = "FINISHED_SUCCESS"; 
   public static final String PRELAUNCH = "PRELAUNCH"; 

   boolean ENABLE        = true;
   boolean DISABLE       = false;
   String  CD_ID_FILE    = "icframworkmri.jar";
   String  EZINSTALLINGFLAGON = "on";  //the infoReg key is either on or off
   String  EZINSTALLINGFLAGOFF = "off";
   String  EZINSTALLINGFLAGTEMPON = "temp_on";
   String  AS400INSTALLFLAG = "AS400";
   String  CLIENTINSTALLFLAG = "LOCAL";
   int     EZSERVICELOG         = 0;
   int     EZCUSTOMERLOG        = 1;
   int     ICSERVICELOG         = 2;
   int     ICCUSTOMERLOG        = 3;
   int     NUMOFLOGS            = 4;

   // Fields
   private String exec = "install_win.exe";
   private String execdir = "win32";
   private boolean[] m_logflags = new boolean[NUMOFLOGS];
   private boolean   m_autorun = true;
   private boolean   m_autorunDisabledHere;
   private EZPluginUtilInterface m_EZObject = null;
   private Thread    waitThread = null;
   private volatile boolean   threadRunning = false;
   private int       ICTESTFILEINDEX = 1;

   /**
    * Entries are also used by index. getInstallImagePath looks for [0] and [2], and
    * isInstallImagePath looks for [4] and [6], so reordering or inserting entries changes which
    * files identify the CD. ClassPath emits every entry in this order.
    */
   private String[]  jars = 
   {
                      "win32\\install_win.exe",
                      "icnavbar.jar", 
                      "java\\pgm\\icinstconfig.jar",
                      "java\\pgm\\x4j400.jar",
                      "install_win.exe",
                      "icinstconfig.jar",
                      "switch.txt"
   };

   //////////////////////////////////////////////////
   // Constructors
   ////

   public ic()
   {
      init();
   }

   public ic(EZPluginUtilInterface ezpui)
   {
      setEZObject(ezpui);
      init();
   }

   //////////////////////////////////////////////////
   // Methods
   ////

   /**
    * This method will perform all steps for installing IC,
    * including: locating the CD and launching the
    * installation wizard.
    * 
    * Parameters:
    *   ezpui                 - Required to enable logging
    *   frame                 - Parent frame for dialogs
    *   beans                 - not used
    *   loader                - Getting strings from the Resource Bundle
    *   masterConfigFileName  - not used
    *   type - the type of IC install, one of the install
    *                           type constants defined above   
    * Return value:
    *                         - true if successful, else false 
    */
   public boolean install ( EZPluginUtilInterface ezpui,
                            Frame                 frame,
                            DataBean []           beans,
                            ResourceLoader        loader,
                            String                masterConfigFileName,
                            int                   type )
   {
      // Save reference to EZPluginUtilInterface for logging purposes
      if (m_EZObject == null) 
          setEZObject(ezpui);

      // Prompt the user to insert the CD
      setEZAutorun(DISABLE);                                       
      // Autostart suppression is switched on before the user is asked to insert the CD, and it is
      // switched off again after launch.
      int rc = JOptionPane.showConfirmDialog(
            frame, 
            loader.getString("wzc.ic.msg.insertcd"),
            loader.getString("wzc.ic.msg.title.insertcd"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.INFORMATION_MESSAGE );
      // Closing the dialog instead of pressing Cancel returns CLOSED_OPTION, so the search still
      // starts.
      if( rc == JOptionPane.CANCEL_OPTION )
      {
         setEZAutorun(ENABLE);
         return false;
      }
      
      // Try to find the CD
      waitThread = new Thread(this); 
      threadRunning = true;
      waitThread.start();
      
      // install owns no completion signal of its own. It waits in 1-second steps until run()
      // clears threadRunning.
      while (threadRunning) 
      {
         try {Thread.currentThread(); Thread.sleep(1000);} 
         catch (Exception e) {} 
      }
      
      
      while( getInstallImagePath() == "" )
      {
         int response =  JOptionPane.showConfirmDialog(
                              frame, 
                              loader.getString("wzc.ic.msg.insertcd"),
                              loader.getString("wzc.ic.msg.title.insertcd"),
                              JOptionPane.OK_CANCEL_OPTION,
                              JOptionPane.INFORMATION_MESSAGE ); 
         // Closing the dialog returns CLOSED_OPTION, which neither branch handles, so the prompt
         // is shown again. Each OK starts a new search thread and waits for it.
         if( response == JOptionPane.CANCEL_OPTION )
         {
            setEZAutorun(ENABLE);
            return false;
         }
         else if( response == JOptionPane.OK_OPTION )
         {	 
        	 waitThread = new Thread(this); 
             threadRunning = true;
             waitThread.start();
           
             while (threadRunning) 
             {
            	 try {Thread.currentThread(); Thread.sleep(1000);} 
            	 catch (Exception e) {} 
             }
         }
      }
   
      // Get the install image path from the CD
      String InstallImagePath = getInstallImagePath();
      
      // The trailing backslash lets the executable name be appended directly, giving for example
      // "D:\win32\install_win.exe".
      if( !InstallImagePath.endsWith("\\") )
         InstallImagePath = InstallImagePath.concat("\\");
      
      // The directory must contain both install_win.exe and switch.txt. Otherwise a warning is
      // shown and the install returns false.
      if( !isInstallImagePath(InstallImagePath) == true )
      {
   	   MessageBoxDialog.showMessageDialog(
   			   									frame, 
   			   									loader.getString("wzc.ic.msg.cdnotfound"),      
   			                                     loader.getString("wzc.ic.msg.title.insertcd"),
   			                                     JOptionPane.WARNING_MESSAGE);
   	   setEZAutorun(ENABLE);
   	   return false;
      }
      
      // Launch IC setup wizard
      System.out.println("********InstallImagePath just before launch********** = " + InstallImagePath);
      
      String commandLine = "";
      
      // PRELAUNCH is written before the installer starts. If the status is still PRELAUNCH after
      // launch returns, the result is reported as a launch failure.
      setStatus(PRELAUNCH);
      ezpui.addToServiceLog("IC1: Launching Information Center install and configuration wizard");    
      ezpui.addToCustomerLog(loader.getString("wzc.ic.msg.startd"));
      
      int launchrc = 0 ;
      // The boolean returned by launch is not used here. The result is decided from the registry
      // status instead.
      launch( InstallImagePath.concat(exec),  commandLine, type );
      
      // Revert CD autorun to previous value
      setEZAutorun(ENABLE);

      // Log a warning if IC did not install successfully
      boolean rc1 = true;
      // The outcome comes only from the status value read back from the registry. Any status other
      // than the four listed falls through to the success branch.
      String stat = getStatus();
      if( stat == null )
         stat = FINISHED_ERROR;
      if( launchrc != 0 )
      {
         ezpui.addToServiceLog("IC1: Return code from IC1 launch indicates the install and configuration wizard did not complete");
      }   
      if (stat.equals(INITIALIZE))
      {
         ezpui.addToServiceLog("IC1: IC initialized");
         ezpui.addToCustomerLog(loader.getString("IC_NOT_INSTALLED"));
         rc1 = false; 
      } 
      else if (stat.equals(FINISHED_CANCELLED))
      {
         ezpui.addToServiceLog("IC1: Install cancelled by user");
         ezpui.addToCustomerLog(loader.getString("IC_NOT_INSTALLED"));
         rc1 = false; 
      }
      else if (stat.equals(FINISHED_ERROR))
      {
         ezpui.addToServiceLog("IC1: An undetermined error occurred during install and configuration.  The install did not complete.");
         ezpui.addToCustomerLog(loader.getString("wzc.ic.msg.complete.error"));
         rc1 = false; 
      }
      else if (stat.equals(PRELAUNCH))
      {
         ezpui.addToServiceLog("IC1: The Install and configuration wizard could not be launched.");
         ezpui.addToCustomerLog(loader.getString("IC_NOT_INSTALLED"));
         rc1 = false; 
      }
      else
      {
         ezpui.addToServiceLog("IC1: Install complete");
         ezpui.addToCustomerLog(loader.getString("wzc.ic.msg.complete"));
         rc1 = true; 
      }
      return(rc1); 
   }


   public boolean isInstallImagePath( String path )
   {
      File file = null;
      File file1 = null;
      String dir = path;
      String filename = jars[4];
      String filename2 = jars[6];
   
      try
      {
         if( !dir.endsWith("\\") )
            dir = dir.concat("\\");
            
         file = new File((dir + filename).replace('\\', File.separatorChar));
         file1 = new File((dir + filename2).replace('\\', File.separatorChar));
         
         // Confirm installer exists on CD
         if( (!file.exists()  ) || //install_win.exe and switch.txt are on CD
             (!file1.exists() ) )
         {
             return(false);
         }
         return(true);
      }
      catch (Exception e)
      {
         e.printStackTrace( System.err );
      }
      return(false);
   }
   
   /**
    * This function will search all drives for files required
    * for running IC from the CD.  Once the files are found,
    * the path is returned as a string.
    * 
    * Parameters: n/a
    * 
    * Return Value: java.lang.String containing the install CD path,
    *  formatted as x:\win32\, or an empty string if not found
    */
   public String getInstallImagePath()
   {
      // Tries every file system root for both win32\install_win.exe and java\pgm\icinstconfig.jar.
      // The first match returns root + "win32\", for example "D:\win32\". An empty string means no
      // drive matched, and exceptions from a single drive are swallowed so the search moves on.
      File[] drives  = File.listRoots();  // Names of drives
      // The setting wzc.ic.drive names a folder that is searched in place of the drives
      if( System.getProperty("wzc.ic.drive") != null )
         drives = new File[] { new File(System.getProperty("wzc.ic.drive")) };
      int      length  = Array.getLength(drives);
      String   filename2    = "";               
      boolean  found         = false;
      String   FilePath = "";  
      int      j = 0;
      File []  fn3, fn4;
      String   jarfilename = jars[2];
      String   exefilename = jars[0];
      
      fn3 = new File[drives.length];
      fn4 = new File[drives.length];
      
      if( drives.length > 0 )//if there are any drives on the system
      {
            // Check each drive for an installation image
            do
            {
               try
               {
            	filename2 = drives[j].toString();
               if( !filename2.endsWith(File.separator) )
                  filename2 = filename2.concat(File.separator);
               
               fn3[j] = new File((filename2 + jarfilename).replace('\\', File.separatorChar));
               fn4[j] = new File((filename2 + exefilename).replace('\\', File.separatorChar));
        
               // if fn exists, which means we have found install image path,
               // then exit loop.
               if( fn3[j].exists() && fn4[j].exists() )
               {
            	   found = true;
                   // Installer directory on the CD
                   FilePath = filename2.concat("win32\\");
               }
               }
               catch(Exception e) { } //end catch
            }while( !found && j++ < drives.length );
      }   
      return( FilePath );
   }
   
   
   public boolean InfoRegistryExists() 
   {
      Registry reg = null; 
      WindowsRegistry wreg = null;
      RegistryNode nde = null;
      
      try 
      {
         reg = Registry.getInstance(1); 
         wreg = (WindowsRegistry)reg; 
         nde = wreg.getRoot("Platform");
      // if "SOFTWARE/IBM/Information 400" node does not exist, return false, 
       
         if( !nde.nodeExists("SOFTWARE/IBM/Information 400") ) 
      
            return (false); 
         } 
      catch (RegistryException e) 
      {
         return (false); 
      }    
      return (true); 
   }// end of boolean InfoRegistryExists() 
    

   
   public boolean getEZAutorun() 
   {
      String temp = null;
      
      try 
      {
         // Reads the value that setEZAutorun writes: "true" means autostart is suppressed and
         // returns false, "false" or no value yet returns true, and any other value returns false.
         temp = IcPureJavaRegistryManager.getRegValue(2, 
                                                  "software/ibm/information400/install/suppressautostart");
         if (temp == null || temp.trim().equals("false")) 
         {
            return true;
         }
         else 
         { 
            return false; 
         }
      } 
      catch (Exception e) 
      { 
         return false; 
      } 
   } // end of getEZAutorun() 

   
   public String getStatus()
   {
      String status = null;
      try
      {
         // Returns null if the read throws, since the exception is discarded.
         status = IcPureJavaRegistryManager.getRegValue( 2, "software/ibm/information/install/current/status" );
      } catch( Exception x )
      {
      }
      return status;
   }

   public void setStatus( String status )
   {
      try
      {
         // Failures to write the status are discarded silently, so a later getStatus may still
         // return the previous value.
         IcPureJavaRegistryManager.setRegValue( 2,
                                             "software/ibm/information/install/current/status",
                                             status );
      } catch( Exception x )
      {
      }
      return;
   }
   
   public boolean getAutorun() 
   {
      Registry reg = null; 
     WindowsRegistry wreg = null;
      RegistryNode nde = null;
      int ans = 1;
      
      try
      {
         reg = Registry.getInstance(1); 
         wreg = (WindowsRegistry) reg; 
         nde = wreg.getRoot("Platform");
         ans = nde.getIntValue("SYSTEM/ControlSet001/Services/Cdrom/Autorun",1);
         // Any nonzero Autorun value counts as enabled. A registry error is reported as disabled.
         if (ans != 0)
         {
            return true;
         } 
         else 
         {
            return false;
         }
      } 
      catch (RegistryException e)
      {
         return (false);
      } 
   } // end of autorun
   
   
   public void setAutorun (boolean autorun) 
   {
      Registry reg = null; 
      WindowsRegistry wreg = null;
      RegistryNode nde = null;
      int ans = 1;
      
      // DISABLE is stored as 0 and ENABLE as 1. The Cdrom node is created if it is missing before
      // the value is written.
      if (autorun == DISABLE) 
      {
         ans = 0;
      }
      try 
      {
         reg = Registry.getInstance(1); 
         wreg = (WindowsRegistry) reg;
         nde = wreg.getRoot("Platform");
         nde = nde.createNode("SYSTEM/ControlSet001/Services/Cdrom");
         nde.putIntValue("Autorun",ans);
      } 
      catch (RegistryException e) 
      { 
         e.printStackTrace(); 
      }
   }

   
   public void setEZAutorun (boolean autorun)
   {
      try 
      {
         // DISABLE stores "true" under suppressautostart, and ENABLE stores "false". launch also
         // stores "false" once the installer has exited normally.
         if (autorun == DISABLE)
         {
            IcPureJavaRegistryManager.setRegValue(2, 
                                                  "software/ibm/information400/install/suppressautostart", "true" );
         }
         else 
         {
            IcPureJavaRegistryManager.setRegValue(2, 
                                                  "software/ibm/information400/install/suppressautostart", "false" );
         }   
          
      } 
      catch (Exception e)
      { 
         e.printStackTrace(); 
      }
   }

   
   public void CreateInfoRegistryEntry ()
   {
         Registry reg = null; 
      WindowsRegistry wreg = null;
         RegistryNode nde = null;
         try
         {
            reg = Registry.getInstance(1); 
            wreg = (WindowsRegistry) reg;
            nde = wreg.getRoot("Platform");
            nde = nde.createNode("SOFTWARE/IBM/Information 400");
            // Add cdAutoStartSuppression and flush changes to disk
            nde.putValue("cdAutoStartSuppression", "off");
            nde.flush();
         } 
         catch (RegistryException e) 
      { 
         e.printStackTrace();
      }
   }
   
   
   public void LoadFramework(String MasterConfigFile)
   {
      for (int i = 0; i < jars.length; i++)
      {
      }
   }

   
   /**
    * Looks up the http instance.
    * 
    * Parameters:
    *    MasterConfigFile - not used
    *    ezpui - not used
    */   
   public void StartFramework(String MasterConfigFile, EZPluginUtilInterface ezpui)
   {
      // Look up http instance
      String HTTPInstance = getHTTPInstance();
               
      return ;
   }

   
   /*
    * This method will produce a classpath containing every entry
    * of the jar list.
    *
    * Parameters:
    *  path - The path prefixed to each entry of the jar list.
    *  extraClassPath - Includes any extra class files required by the JVM.
    *
    * Output: Returns a string containing the classpath.
    */
   public String ClassPath(String path, String extraClassPath)
   {
      String classPath = "%CLASSPATH%";
      String MasterClassPath = "";

      // In case we want to add anything to classpath inside framework
      if (!extraClassPath.equals(""))
      {
         // A trailing ";" is added unless the text already ends with one. extraClassPath must not
         // be null.
         if ( !extraClassPath.endsWith(";") )
         {
            extraClassPath = extraClassPath + ";";
         }
         if (!extraClassPath.startsWith("\\"))
         {
            extraClassPath = "\\" + extraClassPath;
         } 
         classPath = extraClassPath + classPath;
      }

      // Each entry gets the prefix and a ";". With path "D:\", the result starts
      // "D:\win32\install_win.exe;D:\icnavbar.jar;" and ends with %CLASSPATH%, which is left for
      // the shell to expand.
      for (int i = 0; i < jars.length; i++)
      {
         MasterClassPath = MasterClassPath + path + jars[i] + ";"; 
      }
      MasterClassPath = MasterClassPath + classPath;
      return MasterClassPath;
   }

   
   /** 
    * launch
    * 
    * This is where the infocenter install wizard is called from.  
    * 
    * Parameters:
    * cmd             - the path, on the CD, to the installer
    * HttpInstance  - leading command-line parameters for the installer.
    * type          - the type of IC install
    * 
    * Returns:
    *  "true" if the install wizard was run, else "false"
    */
   public boolean launch(String cmd, String HttpInstance, int type)
   {
       // The command is cmd, a space, HttpInstance, a space, then the type flags. For
       // WINDOWS_CLIENT_INSTALL with an empty HttpInstance, the flags are " -W
       // CUSTOM_FLOW_BEAN.flowKey=CLIENT_CUSTOM_FLOW ".
       String execcmd = cmd.replace('\\', File.separatorChar).concat(" ");
       String ParmString = HttpInstance.concat(" ");

       // Append command-line parameters depending on server/client type
       switch( type )
       {
          case ISERIES_SERVER_INSTALL :
// ' -W CUSTOM_FLOW_BEAN.flowKey=ISERIES_CUSTOM_FLOW  -W CUSTOM_FLOW_BEAN.system= -W CUSTOM_FLOW_BEAN.userid= -W CUSTOM_FLOW_BEAN.password='       		         
        	   ParmString = ParmString.concat(" ").concat(FLAG_FLOWKEY).concat(VALUE_FLOWKEY_ISERIES);
               // The iSeries flow needs the EZ object to be set, because the system name and user
               // id are read from its AS400 object.
               ParmString = ParmString.concat(FLAG_SYSTEM).concat( getEZObject().getEZAS400Object().getSystemName());
               ParmString = ParmString.concat(FLAG_USERID).concat(getEZObject().getEZAS400Object().getUserId());
               ParmString = ParmString.concat(FLAG_PASSWORD).concat("password");
               break;
          case WINDOWS_CLIENT_INSTALL :
     	   	   ParmString = ParmString.concat(FLAG_FLOWKEY).concat(VALUE_FLOWKEY_CLIENT);
               break;
          case LINUX_CLIENT_INSTALL :
          // These install types pass only HttpInstance and add no flow flags.
          case LINUX_SERVER_INSTALL :
          case WINDOWS_SERVER_INSTALL :
               break;
                              
          default:
              // Any unknown type drops all parameters, including HttpInstance, so only the
              // executable path is run.
              ParmString = "";
       }
   
      try {
         // launch setup wizard
         String ex  = execcmd.concat(ParmString);
         // Runtime.exec(String) splits the command at whitespace. The install path, system name
         // and user id must therefore contain no spaces, or they become separate arguments.
         Process reactor = Runtime.getRuntime().exec(ex);
         System.out.println("command string: " + ex);
         // Blocks the calling thread until the installer process exits. An interrupt or a failure
         // to start the process returns false.
         reactor.waitFor();   
         setEZAutorun(ENABLE);
      }
      catch( InterruptedException e )
      {
         System.out.println(e.getMessage());
         return( false );
      }
      catch( IOException e )
      {
         return( false );
      }
      return( true );
   }

   
    //////////////////////////////////////////////////
    // Helper methods
    ////

    /**
    * Write a message to selected logs.
    * 
    *  Parameters:
    *    message - The message that will be written to selected logs.
    */
   public void Log(String message)
   {
      // m_EZObject must be set before either EZ log flag is turned on.
      if (m_logflags[EZCUSTOMERLOG])
             m_EZObject.addToCustomerLog( message );
      
      if (m_logflags[EZSERVICELOG])
                  m_EZObject.addToServiceLog( message );
      
      if (m_logflags[ICCUSTOMERLOG])
      {
         // No log
      }
      
      if (m_logflags[EZSERVICELOG])
      {
         // No log
      }
   }

   
   public void DisplayImagePathPanel(Frame frame, String panel, ICBrowseInstallImageDB ICpath)
   {
      DataBean [] beans = new DataBean[1];
      PanelManager pm = null;
      beans[0] = ICpath;

      // Open panel for selecting path to infocenter
      try
      {
         // If the panel cannot be built, the message is shown and the whole JVM exits with status
         // 1.
         pm = new PanelManager(panel, "WZC_INSTALLPATH", beans, frame);
      }
      catch(DisplayManagerException dme)
      {
         dme.displayUserMessage(null);
         System.exit(1);
      }
      pm.setVisible(true);
   }

   
    /**
     * Sets the logging flags used by Log.
     * 
     * Parameters:
     *  service - log to the EzSetup service log
     *  All other logs are turned off.
     */      
    public void setLogFlags(boolean service)
    {
       m_logflags[EZCUSTOMERLOG]      = false;
       m_logflags[EZSERVICELOG]   = service;
       m_logflags[ICCUSTOMERLOG]      = false;
       m_logflags[ICSERVICELOG]   = false;
    }

    /**
     * Sets the logging flags used by Log.
     * 
     * Parameters:
     *  service  - log to the EzSetup service log
     *  customer - log to the EzSetup customer log
     *  The IC logs are turned off.
     */   
    public void setLogFlags(boolean service, boolean customer)
    {
       m_logflags[EZCUSTOMERLOG]      = customer;
       m_logflags[EZSERVICELOG]   = service;
       m_logflags[ICCUSTOMERLOG]      = false;
       m_logflags[ICSERVICELOG]   = false;
    }

   /**
     * Sets the logging flags used by Log.
     * 
     * Parameters:
     *  service   - log to the EzSetup service log
     *  customer  - log to the EzSetup customer log
     *  icservice - IC service log flag
     *  The IC customer log is turned off.
     */   
    public void setLogFlags(boolean service, boolean customer, boolean icservice)
    {
       m_logflags[EZCUSTOMERLOG]      = customer;
       m_logflags[EZSERVICELOG]   = service;
       m_logflags[ICCUSTOMERLOG]      = false;
       m_logflags[ICSERVICELOG]   = icservice;
    }
   
   /**
     * Sets the logging flags used by Log.
     * 
     * Parameters:
     *  service    - log to the EzSetup service log
     *  customer   - log to the EzSetup customer log
     *  icservice  - IC service log flag
     *  iccustomer - IC customer log flag
     */   
    public void setLogFlags(boolean service, boolean customer, boolean icservice, boolean iccustomer)
    {
       m_logflags[EZCUSTOMERLOG]      = customer;
       m_logflags[EZSERVICELOG]   = service;
       m_logflags[ICCUSTOMERLOG]      = iccustomer;
       m_logflags[ICSERVICELOG]   = icservice;
    }
   
    /**
     * Returns the logging flags
     */
   public boolean[] getLogFlags()
   {
      // This is the live array, so a caller's changes to it take effect in Log.
      return m_logflags;
   }
   
   /**
    * Sets the EzSetup plugin interface object to be used
    * by this object to write messages to the logs.
    *  
    * Parameters:
    *   ezpuiobject - the EZPluginUtilsInterface object
    *                 to be used by this object methods
    *                 to write log messages.
    */   
   
   public void setEZObject( EZPluginUtilInterface ezpuiobject )
   {
      m_EZObject = ezpuiobject;
   }
   
   public EZPluginUtilInterface getEZObject()
   {
      return m_EZObject;
   }

   private String getHTTPInstance()
   {
      getEZObject();
      // Always returns the fixed value "DEFAULT:80".
      return "DEFAULT:80";
   }

   
   /**
    * Initializes all global variables as necessary, checks
    * for existence of keys in the registry, and stores the
    * current autorun state.
    * 
    */
   private void init()
   {
      // The registry key is created first. A first run finds no suppressautostart value, so
      // m_autorun starts as true. All log flags start false, so Log writes nothing until a setLogFlags call.
      m_autorunDisabledHere = false;
      
      // Check existence of keys in registry required by EzSetup
      if (InfoRegistryExists() == false)
         CreateInfoRegistryEntry();
      
      // Store current autorun state
      m_autorun = getEZAutorun();
      if (m_autorun == ENABLE) 
      {
      }
      
      for (int i = 0; i < m_logflags.length; i++)
      {
         m_logflags[i] = false;
      }   
   }

   
   public void run() 
   {
      // Polls for the install image at most six times (i = 0 to 5), sleeping 2 seconds between
      // tries, so a search gives up after about 12 seconds. It clears threadRunning on both exits,
      // and that is what ends the wait loops in install.
      for (int i = 0; i <= 5; i++)
      {  
         if (!getInstallImagePath().equals("")) 
         {
             threadRunning = false;
             return;
         }
         
         try { waitThread.sleep(2000); } catch (Exception e) {}
      } 
           
      threadRunning = false;
      
   }
   
   /**
    * This function will open a file to be logged to by producing
    * a BufferedWriter.
    * 
    *  Parameters:
    *   logfileName - the path to the log file to be opened
    *  Returns:
    *   the BufferedWriter object to be used to write information
    *   to the log file.
    * 
    */
 
   public static BufferedWriter openLogFile(String logfileName)
   {
      BufferedWriter out        = null;
      // Opens in append mode, creating the file if needed. On any failure it returns null, and
      // later writeToLog and closeLogFile calls only print the resulting exception.
      File            file       = new File(logfileName);
   
      try
      {      
         // Open or create file to be logged to
         file.createNewFile();
         
         // Create a buffered output stream writer so that we do not have
         // to open and close the file each time a write occurs
         FileOutputStream  outstream = new FileOutputStream(logfileName, true);         
         out = new BufferedWriter( new OutputStreamWriter(outstream));
      }
      catch (Exception e)
      {
         System.err.println("Exception occurred : " + e.toString());
         System.err.println("Localized message  : " + e.getLocalizedMessage());      
         e.printStackTrace( System.err );
      }
      return ( out );
   }
   
   /**
    * This method will write a line to the supplied BufferedWriter.
    * 
    * Parameters:
    *  outstream - the the BufferedWriter to write to.
    *  msg       - the message to be written to the file.
    */
   
   public static void writeToLog(BufferedWriter outstream, String msg)
   {  
      // The timestamp uses Date.toString, which gives the default platform format in the local
      // time zone.
      String theTime = Calendar.getInstance().getTime().toString();      
   
      try
      {
         // Issue write-through writes to the log
         outstream.write(theTime + " : " + msg);
         outstream.newLine();
         // Each line is flushed at once, so entries reach the file even if the writer is never
         // closed.
         outstream.flush();
      }
      catch (Exception e)
      {
         System.err.println("Exception occurred : " + e.toString());
         System.err.println("Localized message  : " + e.getLocalizedMessage());      
         e.printStackTrace( System.err );
      }
      return;
   }

    /**
    * This function will close the supplied BufferedWriter.
    * 
    * Parameters:
    *  outstream - the BufferedWriter to be closed.
    */

   public static void closeLogFile(BufferedWriter outstream)
   {
      try
      {
         outstream.close();
      }
      catch (Exception e)
      {
         System.err.println("Exception occurred : " + e.toString());
         System.err.println("Localized message  : " + e.getLocalizedMessage());      
         e.printStackTrace( System.err );
      }
      return;
   }   

   /**
    * This method performs a simple open-write-close
    * sequence of steps to write a single message to
    * a log file.
    * 
    * Parameters:
    *  logfile          - the path of the log file to write to
    *  message          - the message to write to the log file
    */
   public static void openWriteCloseLogFile( String logfile, String message )
   {
      BufferedWriter out;

      // Each call reopens and closes the file, so it suits single messages rather than many lines
      // in a row.
      out = openLogFile( logfile );
      writeToLog( out, message );
      closeLogFile(out);
      
      return;
   }   
    
}
